/*
 * Builds the audio meeting page: binds the shared meeting view model to the top and bottom bars,
 * then feeds every member state update into AudioDiffResultHelper and applies the diffs it hands
 * back to the adapter. The adapter and diff helper are fields, so they outlive a recreated view,
 * while the observer and result consumer are set up again in each onViewCreated.
 */
package com.zennoria.meeting.app.ui.main.audio;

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
import com.zennoria.meeting.app.helper.MeetingUserHelper;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.widget.MeetingBottomControlLayout;
import com.zennoria.meeting.app.ui.widget.MeetingTopControlLayout;

import io.reactivex.functions.Consumer;

/**
 * Main page of an audio meeting: the members on mike, with a hand up and listening, as the
 * meeting's member state reports them, between the top and bottom bars.
 */
public class AudioNormalFragment extends Fragment {
    private final AudioDiffResultHelper diffHelper = new AudioDiffResultHelper();
    private final AudioUserAdapter adapter = new AudioUserAdapter();

    public static AudioNormalFragment newInstance() {
        return new AudioNormalFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the view to the container.
        return inflater.inflate(R.layout.meeting_fra_audio_normal, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MeetingViewModel viewModel = MeetingViewModel.of(requireActivity());
        MeetingTopControlLayout topControl = view.findViewById(R.id.meeting_fra_audio_normal_top_control);
        topControl.bind(viewModel, getViewLifecycleOwner(), true);
        topControl.setTitle(viewModel.getTitle());
        MeetingBottomControlLayout bottomControl = view.findViewById(R.id.meeting_fra_audio_normal_bottom_control);
        bottomControl.bind(viewModel, getViewLifecycleOwner());

        RecyclerView rv = view.findViewById(R.id.meeting_fra_audio_normal_rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(adapter);
        diffHelper.setResultConsumer(new Consumer<AudioDiffResultHelper.AudioDiffEntity>() {
            @Override
            public void accept(AudioDiffResultHelper.AudioDiffEntity entity) {
                // The new rows are installed before the diff is dispatched, so when the adapter is
                // told of inserts and removals, getItemCount and binding already see the new list.
                adapter.setModels(entity.getIAudioAdapterModels());
                entity.getDiffResult().dispatchUpdatesTo(adapter);
            }
        });
        viewModel.getEventHub().getAudioStateData().observe(getViewLifecycleOwner(), new Observer<MeetingUserHelper.UserModel>() {
            @Override
            public void onChanged(MeetingUserHelper.UserModel userModel) {
                // Observed with the view's lifecycle, so updates stop when the view is destroyed
                // and a new view gets the latest state again on observing.
                diffHelper.updateUsers(userModel);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with setResultConsumer in onViewCreated: both follow the view's lifetime rather
        // than the fragment's.
        diffHelper.release();
    }
}
