/*
 * Renders the audio list's rows: each placeholder type has its own static layout, and user rows
 * get avatar, name and microphone icon. The list is replaced whole by setModels and the caller
 * dispatches a DiffUtil result, so the adapter itself never calls notify.
 */
package com.zennoria.meeting.app.ui.main.audio;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.kdweibo.android.image.ImageLoader;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.main.audio.data.AudioStubModel;
import com.zennoria.meeting.app.ui.main.audio.data.AudioUserModel;
import com.zennoria.meeting.app.ui.main.audio.data.IAudioAdapterModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the audio meeting page: users (avatar, name, microphone) and the placeholders.
 */
class AudioUserAdapter extends RecyclerView.Adapter<ViewHolder> {
    /**
     * Zero keeps user rows apart from the placeholder types 1 to 3, which are used directly as
     * view types.
     */
    private static final int TYPE_USER = 0;
    private List<IAudioAdapterModel> models = new ArrayList<>();

    /** The rows to show from now on; the caller then dispatches the diff. */
    void setModels(List<IAudioAdapterModel> models) {
        // Stores the given list itself, not a copy, so later changes to that list show up in the
        // next bind.
        this.models = models;
    }

    List<IAudioAdapterModel> getModels() {
        return models;
    }

    @Override
    public int getItemViewType(int position) {
        IAudioAdapterModel model = models.get(position);
        // A placeholder's view type is its stub type; every other model is a user row.
        return model instanceof AudioStubModel ? ((AudioStubModel) model).getType() : TYPE_USER;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout;
        switch (viewType) {
            case AudioStubModel.TYPE_NO_CON_MIKE:
                layout = R.layout.meeting_item_audio_no_con_mike;
                break;
            case AudioStubModel.TYPE_DIVIDER:
                layout = R.layout.meeting_item_audio_divider;
                break;
            case AudioStubModel.TYPE_MORE_GUEST:
                layout = R.layout.meeting_item_audio_more_guest;
                break;
            default:
                // TYPE_USER and any unknown type fall through to the user layout.
                layout = R.layout.meeting_item_audio_user;
        }
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        IAudioAdapterModel model = models.get(position);
        if (!(model instanceof AudioUserModel)) {
            // Placeholder layouts show fixed content, so nothing is bound for them.
            return;
        }
        MeetingUserStatusModel status = ((AudioUserModel) model).getStatus();
        holder.setText(R.id.meeting_item_audio_user_name, status.getPersonName());
        ImageView avatar = holder.getView(R.id.meeting_item_audio_user_avatar);
        // A user with no person detail yields a null photo URL.
        ImageLoader.loadImage(avatar.getContext(),
                status.getPersonDetail() != null ? status.getPersonDetail().getPhotoUrl() : null,
                avatar, R.mipmap.meeting_rect_avatar);
        // The icon shows only when the user is on mike and had audio; either one false hides it
        // and frees its space, as GONE does.
        holder.getView(R.id.meeting_item_audio_user_mike)
                .setVisibility(status.isConMike() && status.isHadAudio() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return models.size();
    }
}
