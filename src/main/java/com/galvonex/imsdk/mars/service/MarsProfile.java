/*
 * Immutable connection settings fixed by the constructor and read through getters.
 */
package com.galvonex.imsdk.mars.service;

/**
 * The IM server's profile: where the long link connects.
 */
public class MarsProfile {
    private final String host;
    private final String clientId;
    private final String path;
    /**
     * Both ports are stored as given; nothing here checks their range.
     */
    private final int longLinkPort;
    private final int shortLinkPort;
    /**
     * Stored as raw text; this class neither parses nor checks it.
     */
    private final String metadata;

    /**
     * @param metadata further fields sent when the session opens, as JSON text (may be null)
     */
    public MarsProfile(String host, String clientId, String path, int longLinkPort, int shortLinkPort, String metadata) {
        // No argument is checked, so a null host or path is kept as given.
        this.host = host;
        this.clientId = clientId;
        this.path = path;
        this.longLinkPort = longLinkPort;
        this.shortLinkPort = shortLinkPort;
        this.metadata = metadata;
    }

    public String getHost() {
        return host;
    }

    public String getClientId() {
        return clientId;
    }

    public String getPath() {
        return path;
    }

    public int getLongLinkPort() {
        return longLinkPort;
    }

    public int getShortLinkPort() {
        return shortLinkPort;
    }

    public String getMetadata() {
        return metadata;
    }
}
