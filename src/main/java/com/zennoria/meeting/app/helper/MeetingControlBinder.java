/*
 * Wires the meeting's bottom control buttons to a MeetingViewModel. Camera and connect clicks call
 * the view model's toggles, and observers on the view model's event hub redraw the camera, mic and
 * speaker buttons and the mic volume bar. Each observer is bound to the given LifecycleOwner, so
 * it stops with that owner. The speaker button is optional: passing null skips both its click
 * handler and the audio-route observer. The mic button gets no click handler here, only state
 * updates.
 */
package com.zennoria.meeting.app.helper;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.galvonex.livedata.ThreadMutableLiveData;
import com.galvonex.utils.ClickUtils;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.widget.MeetingControlImageView;
import com.zennoria.meeting.app.ui.widget.RectProgressView;

public class MeetingControlBinder {

    /**
     * Each call registers a new observer on every LiveData it uses, so binding the same views
     * twice runs each update twice.
     */
    public static void bind(final MeetingViewModel viewModel, final LifecycleOwner owner, final MeetingControlImageView speakerButton, final MeetingControlImageView cameraButton, final MeetingControlImageView micButton, final RectProgressView micProgress,
                            final View connectButton) {
        ClickUtils.setOnClickListener(cameraButton.getClickView(), new ClickUtils.OnClickListener() {
            @Override
            public void onClick() {
                viewModel.toggleCamera();
            }
        });
        ClickUtils.setOnClickListener(connectButton, new ClickUtils.OnClickListener() {
            @Override
            public void onClick() {
                viewModel.toggleConnect();
            }
        });

        viewModel.getEventHub().getCameraData().observe(owner, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                cameraButton.setFunctionActivated(aBoolean);
            }
        });
        viewModel.getEventHub().getMicData().observe(owner, new ThreadMutableLiveData.EntityObserver<Integer>() {

            // 1: mike on, 0: mike off, 3: hand raised, otherwise hand not raised
            private void updateMicState(@NonNull final Integer integer) {
                // Only state 1 shows the volume bar; every other value hides it before choosing
                // the icon.
                if (integer == 1) {
                    micButton.setImageResource(R.drawable.meeting_bottom_mike_on);
                    micProgress.setVisibility(View.VISIBLE);
                } else {
                    micProgress.hide();
                    if (integer == 0) {
                        micButton.setImageResource(R.drawable.meeting_bottom_mike_off);
                    } else if (integer == 3) {
                        micButton.setImageResource(R.drawable.meeting_bottom_hand_on);
                    } else {
                        micButton.setImageResource(R.drawable.meeting_bottom_hand);
                    }
                }
            }

            @Override
            protected void onEntityChanged(@NonNull Integer integer) {
                updateMicState(integer);
            }
        });
        viewModel.getEventHub().getMyVolumeData().observe(owner, new Observer<Integer>() {
            private void updateProgress(Integer value) {
                // Called for every volume value, whatever the mic state is, and the value is
                // passed to the bar unchanged.
                micProgress.setProgressSmooth(value, true);
            }

            @Override
            public void onChanged(Integer integer) {
                updateProgress(integer);
            }
        });
        if (speakerButton != null) {
            ClickUtils.setOnClickListener(speakerButton.getClickView(), new ClickUtils.OnClickListener() {
                @Override
                public void onClick() {
                    viewModel.toggleSpeaker();
                }
            });
            viewModel.getEventHub().getAudioRouteData().observe(owner, new Observer<Integer>() {
                private void updateSpeakerState(Integer value) {
                    // 0 greys the button out, 1 shows it active, and any other value, such as 2,
                    // passes false to setFunctionActivated.
                    if (value == 0) {
                        speakerButton.setFunctionDisable();
                    } else {
                        speakerButton.setFunctionActivated(value == 1);
                    }
                }

                @Override
                public void onChanged(Integer integer) {
                    updateSpeakerState(integer);
                }
            });
        }
    }
}
