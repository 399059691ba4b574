/*
 * Subclasses set method and URL in the constructor, add parameters with addParam and implement
 * parse. NetworkClient reads getMethod, getUrl and encodeParams to build the call, runs parse on
 * the worker thread, then calls deliver on the main thread.
 */
package com.galvonex.networksdk.network;

import com.galvonex.networksdk.exception.NetworkException;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP call: method, URL and parameters (a query for GET, a form body for POST), and how
 * its reply body turns into the result. {@link NetworkClient} runs it.
 */
public abstract class Request<T> {
    public static final String GET = "GET";
    public static final String POST = "POST";

    private final String method;
    private final String url;
    private final Listener<T> listener;
    /**
     * LinkedHashMap keeps insertion order, so the encoding is stable; adding a name again replaces
     * its value but keeps its first position.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    protected Request(String method, String url, Listener<T> listener) {
        this.method = method;
        this.url = url;
        this.listener = listener;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    /** Adds a parameter; a null value is left out. */
    public Request<T> addParam(String name, Object value) {
        if (value != null) {
            // String.valueOf stores booleans and numbers as text, for example true as true.
            params.put(name, String.valueOf(value));
        }
        return this;
    }

    /** The parameters, form-encoded in UTF-8. */
    String encodeParams() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Separator before every pair but the first; example: a=1 then b="x y" gives
                // a=1&b=x+y.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required of every Java platform, so this is not reached in
            // practice.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /**
     * Reads the reply body (status 2xx) into the result. Runs on the worker thread.
     *
     * @param length the body's length, -1 when unknown
     */
    protected abstract T parse(InputStream body, long length) throws IOException, NetworkException;

    /**
     * Package-private, so only the network package calls it; with a null listener the outcome is
     * dropped.
     */
    void deliver(Response<T> response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    /** Hears the outcome of a request sent with {@link NetworkClient#send}, on the main thread. */
    public interface Listener<T> {
        void onResponse(Response<T> response);
    }
}
