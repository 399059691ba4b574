/*
 * Wraps each meeting server call as a POST built by one private send method. The path is resolved
 * through ServerConfig, the current user's id is always added, then the call's own name and value
 * pairs, and the request goes to NetworkClient. Each public method only fixes the path, the reply
 * type to parse and the parameter names, so the result reaches the caller only through the given
 * callback.
 */
package com.zennoria.meeting.app.request;

import android.text.TextUtils;

import com.galvonex.meeting.common.request.RequestCallback;
import com.galvonex.networksdk.network.JsonRequest;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Request;
import com.google.gson.reflect.TypeToken;
import com.kdweibo.android.config.ServerConfig;
import com.kingdee.eas.eclite.model.Me;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The meeting server's calls. Each is sent for the current user ({@link Me}) and answers on the
 * main thread through its callback.
 */
public final class MeetingRequest {

    private MeetingRequest() {
    }

    /**
     * params alternate name and value: send(path, type, cb, "roomId", "r1") sends userId and
     * roomId=r1. An odd count throws ArrayIndexOutOfBoundsException on the last name, and a name
     * that is not a String throws ClassCastException. Values may be any object, such as boxed
     * booleans and ints.
     */
    private static <T> void send(String path, Type resultType, RequestCallback<T> callback, Object... params) {
        Request<T> request = new JsonRequest<>(Request.POST, ServerConfig.getServerUrl(path), resultType, callback);
        request.addParam("userId", Me.get().getUserId());
        for (int i = 0; i < params.length; i += 2) {
            request.addParam((String) params[i], params[i + 1]);
        }
        NetworkClient.getInstance().send(request);
    }

    /** The meeting with this room id, as this user joins it. */
    public static void getMeeting(String roomId, RequestCallback<MeetingCtoModel> callback) {
        // Parses the reply into a MeetingCtoModel, nested credentials included.
        send("/meeting/get", MeetingCtoModel.class, callback, "roomId", roomId);
    }

    /** The meetings in progress. */
    public static void listMeetings(RequestCallback<List<MeetingCtoModel>> callback) {
        // A TypeToken keeps the List's element type, which a plain class literal cannot, so each
        // element parses as a MeetingCtoModel.
        send("/meeting/list", new TypeToken<List<MeetingCtoModel>>() {
        }.getType(), callback);
    }

    /** Joins a live meeting whose join was left pending. */
    public static void joinMeeting(String roomId, String signId, boolean isHost, String pushUrl, RequestCallback<JoinCtoModel> callback) {
        // Answers with a JoinCtoModel, the same reply type as the two join reports below.
        send("/meeting/join", JoinCtoModel.class, callback, "roomId", roomId, "signId", signId, "isHost", isHost, "pushUrl", pushUrl);
    }

    /** Reports the host's RTC channel join. */
    public static void reportCreateRoom(String roomId, boolean success, RequestCallback<JoinCtoModel> callback) {
        send("/meeting/reportCreate", JoinCtoModel.class, callback, "roomId", roomId, "success", success);
    }

    /** Reports a member's RTC channel join. */
    public static void reportJoinRoom(String roomId, boolean success, RequestCallback<JoinCtoModel> callback) {
        send("/meeting/reportJoin", JoinCtoModel.class, callback, "roomId", roomId, "success", success);
    }

    /** The meeting's state; micOn and cameraOn (1/0) report this user's devices. */
    public static void queryMeetingState(String roomId, String uid, int micOn, int cameraOn, RequestCallback<MeetingStateBean> callback) {
        // micOn and cameraOn go as ints here, while connect and updateMediaState send the same
        // devices as booleans.
        send("/meeting/state", MeetingStateBean.class, callback, "roomId", roomId, "uid", uid, "micOn", micOn, "cameraOn", cameraOn);
    }

    /** The users on mike. */
    public static void queryConMikeList(String roomId, RequestCallback<MeetingUserStatusListModel> callback) {
        // This and queryMembers both parse a MeetingUserStatusListModel, so getList is never null
        // either way.
        send("/meeting/conMikeList", MeetingUserStatusListModel.class, callback, "roomId", roomId);
    }

