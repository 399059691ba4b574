/*
 * Sends this user's camera and mike state to the server and skips a send when the pair matches the
 * last one sent; updates for other users are ignored.
 */
package com.zennoria.meeting.app.helper;

import com.galvonex.meeting.common.request.RequestCallback;
import com.zennoria.meeting.app.request.MeetingRequest;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.MeetingHost;

/**
 * Keeps this user's camera and mike state on the server: a changed state of this user is sent,
 * and the users on the mike are pulled again on demand.
 */
public class UserStatusHelper extends ThreadedUiHelper {
    /**
     * Null until the first send, so the first state always goes out.
     */
    private Boolean lastCamera;
    private Boolean lastMic;

    public UserStatusHelper(MeetingHost host) {
        super(host, "UserStatusHelper");
    }

    /** Sends this user's state when it differs from the last one sent; others' states are the server's. */
    public synchronized void update(MeetingUserStatusModel status) {
        if (!MeetingManager.getInstance().isSelfUser(status.getUserId())) {
            return;
        }
        send(status.isHadVideo(), status.isHadAudio());
    }

    public void resync() {
        getSocketHelper().syncConMike();
    }

    /** A camera state of this user (1 on) reported by a page, sent with the current mike state. */
    public synchronized void updateCamera(String userId, String uid, int camera) {
        if (!MeetingManager.getInstance().isSelfUser(userId)) {
            return;
        }
        // The mike part comes from the render helper, so a camera change re-sends the mike as it
        // is now.
        send(camera == 1, getRenderHelper().isMicOn());
    }

    private void send(boolean camera, boolean mic) {
        // Both values must match to skip: after (true, false) was sent, (true, true) is sent, but
        // (true, false) again is not.
        if (Boolean.valueOf(camera).equals(lastCamera) && Boolean.valueOf(mic).equals(lastMic)) {
            return;
        }
        // Recorded before the request goes out, so the same pair is not sent again, whatever the
        // reply.
        lastCamera = camera;
        lastMic = mic;
        MeetingRequest.updateMediaState(getRoomId(), MeetingManager.getInstance().getSelfUid(), camera, mic,
                new RequestCallback<String>());
    }
}
