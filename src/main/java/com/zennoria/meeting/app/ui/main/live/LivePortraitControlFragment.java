/*
 * Builds the running live's portrait overlay from the shared meeting view model: the bars, a
 * horizontal list of members on mike and a vertical comment list. Three view-lifecycle observers
 * feed it: the on-mike list goes through MikeUserListAdapter, whose result updates LiveConAdapter;
 * comments replace the whole list and scroll to the end; volume maps also go to
 * MikeUserListAdapter.
 */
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

import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.request.CommentCtoModel;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.adapter.MikeUserListAdapter;
import com.zennoria.meeting.app.ui.main.VolumeMap;
import com.zennoria.meeting.app.ui.widget.MeetingBottomControlLayout;
import com.zennoria.meeting.app.ui.widget.MeetingTopControlLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Top of the live portrait page once the live runs: the bars, the members on mike and the
 * comments, newest last.
 */
public class LivePortraitControlFragment extends Fragment {

    public static LivePortraitControlFragment newInstance() {
        return new LivePortraitControlFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds it to the container.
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

        // The same list object goes to both adapters, so MikeUserListAdapter works on exactly what
        // LiveConAdapter shows.
        List<MeetingUserStatusModel> linked = new ArrayList<>();
        final LiveConAdapter adapter = new LiveConAdapter(requireContext(), linked);
        RecyclerView rv = view.findViewById(R.id.meeting_fra_live_control_rv);
        // Horizontal and not reversed: members run left to right in list order.
        rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rv.setAdapter(adapter);
        final MikeUserListAdapter listAdapter = new MikeUserListAdapter(adapter, linked);
        viewModel.getEventHub().getConMikeData().observe(getViewLifecycleOwner(), new Observer<List<MeetingUserStatusModel>>() {
            @Override
            public void onChanged(List<MeetingUserStatusModel> users) {
                // updateData returns the result whose dispatchUpdatesTo tells LiveConAdapter what
                // changed.
                listAdapter.updateData(users).dispatchUpdatesTo(adapter);
            }
        });
        // The comment adapter reads this list itself; the observer below empties and refills it
        // instead of replacing it, since the adapter holds this reference.
        final List<CommentCtoModel> comments = new ArrayList<>();
        final CommonAdapter<CommentCtoModel> commentAdapter = new CommonAdapter<CommentCtoModel>(requireContext(), R.layout.meeting_item_live_comment, comments) {
            @Override
            protected void convert(ViewHolder holder, CommentCtoModel comment, int position) {
                // a comment names its sender; the tip and the join and quit lines stand alone
                String sender = comment.getUserName() != null ? comment.getUserName() : comment.getUserId();
                // Example: a comment with no user name but a user id is formatted with the id as
                // sender; with both null the content is shown alone.
                holder.setText(R.id.meeting_item_live_comment_text, sender == null ? comment.getContent()
                        : getString(R.string.meeting_live_comment_format, sender, comment.getContent()));
            }
        };
        final RecyclerView commentList = view.findViewById(R.id.meeting_fra_live_control_comments);
        commentList.setLayoutManager(new LinearLayoutManager(getContext()));
        commentList.setAdapter(commentAdapter);
        viewModel.getEventHub().getCommentsData().observe(getViewLifecycleOwner(), new Observer<List<CommentCtoModel>>() {
            @Override
            public void onChanged(List<CommentCtoModel> list) {
                comments.clear();
                comments.addAll(list);
                // A full reload, since the whole list was replaced.
                commentAdapter.notifyDataSetChanged();
                // Keeps the newest comment, the last entry, in view.
                commentList.scrollToPosition(comments.size() - 1);
            }
        });
        viewModel.getEventHub().getVolumeMapData().observe(getViewLifecycleOwner(), new Observer<VolumeMap>() {
            @Override
            public void onChanged(VolumeMap volumeMap) {
                // Volume maps skip the diff path above and go straight to MikeUserListAdapter.
                listAdapter.setVolume(volumeMap);
            }
        });
    }
}
