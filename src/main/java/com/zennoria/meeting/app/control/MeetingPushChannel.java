/*
 * Runs one background reader per room: open encodes the room and user ids into the push URL and
 * starts a Connection thread, which sends a hand-written HTTP/1.0 GET over a raw socket, skips the
 * status line and headers, and posts each later line to the main looper for deliver to parse and
 * route. open calls close first, so at most one connection is live.
 */
package com.zennoria.meeting.app.control;

import android.os.Handler;
import android.os.Looper;

import com.galvonex.log.Logger;
import com.kdweibo.android.config.ServerConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The server's pushes for the meeting in progress: one long HTTP/1.0 connection
 * ({@code /meeting/push}) whose body carries one JSON push a line, each handed on the main thread to
 * {@link MeetingEventDispatcher} (a comment as raw text, any other event by its {@code event}
 * name). Opened when the meeting is joined, closed when it ends.
 */
public class MeetingPushChannel {
    private static final String TAG = "MeetingPushChannel";
    private static final MeetingPushChannel instance = new MeetingPushChannel();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Connection connection;

    public static MeetingPushChannel getInstance() {
        return instance;
    }

    /**
     * Synchronized with close so two concurrent opens cannot each leave a running thread. A
     * failure building or encoding the URL is only logged and leaves connection null, so no pushes
     * arrive until the next open.
     */
    public synchronized void open(String roomId, String userId) {
        close();
        try {
            connection = new Connection(new URL(ServerConfig.getServerUrl("/meeting/push")
                    + "?roomId=" + URLEncoder.encode(roomId, "UTF-8")
                    + "&userId=" + URLEncoder.encode(userId, "UTF-8")));
            connection.start();
        } catch (IOException e) {
            Logger.d(TAG, "open: " + e);
        }
    }

    public synchronized void close() {
        if (connection != null) {
            connection.cancel();
            connection = null;
        }
    }

    private static void deliver(String line) {
        try {
            // Invalid JSON is logged and dropped. A push without an event key gets an empty event
            // name from optString and still goes to dispatch.
            JSONObject json = new JSONObject(line);
            String event = json.optString("event");
            if ("sendMessage".equals(event)) {
                MeetingEventDispatcher.getInstance().onRawMessage(line);
            } else {
                MeetingEventDispatcher.getInstance().dispatch(event, json);
            }
        } catch (JSONException e) {
            Logger.d(TAG, "bad push: " + line);
        }
    }

    private class Connection extends Thread {
        private final URL url;
        /**
         * Volatile because cancel runs on the caller's thread while run reads these fields on the
         * connection thread.
         */
        private volatile boolean closed;
        private volatile Socket socket;

        Connection(URL url) {
            super(TAG);
            this.url = url;
        }

        @Override
        public void run() {
            try (Socket connection = new Socket(url.getHost(), url.getPort())) {
                socket = connection;
                // Checked after socket is published: a cancel that came before the socket existed
                // had nothing to close, so this return is what ends the thread in that case.
                if (closed) {
                    return;
                }
                OutputStream out = connection.getOutputStream();
                out.write(("GET " + url.getFile() + " HTTP/1.0\r\nHost: " + url.getHost() + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
                String line = reader.readLine();
                // Only the status line is tested: "HTTP/1.0 200 OK" contains " 200" and goes on,
                // while "HTTP/1.0 404 Not Found" is logged and the thread ends.
                if (line == null || !line.contains(" 200")) {
                    Logger.d(TAG, "refused: " + line);
                    return;
                }
                // the headers end at the first empty line
                while ((line = reader.readLine()) != null && !line.isEmpty()) {
                }
                while (!closed && (line = reader.readLine()) != null) {
                    final String push = line;
                    // closed is checked again on the main thread, so lines already queued when
                    // cancel runs are dropped instead of being handled after the channel closed.
                    mainHandler.post(() -> {
                        if (!closed) {
                            deliver(push);
                        }
                    });
                }
            } catch (IOException e) {
                // Closing the socket in cancel makes the blocked readLine throw; that expected
                // exception is not logged.
                if (!closed) {
                    Logger.d(TAG, "connection lost: " + e);
                }
            }
        }

        void cancel() {
            // Set before the socket is closed so run, woken by the socket error or between lines,
            // sees the flag and stops without logging.
            closed = true;
            Socket connection = socket;
            if (connection != null) {
                try {
                    connection.close();
                } catch (IOException e) {
                    Logger.d(TAG, "close: " + e);
                }
            }
        }
    }
}
