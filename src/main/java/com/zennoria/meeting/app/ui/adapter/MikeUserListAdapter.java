/*
 * Replaces the list that an on-mike row adapter shows and computes the change with
 * GuestDiffCallback. It returns the diff for the caller to dispatch. Volume updates pass straight
 * through to the adapter.
 */
package com.zennoria.meeting.app.ui.adapter;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.main.video.GuestDiffCallback;
import com.zennoria.meeting.app.ui.main.VolumeMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the list behind a row adapter of users on mike: each new list replaces it, with the diff
 * the caller dispatches to the adapter; levels go to the adapter's rows.
 */
public class MikeUserListAdapter {
    private final AbsConMikePayloadsAdapter adapter;
    private final List<MeetingUserStatusModel> backing;

    public MikeUserListAdapter(AbsConMikePayloadsAdapter adapter, List<MeetingUserStatusModel> backing) {
        this.adapter = adapter;
        this.backing = backing;
    }

    public DiffUtil.DiffResult updateData(@Nullable List<MeetingUserStatusModel> users) {
        // Both lists are copies. The diff still sees the old rows after backing is cleared, and
        // later changes to the caller's list do not reach it.
        final List<MeetingUserStatusModel> oldList = new ArrayList<>(backing);
        final List<MeetingUserStatusModel> newList = users != null ? new ArrayList<>(users) : new ArrayList<MeetingUserStatusModel>();
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new GuestDiffCallback(oldList, newList));
        backing.clear();
        // The adapter is not notified here. Until the caller dispatches the returned result,
        // backing already holds rows the adapter has not been told about.
        backing.addAll(newList);
        return result;
    }

    public void setVolume(VolumeMap volumeMap) {
        adapter.setVolumeMap(volumeMap);
    }
}
