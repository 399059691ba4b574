/*
 * Gives a chat row's frame a way to take every touch away from its children. While merge mode is
 * set, onInterceptTouchEvent returns true, so the content view never receives the gesture.
 */
package com.galvonex.im.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The bubble of a chat row that holds the message's content view. In merge mode (picking
 * messages to forward together) the content's own clicks are off: touches stay with the bubble.
 */
public class ChatMsgBubbleView extends FrameLayout {
    private boolean mergeMode;

    public ChatMsgBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsMergeMode(boolean mergeMode) {
        this.mergeMode = mergeMode;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends the rest of the gesture to this view's own touch handling;
        // otherwise FrameLayout's default decides.
        return mergeMode || super.onInterceptTouchEvent(ev);
    }
}
