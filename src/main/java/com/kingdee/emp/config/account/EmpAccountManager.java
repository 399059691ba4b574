/*
 * Reads the logged-in account's open token from the private "account" SharedPreferences. One
 * shared instance keeps no copy, so each call sees the latest value that login wrote.
 */
package com.kingdee.emp.config.account;

import android.content.Context;

import com.galvonex.app.AppContext;

/**
 * The logged-in account's credentials, kept in the "account" preferences by login.
 */
public final class EmpAccountManager {
    private static final EmpAccountManager INSTANCE = new EmpAccountManager();

    private EmpAccountManager() {
    }

    public static EmpAccountManager getInstance() {
        return INSTANCE;
    }

    /** The token the app's server takes as the account's identity ("" before login). */
    public String getOpenToken() {
        return AppContext.get().getSharedPreferences("account", Context.MODE_PRIVATE).getString("openToken", "");
    }
}
