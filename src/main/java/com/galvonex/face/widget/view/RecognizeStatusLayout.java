/*
 * Shows one of three fixed sign-in status texts over a dimmed preview and hides it on dismiss.
 * Unlike the enrolment layouts, it has no button to update.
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
 * The comparison status over the sign-in preview: checking, signed in, or no match.
 */
public class RecognizeStatusLayout extends FrameLayout {
    private final TextView statusText;

    public RecognizeStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Alpha 0x99, lighter than the guide's 0xCC.
        setBackgroundColor(0x99000000);
        statusText = new TextView(context);
        statusText.setTextColor(Color.WHITE);
        statusText.setTextSize(18);
        statusText.setGravity(Gravity.CENTER);
        addView(statusText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void showComparing() {
        show(ResourceIds.string.face_status_comparing);
    }

    public void showSuccess() {
        show(ResourceIds.string.face_status_match);
    }

    public void showFailure() {
        show(ResourceIds.string.face_status_mismatch);
    }

    public void dismiss() {
        setVisibility(GONE);
    }

    /**
     * text is a string resource id, passed straight to setText.
     */
    private void show(int text) {
        statusText.setText(text);
        setVisibility(VISIBLE);
    }
}
