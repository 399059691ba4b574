/*
 * An ImageView whose two methods always set enabled, activated and alpha together, so the three
 * looks do not mix. setFunctionActivated re-enables the view at full opacity. setFunctionDisable
 * clears activation, disables the view and dims it to 0.4.
 */
package com.zennoria.meeting.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * A control icon of the meeting bars with three looks: activated (function on), not activated
 * (off) and disabled (dimmed, not clickable).
 */
public class MeetingControlImageView extends ImageView {

    public MeetingControlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The view that takes the clicks. */
    public View getClickView() {
        return this;
    }

    public void setFunctionActivated(boolean activated) {
        setEnabled(true);
        setAlpha(1f);
        setActivated(activated);
    }

    public void setFunctionDisable() {
        setActivated(false);
        setEnabled(false);
        setAlpha(0.4f);
    }
}
