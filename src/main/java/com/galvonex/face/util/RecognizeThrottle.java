/*
 * Keeps one attempt counter in static fields shared across the process; synchronized keeps the
 * check and the count together.
 */
package com.galvonex.face.util;

import com.galvonex.face.manager.FaceRecognizeConfig;

/**
 * The frequency check of face sign-in: counts the attempts of one opening of the sign-in screen
 * (its config and the time it opened) against the config's limit.
 */
public final class RecognizeThrottle {
    private static FaceRecognizeConfig pageConfig;
    private static long pageStartTime = -1;
    private static int attempts;

    private RecognizeThrottle() {
    }

    /**
     * Counts one attempt and tells whether it goes over the limit. No config, or a limit of 0,
     * never throttles.
     */
    public static synchronized boolean shouldThrottle(FaceRecognizeConfig config, long startTimeMillis) {
        if (config == null || config.maxAttempts <= 0) {
            return false;
        }
        // The same config instance and start time mean the same opening; otherwise the count
        // starts over, even for an equal but different config object.
        if (config != pageConfig || startTimeMillis != pageStartTime) {
            pageConfig = config;
            pageStartTime = startTimeMillis;
            attempts = 0;
        }
        attempts++;
        // With a limit of 3, attempts 1 to 3 pass and the fourth is throttled; throttled attempts
        // are counted too.
        return attempts > config.maxAttempts;
    }
}
