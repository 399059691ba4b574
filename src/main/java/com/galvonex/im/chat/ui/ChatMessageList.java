/*
 * Owns the chat's RecyclerView. It wires in the adapter and a linear layout manager, then converts
 * stored messages into typed entities through toEntity. The entities are appended to the session's
 * message list, and the list scrolls to the end. load changes session.messages and then notifies
 * the adapter, which was built on the same session. getLastMessage and showToast serve callers
 * outside this class.
 */
package com.galvonex.im.chat.ui;

import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.im.chat.adapter.ChatAdapter;
import com.galvonex.im.chat.adapter.data.ChatSession;
import com.galvonex.im.chat.entity.AdaptiveCardMsgEntity;
import com.galvonex.im.chat.entity.AppShareMsgEntity;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.ImageMsgEntity;
import com.galvonex.im.chat.entity.ImageTextMsgEntity;
import com.galvonex.im.chat.entity.JrmfRpMsgEntity;
import com.galvonex.im.chat.entity.MergeMsgEntitiy;
import com.galvonex.im.chat.entity.MiniProgramMsgEntity;
import com.galvonex.im.chat.entity.appShareMsg.BusinessCardMsgEntity;
import com.galvonex.im.chat.entity.replyMsg.ReplyImageMsgEntity;
import com.galvonex.im.chat.entity.replyMsg.ReplyLinkMsgEntity;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;
import com.kingdee.eas.eclite.model.RecMessageItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The chat screen's message list: the session's messages, as the entity of each message type,
 * in a RecyclerView.
 */
public class ChatMessageList {
    /** Integer.MIN_VALUE while the list waits for the latest message's row to be shown again. */
    public int pendingScrollIndex;
    private final RecyclerView list;
    private final ChatAdapter adapter;
    private final ChatSession session;

    ChatMessageList(RecyclerView list, ChatAdapter adapter, ChatSession session) {
        this.list = list;
        this.adapter = adapter;
        this.session = session;
        // LinearLayoutManager defaults to a vertical list running top to bottom, so the latest
        // message is the last row.
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(adapter);
    }

    /** Shows the messages (those of a type with a row), scrolled to the latest. */
    void load(List<RecMessageItem> messages) {
        // Appends to whatever the session already holds; it does not clear it first.
        for (RecMessageItem message : messages) {
            RecMessageItem entity = toEntity(message);
            // Types without a row map to null and are dropped, so list positions can differ from
            // store positions.
            if (entity != null) {
                session.messages.add(entity);
            }
        }
        // One full refresh after the loop, instead of one notification per message.
        adapter.notifyDataSetChanged();
        list.scrollToPosition(adapter.getItemCount() - 1);
    }

    /** The latest message; with includeMiddle false, the latest one from a side. */
    public RecMessageItem getLastMessage(boolean includeMiddle) {
        // Walks back from the end. For example, if the last two messages are middle ones,
        // includeMiddle false returns the third from last.
        for (int i = session.messages.size() - 1; i >= 0; i--) {
            if (includeMiddle || !session.messages.get(i).isMiddle) {
                return session.messages.get(i);
            }
        }
        // No messages, or only middle ones when those are excluded, gives null.
        return null;
    }

    public void showToast(String text) {
        Toast.makeText(list.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * The entity of the message's type, null for a type without a row. Type 2 is a text (with an
     * optional card), or a reply to an image (param replyType 2) or to a file or link (replyType 3).
     */
    static RecMessageItem toEntity(RecMessageItem m) {
        switch (m.msgType) {
            case 2:
                int replyType = 0;
                try {
                    // A null param counts as replyType 0. An empty or broken param throws, which
                    // also leaves 0.
                    replyType = m.paramJson == null ? 0 : new JSONObject(m.paramJson).optInt("replyType");
                } catch (JSONException ignored) {
                    // a text without param
                }
                // For example, the param {"replyType":3} gives a link reply. 0 or any other value
                // gives the card entity, which parses its card only when asked.
                return replyType == 2 ? new ReplyImageMsgEntity(m) : replyType == 3 ? new ReplyLinkMsgEntity(m) : new AdaptiveCardMsgEntity(m);
            case 3:
                return new VoiceMsgEntity(m);
            case 4:
                return new ImageMsgEntity(m);
            case 6:
                return new ImageTextMsgEntity(m);
            case 7:
                return new AppShareMsgEntity(m);
            case 8:
            // Types 8 and 15 share one entity and one row.
            case 15:
                return new FileMsgEntity(m);
            case 10:
                return new MergeMsgEntitiy(m);
            case 17:
                return new BusinessCardMsgEntity(m);
            case 20:
                return new JrmfRpMsgEntity(m);
            case 22:
                return new MiniProgramMsgEntity(m);
            default:
                // Unknown types return null, and load skips them.
                return null;
        }
    }
}
