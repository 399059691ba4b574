/*
 * Shows one member's video full size and keeps the member's name in this view's corner label. The
 * video is an SDK SurfaceView inserted at index 0 of an outside root frame. attach must run first,
 * because it stores the root and view model that show and select use, and it starts observing the
 * video members. On every update the member is chosen: the one whose uid equals the manager's full
 * uid, else the first on-mike member. show rebuilds the surface only when the member, its uid or
 * its video flag changed, and it records the chosen uid as the manager's full uid.
 */
package com.zennoria.meeting.app.ui.main.video;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.zennoria.meeting.app.helper.MeetingManager;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.sdk.basis.manager.MeetingSdkManager;

import java.util.List;

/**
 * The full video of the video page: the selected member's video (under this view, in the root it
 * is attached to) and name. It keeps the member the meeting has on full screen while that member
 * is in the meeting, and otherwise takes the first member on mike.
 */
public class FullVideoView extends FrameLayout {
    private final TextView nameView;
    /**
     * Frame that receives the surface; null until attach.
     */
    private FrameLayout root;
    private MeetingViewModel viewModel;
    private MeetingUserStatusModel shown;
    /**
     * Surface currently in root, or null when nothing is rendered.
     */
    private SurfaceView surface;

    public FullVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        nameView = new TextView(context);
        addView(nameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
    }

    public void attach(FrameLayout root, LifecycleOwner owner, MeetingViewModel viewModel) {
        this.root = root;
        this.viewModel = viewModel;
        viewModel.getEventHub().getVideoMembersData().observe(owner, new Observer<List<MeetingUserStatusModel>>() {
            @Override
            public void onChanged(List<MeetingUserStatusModel> members) {
                onMembersChanged(members);
            }
        });
    }

    private void onMembersChanged(List<MeetingUserStatusModel> members) {
        String fullUid = MeetingManager.getInstance().getFullUid();
        MeetingUserStatusModel next = null;
        for (MeetingUserStatusModel member : members) {
            // A full-uid match wins and ends the scan. For example, with members [A on mike, B
            // whose uid is the full uid], B is chosen even though A came first.
            if (!TextUtils.isEmpty(fullUid) && fullUid.equals(member.getUid())) {
                next = member;
                break;
            }
            // Only the first on-mike member is kept as the fallback. If nobody matches, next stays
            // null and show clears the video.
            if (next == null && member.isConMike()) {
                next = member;
            }
        }
        show(next);
    }

    /** Puts the member on the full video. */
    public void select(MeetingUserStatusModel member) {
        // Reports the choice to the view model, then renders at once rather than waiting for the
        // next members update.
        viewModel.selectVideoSource(member.getUserId());
        show(member);
    }

    private void show(MeetingUserStatusModel member) {
        // Counts as already rendered only when the shown member equals the new one with the same
        // uid and the same video flag. A null member never counts, so it always clears.
        boolean rendered = shown != null && shown.equals(member) && TextUtils.equals(shown.getUid(), member.getUid())
                && shown.isHadVideo() == member.isHadVideo();
        shown = member;
        if (rendered) {
            nameView.setText(member.getPersonName());
            return;
        }
        // Storing the uid as the full uid makes the next members update pick this same member
        // again.
        MeetingManager.getInstance().updateFullUid(member != null ? member.getUid() : null);
        nameView.setText(member != null ? member.getPersonName() : "");
        // The old surface is removed before any new one is made, so root never holds two.
        if (surface != null) {
            root.removeView(surface);
            surface = null;
        }
        // A member with no uid or no video keeps only its name label, with no surface.
        if (member == null || TextUtils.isEmpty(member.getUid()) || !member.isHadVideo()) {
            return;
        }
        surface = MeetingSdkManager.getInstance().createView(
                viewModel.getMeetingModel().getSdk().getProviderType(), getContext());
        // Inserting at index 0 puts the video beneath root's other children, this view with its
        // name label included.
        root.addView(surface, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        boolean self = MeetingManager.getInstance().isSelf(member.getUid());
        MeetingManager.getInstance().getSdk().renderView(surface, member.getUid(), 1, !self);
    }
}
