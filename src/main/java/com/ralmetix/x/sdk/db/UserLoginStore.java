/*
 * Reads every row of the userlogin table into LoginRecord objects, from the last row back to the
 * first. Each stored username is decrypted as is. Each password has its first character dropped
 * before it is decrypted. Like AccountStore, it is a lazily created singleton that opens a
 * database handle for each call.
 */
package com.ralmetix.x.sdk.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取userlogin表中保存的登录记录
 */
public class UserLoginStore {

    private String prefix = "sampleco";

    private static UserLoginStore instance;

    public static UserLoginStore getInstance(Context context) {
        if (instance == null) {
            instance = new UserLoginStore(context);
        }
        return instance;
    }

    private UserLoginStore(Context context) {
        dbHelper = new SqlHelper(context, null, 2);
    }

    private SqlHelper dbHelper = null;

    public List<LoginRecord> getSavedLogins() {
        List<LoginRecord> logins = new ArrayList<LoginRecord>();
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        if (database.isOpen()) {
            Cursor cursor = database.rawQuery("select * from userlogin", null);
            try {
                // The last row is read inside a try, so a failure there is ignored and that row is
                // skipped; exceptions from earlier rows in the loop below are not caught.
                if (cursor.moveToLast()) {
                    LoginRecord loginRecord = new LoginRecord();
                    String username = cursor.getString(cursor.getColumnIndex("username"));
                    String password = cursor.getString(cursor.getColumnIndex("password"));
                    loginRecord.username = username;
                    loginRecord.password = password;
                    // substring(1, length) drops the first character, so a stored "xABC" is
                    // decrypted as "ABC".
                    loginRecord.password = loginRecord.password.substring(1, loginRecord.password.length());

                    loginRecord.username = Crypto.decrypt(loginRecord.username);
                    loginRecord.password = Crypto.decrypt(loginRecord.password);
                    logins.add(loginRecord);
                }
            } catch (Exception e) {
            }
            // On an empty table moveToLast fails, moveToPrevious then also returns false, and an
            // empty list is returned.
            while (cursor.moveToPrevious()) {
                LoginRecord loginRecord = new LoginRecord();
                String username = cursor.getString(cursor.getColumnIndex("username"));
                String password = cursor.getString(cursor.getColumnIndex("password"));
                loginRecord.username = username;
                loginRecord.password = password;
                loginRecord.password = loginRecord.password.substring(1, loginRecord.password.length());

                loginRecord.username = Crypto.decrypt(loginRecord.username);
                loginRecord.password = Crypto.decrypt(loginRecord.password);
                logins.add(loginRecord);

            }
            cursor.close();
        }
        database.close();
        return logins;
    }
}
