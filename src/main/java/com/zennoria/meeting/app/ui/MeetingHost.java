/*
 * Defines the shared access point through which meeting components reach the meeting model, the
 * room id, the EventHub and a set of helper objects. A single setter, setHostMode, lets them
 * switch host mode.
 */
package com.zennoria.meeting.app.ui;

import com.galvonex.meeting.common.helper.PersonSyncHelper;
import com.zennoria.meeting.app.helper.HostModeHelper;
import com.zennoria.meeting.app.helper.MeetingMediaController;
import com.zennoria.meeting.app.helper.MemberListHelper;
import com.zennoria.meeting.app.helper.VideoStatsHelper;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.ui.apply.ApplyHelper;
import com.zennoria.meeting.app.ui.main.live.comment.CommentHelper;

/**
 * Ten getters return the shared state and helpers, and setHostMode is the only method here that
 * takes an argument.
 */
public interface MeetingHost {

    ApplyHelper getApplyState();

    CommentHelper getCommentState();

    EventHub getEventHub();

    MeetingCtoModel getMeetingModel();

    MemberListHelper getRtcHelper();

    VideoStatsHelper getLayoutHelper();

    MeetingMediaController getRenderHelper();

    HostModeHelper getSocketHelper();

    String getRoomId();

    PersonSyncHelper getCommonHelper();

    void setHostMode(boolean hostMode);
}
