/*
 * Subclasses ImageSpan only to give emoji images their own type; verticalAlignment takes
 * ImageSpan's ALIGN_BOTTOM or ALIGN_BASELINE.
 */
package com.kdweibo.android.util;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * The image of one emoji token in a text; its own class so the emoji spans of a text can be
 * found and replaced.
 */
public class EmojiImageSpan extends ImageSpan {

    public EmojiImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }
}
