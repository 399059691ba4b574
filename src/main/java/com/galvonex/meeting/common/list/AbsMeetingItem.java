/*
 * Subclasses give the room id, title, creator id and joiner; join forwards them, using the title
 * as the shown name.
 */
package com.galvonex.meeting.common.list;

import androidx.fragment.app.FragmentActivity;

import com.galvonex.meeting.common.join.IJoinMeeting;

import java.io.Serializable;

/**
 * One meeting in progress in {@link MeetingListActivity}; the meeting module supplies how to join it.
 */
public abstract class AbsMeetingItem implements Serializable {

    public abstract String getRoomId();

    public abstract String getTitle();

    public abstract String getCreatorId();

    protected abstract IJoinMeeting getJoinMeeting();

    public final void join(FragmentActivity activity) {
        // join always passes BANNER as the source, whoever calls it.
        getJoinMeeting().joinMeeting(activity, getRoomId(), IJoinMeeting.FromType.BANNER, getTitle());
    }
}
