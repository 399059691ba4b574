/*
 * Binder calls arrive on binder threads and only store volatile fields or queue Runnables on the
 * single io thread. That thread alone touches the socket, its writer and the list of waiting task
 * lines. Each link also has its own reader thread, which parses incoming lines and calls back into
 * the app. The id-to-task map is shared by all three kinds of thread, and each task is ended at
 * most once, by whichever path removes it. The identity is read when connect runs, so a command 11
 * that arrives later only reaches the next connect.
 */
package com.galvonex.imsdk.mars.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;

import com.galvonex.imsdk.mars.remote.PushFilter;
import com.galvonex.imsdk.mars.remote.RemoteService;
import com.galvonex.imsdk.mars.remote.SessionCallback;
import com.galvonex.imsdk.mars.remote.TaskWrapper;
import com.galvonex.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The IM service, run in its own process: holds the long link to the IM server for the app's
 * {@code MarsServiceProxy}, which binds it and talks to it through {@link RemoteService}.
 * <p>
 * The link is a TCP connection carrying one JSON object a line. The service opens the session
 * ({@code op=open}: the account, its token and the identity from command 11), sends each task
 * ({@code op=task}: taskId, cmd, body) once the session is open, and reads the server's lines:
 * {@code opened} (sessionId) or {@code refused} (errCode, errMsg) go to the
 * {@link SessionCallback}, {@code result} (taskId, errCode, errMsg, body) ends its task, and
 * {@code push} (cmd, body) goes to the {@link PushFilter}. The link's state is reported with
 * Mars' codes (status 3 connecting, 4 connected, 2 server failed, 5 server down; long link
 * 1 connecting, 2 connected, 4 connect failed, 3 disconnected).
 */
public class MarsServiceNative extends Service {
    private static final String TAG = "yzj-im";
    /** The command that carries the identity sent with the session's opening. */
    private static final int CMD_IDENTITY = 11;
    /**
     * Limits only the TCP connect, to 10 seconds; reads have no timeout, so the reader thread
     * waits until the server or dropLink closes the socket.
     */
    private static final int CONNECT_TIMEOUT_MS = 10000;

    /** Socket work runs here, one step at a time. */
    private final ExecutorService io = Executors.newSingleThreadExecutor();
    /**
     * Holds each task from sendCommand until its result line or the link's drop; the path that
     * removes the entry is the only one that calls onTaskEnd.
     */
    private final Map<Integer, TaskWrapper> tasks = new ConcurrentHashMap<>();
    /**
     * Starting at 1 keeps task ids apart from the 0 returned for the identity command and the -1
     * returned on failure.
     */
    private final AtomicInteger nextTaskId = new AtomicInteger(1);
    /** Task lines waiting for the session to open (io thread only). */
    private final List<JSONObject> pending = new ArrayList<>();

    private volatile PushFilter pushFilter;
    private volatile SessionCallback sessionCallback;
    private volatile long uin;
    private volatile String userName;
    private volatile Bundle identity = new Bundle();
    private volatile int foreground;
    /**
     * Non-zero only between an opened line and the next dropLink; sendCommand's io step uses it to
     * choose between writing now and queueing.
     */
    private volatile long sessionId;
    /** The current link (io thread only). */
    private Socket socket;
    private Writer writer;

