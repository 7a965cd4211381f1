/*
 * Exposes one constant flag, ENABLED, set to true.
 */
package com.ralmetix.x.sdk.account;

public final class AccountConfig {
    public static final Boolean ENABLED = true;
}
