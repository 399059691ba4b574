/*
 * Subclasses supply the banner text and the tap action; the icon defaults to one shared drawable,
 * which a subclass may override.
 */
package com.galvonex.meeting.common.banner;

import androidx.annotation.DrawableRes;
import androidx.fragment.app.FragmentActivity;

import com.galvonex.meeting.common.R;

/**
 * A "meeting in progress" banner: its text, its icon, and what a tap does.
 */
public abstract class MeetingBanner {

    public abstract String getContent();

    @DrawableRes
    public int getIcon() {
        return R.drawable.meeting_banner_icon;
    }

    public abstract void join(FragmentActivity activity);
}