    private final RemoteService.Stub binder = new RemoteService.Stub() {
        @Override
        public int sendCommand(TaskWrapper task, Bundle props) {
            // A null task only stores the identity when cmd_id is 11; any other null-task command
            // is dropped and returns 0.
            if (task == null) {
                if (props.getInt("cmd_id") == CMD_IDENTITY) {
                    identity = new Bundle(props);
                }
                return 0;
            }
            final int taskId = nextTaskId.getAndIncrement();
            final JSONObject line = new JSONObject();
            try {
                // A missing cmd_id gives 0, and a missing body gives null, which JSONObject.put
                // treats as removing the key.
                line.put("op", "task").put("taskId", taskId).put("cmd", props.getInt("cmd_id")).put("body", props.getString("body"));
            } catch (JSONException e) {
                return -1;
            }
            // Registered before the line is queued, so a result line can never name an id the map
            // does not hold yet.
            tasks.put(taskId, task);
            io.execute(new Runnable() {
                @Override
                public void run() {
                    // Writes at once only when the session is open and nothing is still queued,
                    // which keeps task order: a line sent while older ones wait goes behind them.
                    if (sessionId != 0 && pending.isEmpty()) {
                        write(line);
                    } else {
                        pending.add(line);
                    }
                }
            });
            return taskId;
        }

        @Override
        public void startSession(final String host, final String openToken, final String userAgent, final String clientId,
                                 final String path, final int longLinkPort, int shortLinkPort, final String metadata) {
            // Returns at once; connecting happens on the io thread, and the outcome reaches the
            // app through the SessionCallback.
            io.execute(new Runnable() {
                @Override
                public void run() {
                    connect(host, longLinkPort, openToken, userAgent, clientId, path, metadata);
                }
            });
        }

        @Override
        public int getPid() {
            return Process.myPid();
        }

        @Override
        public void closeSession() {
            io.execute(new Runnable() {
                @Override
                public void run() {
                    dropLink("session closed");
                }
            });
        }

        @Override
        public long getSessionId() {
            // Read straight from the volatile field, so it is 0 between connect and the server's
            // opened line.
            return sessionId;
        }

        @Override
        public void setForegroundState(int state) {
            // Only stored; the value is sent with the next open line, not to a session that is
            // already open.
            foreground = state;
        }

        @Override
        public void registerPushFilter(PushFilter filter) {
            pushFilter = filter;
        }

        @Override
        public void registerSessionCallback(SessionCallback callback) {
            sessionCallback = callback;
        }

        @Override
        public void setAccount(long accountUin, String accountName) {
            uin = accountUin;
            userName = accountName;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Drops the link on the io thread, the only thread that touches the socket fields;
        // shutdown still runs this already submitted step.
        io.execute(new Runnable() {
            @Override
            public void run() {
                dropLink("service destroyed");
            }
        });
        io.shutdown();
        super.onDestroy();
    }

    /** Opens a new link to the server and asks it to open the session (io thread). */
    private void connect(String host, int port, String openToken, String userAgent, String clientId, String path, String metadata) {
        // A second startSession replaces the link: the old link's tasks end with -1 and the text
        // reconnect, and its reader later finds it is no longer current.
        if (socket != null) {
            dropLink("reconnect");
        }
        reportConnectInfo(3, 1);
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
            socket = s;
            writer = new BufferedWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger.info(TAG, "MarsServiceNative connect failed: " + e);
            reportConnectInfo(2, 4);
            return;
        }
        reportConnectInfo(4, 2);
        // Read once, so all three identity fields come from the same Bundle even if command 11
        // replaces it meanwhile.
        Bundle id = identity;
        JSONObject open = new JSONObject();
        try {
            // put removes keys whose value is null, so a missing identity field or null metadata
            // leaves that key out of the line.
            open.put("op", "open").put("uin", uin).put("userName", userName).put("token", openToken)
                    .put("userAgent", userAgent).put("clientId", clientId).put("path", path).put("metadata", metadata)
                    .put("foreground", foreground).put("userId", id.getString("userId")).put("eId", id.getString("eId"))
                    .put("deviceId", id.getString("deviceId"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        write(open);
        final Socket link = s;
        new Thread(new Runnable() {
            @Override
            public void run() {
                read(link);
            }
        }, "im-link-reader").start();
    }

    /** Reads the server's lines until the link ends (reader thread). */
    private void read(final Socket link) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(link.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                // One JSON object per line; a malformed line throws JSONException and ends this
                // reader, which then drops the link as if the connection were lost.
                handle(new JSONObject(line));
            }
        } catch (IOException | JSONException e) {
            Logger.info(TAG, "MarsServiceNative link ended: " + e);
        }
        if (io.isShutdown()) {
            return;
        }
        io.execute(new Runnable() {
            @Override
            public void run() {
                // A link dropped on purpose is no longer the current one and reports nothing.
                if (socket == link) {
                    dropLink("link lost");
                    reportConnectInfo(5, 3);
                }
            }
        });
    }

    /**
     * Runs on the reader thread, so it changes only volatile or concurrent state and leaves
     * pending to the io thread; the binder calls into the app block this reader until they return.
     */
    private void handle(JSONObject msg) {
        try {
            switch (msg.optString("op")) {
                case "opened":
                    // Set before the flush step runs on io. A sendCommand step queued before the
                    // flush sees the session open but pending not yet empty, so it queues behind
                    // the older lines instead of overtaking them.
                    sessionId = msg.getLong("sessionId");
                    io.execute(new Runnable() {
                        @Override
                        public void run() {
                            for (JSONObject line : pending) {
                                write(line);
                            }
                            pending.clear();
                        }
                    });
                    if (sessionCallback != null) {
                        sessionCallback.onOpenSession(0, "");
                    }
                    break;
                case "refused":
                    if (sessionCallback != null) {
                        sessionCallback.onOpenSession(msg.getInt("errCode"), msg.optString("errMsg"));
                    }
                    break;
                case "result":
                    // remove makes this the only end for the task; an unknown id, or one that
                    // dropLink has already ended, is ignored.
                    TaskWrapper task = tasks.remove(msg.getInt("taskId"));
                    if (task != null) {
                        int errCode = msg.getInt("errCode");
                        // On success String.valueOf turns the body, of any JSON type, into text,
                        // so a missing body arrives as the text null; on error the errMsg is sent,
                        // empty when absent.
                        task.onTaskEnd(errCode, errCode == 0 ? String.valueOf(msg.opt("body")) : msg.optString("errMsg"));
                    }
                    break;
                case "push":
                    if (pushFilter != null) {
                        // The push body is sent as the UTF-8 bytes of its text form.
                        pushFilter.onRecv(msg.getInt("cmd"), String.valueOf(msg.opt("body")).getBytes(StandardCharsets.UTF_8));
                    }
                    break;
                default:
                    Logger.info(TAG, "MarsServiceNative unknown line: " + msg);
            }
        } catch (RemoteException | JSONException e) {
            Logger.info(TAG, "MarsServiceNative handle failed: " + e);
        }
    }

    private void write(JSONObject line) {
        try {
            writer.write(line.toString());
            // The newline ends the line the server reads; flush sends it at once instead of
            // waiting for the buffer to fill.
            writer.write('\n');
            writer.flush();
        } catch (IOException e) {
            // A failed write is only logged; the link is dropped only when its reader ends.
            Logger.info(TAG, "MarsServiceNative write failed: " + e);
        }
    }

    /** Closes the current link, if any; its tasks end with an error (io thread). */
    private void dropLink(String reason) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
        // Cleared even if close threw, so the old socket never counts as current again and its
        // reader reports nothing.
        socket = null;
        writer = null;
        sessionId = 0;
        pending.clear();
        for (Integer taskId : new ArrayList<>(tasks.keySet())) {
            TaskWrapper task = tasks.remove(taskId);
            try {
                // Every task still waiting ends with -1 and the drop's reason as its message, for
                // example link lost.
                task.onTaskEnd(-1, reason);
            } catch (RemoteException e) {
                Logger.info(TAG, "MarsServiceNative task end failed: " + e);
            }
        }
    }

    private void reportConnectInfo(int status, int longlinkstatus) {
        SessionCallback callback = sessionCallback;
        if (callback != null) {
            try {
                callback.onReportConnectInfo(status, longlinkstatus);
            } catch (RemoteException e) {
                Logger.info(TAG, "MarsServiceNative report failed: " + e);
            }
        }
    }
}
