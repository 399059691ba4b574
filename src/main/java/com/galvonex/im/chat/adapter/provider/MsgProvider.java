/*
 * Base for chat-list item providers. Each row is a FrameHolder carrying avatar, sender name,
 * status, time, read status and a system notice, with a subclass-built ContentHolder placed inside
 * its bubble. Binding with a ChatSession fills the shared frame parts, then hands the bubble
 * content to bindSubContent. It then tags the bubble with the message, attaches the session's
 * listeners and posts a highlight check. The positional bind overload only forwards to
 * bindContent, which does nothing unless a subclass overrides it.
 */
package com.galvonex.im.chat.adapter.provider;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.junxin.yzj.R;
import com.kingdee.eas.eclite.model.RecMessageItem;
import com.galvonex.message.MsgTypeUtils;
import com.galvonex.im.chat.adapter.BaseItemProvider;
import com.galvonex.im.chat.adapter.data.ChatSession;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.viewholder.AvatarHolder;
import com.galvonex.im.chat.adapter.viewholder.ReadStatusHolder;
import com.galvonex.im.chat.adapter.viewholder.SenderNameHolder;
import com.galvonex.im.chat.adapter.viewholder.StatusHolder;
import com.galvonex.im.chat.adapter.viewholder.TimeHolder;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.chat.view.ChatMsgBubbleView;

/**
 * The casts to Content and SubViewHolder in the bind methods are unchecked because of erasure. A
 * message of another type passed to this provider fails only when subclass code touches it.
 */
public abstract class MsgProvider<Content extends RecMessageItem, SubViewHolder extends ContentHolder> extends BaseItemProvider {
    public Activity activity;

    public MsgProvider(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        // Both bind overloads cast the holder back to FrameHolder, so every holder must come from
        // createFrameHolder.
        return createFrameHolder(inflater, parent, viewType);
    }

