/*
 * Immutable pair of open token and user agent, fixed by the constructor and read through getters;
 * neither value is checked, so null is kept.
 */
package com.galvonex.imsdk.core;

/**
 * The credentials an IM session is opened with.
 */
public class SessionConfig {
    private final String openToken;
    private final String userAgent;

    public SessionConfig(String openToken, String userAgent) {
        this.openToken = openToken;
        this.userAgent = userAgent;
    }

    public String getOpenToken() {
        return openToken;
    }

    public String getUserAgent() {
        return userAgent;
    }
}
