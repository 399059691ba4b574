/*
 * A process-wide singleton storing only the gap between the server clock and the device clock, so
 * reads keep advancing with the device.
 */
package com.galvonex.networksdk;

/**
 * Holds the network SDK's state shared by all requests: the server's clock, taken from the
 * {@code Date} header of every reply.
 */
public final class NetworkSdkHolder {
    private static final NetworkSdkHolder INSTANCE = new NetworkSdkHolder();

    /**
     * Volatile so a worker's update is seen by readers on other threads; 0 means device time.
     */
    private volatile long serverOffset;

    private NetworkSdkHolder() {
    }

    public static NetworkSdkHolder getInstance() {
        return INSTANCE;
    }

    /** The server's time in epoch milliseconds (the device clock until a reply was seen). */
    public long getCurrentTime() {
        return System.currentTimeMillis() + serverOffset;
    }

    /** Records the server time of a reply; 0 (no {@code Date} header) is ignored. */
    public void updateServerTime(long serverTime) {
        if (serverTime > 0) {
            // Example: a server 1000 ms ahead gives offset 1000, which getCurrentTime adds back.
            serverOffset = serverTime - System.currentTimeMillis();
        }
    }
}
