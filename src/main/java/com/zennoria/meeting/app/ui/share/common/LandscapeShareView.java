/*
 * Landscape overlay for a share session: a top bar with title, rotate icon and stop button, and a
 * right-hand column of speaker, camera, microphone and raise-hand controls. initViews inflates
 * both bars from view stubs. It then wires clicks to view-model toggles and observes event-hub
 * data to update icon states, rerunning updateControlVisibility whenever host or connection data
 * change. setControlsVisible slides and fades the two bars together. The bar fields stay null
 * until initViews runs, so it must come before any other method that touches them.
 */
package com.zennoria.meeting.app.ui.share.common;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.galvonex.livedata.ThreadMutableLiveData;
import com.galvonex.utils.ClickUtils;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.main.MeetingShowingInstance;
import com.zennoria.meeting.app.ui.widget.MeetingControlImageView;
import com.zennoria.meeting.app.ui.widget.RectProgressView;

/**
 * 横屏控制视图。
 */
class LandscapeShareView extends BaseShareView {
    private static final String TAG = "LandscapeShareView";

    private RelativeLayout topLayout;
    private LinearLayout rightLayout;

    private TextView titleView;
    private ImageView rotateIcon;
    private TextView stopButton;

    private MeetingControlImageView speakerControl;
    private MeetingControlImageView cameraControl;
    private MeetingControlImageView mikeControl;
    private MeetingControlImageView applyControl;
    private ViewGroup mikeGroup;

    LandscapeShareView(MeetingViewModel viewModel, LifecycleOwner lifecycleOwner, View rootView, ShareCallback callback) {
        super(viewModel, lifecycleOwner, rootView, callback);
    }

    @Override
    public void setControlsVisible(boolean visible, Animator.AnimatorListener listener) {
        ViewPropertyAnimator vpa1, vpa2;
        // Only the top animation carries the listener, so the caller's callbacks follow the top
        // bar while the right column animates without callbacks.
        if (visible) {
            vpa1 = topLayout.animate().translationY(0).alpha(1);
            vpa1.setListener(listener);
            vpa1.start();

            vpa2 = rightLayout.animate().translationX(0).alpha(1);
            vpa2.start();
        } else {
            // Hiding leaves slideOffset pixels of travel unused. For a top bar 120 px high and
            // slideOffset 20, translationY becomes -100 while alpha goes to 0.
            vpa1 = topLayout.animate().translationY(-topLayout.getHeight() + slideOffset).alpha(0);
            vpa1.setListener(listener);
            vpa1.start();

            // The same rule applies sideways: a right column 80 px wide with slideOffset 20 moves
            // 60 px to the right and fades out.
            vpa2 = rightLayout.animate().translationX(rightLayout.getWidth() - slideOffset).alpha(0);
            vpa2.start();
        }
    }

    @Override
    public View getStopButton() {
        return stopButton;
    }

