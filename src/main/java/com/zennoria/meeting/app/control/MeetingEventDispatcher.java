/*
 * Turns meeting commands pushed by the server into calls on the registered MeetingEventAdapter
 * instances. One shared instance holds a MeetingEventSet of adapters, filled by register and
 * emptied by unregister, and a map of last-seen timestamps used to drop repeated or out-of-order
 * commands. dispatch parses a command's JSON into MeetingCmdBean, checks its timestamp against the
 * key chosen for that event, then calls one or two event-set methods. Chat messages take the
 * separate onRawMessage path and are parsed into CommentCtoModel.
 */
package com.zennoria.meeting.app.control;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.zennoria.meeting.app.request.CommentCtoModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 *
 * Description: 会议事件分发器<br>
 *
 */
public class MeetingEventDispatcher {

    private static final String TAG = "MeetingEventDispatcher";

    /**
     * Created eagerly at class load, so getInstance never returns null and every caller shares one
     * event set and one timestamp map.
     */
    private static final MeetingEventDispatcher instance = new MeetingEventDispatcher();

    public static MeetingEventDispatcher getInstance() {
        return instance;
    }

    /** Adds an adapter for the engine's events and its meeting's server pushes. */
    public void register(MeetingEventAdapter adapter) {
        eventSet.add(adapter);
    }

    public void unregister(MeetingEventAdapter adapter) {
        eventSet.remove(adapter);
    }


    /**
     * Keys are the event name, the user id, or event name plus user id, depending on the command;
     * keying by user id means join, quit, conMikeStatus and inviteConMike for one user share a
     * single ordering.
     */
    private Map<String, Long> lastTimestamps = new HashMap<String, Long>();
    private MeetingEventSet eventSet = new MeetingEventSet();

    /**
     * Returns true when a timestamp at least as new was already recorded for the key; otherwise it
     * records the new one and returns false. E.g. a "kick" at 1000 passes and is stored, a second
     * "kick" at 1000 or 900 is dropped, one at 1001 passes. Entries are never removed.
     */
    private boolean isStale(String key, long currentTimestamp) {
        Long lastTimestamp = lastTimestamps.get(key);
        if (lastTimestamp != null && lastTimestamp >= currentTimestamp) {
            return true;
        } else {
            lastTimestamps.put(key, currentTimestamp);
            return false;
        }
    }

    /**
     * No timestamp check on this path, and any event other than "sendMessage" is silently ignored.
     */
    void onRawMessage(String msg) {
        try {
            Gson create = new GsonBuilder().create();
            CommentCtoModel commentCtoModel = create.fromJson(msg, CommentCtoModel.class);
            if (TextUtils.equals(commentCtoModel.getEvent(), "sendMessage")) {
                eventSet.sendMessage(commentCtoModel.getMeetingId(), commentCtoModel);
            }
        } catch (JsonSyntaxException e) {
            // Malformed JSON is only printed; the message is dropped without reaching any adapter.
            e.printStackTrace();
        }
    }

    MeetingEventSet getEventSet() {
        return eventSet;
    }

