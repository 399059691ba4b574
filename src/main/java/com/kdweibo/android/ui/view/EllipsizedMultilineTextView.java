/*
 * Shortens a text so that it fits the view's maxLines at the chosen truncate point.
 * setEllipsizedText first ellipsizes against the width of all lines laid end to end. It then lays
 * the result out at the real line width and cuts it again by 5% of its measured width, repeating
 * until it fits in maxLines, and sets what remains.
 */
package com.kdweibo.android.ui.view;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView of several lines that shortens a too long text where {@link #setTruncateAt} says
 * (start, middle or end) rather than only at the end of the last line.
 */
public class EllipsizedMultilineTextView extends AppCompatTextView {
    /**
     * setEllipsizedText reads this when it runs, so setTruncateAt must be called before it to take
     * effect.
     */
    private TextUtils.TruncateAt truncateAt = TextUtils.TruncateAt.END;

    public EllipsizedMultilineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTruncateAt(TextUtils.TruncateAt truncateAt) {
        this.truncateAt = truncateAt;
    }

    /** Sets the text, shortened at the truncate point so that it fits in maxLines lines of width px. */
    public void setEllipsizedText(String text, int width) {
        int avail = width - getPaddingLeft() - getPaddingRight();
        // First guess: all lines as one run, e.g. 200 px of room and 3 lines give a 600 px budget.
        CharSequence shown = TextUtils.ellipsize(text, getPaint(), (float) avail * getMaxLines(), truncateAt);
        // the line breaks waste some room: shorten further until the text fits the lines
        while (shown.length() > 1 && new StaticLayout(shown, getPaint(), avail, Layout.Alignment.ALIGN_NORMAL,
                1f, 0f, false).getLineCount() > getMaxLines()) {
            // Each pass re-ellipsizes the original text to 95% of the current text's width, so a
            // 600 px result gives a 570 px target next; the length > 1 check ends the loop when
            // nothing is left to cut.
            shown = TextUtils.ellipsize(text, getPaint(), getPaint().measureText(shown.toString()) * 0.95f, truncateAt);
        }
        setText(shown);
    }
}
