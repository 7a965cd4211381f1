/*
 * Tests AccountManager's stored list of accounts: where plain saves and prioritised logins place
 * an entry, updates and removal by name, uid or position, and reloading by init from
 * SharedPreferences or, failing that, from the SQLite copy. AccountManager.init runs on the
 * Robolectric application before each case, and the assertions read the list back through
 * AccountManager's own getters.
 */
package com.ralmetix.x.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralmetix.x.sdk.db.SqlHelper;
import com.ralmetix.x.sdk.utils.AccountManager;
import com.ralmetix.x.sdk.utils.LoginType;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class AccountManagerTest extends SdkTestBase {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void emptyStore() {
        AccountManager.init(app);
    }

    @Test
    public void loginsMoveToTheFrontWhileImportsKeepTheirPlace() {
        // saveAccount appends in call order, while saveAndPrioritize puts cat in front, giving
        // [cat, amy, ben].
        AccountManager.saveAccount(1L, "amy", "p1", LoginType.OFFICIAL);
        AccountManager.saveAccount(2L, "ben", "p2", LoginType.OFFICIAL);
        AccountManager.saveAndPrioritize(3L, "cat", "p3", LoginType.OFFICIAL);
        assertEquals(Arrays.asList("cat", "amy", "ben"), AccountManager.getAccountNames());

        // Saving a name already present replaces its uid and password: prioritising ben moves it
        // to the front, while saving amy leaves it last, giving [ben, cat, amy].
        AccountManager.saveAndPrioritize(22L, "ben", "p2new", LoginType.OFFICIAL);
        AccountManager.saveAccount(11L, "amy", "p1new", LoginType.OFFICIAL);
        assertEquals(Arrays.asList("ben", "cat", "amy"), AccountManager.getAccountNames());
        assertEquals("p2new", AccountManager.getAccountAt(0).getPassword());
        assertEquals(Long.valueOf(22), AccountManager.getAccountAt(0).getUid());
        assertEquals("p1new", AccountManager.getAccountAt(2).getPassword());

        // an empty password saves nothing but the login type
        assertFalse(AccountManager.saveAndPrioritize(4L, "dan", "", LoginType.QQ));
        assertEquals(3, AccountManager.getAccountCount());
        // The refused save still records QQ as the last login type; clearLoginType resets it to
        // UN_LOGIN.
        assertEquals(LoginType.QQ, AccountManager.getLastLoginType());
        AccountManager.clearLoginType();
        assertEquals(LoginType.UN_LOGIN, AccountManager.getLastLoginType());
    }

    @Test
    public void updatesAndRemovalsFindTheirAccountByNameUidOrPosition() {
        AccountManager.saveAccount(1L, "amy", "p1", LoginType.OFFICIAL);
        AccountManager.saveAccount(2L, "ben", "p2", LoginType.OFFICIAL);
        // updateAccount finds its entry by the old name, the ByUid calls find theirs by uid, and
        // each changes only the entry it finds.
        AccountManager.updateAccount("amy", "amy2");
        AccountManager.updateAccountByUid(2L, "ben2", LoginType.OFFICIAL);
        AccountManager.updatePasswordByUid(2L, "p2new", LoginType.OFFICIAL);
        assertEquals(Arrays.asList("amy2", "ben2"), AccountManager.getAccountNames());
        assertEquals("p2new", AccountManager.findAccount("ben2").getPassword());

        // removeAccount takes a list position, so 0 removes amy2.
        AccountManager.removeAccount(0);
        assertEquals(Arrays.asList("ben2"), AccountManager.getAccountNames());
    }

    @Test
    public void accountsAreKeptEncryptedInPreferencesAndInTheDatabase() {
        AccountManager.saveAndPrioritize(1L, "amy", "token-1", LoginType.OFFICIAL);
        AccountManager.saveAndPrioritize(2L, "ben", "token-2", LoginType.OFFICIAL);
        // A second init reloads from storage and keeps the prioritised order, ben before amy.
        AccountManager.init(app);
        assertEquals(Arrays.asList("ben", "amy"), AccountManager.getAccountNames());
        SharedPreferences prefs = app.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // The preference value kept under X_JsonAccounts does not hold the token as plain text.
        assertFalse(prefs.getString("X_JsonAccounts", "").contains("token-1"));

        // Opens the database through SqlHelper with version 2 and reads the copy kept under the
        // same key, which must not hold the account name in plain text.
        SQLiteDatabase db = new SqlHelper(app, null, 2).getReadableDatabase();
        Cursor row = db.rawQuery("select x_value from x_data where x_key = ?", new String[]{"X_JsonAccounts"});
        assertTrue(row.moveToFirst());
        assertFalse(row.getString(0).contains("amy"));
        row.close();
        db.close();

        // with the preferences lost, the database copy is read
        prefs.edit().clear().commit();
        AccountManager.init(app);
        assertEquals(Arrays.asList("ben", "amy"), AccountManager.getAccountNames());
        // The copy read back from the database gives the original token, not the stored form.
        assertEquals("token-2", AccountManager.getAccountAt(0).getPassword());

        // a plain list saved by an earlier version is still read
        prefs.edit().putString("X_JsonAccounts", "[{\"account\":\"cat\",\"password\":\"token-3\"}]").commit();
        AccountManager.init(app);
        // An entry in the plain list has no uid, so it is looked up by account name.
        assertEquals("token-3", AccountManager.findAccount("cat").getPassword());
    }
}
