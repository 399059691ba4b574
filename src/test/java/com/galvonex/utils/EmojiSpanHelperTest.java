/*
 * Checks that EmojiSpanHelper turns known bracketed tokens into EmojiImageSpans sized to the
 * message text dimension, leaves unknown tokens as plain text, and does not stack spans when it is
 * applied again to an editable copy.
 */
package com.galvonex.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;

import org.robolectric.RuntimeEnvironment;

import com.galvonex.im.emoji.R;
import com.kdweibo.android.util.EmojiImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmojiSpanHelperTest {

    @Test
    public void knownTokensBecomeImagesOfTheTextSize() {
        Context context = RuntimeEnvironment.getApplication();
        int size = context.getResources().getDimensionPixelSize(R.dimen.message_content_fs);

        SpannableString text = EmojiSpanHelper.toEmojiSpannable(context, "hi [hehe][nope] [ok]\n\n");
        // Trailing newlines are trimmed from the result, while each token's text stays in place
        // under its span.
        assertEquals("hi [hehe][nope] [ok]", text.toString());
        EmojiImageSpan[] spans = text.getSpans(0, text.length(), EmojiImageSpan.class);
        assertEquals(2, spans.length);
        // Offsets: "[hehe]" covers 3 to 9, "[nope]" at 9 to 15 gets no span, and "[ok]" starts at
        // 16.
        assertEquals(3, text.getSpanStart(spans[0]));
        assertEquals(9, text.getSpanEnd(spans[0]));
        assertEquals(16, text.getSpanStart(spans[1]));
        // Drawable bounds take their size from message_content_fs in pixels, checked as the width
        // of one span and the height of the other.
        assertEquals(size, spans[0].getDrawable().getBounds().width());
        assertEquals(size, spans[1].getDrawable().getBounds().height());

        // Applying again to an edited text keeps one span per token.
        Editable editable = new SpannableStringBuilder(text);
        EmojiSpanHelper.applyEmojiSpans(context, editable, null);
        EmojiSpanHelper.applyEmojiSpans(context, editable, null);
        assertEquals(2, editable.getSpans(0, editable.length(), EmojiImageSpan.class).length);
    }
}
