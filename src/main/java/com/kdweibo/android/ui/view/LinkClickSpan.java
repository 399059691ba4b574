/*
 * A clickable span that carries a url. It paints its text in a fixed colour, with or without an
 * underline, and on click hands the url to the listener given at construction.
 */
package com.kdweibo.android.ui.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link in a text: drawn in its colour, a click hands its url to the listener.
 */
public class LinkClickSpan extends ClickableSpan {

    /** Receives the url of the clicked link. */
    public interface OnLinkClickListener {
        void onLinkClick(String url);
    }

    private final String url;
    private final int color;
    private final OnLinkClickListener listener;
    private final boolean underline;

    public LinkClickSpan(String url, int color, OnLinkClickListener listener, boolean underline) {
        this.url = url;
        this.color = color;
        this.listener = listener;
        this.underline = underline;
    }

    @Override
    public void onClick(View widget) {
        // A null listener makes a click throw NullPointerException, since it is called without a
        // check.
        listener.onLinkClick(url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Replaces the default link colour and underline that ClickableSpan would otherwise draw.
        ds.setColor(color);
        ds.setUnderlineText(underline);
    }
}
