/*
 * Builds a header row for a RecyclerView that holds a horizontal strip of on-mike members along
 * its bottom edge. bindViewModel sets this row and the given FullVideoView to the same content
 * height. It then keeps the strip in step with the view model: each video-members update is
 * filtered to on-mike members and diffed into the strip's adapter, and volume updates go to the
 * same list helper. Both adapters are built on the single conMikeUsers list.
 */
package com.zennoria.meeting.app.ui.main.video;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.adapter.MikeUserListAdapter;
import com.zennoria.meeting.app.ui.main.VolumeMap;
import com.zennoria.meeting.app.ui.share.common.ShareLinkedAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * First row of the guest grid: as high as the page's content, see-through to the full video
 * behind it, with the strip of members on mike at its bottom.
 */
public class ConMikeHeader extends FrameLayout {
    private final FullVideoView fullVideoView;
    /**
     * The same list instance is given to both adapters, so they always see one set of rows.
     */
    private final List<MeetingUserStatusModel> conMikeUsers = new ArrayList<>();
    private final ShareLinkedAdapter adapter;
    private final MikeUserListAdapter listAdapter;

    public ConMikeHeader(Context context, FullVideoView fullVideoView) {
        super(context);
        this.fullVideoView = fullVideoView;
        RecyclerView strip = new RecyclerView(context);
        strip.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new ShareLinkedAdapter(context, conMikeUsers);
        strip.setAdapter(adapter);
        // Wraps the strip adapter and the shared list; its updateData returns a diff result that
        // is dispatched to the strip adapter.
        listAdapter = new MikeUserListAdapter(adapter, conMikeUsers);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * The full video view must already have layout params, since its height is set without a null
     * check. Every call registers two more observers on the owner.
     */
    public void bindViewModel(MeetingViewModel viewModel, LifecycleOwner owner, int contentHeight) {
        // The params of a row already in the list hold its view holder: only the height changes.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            // Before the row is attached there are no params, so RecyclerView params are created;
            // once it is attached, the existing ones are reused.
            params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, contentHeight);
        }
        params.height = contentHeight;
        setLayoutParams(params);
        ViewGroup.LayoutParams videoParams = fullVideoView.getLayoutParams();
        videoParams.height = contentHeight;
        fullVideoView.setLayoutParams(videoParams);
        viewModel.getEventHub().getVideoMembersData().observe(owner, new Observer<List<MeetingUserStatusModel>>() {
            @Override
            public void onChanged(List<MeetingUserStatusModel> members) {
                // Only members whose isConMike is true reach the strip; for example, of three
                // members where only B is on mike, the strip gets [B].
                List<MeetingUserStatusModel> onMike = new ArrayList<>();
                for (MeetingUserStatusModel member : members) {
                    if (member.isConMike()) {
                        onMike.add(member);
                    }
                }
                // Dispatching the diff instead of notifying a full change lets unchanged cells
                // keep their bound views.
                listAdapter.updateData(onMike).dispatchUpdatesTo(adapter);
            }
        });
        viewModel.getEventHub().getVolumeMapData().observe(owner, new Observer<VolumeMap>() {
            @Override
            public void onChanged(VolumeMap volumeMap) {
                listAdapter.setVolume(volumeMap);
            }
        });
    }
}
