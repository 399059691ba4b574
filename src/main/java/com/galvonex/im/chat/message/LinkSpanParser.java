/*
 * Turns link markup matched by linkPattern into its plain link text, either inside a caller's
 * SpannableStringBuilder with an optional click span or as a plain String. Both methods find
 * matches in the unedited input but replace them in a builder that shrinks with each replacement,
 * so a running offset maps match positions onto the builder.
 */
package com.galvonex.im.chat.message;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.junxin.yzj.R;
import com.kdweibo.android.ui.view.LinkClickSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkSpanParser {

    /**
     * Matches link markup of the form [h... text="..." url="..." ...]; group 1 is the text, group 2 the url.
     */
    public static final Pattern linkPattern =
            Pattern.compile("\\[h.*?text=\"([^\"`~!#$%\\^&\\*\\(\\)\\+\\=|{}':;',\\[\\]\\.<>/\\?~!#\uffe5%\u2026\u2026&\\*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]*?)\" url=\"(.*?)\".*?\\]");

    /**
     * ssb must hold the same text as content, because match positions come from content while
     * edits go to ssb; returns true if at least one match was replaced.
     */
    public static boolean applyLinkSpans(Context context, SpannableStringBuilder ssb, SpannableString content, int color, LinkClickSpan.OnLinkClickListener listener) {
        Matcher m = linkPattern.matcher(content);
        context.getResources().getDimensionPixelSize(R.dimen.common_font_fs2);
        boolean has = false;
        // Counts the characters removed by earlier replacements; e.g. after a 24-character markup
        // with link text "Go" this is 22, so a match at content index 40 is edited at ssb index
        // 18.
        int totalOffset = 0;
        while (m.find()) {
            if (m.group() != null && m.group(1) != null && m.group(2) != null) {
                has = true;
                if (listener != null) {
                    // Without a listener the markup is still reduced to its text but gets no
                    // clickable span; color is a resource id resolved here.
                    ssb.setSpan(new LinkClickSpan(
                            m.group(2), context.getResources().getColor(color), listener, false),
                            m.start() - totalOffset, m.end() - totalOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                ssb.replace(m.start() - totalOffset, m.end() - totalOffset, m.group(1));
                totalOffset += m.group().length() - m.group(1).length();
            }
        }
        return has;
    }


    public static String stripLinkMarkup(String content) {
        // Null or empty input gives null rather than an empty string.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        Matcher m = linkPattern.matcher(content);
        int totalOffset = 0;
        while (m.find()) {
            if (m.group() != null && m.group(1) != null && m.group(2) != null) {
                spannableStringBuilder.replace(m.start() - totalOffset, m.end() - totalOffset, m.group(1));
                totalOffset += m.group().length() - m.group(1).length();
            }
        }
        return spannableStringBuilder.toString();
    }
}