    /** The members in the room. */
    public static void queryMembers(String roomId, RequestCallback<MeetingUserStatusListModel> callback) {
        send("/meeting/members", MeetingUserStatusListModel.class, callback, "roomId", roomId);
    }

    /** Asks to go on mike; a full room is refused with code 6000004. */
    public static void prepareConnect(String meetingId, RequestCallback<String> callback) {
        // The parameter is named meetingId but goes to the server as roomId, as in every call
        // below that takes a meetingId.
        send("/meeting/prepareConnect", String.class, callback, "roomId", meetingId);
    }

    /** Goes on (or off) mike with the devices opened. */
    public static void connect(String meetingId, boolean connected, boolean cameraOn, boolean micOn, RequestCallback<String> callback) {
        send("/meeting/connect", String.class, callback, "roomId", meetingId, "connected", connected, "cameraOn", cameraOn, "micOn", micOn);
    }

    /**
     * Sends this user's camera and mike flags under its RTC uid; UserStatusHelper calls it only
     * when the pair changed.
     */
    public static void updateMediaState(String meetingId, String uid, boolean cameraOn, boolean micOn, RequestCallback<String> callback) {
        send("/meeting/mediaState", String.class, callback, "roomId", meetingId, "uid", uid, "cameraOn", cameraOn, "micOn", micOn);
    }

    /**
     * Asks to speak; cancelRaiseHand withdraws the request.
     */
    public static void raiseHand(String meetingId, RequestCallback<String> callback) {
        send("/meeting/raiseHand", String.class, callback, "roomId", meetingId);
    }

    public static void cancelRaiseHand(String meetingId, RequestCallback<String> callback) {
        send("/meeting/cancelRaiseHand", String.class, callback, "roomId", meetingId);
    }

    /** Rejoins after a network loss or a phone call. */
    public static void reJoin(String meetingId, boolean cameraOn, boolean micOn, RequestCallback<ReJoinCtoModel> callback) {
        send("/meeting/rejoin", ReJoinCtoModel.class, callback, "roomId", meetingId, "cameraOn", cameraOn, "micOn", micOn);
    }

    /** Tells the server a phone call started. */
    public static void notifyCalling(String meetingId, RequestCallback<String> callback) {
        send("/meeting/calling", String.class, callback, "roomId", meetingId);
    }

    public static void quitMeeting(String roomId, RequestCallback<String> callback) {
        send("/meeting/quit", String.class, callback, "roomId", roomId);
    }

    /** The host switches host mode on or off; the reply is the meeting's new mode. */
    public static void changeMode(String meetingId, boolean hostMode, RequestCallback<Integer> callback) {
        // The reply is parsed as an Integer holding the new mode, 1 for host mode.
        send("/meeting/changeMode", Integer.class, callback, "roomId", meetingId, "hostMode", hostMode);
    }

    /** The host hands the meeting over to another member. */
    public static void changeHost(String roomId, String newHostUserId, RequestCallback<String> callback) {
        send("/meeting/changeHost", String.class, callback, "roomId", roomId, "newHostUserId", newHostUserId);
    }

    /** Ends the room's file or screen share. */
    public static void stopShare(String roomId, RequestCallback<String> callback) {
        send("/meeting/stopShare", String.class, callback, "roomId", roomId);
    }

    /** Invites users into the meeting. */
    public static void invite(String meetingId, List<String> userIds, RequestCallback<String> callback) {
        // The ids are joined with commas, so ["a", "b"] goes as "a,b".
        send("/meeting/invite", String.class, callback, "roomId", meetingId, "userIds", TextUtils.join(",", userIds));
    }

    /** Links the meeting to a group; the reply lists the group's members that could not be added. */
    public static void relateGroup(String meetingId, String groupId, RequestCallback<RelateGroupCtoModel> callback) {
        send("/meeting/relateGroup", RelateGroupCtoModel.class, callback, "roomId", meetingId, "groupId", groupId);
    }

    /** The host ends the meeting. */
    public static void destroyMeeting(String roomId, RequestCallback<MeetingDestroyCtoModel> callback) {
        send("/meeting/destroy", MeetingDestroyCtoModel.class, callback, "roomId", roomId);
    }
}