    @Override
    public void initViews() {
        // The stubs must be inflated before the lookups below, because the bar views only join the
        // hierarchy afterwards. A second call would no longer find the stubs, so this runs once
        // per instance.
        ViewStub stubTop = findViewById(R.id.meeting_ly_share_container_vs_lt);
        stubTop.inflate();
        ViewStub stubRight = findViewById(R.id.meeting_ly_share_container_vs_lr);
        stubRight.inflate();

        topLayout = findViewById(R.id.meeting_share_land_top);
        rightLayout = findViewById(R.id.meeting_share_land_right);

        rotateIcon = findViewById(R.id.meeting_share_land_top_portrait);
        stopButton = findViewById(R.id.meeting_share_land_top_stop);
        titleView = findViewById(R.id.meeting_share_land_top_title);

        // The label is picked once from the share type at this moment. A later switch between file
        // and screen sharing does not relabel it.
        stopButton.setText(MeetingShowingInstance.getInstance().isFileShare() ? R.string.meeting_share_stop_file : R.string.meeting_share_stop_screen);

        speakerControl = findViewById(R.id.meeting_share_land_right_speaker);
        cameraControl = findViewById(R.id.meeting_share_land_right_camera);
        mikeControl = findViewById(R.id.meeting_share_land_right_mike);
        applyControl = findViewById(R.id.meeting_share_land_right_apply);
        mikeGroup = findViewById(R.id.meeting_share_land_right_vg_mike);
        // The microphone volume bar is kept only as a local captured by the mic and volume
        // observers below.
        RectProgressView progressView = findViewById(R.id.meeting_share_land_right_rpv_mike);

        // A change in host status can change which controls are shown, so the whole visibility
        // pass reruns.
        model.getEventHub().getHostData().observe(lifecycleOwner, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                updateControlVisibility();
            }
        });

        // Taps here and on the microphone only call the view-model toggles. This view changes the
        // icons only from the event-hub observers below.
        ClickUtils.setOnClickListener(applyControl.getClickView(), new ClickUtils.OnClickListener() {
            @Override
            public void onClick() {
                model.toggleRaiseHand();
            }
        });

        ClickUtils.setOnClickListener(mikeControl.getClickView(), new ClickUtils.OnClickListener() {
            @Override
            public void onClick() {
                model.toggleConnect();
            }
        });

        // Joining or leaving the mic line changes the raise-hand and mike layout, so visibility is
        // recomputed.
        model.getEventHub().getConnectedData().observe(lifecycleOwner, new ThreadMutableLiveData.EntityObserver<Boolean>() {
            @Override
            protected void onEntityChanged(@NonNull Boolean aBoolean) {
                updateControlVisibility();
            }
        });

        model.getEventHub().getMicData().observe(lifecycleOwner, new ThreadMutableLiveData.EntityObserver<Integer>() {
            @Override
            protected void onEntityChanged(@NonNull Integer integer) {
                // Value 1 means the microphone is on. Any other value shows it off and hides the
                // volume bar. The raise-hand icon is refreshed as well, since it depends on the
                // connected and hand-raised state.
                boolean active = integer == 1;
                mikeControl.setFunctionActivated(active);
                if (active) {
                    progressView.setVisibility(View.VISIBLE);
                } else {
                    progressView.hide();
                }
                updateApplyIcon();
            }
        });

        ClickUtils.setOnClickListener(cameraControl.getClickView(), new ClickUtils.OnClickListener() {
            @Override
            public void onClick() {
                model.toggleCamera();
            }
        });

        model.getEventHub().getCameraData().observe(lifecycleOwner, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                cameraControl.setFunctionActivated(aBoolean);
            }
        });

        // The speaker control is wired only outside live meetings, where updateControlVisibility
        // hides it anyway.
        if (!model.getMeetingModel().isLiveMeeting()) {
            ClickUtils.setOnClickListener(speakerControl.getClickView(), new ClickUtils.OnClickListener() {
                @Override
                public void onClick() {
                    model.toggleSpeaker();
                }
            });

            model.getEventHub().getAudioRouteData().observe(lifecycleOwner, new Observer<Integer>() {
                @Override
                public void onChanged(Integer integer) {
                    // Route 0 disables the speaker button. Route 1 shows it active, and any other
                    // value shows it inactive.
                    if (integer == 0) {
                        speakerControl.setFunctionDisable();
                    } else {
                        speakerControl.setFunctionActivated(integer == 1);
                    }
                }
            });
        }

        model.getEventHub().getMyVolumeData().observe(lifecycleOwner, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Every volume update reaches the bar whether or not it is visible; the mic
                // observer above decides visibility.
                progressView.setProgressSmooth(integer, true);
            }
        });
    }

    /**
     * Picks the raise-hand icon. A connected user gets the hand-off icon; otherwise it shows the
     * hand-on icon if a hand is raised, else the apply icon.
     */
    private void updateApplyIcon() {
        if (model.getRenderHelper().isConnected()) {
            applyControl.setImageResource(R.drawable.meeting_horizontal_hand_off);
        } else {
            applyControl.setImageResource(
                    model.getRenderHelper().isHandRaised() ? R.drawable.meeting_horizontal_hand_on :
                            R.drawable.meeting_horizontal_apply);
        }
    }

    /**
     * Shows or hides controls by meeting type and role. Video meetings show speaker, camera and
     * mike and hide raise-hand. Audio meetings hide the camera, and a non-host in host mode sees
     * raise-hand, plus the mike group only once connected. Live meetings hide the speaker: the
     * host gets camera and mike, while other users get raise-hand and gain camera and mike only
     * when connected. If no type matches, nothing changes.
     */
    private void updateControlVisibility() {
        if (model.getMeetingModel().isVideoMeeting()) {
            speakerControl.setVisibility(View.VISIBLE);
            cameraControl.setVisibility(View.VISIBLE);
            mikeGroup.setVisibility(View.VISIBLE);
            applyControl.setVisibility(View.GONE);
        } else if (model.getMeetingModel().isAudioMeeting()) {
            speakerControl.setVisibility(View.VISIBLE);
            cameraControl.setVisibility(View.GONE);
            //audio
            if (model.getMeetingModel().isHostMode() && !model.getMeetingModel().isHost()) {
                //audio user
                if (model.getRenderHelper().isConnected()) {
                    mikeGroup.setVisibility(View.VISIBLE);
                    applyControl.setVisibility(View.VISIBLE);

                    // Connected users get raise-hand in its deactivated style, while users still
                    // waiting get the activated style.
                    applyControl.setFunctionActivated(false);
                } else {
                    mikeGroup.setVisibility(View.GONE);
                    applyControl.setVisibility(View.VISIBLE);

                    applyControl.setFunctionActivated(true);
                }
            } else {
                //audio host, or not in host mode
                mikeGroup.setVisibility(View.VISIBLE);
                applyControl.setVisibility(View.GONE);
            }
        } else if (model.getMeetingModel().isLiveMeeting()) {
            speakerControl.setVisibility(View.GONE);
            //host
            if (model.getMeetingModel().isHost()) {
                cameraControl.setVisibility(View.VISIBLE);
                mikeGroup.setVisibility(View.VISIBLE);
                applyControl.setVisibility(View.GONE);
            } else {
                //user
                if (model.getRenderHelper().isConnected()) {
                    cameraControl.setVisibility(View.VISIBLE);
                    mikeGroup.setVisibility(View.VISIBLE);
                    applyControl.setVisibility(View.VISIBLE);

                    applyControl.setFunctionActivated(false);
                } else {
                    cameraControl.setVisibility(View.GONE);
                    mikeGroup.setVisibility(View.GONE);
                    applyControl.setVisibility(View.VISIBLE);

                    applyControl.setFunctionActivated(true);
                }
            }
        }
    }

    @Override
    public ImageView getIvRotate() {
        return rotateIcon;
    }

    @Override
    public void setTitle(String title) {
        // titleView is null until initViews has run.
        titleView.setText(title);
    }
}
