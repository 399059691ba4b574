/*
 * Renders the host's video full size in the layout's root frame. The first render uses the
 * manager's current linked users, and each later change of the view model's con-mike list renders
 * again. The shownUid field remembers the last rendered uid, so a list that still names the same
 * host does not rebuild the surface. A host starts from its own uid; any user shows whatever uid
 * the list pairs with the host's user id.
 */
package com.zennoria.meeting.app.ui.main.live;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.helper.MeetingManager;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.sdk.basis.manager.MeetingSdkManager;

import java.util.List;

/**
 * Bottom of the live portrait page when nothing is shared: the host's video (the own camera for
 * the host), shown once the users on the mike name the host's stream.
 */
public class LivePortraitSurfaceFragment extends Fragment {
    /**
     * Uid whose surface is in the root frame now. It stays null until the first successful render
     * and is compared on every update to skip needless rebuilds.
     */
    private String shownUid;

    public static LivePortraitSurfaceFragment newInstance() {
        return new LivePortraitSurfaceFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.meeting_fra_live_surface, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Renders at once from the manager's list, so the frame is not empty until the first
        // LiveData delivery.
        showHost(MeetingManager.getInstance().getLinkedUsers());
        MeetingViewModel.of(requireActivity()).getEventHub().getConMikeData().observe(getViewLifecycleOwner(), new Observer<List<MeetingUserStatusModel>>() {
            @Override
            public void onChanged(List<MeetingUserStatusModel> users) {
                showHost(users);
            }
        });
    }

    private void showHost(List<MeetingUserStatusModel> users) {
        MeetingManager manager = MeetingManager.getInstance();
        MeetingCtoModel model = manager.getMeetingModel();
        // A guest starts with null, so it renders nothing until the list holds an entry whose user
        // id equals the host's.
        String uid = model.isHost() ? model.getUserInfo().getUid() : null;
        // The loop does not break, so if several entries carry the host's user id, the last one's
        // uid wins.
        for (MeetingUserStatusModel user : users) {
            if (TextUtils.equals(user.getUserId(), model.getHostUserId())) {
                uid = user.getUid();
            }
        }
        // Returns without touching the frame when there is no uid, when the uid is already shown
        // (a surface already rendering it is kept), or when the manager has no SDK yet; in that
        // last case shownUid is left unset, so a later update retries.
        if (TextUtils.isEmpty(uid) || TextUtils.equals(uid, shownUid) || manager.getSdk() == null) {
            return;
        }
        shownUid = uid;
        FrameLayout root = requireView().findViewById(R.id.meeting_fra_live_surface_root);
        // Clears the old surface so that exactly one surface sits in the frame.
        root.removeAllViews();
        SurfaceView surface = MeetingSdkManager.getInstance().createView(model.getSdk().getProviderType(), requireContext());
        root.addView(surface);
        // The last argument is false only when the uid is the user's own.
        manager.getSdk().renderView(surface, uid, 1, !manager.isSelf(uid));
    }
}