    /**
     * event must not be null, since switching on a null string throws NullPointerException; names
     * not listed in the switch deliver nothing. A parse failure returns before any timestamp is
     * recorded.
     */
    void dispatch(String event, JSONObject json) {
        MeetingCmdBean cmd;
        try {
            Gson create = new GsonBuilder().create();
            cmd = create.fromJson(json.toString(), MeetingCmdBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return;
        }

        // Read once for the common cases; some branches read other ids from cmd instead, such as
        // the main user or the share owner.
        String meetingId = cmd.getMeetingId();
        String userId = cmd.getUserId();
        String uid = cmd.getUid();
        long timestamp = cmd.getTimestamp();

        switch (event) {
            case "mainScreen":
                if (isStale(event, timestamp)) {
                    return;
                }
                eventSet.onMainScreen(meetingId, userId, uid, cmd.getCameraStatus());
                break;
            case "quitShareFile":
                if (isStale(event, timestamp)) {
                    return;
                }
                eventSet.onQuitShareFile(meetingId, cmd.getUserId(), cmd.getFileBizId(), cmd.getShareFileUserId());
                // The end of a file share also carries the user who returns to the main screen, so
                // the main screen is refreshed right after under the same staleness check; a later
                // "mainScreen" push is still checked against its own key.
                eventSet.onMainScreen(meetingId, cmd.getMainUserId(), cmd.getMainUid(), cmd.getCameraStatus());
                break;
            case "deleteShareFile":
                if (isStale(event, timestamp)) {
                    return;
                }
                eventSet.onDeleteShareFile(meetingId, cmd.getUserId(), cmd.getFileBizId(), cmd.getCreator());
                break;
            case "quitShareScreen":
                if (isStale(event, timestamp)) {
                    return;
                }
                eventSet.onQuitShareScreen(meetingId, cmd.getUserId(), cmd.getShareScreenUid(), cmd.getShareScreenUserId());
                eventSet.onMainScreen(meetingId, cmd.getMainUserId(), cmd.getMainUid(), cmd.getCameraStatus());
                break;
            // Keyed by user id, not by event: a quit for the same user with a timestamp no newer
            // than the join is dropped, e.g. join at 500 then quit at 500 loses the quit.
            case "join":
                if (isStale(userId, timestamp)) {
                    return;
                }
                eventSet.onJoin(meetingId, userId, uid);
                // Only a positive total is forwarded, so a zero or negative count leaves the shown
                // total unchanged.
                if (cmd.getTotal() > 0) {
                    eventSet.updateTotal(meetingId, cmd.getTotal());
                }
                break;
            case "quit":
                if (isStale(userId, timestamp)) {
                    return;
                }
                eventSet.onQuit(meetingId, userId, uid);
                if (cmd.getTotal() > 0) {
                    eventSet.updateTotal(meetingId, cmd.getTotal());
                }
                break;
            case "conMikeStatus":
                if (isStale(userId, timestamp)) {
                    return;
                }
                eventSet.updateUserStatus(meetingId, userId, uid, cmd.getConMikeStatus(), cmd.getCameraStatus(), cmd.getMikeStatus(), cmd.getStatus());
                break;
            case "destroy":
                // No staleness check, so a repeated destroy is delivered every time.
                eventSet.destroyMeeting(meetingId);
                break;
            case "beKick":
                if (isStale(event, timestamp)) {
                    return;
                }
                eventSet.onBeKicked(meetingId, cmd.getHostId());
                break;
            case "kick":
                if (isStale(event, timestamp)) {
                    return;
                }
                eventSet.onKick(meetingId, cmd.getHostId(), cmd.getTargetId());
                break;
            case "mute": {
                if (isStale(event, timestamp)) {
                    return;
                }
                boolean muteCamera = cmd.getActions().contains(2);
                boolean muteMike = cmd.getActions().contains(1);
                eventSet.onMute(meetingId, cmd.getHostId(), muteCamera, muteMike, cmd.isAll());
                break;
            }
            case "giveHost":
                if (isStale(event, timestamp)) {
                    return;
                }
                eventSet.changeHost(meetingId, cmd.getHostId(), cmd.getNewHostId(), cmd.getReason());
                break;
            case "shareScreen":
                if (isStale(event, timestamp)) {
                    return;
                }
                eventSet.onShareScreen(meetingId, cmd.getUserId(), cmd.getUid());
                break;
            case "inviteConMike":
                if (isStale(userId, timestamp)) {
                    return;
                }
                eventSet.inviteConMike(meetingId);
                break;
            case "kickConMike":
                if (isStale(event, timestamp)) {
                    return;
                }
                eventSet.kickConMike(meetingId);
                break;
            case "applyMike":
                // Keyed by event plus user id so applications from different users do not suppress
                // each other, while a repeat from the same user is still dropped.
                if (isStale(event + userId, timestamp)) {
                    return;
                }
                eventSet.onApplyMike(meetingId, userId, uid);
                break;
            case "agreeApplyMike":
                if (isStale(event, timestamp)) {
                    return;
                }
                eventSet.agreeApplyMike(meetingId);
                break;
            case "disagreeApplyMike":
                if (isStale(event, timestamp)) {
                    return;
                }
                eventSet.disagreeApplyMike(meetingId);
                break;
            case "cancelApplyMike":
                if (isStale(event + userId, timestamp)) {
                    return;
                }
                eventSet.onCancelApplyMike(meetingId, userId, uid);
                break;
            case "flipPage":
                if (isStale(event, timestamp)) {
                    return;
                }
                eventSet.onFlipPage(meetingId, cmd.getUserId(), cmd.getFileBizId(), cmd.getIndex());
                break;
            case "shareFile":
                if (isStale(event, timestamp)) {
                    return;
                }
                eventSet.onShareFile(meetingId, cmd.getUserId(), cmd.getFileBizId(), cmd.getIndex());
                break;
            case "convertFile":
                if (isStale(event, timestamp)) {
                    return;
                }
                eventSet.onConvertFile(meetingId, cmd.getFileBizId(), cmd.isSuccess(), cmd.getMsg());
                break;
            case "modeChange":
                // Keyed with the sender's user id even though only the mode is forwarded.
                if (isStale(event + userId, timestamp)) {
                    return;
                }
                eventSet.onModeChange(meetingId, cmd.getMode());
                break;
            case "muteUser":
                if (isStale(event, timestamp)) {
                    return;
                }
                eventSet.onMuteUser(meetingId, cmd.getAction(), cmd.isAll());
                break;
            case "meetingConfig":
                if (isStale(event, timestamp)) {
                    return;
                }
                eventSet.updateMeetingConfig(
                        meetingId,
                        cmd.getTitle(),
                        cmd.getPrivacy(),
                        cmd.getForward(),
                        cmd.getDisplayConnect()
                );
                break;
        }

    }
}
