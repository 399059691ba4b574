/*
 * Decides for each row whether to show a time label, by comparing the row's send time with the
 * previous row's, both parsed from text.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galvonex.im.chat.adapter.data.ChatSession;
import com.junxin.yzj.R;
import com.kingdee.eas.eclite.model.RecMessageItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The time over a row ("yyyy-MM-dd HH:mm"), shown for the first row and when 5 minutes or more
 * passed since the previous message.
 */
public class TimeHolder {
    private static final long GAP_MS = 5 * 60 * 1000;
    private final TextView time;

    public TimeHolder(Activity activity, View frame) {
        time = frame.findViewById(R.id.chatting_msg_item_tv_time);
    }

    public void bind(RecMessageItem data, RecMessageItem previous, ChatSession session, int position, int itemCount) {
        // For example, 10:00:00 followed by 10:05:00 is 300000 ms, equal to GAP_MS, so the label
        // shows; 10:04:59 hides it. An unparseable previous time counts as 0, so the label shows.
        boolean show = data.sendTime != null && (previous == null || millis(data.sendTime) - millis(previous.sendTime) >= GAP_MS);
        time.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            // Drops the seconds by keeping the first 16 characters, or the whole text if it is
            // shorter.
            time.setText(data.sendTime.substring(0, Math.min(16, data.sendTime.length())));
        }
    }

    private static long millis(String sendTime) {
        try {
            // Locale.ROOT keeps parsing independent of the device's locale.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(sendTime).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}
