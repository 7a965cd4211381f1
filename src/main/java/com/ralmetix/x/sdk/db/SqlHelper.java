/*
 * Opens the SDK's SQLite file and makes sure both of its tables exist. Creation and upgrade run
 * the same statements, guarded by "if not exists". An upgrade to any version therefore keeps
 * existing tables and rows as they are and never changes their columns.
 */
package com.ralmetix.x.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SDK 的本地库：x_data 存加密的账号 json，userlogin 存旧版本保存的登录记录
 */
public class SqlHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "x_sdk.db";

    public SqlHelper(Context context, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, DB_NAME, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only tables missing at the old version are created; existing rows are kept.
        createTables(db);
    }

    private void createTables(SQLiteDatabase db) {
        db.execSQL("create table if not exists x_data(x_key text, x_value text)");
        db.execSQL("create table if not exists userlogin(username text, password text)");
    }
}
