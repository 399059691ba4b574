/*
 * Answers whether a user is signed in, judging only by the current user's id.
 */
package com.galvonex.account.login;

import android.text.TextUtils;

import com.kingdee.eas.eclite.model.Me;

public final class LoginState {
    private LoginState() {
    }

    /** Logged in once the current user has an id. */
    public static boolean isLoggedIn() {
        // TextUtils.isEmpty treats null the same as an empty id.
        return !TextUtils.isEmpty(Me.get().getUserId());
    }
}
