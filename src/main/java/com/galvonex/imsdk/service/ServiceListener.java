/*
 * One callback receives every binding change as an int status code.
 */
package com.galvonex.imsdk.service;

/**
 * Hears the binding to the IM service: 0 first connected, 1 disconnected, 2 connected again.
 */
public interface ServiceListener {
    void onStatusChanged(int status);
}
