package com.zennoria.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Part of the server stand-in (see {@link AppServer}): the IM long link that the app's
 * {@code MarsServiceNative} holds. A TCP port of its own on 127.0.0.1, one JSON object a line.
 * <ul>
 * <li>{@code {"op":"open","userName","token","uin","userId","eId","deviceId",…}} opens the session
 * when the token is the account's ({@link #addAccount}): {@code {"op":"opened","sessionId"}};
 * else {@code {"op":"refused","errCode":401,"errMsg"}} and the connection is closed. A second
 * session of the account ends the first with {@code {"op":"refused","errCode":2}} (kicked out).</li>
 * <li>{@code {"op":"task","taskId","cmd","body"}} (body: JSON text) is answered with
 * {@code {"op":"result","taskId","errCode","errMsg","body"}}. Command {@link #CMD_SEND_MSG}
 * (body toUserId, content) gives the message its id and pushes it to the receiver's session
 * ({@link #PUSH_MSG}); its answer holds the msgId, the sendTime and whether it was delivered.
 * Other commands are refused with {@link #UNKNOWN_CMD}.</li>
 * <li>A push is {@code {"op":"push","cmd","body":{…}}}, the body naming its kind in "cmd". A meeting
 * invitation ({@code /meeting/invite}) is pushed to each invitee as {@link #PUSH_MEETING_INVITE}
 * (body roomId, fromUserId: the inviter).</li>
 * </ul>
 */
public final class ImLink {
    public static final int CMD_SEND_MSG = 1;
    public static final int PUSH_MSG = 10001;
    public static final int PUSH_MEETING_INVITE = 10002;
    public static final int KICKED_OUT = 2;
    public static final int BAD_TOKEN = 401;
    public static final int UNKNOWN_CMD = 404;

    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(1);
    private ServerSocket serverSocket;

    /** One open session: its account and its connection. */
    private static final class Session {
        final String userName;
        final long sessionId;
        final Socket socket;
        final Writer out;

        Session(String userName, long sessionId, Socket socket) throws IOException {
            this.userName = userName;
            this.sessionId = sessionId;
            this.socket = socket;
            this.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        synchronized void send(Map<String, Object> line) {
            try {
                out.write(Json.write(line) + "\n");
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    /** Adds (or replaces) an account and the token its sessions open with. */
    public void addAccount(String userName, String token) {
        tokens.put(userName, token);
    }

    /** True while the account has an open session. */
    public boolean isOnline(String userName) {
        return sessions.containsKey(userName);
    }

    /** Pushes to the account's session; false when it has none. */
    public boolean push(String userName, int cmd, Map<String, Object> body) {
        Session session = sessions.get(userName);
        if (session == null) {
            return false;
        }
        session.send(line("op", "push", "cmd", cmd, "body", body));
        return true;
    }

    /** Starts listening on a free port of 127.0.0.1; returns the port. */
    public synchronized int start() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        final ServerSocket listening = serverSocket;
        Thread acceptor = new Thread(() -> {
            while (!listening.isClosed()) {
                try {
                    Socket socket = listening.accept();
                    Thread t = new Thread(() -> serve(socket), "im-link");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "im-link-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return getPort();
    }

    public synchronized void stop() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException ignored) {
                // already closed
            }
            serverSocket = null;
        }
        for (Session session : sessions.values()) {
            session.close();
        }
        sessions.clear();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    private void serve(Socket socket) {
        Session session = null;
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            String text;
            while ((text = in.readLine()) != null) {
                Map<String, Object> msg = JsonReader.object(text);
                if (session == null) {
                    session = open(socket, msg);
                    if (session == null) {
                        return;
                    }
                } else if ("task".equals(msg.get("op"))) {
                    session.send(answer(session, msg));
                }
            }
        } catch (IOException | RuntimeException e) {
            // the connection ends
        } finally {
            if (session != null) {
                sessions.remove(session.userName, session);
            }
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    /** Checks the account and token of an open line; the session, or null when refused. */
    private Session open(Socket socket, Map<String, Object> msg) throws IOException {
        String userName = (String) msg.get("userName");
        Session session = new Session(userName, nextId.getAndIncrement(), socket);
        if (!"open".equals(msg.get("op")) || userName == null || !tokens.containsKey(userName)
                || !tokens.get(userName).equals(msg.get("token"))) {
            session.send(line("op", "refused", "errCode", BAD_TOKEN, "errMsg", "invalid account or token"));
            return null;
        }
        Session old = sessions.put(userName, session);
        if (old != null) {
            old.send(line("op", "refused", "errCode", KICKED_OUT, "errMsg", "kicked out by another session"));
            old.close();
        }
        session.send(line("op", "opened", "sessionId", session.sessionId));
        return session;
    }

    private Map<String, Object> answer(Session session, Map<String, Object> msg) {
        Object taskId = msg.get("taskId");
        Object cmd = msg.get("cmd");
        if (!(cmd instanceof Number) || ((Number) cmd).intValue() != CMD_SEND_MSG) {
            return line("op", "result", "taskId", taskId, "errCode", UNKNOWN_CMD, "errMsg", "unknown command " + cmd);
        }
        Object body = msg.get("body") instanceof String ? JsonReader.value((String) msg.get("body")) : null;
        if (!(body instanceof Map) || ((Map<?, ?>) body).get("toUserId") == null) {
            return line("op", "result", "taskId", taskId, "errCode", 400, "errMsg", "missing toUserId");
        }
        Map<?, ?> request = (Map<?, ?>) body;
        long msgId = nextId.getAndIncrement();
        long sendTime = System.currentTimeMillis();
        Map<String, Object> message = line("cmd", "newMsg", "msgId", String.valueOf(msgId), "fromUserId", session.userName,
                "toUserId", request.get("toUserId"), "content", request.get("content"), "sendTime", sendTime);
        boolean delivered = push(String.valueOf(request.get("toUserId")), PUSH_MSG, message);
        return line("op", "result", "taskId", taskId, "errCode", 0,
                "body", line("msgId", String.valueOf(msgId), "sendTime", sendTime, "delivered", delivered));
    }

    static Map<String, Object> line(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** Reads JSON text: objects, arrays, strings, numbers (Long or Double), booleans, null. */
    private static final class JsonReader {
        private final String s;
        private int i;

        private JsonReader(String s) {
            this.s = s;
        }

        @SuppressWarnings("unchecked")
        static Map<String, Object> object(String text) {
            Object value = value(text);
            if (!(value instanceof Map)) {
                throw new IllegalArgumentException("not an object: " + text);
            }
            return (Map<String, Object>) value;
        }

        static Object value(String text) {
            JsonReader r = new JsonReader(text);
            Object value = r.read();
            r.skip();
            if (r.i != text.length()) {
                throw new IllegalArgumentException("trailing text: " + text);
            }
            return value;
        }

        private void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        private Object read() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                i++;
                skip();
                if (s.charAt(i) == '}') {
                    i++;
                    return map;
                }
                do {
                    skip();
                    String key = (String) read();
                    skip();
                    expect(':');
                    map.put(key, read());
                    skip();
                } while (s.charAt(i++) == ',');
                if (s.charAt(i - 1) != '}') {
                    throw new IllegalArgumentException("bad object at " + i);
                }
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                i++;
                skip();
                if (s.charAt(i) == ']') {
                    i++;
                    return list;
                }
                do {
                    list.add(read());
                    skip();
                } while (s.charAt(i++) == ',');
                if (s.charAt(i - 1) != ']') {
                    throw new IllegalArgumentException("bad array at " + i);
                }
                return list;
            }
            if (c == '"') {
                StringBuilder sb = new StringBuilder();
                i++;
                while ((c = s.charAt(i++)) != '"') {
                    if (c == '\\') {
                        c = s.charAt(i++);
                        switch (c) {
                            case 'n': sb.append('\n'); break;
                            case 'r': sb.append('\r'); break;
                            case 't': sb.append('\t'); break;
                            case 'b': sb.append('\b'); break;
                            case 'f': sb.append('\f'); break;
                            case 'u': sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                            default: sb.append(c);
                        }
                    } else {
                        sb.append(c);
                    }
                }
                return sb.toString();
            }
            int start = i;
            while (i < s.length() && "{}[],: \t\r\n".indexOf(s.charAt(i)) < 0) {
                i++;
            }
            String word = s.substring(start, i);
            switch (word) {
                case "true": return Boolean.TRUE;
                case "false": return Boolean.FALSE;
                case "null": return null;
                default:
                    return word.matches("-?\\d+") ? (Object) Long.parseLong(word) : (Object) Double.parseDouble(word);
            }
        }

        private void expect(char c) {
            if (s.charAt(i++) != c) {
                throw new IllegalArgumentException("expected " + c + " at " + (i - 1));
            }
        }
    }
}
