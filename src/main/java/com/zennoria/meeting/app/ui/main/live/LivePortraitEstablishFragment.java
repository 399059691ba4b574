/*
 * Shows the set-up panel for the live portrait page and starts the live through the shared meeting
 * view model when its button is tapped; it keeps no state of its own.
 */
package com.zennoria.meeting.app.ui.main.live;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.ui.MeetingViewModel;

/**
 * Top of the live portrait page while the creator sets the live up; its button starts the live.
 */
public class LivePortraitEstablishFragment extends Fragment {

    public static LivePortraitEstablishFragment newInstance() {
        return new LivePortraitEstablishFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.meeting_fra_live_establish, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Final so the click listener can use it; the listener runs only while this view exists.
        final MeetingViewModel viewModel = MeetingViewModel.of(requireActivity());
        view.findViewById(R.id.meeting_fra_live_establish_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap calls startLive; nothing here disables the button or tracks whether
                // the live already started.
                viewModel.startLive();
            }
        });
    }
}
