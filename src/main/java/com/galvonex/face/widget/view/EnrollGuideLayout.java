/*
 * Dims the preview with a guide text. As the guide is shown or dismissed, it switches the shared
 * action button's label between starting enrolment and capturing.
 */
package com.galvonex.face.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvonex.resource.face.ResourceIds;

/**
 * The enrolment guide shown over the preview. While it shows, the action button reads
 * "start now"; dismissing it turns the button into the capture button.
 */
public class EnrollGuideLayout extends FrameLayout {
    private TextView actionButton;

    public EnrollGuideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ARGB with alpha 0xCC, so the preview stays faintly visible behind the tips.
        setBackgroundColor(0xCC000000);
        TextView tips = new TextView(context);
        tips.setText(ResourceIds.string.face_tips_guide);
        tips.setTextColor(Color.WHITE);
        tips.setTextSize(16);
        tips.setGravity(Gravity.CENTER);
        // These padding values are pixels, not dp.
        tips.setPadding(48, 0, 48, 0);
        addView(tips, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Must run before show or dismiss, which both set the action button's text.
     */
    public void bindButtons(TextView action, TextView cancel) {
        actionButton = action;
    }

    public void show() {
        setVisibility(VISIBLE);
        actionButton.setText(ResourceIds.string.face_btn_enroll_now);
    }

    public void dismiss() {
        setVisibility(GONE);
        actionButton.setText(ResourceIds.string.face_btn_capture_register);
    }
}