    @Override
    protected void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object data,
                                  int position, Object localData) {
        bindFrameContent((FrameHolder) holder, (RecMessageItem) data, position, localData);
    }

    @Override
    protected void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object data, ChatSession localData) {
        bindFrame((FrameHolder) holder, (RecMessageItem) data, localData);
    }

    protected void bindContent(@NonNull SubViewHolder holder, @NonNull Content data,
                               int position, Object localData) {
    }

    protected abstract void bindSubContent(@NonNull SubViewHolder holder, @NonNull Content data,
                                           ChatSession localData, int position);

    protected void bindFrameContent(@NonNull FrameHolder holder, @NonNull RecMessageItem data,
                                    int position, Object localData) {

        // contentHolder is fixed in the FrameHolder constructor, so this is always the holder this
        // provider's createContentHolder made.
        SubViewHolder contentHolder = (SubViewHolder) holder.contentHolder;
        bindContent(contentHolder, (Content) data, position, localData);
    }

    protected void bindFrame(@NonNull FrameHolder holder,
                             @NonNull RecMessageItem data,
                             ChatSession localData) {

        // Rows with isMiddle set skip the sender name, status, avatar and failure notice entirely.
        if (!data.isMiddle) {
            holder.senderNameHolder.bind(data, localData);
            holder.statusHolder.bind(data, localData);
            holder.avatarHolder.bind(data, localData);
            // The failure notice is handled only for messages not shown on the left. It is hidden
            // in every other case so that a recycled row does not keep a previous message's
            // notice.
            if (!data.isLeftShow()) {
                if (data.status == 5 && !TextUtils.isEmpty(data.sendFailErrorMsg)) {
                    holder.showSystemMsg(data.sendFailErrorMsg);
                } else {
                    holder.hideSystemMsg();
                }
            }
        }

        // Example: a holder at adapter position 4 gives position 3, and the time holder is handed
        // item 2 as the preceding item.
        int position = getHolderPosition(holder) - 1;
        holder.timeHolder.bind(data, getAdapter().getItem(position - 1), localData, position, getAdapter().getItemCount());

        holder.readStatusHolder.update(data, localData);

        // msgType 9 stops after time and read status, so it gets no merge mode, content binding,
        // tag, listeners or highlight.
        if (data.msgType == 9) return;

        holder.bubbleView.setIsMergeMode(localData.mergeMode);

        SubViewHolder contentHolder = (SubViewHolder) holder.contentHolder;
        bindSubContent(contentHolder, (Content) data, localData, position);

        // 将数据缓存到view
        holder.bubbleView.setTag(data);

        // Set on every bind, even when null, so a recycled bubble drops the previous click
        // listener.
        holder.bubbleView.setOnClickListener(localData.clickListener);

        // Long press is allowed only for types other than 14 and 0 that MsgTypeUtils supports.
        // flashHighlight uses the same test.
        boolean isLongClickSuport = data.msgType != 14
                && data.msgType != 0
                && MsgTypeUtils.isSupportedType(data.msgType);
        if (isLongClickSuport && localData.longClickListener != null) {
            // Both the content view and the bubble are tagged and given the listeners, so a long
            // press on either reaches the listener with this message as the tag.
            contentHolder.itemView.setTag(data);
            holder.bubbleView.setTag(data);
            contentHolder.itemView.setOnLongClickListener(localData.longClickListener);
            contentHolder.itemView.setOnTouchListener(localData.touchListener);

            holder.bubbleView.setOnLongClickListener(localData.longClickListener);
            holder.bubbleView.setOnTouchListener(localData.touchListener);
        }

        // Runs after setTag, because the posted check reads the message back from the bubble's
        // tag.
        flashHighlight(holder, localData);

        // While pendingScrollIndex equals Integer.MIN_VALUE, binding the row of the activity's
        // last message sets it to 0 and shows the toast. Later binds skip this until the value is
        // MIN_VALUE again.
        if (activity instanceof ChatActivity) {
            ChatActivity activity = (ChatActivity) this.activity;
            if (activity.messageList != null && activity.messageList.pendingScrollIndex == Integer.MIN_VALUE) {
                RecMessageItem message = activity.messageList.getLastMessage(false);
                if (message != null && TextUtils.equals(message.msgId, data.msgId)) {
                    activity.messageList.pendingScrollIndex = 0;
                    activity.messageList.showToast("接近底部最新消息");
                }
            }
        }
    }

    /**
     * Posts to the bubble so the check runs after the current bind. It re-reads the tag at run
     * time, so if the holder has been rebound by then, the newer message is the one tested.
     */
    private void flashHighlight(FrameHolder holder, ChatSession localData) {
        // A bubble never tagged has no message to compare with highlightMsgId.
        if (holder.bubbleView.getTag() == null) return;

        holder.bubbleView.post(new Runnable() {
            @Override
            public void run() {
                RecMessageItem data = (RecMessageItem) holder.bubbleView.getTag();
                if (localData == null || data == null || !TextUtils.equals(localData.highlightMsgId, data.msgId) ||
                        data.msgType == 14 || data.msgType == 0 ||
                        !MsgTypeUtils.isSupportedType(data.msgType))
                    return;

                // Cleared before animating so rebinding the same row does not flash it again.
                localData.highlightMsgId = null;
                holder.bubbleView.clearAnimation();
                // The animation fades from 1.0 to 0.3 over six 300 ms passes, alternating
                // direction, for about 1.8 s in total. The sixth pass runs in reverse, so it ends
                // fully opaque.
                AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.3f);
                alpha.setRepeatCount(5);
                alpha.setDuration(300);
                alpha.setRepeatMode(Animation.REVERSE);
                holder.bubbleView.startAnimation(alpha);
            }
        });
    }

    /**
     * 消息、状态呈现方式，不同的 viewType 对应不同的呈现风格，需要重写提供
     */
    protected abstract ContentHolder createContentHolder(@NonNull LayoutInflater inflater,
                                                         @NonNull ViewGroup parent,
                                                         int viewType);

    @NonNull
    protected FrameHolder createFrameHolder(@NonNull LayoutInflater inflater,
                                            @NonNull ViewGroup parent,
                                            int viewType) {
        // viewType 0 selects the middle frame, any negative value the left frame, and any positive
        // value the right frame. For example, -1 and -3 are left, while 2 is right.
        int layout = R.layout.message_right_frame;
        if (viewType == 0) {
            layout = R.layout.message_middle_frame;
        } else if (viewType <= -1) {
            layout = R.layout.message_left_frame;
        }
        // The content holder must exist before the frame, because the FrameHolder constructor adds
        // its itemView into the bubble.
        ContentHolder holder = createContentHolder(inflater, parent, viewType);
        final FrameHolder frameHolder = new FrameHolder(activity,
                inflater.inflate(layout, parent, false),
                holder);
        holder.setFrameHolder(frameHolder);
        return frameHolder;
    }

    /**
     * 头像、状态、时间、消息主体呈现
     */
    public static class FrameHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private View itemLayout;
        private ChatMsgBubbleView bubbleView;
        private AvatarHolder avatarHolder;
        private SenderNameHolder senderNameHolder;
        private StatusHolder statusHolder;
        private TimeHolder timeHolder;
        private ReadStatusHolder readStatusHolder;
        private ContentHolder contentHolder;
        private View systemMsgLayout;
        private TextView systemMsgText;

        /**
         * Every sub-holder is built from the same frame view. The layout must contain
         * message_content, because addView is called on it without a check, and a content view can
         * have only one parent, so each content holder belongs to exactly one frame.
         */
        FrameHolder(Activity activity, View itemView, ContentHolder holder) {
            super(itemView);
            this.itemView = itemView;
            this.avatarHolder = new AvatarHolder(activity, itemView);
            this.senderNameHolder = new SenderNameHolder(activity, itemView);
            this.statusHolder = new StatusHolder(activity, itemView);
            this.timeHolder = new TimeHolder(activity, itemView);
            this.readStatusHolder = new ReadStatusHolder(itemView);
            this.bubbleView = itemView.findViewById(R.id.message_content);
            this.itemLayout = itemView.findViewById(R.id.item_layout);
            this.bubbleView.addView(holder.itemView);
            this.contentHolder = holder;
            initSystemMsg(itemView);
        }

        /**
         * The system notice block is optional per layout, and its extra_text line is hidden once
         * here rather than on every bind.
         */
        private void initSystemMsg(View itemView) {
            systemMsgLayout = itemView.findViewById(R.id.ll_system_msg);
            if (systemMsgLayout != null) {
                systemMsgLayout.findViewById(R.id.extra_text).setVisibility(View.GONE);
                systemMsgText = systemMsgLayout.findViewById(R.id.chatting_msg_item_tv_systemmsg);
            }
        }

        void hideSystemMsg() {
            if (systemMsgLayout == null) {
                return;
            }
            systemMsgLayout.setVisibility(View.GONE);
        }

        public SenderNameHolder getSenderNameHolder() {
            return senderNameHolder;
        }

        /**
         * Both views are checked because the notice layout can exist without its text view, in
         * which case nothing is shown.
         */
        void showSystemMsg(@NonNull String msg) {
            if (systemMsgLayout == null || systemMsgText == null) {
                return;
            }
            systemMsgLayout.setVisibility(View.VISIBLE);
            systemMsgText.setText(msg);
        }
    }
}
