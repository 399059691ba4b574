/*
 * A RoundTextView that recomputes its alpha on every drawable-state change: 0.5 while pressed, 1
 * otherwise. Any alpha set elsewhere is therefore overwritten at the next state change.
 */
package com.zennoria.meeting.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.flyco.roundview.RoundTextView;

/**
 * A rounded text button that turns half transparent while pressed.
 */
public class PressAlphaRoundTextView extends RoundTextView {

    public PressAlphaRoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(isPressed() ? 0.5f : 1f);
    }
}
