/*
 * Binds one row per on-mike user in two ways. A full bind through convert rebuilds the debug text,
 * the host marker, the avatar or a fresh SDK video surface, and the level. A partial bind, started
 * by setVolumeMap, touches only the level view. Subclasses supply the view ids and the avatar
 * loading, so the same binding serves several row layouts.
 */
package com.zennoria.meeting.app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.zennoria.meeting.app.helper.MeetingManager;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.main.VolumeMap;
import com.zennoria.meeting.app.ui.widget.RectProgressView;
import com.zennoria.meeting.sdk.basis.manager.MeetingSdkManager;

import java.util.List;

/**
 * Rows of users on mike: the avatar, or the user's video in the video container ("vvc") while the
 * camera is on, the microphone level ("mvv"), the uid for debugging and an optional extra view
 * shown for the host. A volume change rebinds only the level ({@link #PAYLOAD_VOLUME}).
 */
public abstract class AbsConMikePayloadsAdapter extends CommonAdapter<MeetingUserStatusModel> {
    public static final String PAYLOAD_VOLUME = "volume";
    /**
     * Starts as an empty map so bindVolume has something to read before the first update.
     * setVolumeMap replaces it rather than merging into it.
     */
    private VolumeMap volumeMap = new VolumeMap();

    public AbsConMikePayloadsAdapter(Context context, @LayoutRes int layoutId, List<MeetingUserStatusModel> datas) {
        super(context, layoutId, datas);
    }

    /** New levels for the rows; only the level views are rebound. */
    public void setVolumeMap(VolumeMap volumeMap) {
        this.volumeMap = volumeMap;
        // This covers every position, so all rows take the new levels. The payload keeps convert
        // from tearing down and rebuilding the video surfaces just for a level change.
        notifyItemRangeChanged(0, getItemCount(), PAYLOAD_VOLUME);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // When the volume payload is present, only the level is rebound, whatever else the list
        // holds. An empty payload list means a full bind.
        if (payloads.contains(PAYLOAD_VOLUME)) {
            bindVolume(holder, datas.get(position));
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    protected void convert(ViewHolder holder, MeetingUserStatusModel model, int position) {
        TextView debug = holder.getView(getDebugViewId());
        debug.setText(model.getUid());
        if (getExtraViewId() != 0) {
            holder.getView(getExtraViewId()).setVisibility(
                    MeetingManager.getInstance().isHost(model.getUserId()) ? View.VISIBLE : View.GONE);
        }
        ImageView avatar = holder.getView(getAvatarViewId());
        // a person without a photo gets the placeholder as an unknown one does
        String photoUrl = model.getPersonDetail() != null ? model.getPersonDetail().getPhotoUrl() : null;
        loadAvatar(avatar, photoUrl != null ? photoUrl : "");
        ViewGroup videoContainer = holder.getView(getVvcViewId());
        // A holder may be recycled from another user, so its container is emptied on every full
        // bind. Without this, surfaces from earlier users would pile up in it.
        videoContainer.removeAllViews();
        // Video needs three things: the video flag, a non-empty uid to render, and a live SDK. For
        // example, hadVideo true with an empty uid shows the avatar instead.
        boolean video = model.isHadVideo() && !TextUtils.isEmpty(model.getUid())
                && MeetingManager.getInstance().getSdk() != null;
        if (video) {
            SurfaceView surface = MeetingSdkManager.getInstance().createView(
                    MeetingManager.getInstance().getMeetingModel().getSdk().getProviderType(), context);
            videoContainer.addView(surface);
            boolean self = MeetingManager.getInstance().isSelf(model.getUid());
            // The final flag is false only for this user's own uid; the 1 is passed as it stands.
            MeetingManager.getInstance().getSdk().renderView(surface, model.getUid(), 1, !self);
        }
        videoContainer.setVisibility(video ? View.VISIBLE : View.GONE);
        avatar.setVisibility(video ? View.GONE : View.VISIBLE);
        // A full bind sets the level too, so a freshly bound row does not wait for the next volume
        // update.
        bindVolume(holder, model);
    }

    private void bindVolume(ViewHolder holder, MeetingUserStatusModel model) {
        RectProgressView level = holder.getView(getMvvViewId());
        if (model.isHadAudio()) {
            level.setVisibility(View.VISIBLE);
            level.setProgressSmooth(volumeMap.getVolume(model.getUid()), false);
        } else {
            // A user without audio gets the widget's hide() rather than a visibility change, so a
            // recycled row stops showing an earlier user's level.
            level.hide();
        }
    }

    protected abstract int getDebugViewId();

    protected abstract void loadAvatar(ImageView ivAvatar, String imgUrl);

    /** The view shown for the host, or 0 for none. */
    protected abstract int getExtraViewId();

    protected abstract int getVvcViewId();

    protected abstract int getAvatarViewId();

    protected abstract int getMvvViewId();
}
