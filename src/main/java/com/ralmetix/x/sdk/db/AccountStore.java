/*
 * Keeps one encrypted JSON blob of saved accounts in the x_data key-value table under the key
 * X_JsonAccounts. save encrypts the text, deletes the old row and then inserts the new one, so a
 * completed save leaves only its own value under the key. Each method opens and closes its own
 * database handle. The singleton is created lazily on first use.
 */
package com.ralmetix.x.sdk.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.ralmetix.x.sdk.common.util.Logger;

public class AccountStore {

    private static AccountStore instance;

    /**
     * Only the first call's context is used to build the store; later calls ignore their argument.
     */
    public static AccountStore getInstance(Context context) {
        if (instance == null) {
            instance = new AccountStore(context);
        }
        return instance;
    }

    private AccountStore(Context context) {
        dbHelper = new SqlHelper(context, null, 2);
    }

    private SqlHelper dbHelper = null;

    /**
     * 获取保存的账号json，key=X_JsonAccounts
     */
    public String getAccountsJson() {
        String json = null;
        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            if (database.isOpen()) {
                Cursor cursor = database.rawQuery("select x_value from x_data where x_key='X_JsonAccounts'", null);
                try {
                    // moveToLast picks the most recently returned row if several exist; decryption
                    // or column errors are swallowed and leave json null.
                    if (cursor.moveToLast()) {
                        json = Crypto.decrypt(cursor.getString(cursor.getColumnIndex("x_value")));
                    }
                } catch (Exception e) {

                }
                cursor.close();
            }
            database.close();
        } catch (Exception e) {
            // Any failure in the read yields null instead of an exception.
            Logger.warn("saveSP_LOGIN_ACCOUNT_JSON failed,msg:" + e.getMessage());
        }
        return json;
    }

    /**
     * 删除保存的json
     */
    public void deleteAccountsJson() {
        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            if (database.isOpen()) {
                database.execSQL("delete from x_data where x_key='X_JsonAccounts'");
            }
            database.close();
        } catch (SQLException e) {
            Logger.warn("deleteSP_LOGIN_ACCOUNT_JSON failed,msg:" + e.getMessage());
        }
    }

    public Boolean saveAccountsJson(String jsonformat) {
        try {
            String value = Crypto.encrypt(jsonformat);
            // Deleting first ensures the key holds only the value being saved.
            deleteAccountsJson();
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            if (database.isOpen()) {
                database.execSQL("insert into x_data(x_key,x_value) values(?,?)", new Object[]{"X_JsonAccounts", value});
            }
            database.close();
            // true is returned whenever no SQLException occurs, including when isOpen was false
            // and no insert ran.
            return true;
        } catch (SQLException e) {
            Logger.warn("saveSP_LOGIN_ACCOUNT_JSON failed,msg:" + e.getMessage());
        }
        return false;
    }

}
