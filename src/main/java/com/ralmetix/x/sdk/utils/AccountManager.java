/*
 * Keeps a static, ordered list of remembered accounts with their passwords, along with the last
 * login type, the current uid and token, and customer service contacts. init must run first: it
 * opens the preferences and the AccountStore and loads the list. Every change to the list goes
 * through saveAccounts, which rewrites the whole list to both the preferences and the secure
 * store.
 */
package com.ralmetix.x.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.ralmetix.x.sdk.db.AccountStore;
import com.ralmetix.x.sdk.db.Crypto;
import com.ralmetix.x.sdk.common.util.Logger;
import com.ralmetix.x.sdk.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class AccountManager {

    /**
     * 用于存放在SharedPreferences中保存数据的key
     */
    private static final String USER_INFO_JSON = "X_JsonAccounts";
    /**
     * 保存最后一次登录的方式key
     */
    private static final String LAST_LOGIN_TYPE = "X_Type";

    /**
     * In-memory copy that every method reads and edits; its order is the order returned by
     * getAccountNames and getAccountAt.
     */
    private static List<AccountInfo> accounts = new ArrayList<>();
    private static SharedPreferences prefs = null;
    private static AccountStore secureStore;

    private static String kefuQQ;
    private static String kefuPhone;

    /**
     * The uid and token exist only in memory: setUserSession sets them and nothing here persists
     * them.
     */
    private static String userUid;

    private static String userToken;

    public static String getUserUid() {
        return userUid;
    }

    public static String getUserToken() {
        return userToken;
    }

    /**
     * Must run before any method that touches prefs or the saved list, since prefs stays null
     * until then.
     */
    public static void init(Context context) {
        prefs = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        AccountManager.secureStore = AccountStore.getInstance(context);
        loadAccounts();
    }

    public static void setKefuContacts(String qq, String phone) {
        AccountManager.kefuQQ = qq;
        AccountManager.kefuPhone = phone;
    }

    public static void setUserSession(String uid, String token) {
        AccountManager.userUid = uid;
        AccountManager.userToken = token;
    }

    /**
     * 更新账号
     */
    public static void updateAccount(String oldAcc, String newAcc) {
        AccountInfo acc = findAccount(oldAcc);
        if (acc != null) {
            acc.setAccount(newAcc);
            saveAccounts();
        }
    }

    /**
     * 获取账号个数
     */

    public static int getAccountCount() {
        return accounts.size();
    }

    /**
     * 获取所有帐号的账号
     *
     * @return 帐号名列表
     */
    public static List<String> getAccountNames() {
        List<String> names = new ArrayList<>();

        for (AccountInfo item : accounts) {
            names.add(item.getAccount());
        }
        return names;
    }


    private static void loadAccounts() {
        try {
            // 先从普通区域读取
            String accountsJson = prefs.getString(USER_INFO_JSON, "");
            // 如果普通区域没有，则从secure区域读取
            if (StringUtil.isEmpty(accountsJson)) {
                accountsJson = secureStore.getAccountsJson();
            } else if (!accountsJson.startsWith("[")) {
                // saved encrypted; a plain JSON list from before is read as it is
                accountsJson = Crypto.decrypt(accountsJson);
            }
            // 缓存
            accounts = JSON.parseArray(accountsJson, AccountInfo.class);
        } catch (Exception ex) {
            Logger.error(ex.getMessage(), ex);
        }
        // If parsing throws, the list keeps its previous content; if parsing yields null, an empty
        // list replaces it, so accounts is never null after loading.
        if (accounts == null) {
            accounts = new ArrayList<>();
        }
    }

    /**
     * 保存到普通区域和secure区域
     *
     * @return 保存成功则返回 true，失败或者异常返回 false
     */
    private static Boolean saveAccounts() {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            String json = JSON.toJSONString(accounts);
            // the accounts hold passwords, so the normal area keeps them encrypted too
            editor.putString(USER_INFO_JSON, Crypto.encrypt(json));
            // commit writes synchronously, so isSaved reflects whether the preferences write
            // succeeded; the secure store is given the unencrypted JSON.
            boolean isSaved = editor.commit();

            Boolean isSecureSaved = secureStore.saveAccountsJson(json);
            // Returns true only when both writes succeed; an exception anywhere also gives false.
            return isSaved && isSecureSaved;
        } catch (Exception ex) {
            Logger.error(ex.getMessage(), ex);
            return false;
        }
    }

    /**
     * Compares names exactly with equals and returns the first match, or null when no entry
     * matches.
     */
    public static AccountInfo findAccount(String targetAcc) {
        for (AccountInfo item : accounts) {
            if (item.getAccount().equals(targetAcc)) {
                return item;
            }
        }
        return null;
    }

    /**
     * position must be within the list, or List.get throws; removeAccount below has the same rule
     * for List.remove.
     */
    public static AccountInfo getAccountAt(int position) {
        return accounts.get(position);
    }

    public static void removeAccount(int position) {
        accounts.remove(position);
        AccountManager.saveAccounts();
    }

    /**
     * The login type is stored even when the password is empty and nothing else is saved. A new
     * name is inserted at index 0, and a known one moves to the front and has its password and uid
     * replaced, so the list runs from the most recent login; for example, [a, b, c] becomes [b, a,
     * c] when b logs in.
     */
    public static Boolean saveAndPrioritize(Long uid, String userName, String password, LoginType loginType) {
        saveLoginType(loginType);
        // 密码为空不保存
        if (StringUtil.isEmpty(password)) {
            return false;
        }

        AccountInfo item = findAccount(userName);
        if (item == null) {
            accounts.add(0, new AccountInfo(uid, userName, password, loginType));
        } else {
            // The identity check skips the remove and reinsert when the entry is already first.
            if (item != accounts.get(0)) {
                accounts.remove(item);
                accounts.add(0, item);
            }

            item.setPassword(password);
            item.setAccount(userName);
            item.setUid(uid);
        }

        return AccountManager.saveAccounts();
    }

    /**
     * 保存账号和密码序列化后的字符串
     */
    public static void saveAccount(Long uid, String userName, String password, LoginType loginType) {
        saveLoginType(loginType);
        // 密码为空不保存
        if (StringUtil.isEmpty(password)) {
            return;
        }

        // Unlike saveAndPrioritize, this keeps the order: a new name is appended at the end, and a
        // known one is updated in place.
        AccountInfo item = findAccount(userName);
        if (item == null) {
            accounts.add(new AccountInfo(uid, userName, password, loginType));
        } else {
            item.setPassword(password);
            item.setAccount(userName);
            item.setUid(uid);
        }
        AccountManager.saveAccounts();
    }

    /**
     * Changes every entry with this uid and saves even when none matched; uid must not be null.
     */
    public static void updatePasswordByUid(Long uid, String password, LoginType loginType) {
        saveLoginType(loginType);
        for (AccountInfo item : accounts) {
            if (uid.equals(item.getUid())) {
                item.setPassword(password);
            }
        }
        AccountManager.saveAccounts();
    }

    public static void updateAccountByUid(Long uid, String account, LoginType loginType) {
        saveLoginType(loginType);
        for (AccountInfo item : accounts) {
            if (uid.equals(item.getUid())) {
                item.setAccount(account);
            }
        }
        AccountManager.saveAccounts();
    }

    public static void saveLoginType(LoginType loginType) {
        SharedPreferences.Editor editor = prefs.edit();
        // Stored as the enum ordinal, so reordering the LoginType constants changes what saved
        // values mean.
        editor.putInt(LAST_LOGIN_TYPE, loginType.ordinal());
        editor.commit();
    }

    public static void clearLoginType() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(LAST_LOGIN_TYPE);
        editor.commit();
    }

    public static LoginType getLastLoginType() {
        // Falls back to UN_LOGIN when nothing is stored, including after clearLoginType.
        int typeOrdinal = prefs.getInt(LAST_LOGIN_TYPE, LoginType.defaultType);
        return LoginType.values()[typeOrdinal];
    }

    public static String getKefuQQ() {
        return kefuQQ;
    }

    public static String getKefuPhone() {
        return kefuPhone;
    }


    /**
     * The no-argument constructor and the setters let fastjson rebuild entries from the saved
     * JSON.
     */
    public static class AccountInfo {
        private Long uid;
        private String account;
        private String password;
        private LoginType loginType;

        public AccountInfo() {
        }

        public AccountInfo(Long uid, String userName, String password, LoginType loginType) {
            this.uid = uid;
            this.account = userName;
            this.password = password;
            this.loginType = loginType;
        }

        /**
         * Entries built this way have no uid and count as OFFICIAL logins.
         */
        public AccountInfo(String userName, String password) {
            this(null, userName, password, LoginType.OFFICIAL);
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public Long getUid() {
            return uid;
        }

        public void setUid(Long uid) {
            this.uid = uid;
        }

        public LoginType getLoginType() {
            return loginType;
        }

        public void setLoginType(LoginType loginType) {
            this.loginType = loginType;
        }
    }

}
