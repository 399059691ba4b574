/*
 * Both flags start false and the setters return the event, so they can be chained after either
 * constructor.
 */
package com.zennoria.meeting.app.ui.event;

import com.kdweibo.android.util.ObjectUtils;
import com.zennoria.meeting.app.R;

/**
 * A one-button tip dialog for the meeting screen: title, optional message, whether the button
 * leaves the meeting and whether back is disabled.
 */
public class DialogTipEvent {
    private final String title;
    private final String msg;
    private boolean exitOnSure;
    private boolean disableBack;

    public DialogTipEvent(String title) {
        // The message is null with this constructor.
        this(title, null);
    }

    public DialogTipEvent(String title, String msg) {
        this.title = title;
        this.msg = msg;
    }

    /**
     * Sets the field read by isExitOnSure; the setter and getter names differ.
     */
    public DialogTipEvent setFinishOnConfirm(boolean finishOnConfirm) {
        this.exitOnSure = finishOnConfirm;
        return this;
    }

    /**
     * Sets the field read by isDisableBack.
     */
    public DialogTipEvent setUncancelable(boolean uncancelable) {
        this.disableBack = uncancelable;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }

    public String getSureText() {
        // Always the same string resource, resolved at each call.
        return ObjectUtils.getString(R.string.meeting_dialog_i_known);
    }

    public boolean isExitOnSure() {
        return exitOnSure;
    }

    public boolean isDisableBack() {
        return disableBack;
    }
}
