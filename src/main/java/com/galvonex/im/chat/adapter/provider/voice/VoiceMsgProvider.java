/*
 * Creates and binds voice-message rows that include a progress indicator. It overrides two bind
 * paths. The full bind passes the entity, session and position to the holder. bindContent receives
 * a payloads object but only calls bindVoicePayload with the entity and position. Left or right
 * layout follows the view type, as in the other providers.
 */
package com.galvonex.im.chat.adapter.provider.voice;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.junxin.yzj.R;
import com.galvonex.im.chat.adapter.listener.VoiceClickListeners;
import com.galvonex.im.chat.adapter.data.ChatSession;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.voice.NewVoiceMsgHolder;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;

public class VoiceMsgProvider extends MsgProvider<VoiceMsgEntity, NewVoiceMsgHolder> {
    /**
     * Handed to every NewVoiceMsgHolder created here.
     */
    private VoiceClickListeners listener;

    public VoiceMsgProvider(Activity activity, VoiceClickListeners listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected void bindContent(@NonNull NewVoiceMsgHolder holder, @NonNull VoiceMsgEntity data, int position, Object payloads) {
        // The payloads argument is not inspected, so any payload leads to the same refresh,
        // without the session.
        holder.bindVoicePayload(data, position);
    }

    @Override
    protected void bindSubContent(@NonNull NewVoiceMsgHolder holder, @NonNull VoiceMsgEntity data, ChatSession session, int position) {
        holder.bindVoice(data, session, position);
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflate, @NonNull ViewGroup viewGroup, int viewType) {
        // View types at or below -1 pick the left layout. For example, -1 gives
        // message_left_voice_with_progress and 0 gives the right-hand variant.
        int layoutId = viewType <= -1 ? R.layout.message_left_voice_with_progress :
                R.layout.message_right_voice_with_progress;
        View view = inflate.inflate(layoutId, viewGroup, false);

        return new NewVoiceMsgHolder(activity, view, listener);
    }
}
