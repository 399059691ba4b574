package com.zennoria.meeting.app.ui.share.common;

/**
 * What a share page does for the controls of its share view.
 */
public interface ShareCallback {
    /** The stop button was tapped. */
    void onStopShare();

    /** The rotate icon was tapped. */
    void onRotate();
}
