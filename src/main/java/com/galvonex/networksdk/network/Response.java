/*
 * Immutable holder whose factories are package-private, so only the network package creates
 * outcomes; success is decided by the exception alone.
 */
package com.galvonex.networksdk.network;

import com.galvonex.networksdk.exception.NetworkException;

/**
 * The outcome of a request: its result, or the exception it failed with.
 */
public final class Response<T> {
    private final T result;
    private final NetworkException exception;

    private Response(T result, NetworkException exception) {
        this.result = result;
        this.exception = exception;
    }

    static <T> Response<T> success(T result) {
        return new Response<>(result, null);
    }

    static <T> Response<T> error(NetworkException exception) {
        return new Response<>(null, exception);
    }

    public boolean isSuccess() {
        // A success can carry a null result, for example from JsonRequest when data is null.
        return exception == null;
    }

    public T getResult() {
        return result;
    }

    public NetworkException getException() {
        return exception;
    }
}
