package com.zennoria.meeting.app.ui;

import com.galvonex.meeting.common.person.PersonSyncHelper;
import com.zennoria.meeting.app.helper.LayoutHelper;
import com.zennoria.meeting.app.helper.MeetingMediaController;
import com.zennoria.meeting.app.helper.RtcHelper;
import com.zennoria.meeting.app.helper.SocketHelper;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.ui.apply.ApplyState;
import com.zennoria.meeting.app.ui.main.live.comment.CommentState;

/**
 * Accessors a meeting screen exposes: apply and comment state, the event hub, the meeting model,
 * helpers for media, layout and sockets, and the room id.
 */
public interface MeetingHost {

    ApplyState getApplyState();

    CommentState getCommentState();

    EventHub getEventHub();

    MeetingCtoModel getMeetingModel();

    RtcHelper getRtcHelper();

    LayoutHelper getLayoutHelper();

    MeetingMediaController getRenderHelper();

    SocketHelper getSocketHelper();

    String getRoomId();

    PersonSyncHelper getCommonHelper();
}
