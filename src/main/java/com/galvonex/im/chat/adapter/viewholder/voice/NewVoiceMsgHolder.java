/*
 * Binds a voice row's length and recognized text. The full bind does no work of its own and passes
 * straight through to the lighter payload bind.
 */
package com.galvonex.im.chat.adapter.viewholder.voice;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galvonex.im.chat.adapter.data.ChatSession;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.listener.VoiceClickListeners;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;
import com.junxin.yzj.R;

/**
 * A voice row: its length in seconds and the text recognized from it.
 */
public class NewVoiceMsgHolder extends ContentHolder {
    private final TextView length;
    private final TextView recognized;

    public NewVoiceMsgHolder(Activity activity, View itemView, VoiceClickListeners listener) {
        super(itemView);
        length = itemView.findViewById(R.id.chatting_msg_item_tv_voice_len);
        recognized = itemView.findViewById(R.id.chatting_msg_item_tv_content);
    }

    public void bindVoice(VoiceMsgEntity data, ChatSession session, int position) {
        bindVoicePayload(data, position);
    }

    /** Refreshes the row's texts only. */
    public void bindVoicePayload(VoiceMsgEntity data, int position) {
        // Appends a double quote as the seconds mark, so a length of 12 shows as 12".
        length.setText(data.msgLen + "\"");
        // Only null hides the view; an empty recognized text keeps it visible with nothing in it.
        recognized.setVisibility(data.recognizedText == null ? View.GONE : View.VISIBLE);
        recognized.setText(data.recognizedText);
    }
}
