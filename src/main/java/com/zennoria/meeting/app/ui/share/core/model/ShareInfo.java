/*
 * Pairs a chooser title with the text to send; both are fixed at construction.
 */
package com.zennoria.meeting.app.ui.share.core.model;

/**
 * A text to share to other apps, with the title of the chooser.
 */
public class ShareInfo {
    private final String title;
    private final String text;

    public ShareInfo(String title, String text) {
        this.title = title;
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
