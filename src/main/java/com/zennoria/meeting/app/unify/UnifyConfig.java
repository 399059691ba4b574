/*
 * A singleton of fixed switches. liveTipEnabled is a final field set to true, so isLiveTipEnabled
 * always returns true.
 */
package com.zennoria.meeting.app.unify;

/**
 * Switches of the meeting screens.
 */
public final class UnifyConfig {
    private static final UnifyConfig INSTANCE = new UnifyConfig();
    /** Whether a live meeting opens its comment stream with the tip. */
    private final boolean liveTipEnabled = true;

    private UnifyConfig() {
    }

    public static UnifyConfig getInstance() {
        return INSTANCE;
    }

    public boolean isLiveTipEnabled() {
        return liveTipEnabled;
    }
}
