/*
 * Tells DiffUtil how the audio list's rows changed, comparing rows by the models' own equals and,
 * for user rows, by sameContent.
 */
package com.zennoria.meeting.app.ui.main.audio;

import androidx.recyclerview.widget.DiffUtil;

import com.zennoria.meeting.app.ui.main.audio.data.AudioUserModel;
import com.zennoria.meeting.app.ui.main.audio.data.IAudioAdapterModel;

import java.util.List;

/**
 * Rows are the same user or the same kind of placeholder; a user row changed when its name or
 * microphone state did.
 */
public class AudioDiffCallback extends DiffUtil.Callback {
    private final List<IAudioAdapterModel> oldList;
    private final List<IAudioAdapterModel> newList;

    public AudioDiffCallback(List<IAudioAdapterModel> oldList, List<IAudioAdapterModel> newList) {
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
        IAudioAdapterModel oldItem = oldList.get(oldItemPosition);
        IAudioAdapterModel newItem = newList.get(newItemPosition);
        if (oldItem instanceof AudioUserModel) {
            // DiffUtil calls this only after areItemsTheSame returned true, and
            // AudioUserModel.equals needs the other item to be one too, so the cast holds.
            return ((AudioUserModel) oldItem).sameContent((AudioUserModel) newItem);
        }
        // Placeholders of the same type look the same, so they are never rebound.
        return true;
    }
}
