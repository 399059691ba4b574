package com.zennoria.meeting.app.ui.main.live;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.adapter.MikeUserListAdapter;
import com.zennoria.meeting.app.ui.main.VolumeMap;
import com.zennoria.meeting.app.ui.widget.MeetingBottomControlLayout;
import com.zennoria.meeting.app.ui.widget.MeetingTopControlLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Top of the live portrait page once the live runs: the bars and the members on mike.
 */
public class LivePortraitControlFragment extends Fragment {

    public static LivePortraitControlFragment newInstance() {
        return new LivePortraitControlFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.meeting_fra_live_control, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MeetingViewModel viewModel = MeetingViewModel.of(requireActivity());
        MeetingTopControlLayout topControl = view.findViewById(R.id.meeting_fra_live_control_top_control);
        topControl.bind(viewModel, getViewLifecycleOwner(), true);
        topControl.setTitle(viewModel.getTitle());
        MeetingBottomControlLayout bottomControl = view.findViewById(R.id.meeting_fra_live_control_bottom_control);
        bottomControl.bind(viewModel, getViewLifecycleOwner());

        List<MeetingUserStatusModel> linked = new ArrayList<>();
        final LiveConAdapter adapter = new LiveConAdapter(requireContext(), linked);
        RecyclerView rv = view.findViewById(R.id.meeting_fra_live_control_rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rv.setAdapter(adapter);
        final MikeUserListAdapter listAdapter = new MikeUserListAdapter(adapter, linked);
        viewModel.getEventHub().getConMikeData().observe(getViewLifecycleOwner(), new Observer<List<MeetingUserStatusModel>>() {
            @Override
            public void onChanged(List<MeetingUserStatusModel> users) {
                listAdapter.updateData(users).dispatchUpdatesTo(adapter);
            }
        });
        viewModel.getEventHub().getVolumeMapData().observe(getViewLifecycleOwner(), new Observer<VolumeMap>() {
            @Override
            public void onChanged(VolumeMap volumeMap) {
                listAdapter.setVolume(volumeMap);
            }
        });
    }
}
