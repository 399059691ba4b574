/*
 * Implements MeetingHost by forwarding every call to a target host that can be replaced. Code can
 * be handed this object before the real host exists and keep using it after setDelegate swaps the
 * target. Each method reads the delegate field at call time, so a swap takes effect on the next
 * call, with no state kept here.
 */
package com.zennoria.meeting.app.helper;

import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.ui.EventHub;
import com.zennoria.meeting.app.ui.MeetingHost;
import com.zennoria.meeting.app.ui.apply.ApplyHelper;
import com.zennoria.meeting.app.ui.main.live.comment.CommentHelper;
import com.galvonex.meeting.common.helper.PersonSyncHelper;

public class MeetingViewModelDelegate implements MeetingHost {
    /**
     * Must be non-null before any forwarded call; otherwise that call throws a
     * NullPointerException.
     */
    private MeetingHost delegate;

    public MeetingViewModelDelegate(MeetingHost delegate) {
        this.delegate = delegate;
    }

    /** Points the forwarding at another host (the meeting's view model once it exists). */
    public void setDelegate(MeetingHost delegate) {
        this.delegate = delegate;
    }

    @Override
    public EventHub getEventHub() {
        return delegate.getEventHub();
    }

    @Override
    public PersonSyncHelper getCommonHelper() {
        return delegate.getCommonHelper();
    }

    @Override
    public MemberListHelper getRtcHelper() {
        return delegate.getRtcHelper();
    }

    @Override
    public ApplyHelper getApplyState() {
        return delegate.getApplyState();
    }

    @Override
    public MeetingCtoModel getMeetingModel() {
        return delegate.getMeetingModel();
    }

    @Override
    public MeetingMediaController getRenderHelper() {
        return delegate.getRenderHelper();
    }

    @Override
    public HostModeHelper getSocketHelper() {
        return delegate.getSocketHelper();
    }

    @Override
    public CommentHelper getCommentState() {
        return delegate.getCommentState();
    }

    @Override
    public VideoStatsHelper getLayoutHelper() {
        return delegate.getLayoutHelper();
    }

    @Override
    public String getRoomId() {
        return delegate.getRoomId();
    }

    @Override
    public void setHostMode(boolean hostMode) {
        delegate.setHostMode(hostMode);
    }
}
