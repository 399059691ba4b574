/*
 * Inflates the bottom bar. bind hides the speaker for live meetings and the camera for audio
 * meetings, then hands the buttons, the microphone level bar and its group to MeetingControlBinder
 * under the given lifecycle owner. The hang-up button calls viewModel.refreshControlButtons. bind
 * reads the meeting model right away, so the view model must already hold one.
 */
package com.zennoria.meeting.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.lifecycle.LifecycleOwner;

import com.galvonex.utils.ClickUtils;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.helper.MeetingControlBinder;
import com.zennoria.meeting.app.ui.MeetingViewModel;

/**
 * Bottom bar of the meeting pages: speaker (not in live meetings), camera (not in audio
 * meetings), microphone with its level, and hang-up. The buttons are wired by
 * {@link MeetingControlBinder}; hang-up asks the view model which leave dialog to show.
 */
public class MeetingBottomControlLayout extends LinearLayout {

    public MeetingBottomControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true makes this layout the parent of the inflated children, which is why
        // findViewById in bind finds them.
        LayoutInflater.from(context).inflate(R.layout.meeting_widget_bottom_control, this, true);
    }

    public void bind(final MeetingViewModel viewModel, LifecycleOwner owner) {
        MeetingControlImageView speaker = findViewById(R.id.meeting_bottom_control_speaker);
        MeetingControlImageView camera = findViewById(R.id.meeting_bottom_control_camera);
        boolean live = viewModel.getMeetingModel().isLiveMeeting();
        speaker.setVisibility(live ? GONE : VISIBLE);
        camera.setVisibility(viewModel.isAudioMeeting() ? GONE : VISIBLE);
        // In a live meeting the speaker is passed as null, so the binder gets no speaker to wire.
        // The camera is passed even when it is hidden.
        MeetingControlBinder.bind(viewModel, owner,
                live ? null : speaker,
                camera,
                (MeetingControlImageView) findViewById(R.id.meeting_bottom_control_mike),
                (RectProgressView) findViewById(R.id.meeting_bottom_control_rpv_mike),
                findViewById(R.id.meeting_bottom_control_vg_mike));
        ClickUtils.setOnClickListener(findViewById(R.id.meeting_bottom_control_hangup), new ClickUtils.OnClickListener() {
            @Override
            public void onClick() {
                viewModel.refreshControlButtons();
            }
        });
    }
}
