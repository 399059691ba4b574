/*
 * A distinct subtype, so an instanceof test separates server refusals from transport and parse
 * failures.
 */
package com.galvonex.networksdk.exception;

/**
 * The server answered but refused the request; the code and message are the server's.
 */
public class ServerException extends NetworkException {
    public ServerException(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }
}
