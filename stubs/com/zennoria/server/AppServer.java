package com.zennoria.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;

/**
 * STAND-IN for the app's server, which can't be had here: a small HTTP server on the JDK's
 * {@code com.sun.net.httpserver}, keeping everything in memory and computing each answer from
 * its input. It listens on 127.0.0.1; {@code start(0)} picks a free port.
 * <p>
 * Calls are routed by path ({@link #route}); parameters come from the query and from a
 * form-encoded body. A route returns the reply's data, sent as
 * {@code {"success":true,"errorCode":0,"data":…}}, or throws {@link ApiError}, sent as
 * {@code {"success":false,"errorCode":…,"error":…}}; a {@link RawReply} is sent as it is.
 * Each area keeps its state and routes in its own class, registered in the constructor.
 * <p>
 * Run: {@code java com.zennoria.server.AppServer [port]} prints the URL it serves.
 */
public final class AppServer {

    /** One API call. */
    public interface Route {
        Object handle(Call call) throws ApiError;
    }

    /** A refused call: its code and message go to the client. */
    public static final class ApiError extends Exception {
        final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A reply sent without the envelope, such as a file's bytes, with its HTTP status. */
    public static final class RawReply {
        final int status;
        final String contentType;
        final byte[] bytes;

        public RawReply(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** The parameters of a call. */
    public static final class Call {
        public final Map<String, String> params;

        Call(Map<String, String> params) {
            this.params = params;
        }

        public String param(String name) {
            return params.get(name);
        }

        /** The parameter's value; a missing or empty one refuses the call. */
        public String require(String name) throws ApiError {
            String value = params.get(name);
            if (value == null || value.isEmpty()) {
                throw new ApiError(400, "missing " + name);
            }
            return value;
        }
    }

    /** The company's persons and external friends. */
    public final Directory persons = new Directory();
    /** Files served for download. */
    public final FileStore files = new FileStore();
    /** Events the app reports: robot button clicks, light-app load errors. */
    public final Events events = new Events();
    /** Enrolled faces and face comparison. */
    public final Faces faces = new Faces();
    /** Meetings, their members and their push connections. */
    public final Meetings meetings = new Meetings();
    /** The IM long link, on a port of its own ({@code im.getPort()}). */
    public final ImLink im = new ImLink();

    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private HttpServer http;
    private ExecutorService executor;

    public AppServer() {
        persons.register(this);
        files.register(this);
        events.register(this);
        faces.register(this);
        meetings.register(this);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Starts serving on 127.0.0.1 at the port (0: a free one) and returns the port. */
    public synchronized int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.createContext("/meeting/push", meetings::push);
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.start();
        im.start();
        return getPort();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
            im.stop();
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The full URL of a path on this server. */
    public String url(String path) {
        return "http://127.0.0.1:" + getPort() + path;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(exchange.getRequestBody());
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            Route route = routes.get(path);
            if (route == null) {
                send(exchange, 404, "text/plain", ("no route " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            try {
                Object data = route.handle(new Call(params));
                if (data instanceof RawReply) {
                    send(exchange, ((RawReply) data).status, ((RawReply) data).contentType, ((RawReply) data).bytes);
                    return;
                }
                reply.put("success", true);
                reply.put("errorCode", 0);
                reply.put("data", data);
            } catch (ApiError e) {
                reply.put("success", false);
                reply.put("errorCode", e.code);
                reply.put("error", e.getMessage());
            }
            send(exchange, 200, "application/json; charset=utf-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    public static void main(String[] args) throws IOException {
        AppServer server = new AppServer();
        int port = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("http://127.0.0.1:" + port);
    }
}
