/*
 * Base of the checked failures a background task reports; subclasses supply only a message.
 */
package com.kdweibo.android.network.exception;

/**
 * A failure of a background task of the app ({@link com.kdweibo.android.network.TaskRunner}).
 */
public abstract class AbsException extends Exception {

    protected AbsException(String message) {
        super(message);
    }
}
