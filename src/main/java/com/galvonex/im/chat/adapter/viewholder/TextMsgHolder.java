/*
 * Binds a text message into a row. The content becomes span-decorated text whose links call back
 * into the listener, and the text view is made tappable once, at construction. Reply subclasses
 * reuse bindText for the reply body, and they use the shared activity and listener for their quote
 * views. ItemHolder and BottomHolder look their views up once per row.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvonex.im.chat.adapter.data.ChatSession;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.listener.ReplyClickListeners;
import com.galvonex.im.chat.message.LinkSpanParser;
import com.junxin.yzj.R;
import com.kingdee.eas.eclite.model.RecMessageItem;

/**
 * A text row: the message's text, its link markup turned into links that reach the listener, and
 * a bar under the text.
 */
public class TextMsgHolder extends ContentHolder {
    protected Activity activity;
    protected final ReplyClickListeners.AdaptiveCardCallback listener;
    private final ItemHolder itemHolder;

    public TextMsgHolder(Activity activity, View itemView, ReplyClickListeners.AdaptiveCardCallback listener) {
        super(itemView);
        this.activity = activity;
        this.listener = listener;
        this.itemHolder = new ItemHolder(itemView);
    }

    public void bindText(RecMessageItem data, ChatSession session) {
        // A null content binds as empty text rather than reaching the builder as null.
        String content = data.content == null ? "" : data.content;
        SpannableStringBuilder text = new SpannableStringBuilder(content);
        // The builder receives the spans, and the parser also gets a separate SpannableString copy
        // of the plain content.
        LinkSpanParser.applyLinkSpans(activity, text, new SpannableString(content), R.color.chat_link_text, listener);
        itemHolder.text.setText(text);
    }

    public ItemHolder getItemHolder() {
        return itemHolder;
    }

    /** The text view and the bar under it. */
    public static class ItemHolder {
        final TextView text;
        private final BottomHolder bottomHolder;

        ItemHolder(View itemView) {
            // The layout must contain this view, because the next line calls it directly.
            text = itemView.findViewById(R.id.chatting_msg_item_tv_content);
            // Without LinkMovementMethod, clickable spans in the text would not react to taps.
            text.setMovementMethod(LinkMovementMethod.getInstance());
            bottomHolder = new BottomHolder(itemView);
        }

        public BottomHolder getBottomHolder() {
            return bottomHolder;
        }
    }

    /** The bar under the text (a card under the text pushes it down). */
    public static class BottomHolder {
        final ViewGroup bottomLayout;

        BottomHolder(View itemView) {
            bottomLayout = itemView.findViewById(R.id.ll_text_bottom);
        }
    }
}
