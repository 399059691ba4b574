/*
 * Shows the enrolment upload status over a dimmed preview and keeps the shared action button in
 * step with it. The button is disabled during the upload, enabled with a retake label after an
 * error, and reset to the capture label on dismiss. bindButtons must run before any of these.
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
 * The upload status over the enrolment preview. The action button is disabled while the photo
 * uploads, reads "take again" after a failure and returns to the capture button on dismiss.
 */
public class EnrollStatusLayout extends FrameLayout {
    private final TextView statusText;
    private TextView actionButton;

    public EnrollStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0x99000000);
        statusText = new TextView(context);
        statusText.setTextColor(Color.WHITE);
        statusText.setTextSize(18);
        statusText.setGravity(Gravity.CENTER);
        addView(statusText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void bindButtons(TextView action, TextView cancel) {
        actionButton = action;
    }

    public void showLoading() {
        show(getContext().getString(ResourceIds.string.face_status_uploading));
        actionButton.setEnabled(false);
    }

    public void showSuccess() {
        // Leaves the button alone, so after showLoading it stays disabled until showError or
        // dismiss.
        show(getContext().getString(ResourceIds.string.face_status_enrolled));
    }

    public void showError(String errCode) {
        // The error code fills the format argument of the failure string.
        show(getContext().getString(ResourceIds.string.face_status_enroll_failed, errCode));
        actionButton.setEnabled(true);
        actionButton.setText(ResourceIds.string.face_btn_capture_again);
    }

    public void dismiss() {
        setVisibility(GONE);
        // Re-enables the button, undoing showLoading whatever state was shown.
        actionButton.setEnabled(true);
        actionButton.setText(ResourceIds.string.face_btn_capture_register);
    }

    private void show(String text) {
        statusText.setText(text);
        setVisibility(VISIBLE);
    }
}
