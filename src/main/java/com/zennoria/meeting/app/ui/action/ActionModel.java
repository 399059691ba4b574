/*
 * An immutable bottom-sheet action that can only be built through newColorModel. Its text and
 * colour are resource ids that the showing view resolves, and its id lets a click handler tell
 * actions apart.
 */
package com.zennoria.meeting.app.ui.action;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;

/**
 * One action of a bottom sheet: its text, text colour and id.
 */
public class ActionModel {
    private final int text;
    private final int color;
    private final int id;

    /**
     * Private, so newColorModel is the only way to build one.
     */
    private ActionModel(@StringRes int text, @ColorRes int color, int id) {
        this.text = text;
        this.color = color;
        this.id = id;
    }

    public static ActionModel newColorModel(@StringRes int text, @ColorRes int color, int id) {
        return new ActionModel(text, color, id);
    }

    @StringRes
    public int getText() {
        return text;
    }

    @ColorRes
    public int getColor() {
        return color;
    }

    public int getId() {
        return id;
    }
}
