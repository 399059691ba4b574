/*
 * Singleton over HttpURLConnection with a cached thread pool. send runs execute in a worker task,
 * packs the result or NetworkException into a Response and posts it to the main looper, where
 * Request.deliver hands it to the listener. execute builds the query or form body, applies
 * CertificateConfig's trust to HTTPS, records the reply's Date header, rejects non-2xx statuses
 * and leaves body reading to the request's parse.
 */
package com.galvonex.networksdk.network;

import android.os.Handler;
import android.os.Looper;

import com.galvonex.networksdk.NetworkSdkHolder;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.ssl.CertificateConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Runs requests over HTTP(S): {@link #send} off the main thread, delivering the outcome on the
 * main thread; {@link #execute} on the calling (worker) thread.
 */
public final class NetworkClient {
    /**
     * Used for both connecting and reading, so each phase fails after 15 seconds without progress.
     */
    private static final int TIMEOUT_MS = 15000;
    private static final NetworkClient INSTANCE = new NetworkClient();

    /**
     * Cached pool: idle threads are reused, and a new thread starts whenever all are busy, with no
     * upper limit.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private NetworkClient() {
    }

    public static NetworkClient getInstance() {
        return INSTANCE;
    }

    /** Runs the request on a worker thread; its listener hears the outcome on the main thread. */
    public <T> void send(final Request<T> request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Response<T> response;
                try {
                    // Only NetworkException is caught; execute wraps IO and TLS failures into it.
                    response = Response.success(execute(request));
                } catch (NetworkException e) {
                    response = Response.error(e);
                }
                final Response<T> outcome = response;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        request.deliver(outcome);
                    }
                });
            }
        });
    }

    /** Runs the request on the calling thread (never the main thread) and returns its result. */
    public <T> T execute(Request<T> request) throws NetworkException {
        HttpURLConnection connection = null;
        try {
            boolean post = Request.POST.equals(request.getMethod());
            String params = request.encodeParams();
            String url = request.getUrl();
            // GET appends the query; example: url a?x=1 with params y=2 becomes a?x=1&y=2.
            if (!post && !params.isEmpty()) {
                url += (url.indexOf('?') < 0 ? "?" : "&") + params;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection instanceof HttpsURLConnection) {
                SSLSocketFactory factory = CertificateConfig.getSslSocketFactory();
                // Null means no bundled certificates, so the system's default trust stays.
                if (factory != null) {
                    ((HttpsURLConnection) connection).setSSLSocketFactory(factory);
                }
            }
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(request.getMethod());
            if (post) {
                byte[] body = params.getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // The body must be written before getResponseCode, which sends the request.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            // Runs before the status check, so error replies also update the clock; getDate is 0
            // without the header, which updateServerTime ignores.
            NetworkSdkHolder.getInstance().updateServerTime(connection.getDate());
            if (status < 200 || status >= 300) {
                // Example: 404 becomes a NetworkException with code 404 and message HTTP 404.
                throw new NetworkException(status, "HTTP " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                return request.parse(in, connection.getContentLengthLong());
            }
        } catch (IOException | GeneralSecurityException e) {
            throw new NetworkException(e);
        } finally {
            if (connection != null) {
                // Runs on every path, including a parse failure, after the body stream has been
                // closed.
                connection.disconnect();
            }
        }
    }
}
