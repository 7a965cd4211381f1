/*
 * Carries one username and password pair in public fields, with no logic or checks.
 */
package com.ralmetix.x.sdk.db;

/**
 * userlogin 表中的一条登录记录（已解密）
 */
public class LoginRecord {
    public String username;
    public String password;
}
