/*
 * Tells DiffUtil how two guest-list snapshots differ. Two entries are the same guest when the
 * model's equals says so, and a cell counts as changed only when the name, video flag or audio
 * flag differ. Both lists are held as given, so they must not change while the diff runs.
 */
package com.zennoria.meeting.app.ui.main.video;

import androidx.recyclerview.widget.DiffUtil;

import com.zennoria.meeting.app.request.MeetingUserStatusModel;

import java.util.List;

/**
 * Guests are the same by user; a cell changed when the name, camera or microphone did.
 */
public class GuestDiffCallback extends DiffUtil.Callback {
    private final List<MeetingUserStatusModel> oldList;
    private final List<MeetingUserStatusModel> newList;

    public GuestDiffCallback(List<MeetingUserStatusModel> oldList, List<MeetingUserStatusModel> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        MeetingUserStatusModel o = oldList.get(oldItemPosition);
        MeetingUserStatusModel n = newList.get(newItemPosition);
        // Other fields, such as the con-mike flag, do not mark a cell as changed, so those changes
        // produce no rebind.
        return o.getPersonName().equals(n.getPersonName())
                && o.isHadVideo() == n.isHadVideo()
                && o.isHadAudio() == n.isHadAudio();
    }
}
