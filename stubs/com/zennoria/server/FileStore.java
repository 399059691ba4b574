package com.zennoria.server;

import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Part of the server stand-in (see {@link AppServer}): files kept in memory.
 * <p>
 * {@code /file/download?id=…}: the file's bytes; an unknown id gets HTTP 404.
 */
public final class FileStore {
    private final Map<String, String> names = new ConcurrentHashMap<>();
    private final Map<String, byte[]> contents = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);

    void register(AppServer server) {
        server.route("/file/download", call -> {
            String id = call.require("id");
            byte[] bytes = contents.get(id);
            if (bytes == null) {
                return new AppServer.RawReply(404, "text/plain", ("no file " + id).getBytes(StandardCharsets.UTF_8));
            }
            String type = URLConnection.guessContentTypeFromName(names.get(id));
            return new AppServer.RawReply(200, type != null ? type : "application/octet-stream", bytes);
        });
    }

    /** Keeps a file and returns its download path. */
    public String add(String name, byte[] bytes) {
        String id = String.valueOf(nextId.getAndIncrement());
        names.put(id, name);
        contents.put(id, bytes.clone());
        return "/file/download?id=" + id;
    }
}
