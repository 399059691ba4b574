/*
 * Immutable serializable value wrapping one path string, so it can travel in an intent or a
 * bundle.
 */
package com.galvonex.domain;

import java.io.Serializable;

/**
 * An image shared into the app, by its local path.
 */
public class ShareImageBean implements Serializable {
    private final String path;

    public ShareImageBean(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
