/*
 * Groups the link-click callback of text and reply rows, whose only method comes from
 * LinkClickSpan.OnLinkClickListener.
 */
package com.galvonex.im.chat.adapter.listener;

import com.kdweibo.android.ui.view.LinkClickSpan;

/**
 * Listeners of the text and reply rows.
 */
public final class ReplyClickListeners {
    private ReplyClickListeners() {
    }

    /** Gets the links tapped in a text, a card or a quoted message. */
    public interface AdaptiveCardCallback extends LinkClickSpan.OnLinkClickListener {
    }
}
