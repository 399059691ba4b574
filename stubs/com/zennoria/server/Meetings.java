package com.zennoria.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Part of the server stand-in (see {@link AppServer}): meetings in memory with their members, and
 * the meeting calls of the app's {@code MeetingRequest} under {@code /meeting/…}. Every call names
 * its user ({@code userId}) and room ({@code roomId}); each answer is computed from the stored
 * state. A change other members must hear of is pushed to the room's push connections
 * ({@code /meeting/push?roomId=…&userId=…}: one JSON object a line, {@code event}, {@code meetingId},
 * {@code timestamp} and the event's fields), to everyone but the user who made it (a share's end goes to all).
 * <p>
 * A member gets its numeric RTC uid when it first fetches the meeting ({@code /meeting/get}) and is
 * in the room once it reports its channel join. Refusals: unknown meeting 2001, ended 2002, not
 * the host 2003, not a member 2004, mike seats full {@link #CON_MIKE_FULL}.
 */
public final class Meetings {
    public static final int NOT_FOUND = 2001;
    public static final int ENDED = 2002;
    public static final int NOT_HOST = 2003;
    public static final int NOT_MEMBER = 2004;
    /** The app's code for "too many users on mike". */
    public static final int CON_MIKE_FULL = 6000004;

    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_LIVE = 2;
    public static final int TYPE_AUDIO = 3;

    private final Map<String, Meeting> meetings = new ConcurrentHashMap<>();
    private int nextUid = 1001;
    private long lastTimestamp;

    /** One meeting; rate (the poll period, ms) and seats (users on mike at most) may be changed. */
    public static final class Meeting {
        final String roomId;
        String title;
        final int type;
        String hostUserId;
        int mode;
        boolean ended;
        public long rate = 3000;
        public int seats = 6;
        /** The group the meeting is made for; related once /meeting/relateGroup has run. */
        public String relateGroupId;
        public boolean related;
        final List<String> invitees = new ArrayList<>();
        String shareUserId;
        boolean shareScreen;
        String shareFileId;
        final Map<String, Member> members = new LinkedHashMap<>();
        final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();

        Meeting(String roomId, String title, int type, String hostUserId) {
            this.roomId = roomId;
            this.title = title;
            this.type = type;
            this.hostUserId = hostUserId;
        }
    }

    static final class Member {
        final String userId;
        final String uid;
        boolean inRoom;
        boolean onMike;
        boolean camera;
        boolean mic;
        boolean handUp;
        boolean calling;

        Member(String userId, String uid) {
            this.userId = userId;
            this.uid = uid;
        }
    }

    static final class Subscriber {
        final String userId;
        final OutputStream out;
        final CountDownLatch closed = new CountDownLatch(1);

        Subscriber(String userId, OutputStream out) {
            this.userId = userId;
            this.out = out;
        }
    }

    private interface MeetingCall {
        Object handle(AppServer.Call call, Meeting m, Member me) throws AppServer.ApiError;
    }

    void register(AppServer server) {
        server.route("/meeting/list", call -> list());
        server.route("/meeting/get", call -> {
            synchronized (this) {
                Meeting m = open(call.require("roomId"));
                return model(m, member(m, call.require("userId")));
            }
        });
        route(server, "/meeting/reportCreate", (call, m, me) -> report(m, me, "true".equals(call.param("success"))));
        route(server, "/meeting/reportJoin", (call, m, me) -> report(m, me, "true".equals(call.param("success"))));
        route(server, "/meeting/join", (call, m, me) -> report(m, me, true));
        route(server, "/meeting/state", (call, m, me) -> {
            me.mic = "1".equals(call.param("micOn"));
            me.camera = "1".equals(call.param("cameraOn"));
            return state(m);
        });
        route(server, "/meeting/conMikeList", (call, m, me) -> conMikeList(m));
        route(server, "/meeting/members", (call, m, me) -> members(m));
        route(server, "/meeting/prepareConnect", (call, m, me) -> {
            checkSeat(m, me);
            return "";
        });
        route(server, "/meeting/connect", (call, m, me) -> {
            boolean connected = "true".equals(call.param("connected"));
            if (connected) {
                checkSeat(m, me);
            }
            me.onMike = connected;
            me.handUp = false;
            setMedia(m, me, connected && "true".equals(call.param("cameraOn")), connected && "true".equals(call.param("micOn")));
            return "";
        });
        route(server, "/meeting/mediaState", (call, m, me) -> {
            setMedia(m, me, "true".equals(call.param("cameraOn")), "true".equals(call.param("micOn")));
            return "";
        });
        route(server, "/meeting/raiseHand", (call, m, me) -> {
            me.handUp = true;
            push(m, me.userId, "applyMike", "userId", me.userId, "uid", me.uid);
            return "";
        });
        route(server, "/meeting/cancelRaiseHand", (call, m, me) -> {
            me.handUp = false;
            push(m, me.userId, "cancelApplyMike", "userId", me.userId, "uid", me.uid);
            return "";
        });
        route(server, "/meeting/rejoin", (call, m, me) -> {
            boolean media = "true".equals(call.param("cameraOn")) || "true".equals(call.param("micOn"));
            me.calling = false;
            enter(m, me);
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("conMikeError", media && !me.onMike);
            reply.put("meetingState", state(m));
            return reply;
        });
        route(server, "/meeting/calling", (call, m, me) -> {
            me.calling = true;
            return "";
        });
        route(server, "/meeting/quit", (call, m, me) -> {
            leave(m, me);
            return "";
        });
        route(server, "/meeting/destroy", (call, m, me) -> {
            host(m, me);
            end(m, me.userId);
            return new LinkedHashMap<String, Object>();
        });
        route(server, "/meeting/changeMode", (call, m, me) -> {
            host(m, me);
            return changeMode(m, "true".equals(call.param("hostMode")) ? 1 : 0);
        });
        route(server, "/meeting/changeHost", (call, m, me) -> {
            host(m, me);
            changeHost(m, call.require("newHostUserId"));
            return "";
        });
        route(server, "/meeting/mute", (call, m, me) -> {
            host(m, me);
            List<Integer> actions = new ArrayList<>();
            for (String a : call.require("actions").split(",")) {
                actions.add(Integer.parseInt(a));
            }
            mute(m, me, actions);
            return "";
        });
        route(server, "/meeting/stopShare", (call, m, me) -> {
            stopShare(m, me.userId);
            return "";
        });
        route(server, "/meeting/invite", (call, m, me) -> {
            for (String id : call.require("userIds").split(",")) {
                if (!m.invitees.contains(id)) {
                    m.invitees.add(id);
                }
                server.im.push(id, ImLink.PUSH_MEETING_INVITE, ImLink.line("cmd", "meetingInvite", "roomId", m.roomId, "fromUserId", me.userId));
            }
            return "";
        });
        route(server, "/meeting/relateGroup", (call, m, me) -> {
            m.relateGroupId = call.require("groupId");
            m.related = true;
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("count", 0);
            reply.put("list", new ArrayList<String>());
            return reply;
        });
    }

    /** A call on one meeting by one of its members. */
    private void route(AppServer server, String path, MeetingCall handler) {
        server.route(path, call -> {
            synchronized (this) {
                Meeting m = meetings.get(call.require("roomId"));
                // a poll of an ended meeting is answered with its end
                if (m == null || !path.equals("/meeting/state")) {
                    m = open(call.require("roomId"));
                }
                Member me = m.members.get(call.require("userId"));
                if (me == null) {
                    throw new AppServer.ApiError(NOT_MEMBER, "not a member of the meeting");
                }
                return handler.handle(call, m, me);
            }
        });
    }

    /** Starts a meeting; its creator is the host. */
    public synchronized Meeting create(String roomId, String title, int type, String hostUserId) {
        Meeting m = new Meeting(roomId, title, type, hostUserId);
        meetings.put(roomId, m);
        return m;
    }

    /** A member fetches the meeting and reports its channel join, as the app does; returns its uid. */
    public synchronized String join(String roomId, String userId) throws AppServer.ApiError {
        Meeting m = open(roomId);
        Member me = member(m, userId);
        enter(m, me);
        return me.uid;
    }

    /** A member leaves the meeting. */
    public synchronized void quit(String roomId, String userId) throws AppServer.ApiError {
        Meeting m = open(roomId);
        leave(m, member(m, userId));
    }

    /** The host turns off the mike (1) and/or camera (2) of every other member. */
    public synchronized void muteAll(String roomId, Integer... actions) throws AppServer.ApiError {
        Meeting m = open(roomId);
        mute(m, member(m, m.hostUserId), Arrays.asList(actions));
    }

    /** A member starts sharing a stored file (its id in {@link FileStore}), or its screen when fileId is null. */
    public synchronized void startShare(String roomId, String userId, String fileId) throws AppServer.ApiError {
        Meeting m = open(roomId);
        Member me = member(m, userId);
        m.shareUserId = userId;
        m.shareScreen = fileId == null;
        m.shareFileId = fileId;
        if (m.shareScreen) {
            push(m, userId, "shareScreen", "userId", userId, "uid", me.uid);
        } else {
            push(m, userId, "shareFile", "userId", userId, "fileBizId", fileId, "index", 0);
        }
    }

    /** The host invites a member to speak: on the mike, pushed to that member. */
    public synchronized void inviteConMike(String roomId, String userId) throws AppServer.ApiError {
        Meeting m = open(roomId);
        member(m, userId).onMike = true;
        pushTo(m, userId, "inviteConMike");
    }

    /** The host lets a member who raised the hand speak: on the mike, pushed to that member. */
    public synchronized void agreeApply(String roomId, String userId) throws AppServer.ApiError {
        Meeting m = open(roomId);
        member(m, userId).handUp = false;
        member(m, userId).onMike = true;
        pushTo(m, userId, "agreeApplyMike");
    }

    /** The host hands the meeting over to a member. */
    public synchronized void changeHost(String roomId, String newHostUserId) throws AppServer.ApiError {
        changeHost(open(roomId), newHostUserId);
    }

    /** The host sets the mode: 1 host mode, 0 free. */
    public synchronized void changeMode(String roomId, int mode) throws AppServer.ApiError {
        changeMode(open(roomId), mode);
    }

    /** The host renames the meeting. */
    public synchronized void changeTitle(String roomId, String title) throws AppServer.ApiError {
        Meeting m = open(roomId);
        m.title = title;
        push(m, m.hostUserId, "meetingConfig", "title", title, "privacy", 0, "forward", 0, "displayConnect", 0);
    }

    /** The host ends the meeting. */
    public synchronized void destroy(String roomId) throws AppServer.ApiError {
        Meeting m = open(roomId);
        end(m, m.hostUserId);
    }

    public synchronized boolean isEnded(String roomId) {
        return meetings.get(roomId).ended;
    }

    public synchronized String hostOf(String roomId) {
        return meetings.get(roomId).hostUserId;
    }

    public synchronized boolean isInRoom(String roomId, String userId) {
        Member me = meetings.get(roomId).members.get(userId);
        return me != null && me.inRoom;
    }

    public synchronized boolean isOnMike(String roomId, String userId) {
        Member me = meetings.get(roomId).members.get(userId);
        return me != null && me.onMike;
    }

    public synchronized boolean isHandUp(String roomId, String userId) {
        Member me = meetings.get(roomId).members.get(userId);
        return me != null && me.handUp;
    }

    public synchronized boolean isCalling(String roomId, String userId) {
        Member me = meetings.get(roomId).members.get(userId);
        return me != null && me.calling;
    }

    /** [camera, mic] as the member last reported them. */
    public synchronized boolean[] media(String roomId, String userId) {
        Member me = meetings.get(roomId).members.get(userId);
        return new boolean[]{me.camera, me.mic};
    }

    /** The number of open push connections of the user in the room. */
    public int pushConnections(String roomId, String userId) {
        int n = 0;
        for (Subscriber s : meetings.get(roomId).subscribers) {
            n += s.userId.equals(userId) ? 1 : 0;
        }
        return n;
    }

    // --- the push connection

    /** {@code /meeting/push}: holds the reply open and writes the room's pushes to it. */
    void push(HttpExchange exchange) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        Meeting m = meetings.get(String.valueOf(query.get("roomId")));
        if (m == null || m.ended || query.get("userId") == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/x-ndjson; charset=utf-8");
        exchange.sendResponseHeaders(200, 0);
        Subscriber subscriber = new Subscriber(query.get("userId"), exchange.getResponseBody());
        m.subscribers.add(subscriber);
        try {
            subscriber.closed.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            m.subscribers.remove(subscriber);
            exchange.close();
        }
    }

    /** Sends an event to every push connection of the room but the actor's. */
    private void push(Meeting m, String actorUserId, String event, Object... fields) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("event", event);
        json.put("meetingId", m.roomId);
        lastTimestamp = Math.max(System.currentTimeMillis(), lastTimestamp + 1);
        json.put("timestamp", lastTimestamp);
        for (int i = 0; i < fields.length; i += 2) {
            json.put((String) fields[i], fields[i + 1]);
        }
        byte[] line = (Json.write(json) + "\n").getBytes(StandardCharsets.UTF_8);
        for (Subscriber s : m.subscribers) {
            if (s.userId.equals(actorUserId)) {
                continue;
            }
            try {
                synchronized (s) {
                    s.out.write(line);
                    s.out.flush();
                }
            } catch (IOException e) {
                s.closed.countDown();
            }
        }
    }

    /** Sends an event to the push connections of one member. */
    private void pushTo(Meeting m, String userId, String event) {
        lastTimestamp = Math.max(System.currentTimeMillis(), lastTimestamp + 1);
        String line = "{\"event\":\"" + event + "\",\"meetingId\":\"" + m.roomId + "\",\"timestamp\":" + lastTimestamp + "}\n";
        for (Subscriber s : m.subscribers) {
            if (s.userId.equals(userId)) {
                try {
                    synchronized (s) {
                        s.out.write(line.getBytes(StandardCharsets.UTF_8));
                        s.out.flush();
                    }
                } catch (IOException e) {
                    s.closed.countDown();
                }
            }
        }
    }

    // --- the meeting's state

    private Meeting open(String roomId) throws AppServer.ApiError {
        Meeting m = meetings.get(roomId);
        if (m == null) {
            throw new AppServer.ApiError(NOT_FOUND, "no meeting " + roomId);
        }
        if (m.ended) {
            throw new AppServer.ApiError(ENDED, "the meeting has ended");
        }
        return m;
    }

    private Member member(Meeting m, String userId) {
        Member me = m.members.get(userId);
        if (me == null) {
            me = new Member(userId, String.valueOf(nextUid++));
            m.members.put(userId, me);
        }
        return me;
    }

    private static void host(Meeting m, Member me) throws AppServer.ApiError {
        if (!me.userId.equals(m.hostUserId)) {
            throw new AppServer.ApiError(NOT_HOST, "only the host may do this");
        }
    }

    private static int inRoom(Meeting m) {
        int n = 0;
        for (Member x : m.members.values()) {
            n += x.inRoom ? 1 : 0;
        }
        return n;
    }

    private static List<Member> onMike(Meeting m) {
        List<Member> list = new ArrayList<>();
        for (Member x : m.members.values()) {
            if (x.inRoom && x.onMike) {
                list.add(x);
            }
        }
        return list;
    }

    private static void checkSeat(Meeting m, Member me) throws AppServer.ApiError {
        if (!me.onMike && onMike(m).size() >= m.seats) {
            throw new AppServer.ApiError(CON_MIKE_FULL, "too many users on mike");
        }
    }

    private Object report(Meeting m, Member me, boolean success) {
        if (!success) {
            return null;
        }
        enter(m, me);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("meetingState", state(m));
        reply.put("related", m.related);
        return reply;
    }

    private void enter(Meeting m, Member me) {
        if (!me.inRoom) {
            me.inRoom = true;
            push(m, me.userId, "join", "userId", me.userId, "uid", me.uid, "total", inRoom(m));
        }
    }

    private void leave(Meeting m, Member me) {
        if (me.userId.equals(m.shareUserId)) {
            stopShare(m, me.userId);
        }
        boolean wasInRoom = me.inRoom;
        me.inRoom = false;
        me.onMike = false;
        me.handUp = false;
        me.camera = false;
        me.mic = false;
        if (wasInRoom) {
            push(m, me.userId, "quit", "userId", me.userId, "uid", me.uid, "total", inRoom(m));
        }
    }

    private void changeHost(Meeting m, String newHostUserId) throws AppServer.ApiError {
        if (!m.members.containsKey(newHostUserId)) {
            throw new AppServer.ApiError(NOT_MEMBER, "not a member");
        }
        String old = m.hostUserId;
        m.hostUserId = newHostUserId;
        // reason 1: the host handed the meeting over
        push(m, old, "giveHost", "hostId", old, "newHostId", newHostUserId, "reason", 1);
    }

    private int changeMode(Meeting m, int mode) {
        m.mode = mode;
        push(m, m.hostUserId, "modeChange", "userId", m.hostUserId, "mode", mode);
        return mode;
    }

    private void end(Meeting m, String actorUserId) {
        m.ended = true;
        push(m, actorUserId, "destroy");
        for (Subscriber s : m.subscribers) {
            s.closed.countDown();
        }
    }

    private void setMedia(Meeting m, Member me, boolean camera, boolean mic) {
        me.camera = camera;
        me.mic = mic;
        push(m, me.userId, "conMikeStatus", "userId", me.userId, "uid", me.uid,
                "conMikeStatus", me.onMike ? 1 : 0, "cameraStatus", camera ? 1 : 0, "mikeStatus", mic ? 1 : 0, "status", 1);
    }

    private void mute(Meeting m, Member hostMember, List<Integer> actions) {
        for (Member x : m.members.values()) {
            if (x != hostMember) {
                x.mic &= !actions.contains(1);
                x.camera &= !actions.contains(2);
            }
        }
        push(m, hostMember.userId, "mute", "hostId", hostMember.userId, "actions", actions, "all", true);
    }

    private void stopShare(Meeting m, String actorUserId) {
        if (m.shareUserId == null) {
            return;
        }
        String sharer = m.shareUserId;
        Member main = m.members.get(m.hostUserId);
        m.shareUserId = null;
        // the sharer's own screen leaves its share page on this push too, so no one is left out
        if (m.shareScreen) {
            push(m, null, "quitShareScreen", "userId", actorUserId, "shareScreenUid", m.members.get(sharer).uid,
                    "shareScreenUserId", sharer, "mainUserId", main.userId, "mainUid", main.uid, "cameraStatus", main.camera ? 1 : 0);
        } else {
            push(m, null, "quitShareFile", "userId", actorUserId, "fileBizId", m.shareFileId, "shareFileUserId", sharer,
                    "mainUserId", main.userId, "mainUid", main.uid, "cameraStatus", main.camera ? 1 : 0);
        }
    }

    private Map<String, Object> state(Meeting m) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("end", m.ended);
        s.put("hostId", m.hostUserId);
        s.put("mode", m.mode);
        boolean screen = m.shareUserId != null && m.shareScreen;
        s.put("shareScreenUserId", screen ? m.shareUserId : null);
        s.put("shareScreenUid", screen ? m.members.get(m.shareUserId).uid : null);
        s.put("fileBizId", m.shareUserId != null && !m.shareScreen ? m.shareFileId : null);
        s.put("mainScreenUid", mainUid(m));
        s.put("mikeCount", onMike(m).size());
        return s;
    }

    private static String mainUid(Meeting m) {
        Member host = m.members.get(m.hostUserId);
        return m.type == TYPE_LIVE && host != null ? host.uid : null;
    }

    private Map<String, Object> conMikeList(Meeting m) {
        List<Object> list = new ArrayList<>();
        for (Member x : onMike(m)) {
            list.add(status(x));
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("list", list);
        Map<String, Object> s = state(m);
        reply.put("shareScreenUid", s.get("shareScreenUid"));
        reply.put("mainScreenUid", s.get("mainScreenUid"));
        return reply;
    }

    /** The members in the room. */
    private static Map<String, Object> members(Meeting m) {
        List<Object> list = new ArrayList<>();
        for (Member x : m.members.values()) {
            if (x.inRoom) {
                list.add(status(x));
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("list", list);
        return reply;
    }

    private static Map<String, Object> status(Member x) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("userId", x.userId);
        s.put("uid", x.uid);
        s.put("conMikeStatus", x.onMike ? 1 : 0);
        s.put("cameraStatus", x.camera ? 1 : 0);
        s.put("mikeStatus", x.mic ? 1 : 0);
        s.put("status", x.inRoom ? 1 : 0);
        return s;
    }

    private List<Object> list() {
        List<Object> list = new ArrayList<>();
        synchronized (this) {
            for (Meeting m : meetings.values()) {
                if (!m.ended) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("roomId", m.roomId);
                    item.put("title", m.title);
                    item.put("hostUserId", m.hostUserId);
                    item.put("meetingType", m.type);
                    item.put("mode", m.mode);
                    item.put("relateGroupId", m.relateGroupId);
                    list.add(item);
                }
            }
        }
        return list;
    }

    /** The meeting as the member sees it (the app's MeetingCtoModel). */
    private Map<String, Object> model(Meeting m, Member me) {
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("roomId", m.roomId);
        model.put("title", m.title);
        model.put("hostUserId", m.hostUserId);
        model.put("mode", m.mode);
        model.put("meetingType", m.type);
        model.put("pushUrl", m.type == TYPE_LIVE ? "rtmp://127.0.0.1/live/" + m.roomId : null);
        model.put("relateGroupId", m.relateGroupId);
        model.put("inviteeUserIds", m.invitees);
        Map<String, Object> sdk = new LinkedHashMap<>();
        sdk.put("providerType", 1);
        sdk.put("appId", "meeting-" + m.roomId.hashCode());
        sdk.put("providerRoomId", "channel-" + m.roomId);
        sdk.put("rate", m.rate);
        model.put("sdk", sdk);
        Map<String, Object> token = new LinkedHashMap<>();
        token.put("value", Integer.toHexString((m.roomId + "/" + me.uid).hashCode()));
        model.put("sdkToken", token);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("uid", me.uid);
        user.put("userId", me.userId);
        model.put("userInfo", user);
        model.put("largeScreen", size(640, 360));
        model.put("smallScreen", size(320, 180));
        return model;
    }

    private static Map<String, Object> size(int width, int height) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("width", width);
        s.put("height", height);
        return s;
    }
}
