/*
 * A PopupWindow holding the inflated hint layout at its wrapped size. A click on its content
 * dismisses it, and setOutsideTouchable has the window informed of touches outside it. Where and
 * when it is shown is up to the caller.
 */
package com.zennoria.meeting.app.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zennoria.meeting.app.R;

/**
 * The one-time hint next to the rotate icon that the share can be turned to landscape. A tap
 * anywhere closes it.
 */
public class RotateGuideWindow extends PopupWindow {

    public RotateGuideWindow(Context context) {
        // The layout is inflated with a null parent, so its root layout parameters are not
        // applied. The size comes from the two WRAP_CONTENT values here.
        super(LayoutInflater.from(context).inflate(R.layout.meeting_pop_rotate_guide, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
