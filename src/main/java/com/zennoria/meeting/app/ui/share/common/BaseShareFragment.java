/*
 * Provides the common base for share pages. Subclasses assign viewModel and then call
 * bindShareView in onViewCreated. That call builds empty, portrait or landscape controls,
 * depending on the portrait argument and whether the fragment sits inside a parent fragment, and
 * makes taps on the content toggle them. The stop button asks the server to end the room's share,
 * while rotation is left to subclasses.
 */
package com.zennoria.meeting.app.ui.share.common;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.galvonex.meeting.common.request.SimpleRequestCallback;
import com.galvonex.utils.ClickUtils;
import com.zennoria.meeting.app.request.MeetingRequest;
import com.zennoria.meeting.app.ui.MeetingViewModel;

/**
 * A share page: the shared content under the share view's controls, a tap on it showing or
 * hiding them, and the stop button ending the share on the server.
 */
public abstract class BaseShareFragment extends Fragment implements ShareCallback {
    /**
     * Every share page's arguments must carry this flag; a missing key reads as false (landscape),
     * and missing arguments make requireArguments throw.
     */
    protected static final String KEY_PORTRAIT = "portrait";

    protected MeetingViewModel viewModel;
    private BaseShareView shareView;

    /** Puts the share view's controls over {@code content}, inside the page's {@code view}. */
    protected void bindShareView(View view, View content) {
        // Being inside a parent fragment selects the empty controls, since the enclosing page has
        // its own.
        shareView = BaseShareView.create(viewModel, getViewLifecycleOwner(), view, this,
                isPortrait(), getParentFragment() != null);
        shareView.setTitle(viewModel.getTitle());
        ClickUtils.setOnClickListener(content, new ClickUtils.OnClickListener() {
            @Override
            public void onClick() {
                shareView.toggleControls();
            }
        });
    }

    protected boolean isPortrait() {
        return requireArguments().getBoolean(KEY_PORTRAIT);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // bindShareView must have run before the view is destroyed, since shareView is released
        // without a null check.
        shareView.release();
    }

    @Override
    public void onStopShare() {
        // Only sends the request; the page itself does not change here.
        MeetingRequest.stopShare(viewModel.getRoomId(), new SimpleRequestCallback());
    }
}
