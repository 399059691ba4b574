/*
 * Describes one meeting for the joining user and answers the questions the screens ask of it: the
 * kind of meeting, whether host mode is on and whether this user is the host. Host checks compare
 * hostUserId with the user's own account id, so setHostUserId changes the answers at once. The
 * model and its nested classes are Serializable, so the whole object, credentials included,
 * serializes in one piece.
 */
package com.zennoria.meeting.app.request;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A meeting as the server describes it to the joining user: the room, its kind and mode, the
 * host, the RTC credentials ({@link Sdk}, {@link SdkToken}) and the user's own ids in it.
 * Meeting types: 1 video, 2 live, 3 audio. Mode 1 is host mode, 0 free mode.
 */
public class MeetingCtoModel implements Serializable {
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_LIVE = 2;
    public static final int TYPE_AUDIO = 3;
    /**
     * Any mode other than 1 counts as free mode.
     */
    public static final int MODE_HOST = 1;

    private String roomId;
    private String title;
    private String hostUserId;
    private int mode;
    private int meetingType;
    private String pushUrl;
    private String relateGroupId;
    private List<String> inviteeUserIds;
    private long timeDelay;
    /** Epoch ms the model was made on this device (Gson keeps the no-arg constructor's value). */
    private long localCreateTime = System.currentTimeMillis();
    private Sdk sdk;
    private SdkToken sdkToken;
    private UserInfo userInfo;
    private ScreenSize largeScreen;
    private ScreenSize smallScreen;

    public String getRoomId() {
        return roomId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHostUserId() {
        return hostUserId;
    }

    /**
     * Changing the host here flips isHost and isMyHostMode for this user with no other update.
     */
    public void setHostUserId(String hostUserId) {
        this.hostUserId = hostUserId;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMeetingType() {
        return meetingType;
    }

    /**
     * Each type check compares with one constant, so a type outside 1 to 3 makes all three checks
     * false.
     */
    public boolean isVideoMeeting() {
        return meetingType == TYPE_VIDEO;
    }

    public boolean isLiveMeeting() {
        return meetingType == TYPE_LIVE;
    }

    public boolean isAudioMeeting() {
        return meetingType == TYPE_AUDIO;
    }

    /** True when this user is the meeting's host now. */
    public boolean isHost() {
        // Needs a known user and a non-empty host id: with hostUserId "u1" and userInfo.userId
        // "u1" it is true, and with either one missing it is false.
        return userInfo != null && !TextUtils.isEmpty(hostUserId) && TextUtils.equals(hostUserId, userInfo.userId);
    }

    public boolean isHostMode() {
        return mode == MODE_HOST;
    }

    /** Host mode with this user as the host. */
    public boolean isMyHostMode() {
        // False in free mode even for the host, and false in host mode for everyone but the host.
        return isHostMode() && isHost();
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public String getRelateGroupId() {
        return relateGroupId;
    }

    public void setRelateGroupId(String relateGroupId) {
        this.relateGroupId = relateGroupId;
    }

    public List<String> getInviteeUserIds() {
        // Never null; when the field is absent, each call returns a new empty list, so adding to
        // it stores nothing.
        return inviteeUserIds != null ? inviteeUserIds : new ArrayList<String>();
    }

    public long getTimeDelay() {
        return timeDelay;
    }

    public long getLocalCreateTime() {
        return localCreateTime;
    }

    public Sdk getSdk() {
        return sdk;
    }

    public SdkToken getSdkToken() {
        return sdkToken;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public ScreenSize getLargeScreen() {
        return largeScreen;
    }

    public ScreenSize getSmallScreen() {
        return smallScreen;
    }

    /** The RTC provider and channel of the meeting; rate is the state poll period in ms. */
    public static class Sdk implements Serializable {
        private int providerType;
        private String appId;
        private String providerRoomId;
        private long rate;

        public int getProviderType() {
            return providerType;
        }

        public String getAppId() {
            return appId;
        }

        public String getProviderRoomId() {
            return providerRoomId;
        }

        public long getRate() {
            return rate;
        }
    }

    public static class SdkToken implements Serializable {
        private String value;

        public String getValue() {
            return value;
        }
    }

    /** The user's ids in the meeting: uid is the numeric RTC id, userId the account's. */
    public static class UserInfo implements Serializable {
        private String uid;
        private String userId;

        public String getUid() {
            return uid;
        }

        public String getUserId() {
            return userId;
        }
    }

    public static class ScreenSize implements Serializable {
        private int width;
        private int height;

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
