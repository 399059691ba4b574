/*
 * Holds one member's state and builds it through a chain of generate factories: the four-argument
 * one sets the defaults of a present member on mike, and the others override its fields. Identity
 * is the userId alone. MemberListHelper's contains, indexOf and remove, and MeetingUserHelper's
 * hand-up check, rely on this, so an updated model replaces the old entry for the same user.
 */
package com.zennoria.meeting.app.request;

import android.text.TextUtils;

import com.kingdee.eas.eclite.model.Me;
import com.kingdee.eas.eclite.model.PersonDetail;

import java.io.Serializable;

/**
 * One member's state in the meeting: on mike or not (conMikeStatus 1 / 0), camera and mike on
 * (1) or off (0), and whether the member is present (status 1). Two models are equal when they
 * are the same user.
 */
public class MeetingUserStatusModel implements Serializable {
    public static final int CON_MIKE_OFF = 0;
    public static final int CON_MIKE_ON = 1;

    private String userId;
    private String uid;
    private int conMikeStatus;
    private int cameraStatus;
    private int mikeStatus;
    private int status;
    private PersonDetail personDetail;

    /**
     * The uid may be null; conMikeStatus and status start at 1 for every factory below until they
     * are overridden.
     */
    public static MeetingUserStatusModel generate(String userId, String uid, int cameraStatus, int mikeStatus) {
        MeetingUserStatusModel model = new MeetingUserStatusModel();
        model.userId = userId;
        model.uid = uid;
        model.conMikeStatus = CON_MIKE_ON;
        model.cameraStatus = cameraStatus;
        model.mikeStatus = mikeStatus;
        model.status = 1;
        return model;
    }

    /** The current user with its own camera and mike; on mike while alive. */
    public static MeetingUserStatusModel generate(Me me, int cameraStatus, int mikeStatus, boolean alive) {
        // The RTC uid is left null, and the person is the current user's own details.
        MeetingUserStatusModel model = generate(me.getUserId(), null, cameraStatus, mikeStatus);
        // With alive false the user is off mike, and the device states are kept.
        model.conMikeStatus = alive ? CON_MIKE_ON : CON_MIKE_OFF;
        model.personDetail = me.getMe();
        return model;
    }

    public static MeetingUserStatusModel generate(String userId, PersonDetail personDetail, String uid, int conMikeStatus, int cameraStatus, int mikeStatus, int status) {
        MeetingUserStatusModel model = generate(userId, uid, cameraStatus, mikeStatus);
        model.conMikeStatus = conMikeStatus;
        model.status = status;
        model.personDetail = personDetail;
        return model;
    }

    /** A present member off mike. */
    public static MeetingUserStatusModel generate(String userId, PersonDetail personDetail) {
        return generate(userId, personDetail, null, CON_MIKE_OFF, 0, 0, 1);
    }

    /** The same member as a new model. */
    public MeetingUserStatusModel copy() {
        // A new object equal to this one, so replacing an entry with it keeps the list's matching
        // but changes the entry's identity.
        return generate(userId, personDetail, uid, conMikeStatus, cameraStatus, mikeStatus, status);
    }

    public static boolean isValidConMikeStatus(int conMikeStatus) {
        // Any value other than 0 or 1 fails here, while isConMike treats such a value as off.
        return conMikeStatus == CON_MIKE_OFF || conMikeStatus == CON_MIKE_ON;
    }

    public static boolean isConMike(int conMikeStatus) {
        return conMikeStatus == CON_MIKE_ON;
    }

    public boolean isConMike() {
        return isConMike(conMikeStatus);
    }

    public boolean isHadVideo() {
        // Only 1 counts as on; 0 and any other value read as off.
        return cameraStatus == 1;
    }

    public boolean isHadAudio() {
        return mikeStatus == 1;
    }

    public String getUserId() {
        return userId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public PersonDetail getPersonDetail() {
        return personDetail;
    }

    public void setPersonDetail(PersonDetail personDetail) {
        this.personDetail = personDetail;
    }

    public boolean containUserInfo() {
        return personDetail != null;
    }

    /** The person's name, or the user id while the person is unknown. */
    public String getPersonName() {
        // An empty name also falls back to the userId, so a member always shows some label unless
        // userId is null too.
        return personDetail != null && !TextUtils.isEmpty(personDetail.name) ? personDetail.name : userId;
    }

    @Override
    public boolean equals(Object o) {
        // Only userId is compared, so two models of one user with different statuses are equal,
        // and so are two models without a userId.
        return o instanceof MeetingUserStatusModel && TextUtils.equals(userId, ((MeetingUserStatusModel) o).userId);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal userIds give equal hashes, and a null userId hashes to 0.
        return userId != null ? userId.hashCode() : 0;
    }
}
