/*
 * Portrait overlay for a share session: a top container holding a top control bar and stop button,
 * and a bottom container holding the bottom control bar and a horizontal list of users on the mic
 * line. initViews inflates both containers and binds the control bars to the view model. It keeps
 * the list in step with event-hub data through a diffing adapter that also receives volume
 * updates. On first use it posts a one-time guide window pointing at the rotate icon, which
 * release dismisses if it is still open.
 */
package com.zennoria.meeting.app.ui.share.common;

import android.animation.Animator;
import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kdweibo.android.ui.ActivityUtils;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;
import com.galvonex.log.Logger;
import com.galvonex.livedata.ThreadMutableLiveData;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.helper.GuideHelper;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.adapter.MikeUserListAdapter;
import com.zennoria.meeting.app.ui.main.MeetingShowingInstance;
import com.zennoria.meeting.app.ui.main.VolumeMap;
import com.zennoria.meeting.app.ui.widget.MeetingBottomControlLayout;
import com.zennoria.meeting.app.ui.widget.MeetingTopControlLayout;
import com.zennoria.meeting.app.ui.widget.RotateGuideWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖屏共享界面。
 */
class PortraitShareView extends BaseShareView {
    private static final String TAG = "PortraitShareView";

    private ViewGroup topContainer;
    private ViewGroup bottomContainer;
    private MeetingTopControlLayout topControl;
    private MeetingBottomControlLayout bottomControl;
    private TextView stopButton;

    private MikeUserListAdapter mikeUserAdapter;
    private ShareLinkedAdapter shareAdapter;

    private RotateGuideWindow rotateGuideWindow;

    PortraitShareView(MeetingViewModel viewModel, LifecycleOwner lifecycleOwner, View rootView, ShareCallback callback) {
        super(viewModel, lifecycleOwner, rootView, callback);
    }

    @Override
    public void setControlsVisible(boolean visible, Animator.AnimatorListener listener) {
        ViewPropertyAnimator vpa1, vpa2;
        if (visible) {
            vpa1 = topContainer.animate().translationY(0).alpha(1);
            vpa1.setListener(listener);
            vpa1.start();

            vpa2 = bottomContainer.animate().translationY(0).alpha(1);
            vpa2.start();
        } else {
            // The top bar slides up, leaving slideOffset pixels of travel unused, and fades out.
            // The bottom bar only slides down by its height minus slideOffset and keeps its alpha.
            // The listener is attached to the top animation alone.
            vpa1 = topContainer.animate().translationY(-topContainer.getHeight() + slideOffset).alpha(0);
            vpa1.setListener(listener);
            vpa1.start();

            vpa2 = bottomContainer.animate().translationY(bottomContainer.getHeight() - slideOffset);
            vpa2.start();
        }
    }

    @Override
    public View getStopButton() {
        return stopButton;
    }

    @Override
    public void initViews() {
        // Both stubs are inflated before the lookups below, because the containers and control
        // bars only exist after inflation.
        ViewStub topStub = findViewById(R.id.meeting_ly_share_container_vs_pt);
        topStub.inflate();

        ViewStub bottomStub = findViewById(R.id.meeting_ly_share_container_vs_pb);
        bottomStub.inflate();

        topContainer = findViewById(R.id.meeting_share_portrait_top);
        bottomContainer = findViewById(R.id.meeting_share_portrait_bottom);

        topControl = findViewById(R.id.meeting_vs_share_portrait_top_control);
        bottomControl = findViewById(R.id.meeting_vs_share_portrait_bottom_control);

        stopButton = findViewById(R.id.meeting_vs_share_portrait_top_stop);
        topControl.setLiveStyle();
        // The stop label is chosen once here from the current share type.
        stopButton.setText(MeetingShowingInstance.getInstance().isFileShare() ? R.string.meeting_share_stop_file : R.string.meeting_share_stop_screen);

        topControl.bind(model, lifecycleOwner, false);

        // On API 23 and above, the top bar is padded by the status-bar height. The cast requires
        // rootView to belong to an Activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            topControl.setPadding(0, ActivityUtils.getStatusBarHeight((Activity) rootView.getContext()), 0, 0);
        }
        bottomControl.bind(model, lifecycleOwner);

        RecyclerView recyclerView = findViewById(R.id.meeting_vs_share_portrait_bottom_rv);
        // The same list object goes to both adapters, so the diff computed by mikeUserAdapter and
        // the rows drawn by shareAdapter refer to the same data.
        List<MeetingUserStatusModel> list = new ArrayList<>();
        shareAdapter = new ShareLinkedAdapter(rootView.getContext(), list);
        recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new VerticalDividerItemDecoration.Builder(getContext())
                .sizeResId(R.dimen.v10_spacing_dz1)
                .colorResId(android.R.color.transparent)
                .build());
        recyclerView.setAdapter(shareAdapter);

        mikeUserAdapter = new MikeUserListAdapter(shareAdapter, list);

        model.getEventHub().getConMikeData().observe(lifecycleOwner, new Observer<List<MeetingUserStatusModel>>() {
            @Override
            public void onChanged(@Nullable List<MeetingUserStatusModel> meetingUserStatusModels) {
                Logger.d(TAG, "onChanged: conMike changed");
                //差异对比，刷新listview
                mikeUserAdapter.updateData(meetingUserStatusModels).dispatchUpdatesTo(shareAdapter);
            }
        });

        model.getEventHub().getVolumeMapData().observe(lifecycleOwner, new ThreadMutableLiveData.EntityObserver<VolumeMap>() {
            @Override
            protected void onEntityChanged(@NonNull VolumeMap volumeMap) {
                // Volume levels go to mikeUserAdapter, which works on the list it shares with
                // shareAdapter.
                mikeUserAdapter.setVolume(volumeMap);
            }
        });

        if (!GuideHelper.isGuideShown()) {
            // The guide is marked shown before it is displayed, so it appears at most once.
            // Posting defers it until after layout, when getLocationOnScreen returns real
            // coordinates.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    GuideHelper.markGuideShown();
                    int[] location = new int[2];
                    topControl.getIvRotate().getLocationOnScreen(location);
                    rotateGuideWindow = new RotateGuideWindow(getContext());
                    // The window is placed offset pixels above and left of the icon. For an icon
                    // at (300, 80) and an 8 dp offset of 24 px, it opens at (276, 56).
                    int offset = (int) getContext().getResources().getDimension(R.dimen.meeting_dp_8);
                    rotateGuideWindow.showAtLocation(topControl.getIvRotate(), Gravity.NO_GRAVITY
                            , location[0] - offset, location[1] - offset);
                }
            });
        }
    }

    @Override
    public ImageView getIvRotate() {
        // The rotate icon belongs to the top control bar and is available only after initViews.
        return topControl.getIvRotate();
    }

    @Override
    public void release() {
        super.release();
        // Removes whatever is registered with the socket helper under this view's tag, then closes
        // the guide window if it is still showing so it does not outlive the view.
        model.getSocketHelper().unregister(TAG);
        if (rotateGuideWindow != null && rotateGuideWindow.isShowing()) {
            rotateGuideWindow.dismiss();
        }
    }

    @Override
    public void setTitle(String title) {
        topControl.setTitle(title);
    }
}
