/*
 * Supplies the attendee screen's two pages: the joined list at position 0 and the not-yet-joined
 * list at any other position, each with its own title.
 */
package com.zennoria.meeting.app.ui.attendee;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.kdweibo.android.util.ObjectUtils;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.ui.attendee.online.SingleOnlineAttendeeFragment;
import com.zennoria.meeting.app.ui.attendee.uncommitted.SingleUncommittedAttendeeFragment;

/**
 * The two pages of the attendee screen: 0 those who joined, 1 those invited who have not.
 */
public class SingleMeetingMemberPagerAdapter extends FragmentPagerAdapter {

    public SingleMeetingMemberPagerAdapter(FragmentManager fm) {
        // Only the page on screen is moved to resumed; the other page stays at most started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Called only when the fragment manager holds no fragment for the position yet;
        // FragmentPagerAdapter keeps made pages and reattaches them instead.
        return position == 0 ? SingleOnlineAttendeeFragment.newInstance() : SingleUncommittedAttendeeFragment.newInstance();
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return ObjectUtils.formatString(position == 0 ? R.string.meeting_attendee_joined : R.string.meeting_attendee_uncommitted, 0);
    }
}
