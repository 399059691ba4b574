/*
 * Carries an error code beside the message: an HTTP status, a server code via ServerException, or
 * CODE_NETWORK for a wrapped cause.
 */
package com.galvonex.networksdk.exception;

/**
 * A request that failed: no answer, an HTTP error status or an unreadable reply.
 */
public class NetworkException extends Exception {
    /** Error code of a failure with no HTTP status (the connection or the reply failed). */
    public static final int CODE_NETWORK = -1;

    private final int errorCode;

    public NetworkException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
    }

    public NetworkException(Throwable cause) {
        // String.valueOf turns a null cause message into the text "null", so getErrorMessage is
        // never null on this path.
        super(String.valueOf(cause.getMessage()), cause);
        this.errorCode = CODE_NETWORK;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
