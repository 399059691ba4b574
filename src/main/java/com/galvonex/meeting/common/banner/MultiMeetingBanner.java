/*
 * Banner shown for several meetings at once. Its text carries how many meetings there are, and
 * joining opens MeetingListActivity with the whole list instead of entering one room.
 */
package com.galvonex.meeting.common.banner;

import androidx.fragment.app.FragmentActivity;

import com.kdweibo.android.util.ObjectUtils;
import com.galvonex.meeting.common.R;
import com.galvonex.meeting.common.list.AbsMeetingItem;
import com.galvonex.meeting.common.list.MeetingListActivity;

import java.util.List;

public class MultiMeetingBanner extends MeetingBanner {
    /**
     * The same list backs the count in the text and is handed to the list screen on join.
     */
    private List<AbsMeetingItem> meetingItems;

    public MultiMeetingBanner(List<AbsMeetingItem> meetingItems) {
        this.meetingItems = meetingItems;
    }

    public List<AbsMeetingItem> getMeetingItems() {
        return meetingItems;
    }

    @Override
    public String getContent() {
        // The list size fills the multi template, so a list of three meetings gives the count 3.
        return ObjectUtils.formatString(R.string.meeting_banner_content_multi, meetingItems.size());
    }

    @Override
    public int getIcon() {
        return R.drawable.vector_drawable_meeting_multi_message_tip;
    }

    @Override
    public void join(FragmentActivity activity) {
        MeetingListActivity.start(activity, meetingItems);
    }
}
