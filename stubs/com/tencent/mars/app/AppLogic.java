package com.tencent.mars.app;

/**
 * STAND-IN for Tencent Mars' {@code com.tencent.mars.app.AppLogic} (the native long-link library,
 * which can't load on the JVM): only {@link AccountInfo}, the account the IM session is opened for.
 */
public class AppLogic {

    public static class AccountInfo {
        public long uin;
        public String userName;

        public AccountInfo(long uin, String userName) {
            this.uin = uin;
            this.userName = userName;
        }
    }
}
