/*
 * Shows a member's shared screen, with the stream uid taken from the arguments. When the manager
 * has an SDK, onViewCreated adds a provider SurfaceView to the frame and asks the SDK to render
 * that uid. The share controls are bound either way, with taps on the frame toggling them.
 * Rotating posts a screen switch with the same uid and the opposite orientation.
 */
package com.zennoria.meeting.app.ui.share.screen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.helper.MeetingManager;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.model.ShareSwitchModel;
import com.zennoria.meeting.app.ui.share.common.BaseShareFragment;
import com.zennoria.meeting.sdk.basis.manager.MeetingSdkManager;

/**
 * A member's shared screen (the stream of the share's uid), with the share controls over it.
 */
public class ShareScreenFragment extends BaseShareFragment {
    private static final String KEY_ID = "id";

    /**
     * The id is the uid of the stream to render, kept in arguments along with the orientation.
     */
    public static ShareScreenFragment newInstance(String screenShareId, boolean isPortrait) {
        Bundle args = new Bundle();
        args.putString(KEY_ID, screenShareId);
        args.putBoolean(KEY_PORTRAIT, isPortrait);
        ShareScreenFragment fragment = new ShareScreenFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.meeting_fra_share_screen, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be set before the surface is created and before bindShareView, both of which read
        // it.
        viewModel = MeetingViewModel.of(requireActivity());
        FrameLayout screen = view.findViewById(R.id.meeting_fra_share_screen_fl);
        String uid = requireArguments().getString(KEY_ID);
        // Without an SDK the frame stays empty, but the stop and rotate controls still work.
        if (MeetingManager.getInstance().getSdk() != null) {
            SurfaceView surface = MeetingSdkManager.getInstance().createView(
                    viewModel.getMeetingModel().getSdk().getProviderType(), requireContext());
            screen.addView(surface);
            // The last argument is always true here, even for the user's own uid, unlike the
            // member video views, which pass false for it.
            MeetingManager.getInstance().getSdk().renderView(surface, uid, 2, true);
        }
        bindShareView(view, screen);
    }

    @Override
    public void onRotate() {
        // The same uid is reposted, so only the orientation changes.
        viewModel.getEventHub().getShareSwitchEvent().setValue(ShareSwitchModel.screen(requireArguments().getString(KEY_ID),
                !isPortrait()));
    }
}
