/*
 * Checks the attendee page of a video meeting seen by its host. Members joined before and after
 * the host's screen opened are counted under "Joined", and people invited but not present under
 * "Not joined". The joined list loads 20 rows at a time, and load more brings the rest. The host
 * also sees the host-mode action and the full invite button, and the action's wording follows the
 * mode the server reports.
 */
package com.zennoria.meeting.app.ui.attendee;

import static com.zennoria.meeting.app.helper.MeetingTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.ui.MeetingActivity;
import com.zennoria.meeting.app.ui.MeetingPagesTestSupport;
import com.zennoria.meeting.app.ui.main.video.VideoNormalFragment;
import com.zennoria.server.Meetings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoLiveAttendeeActivityTest {
    private MeetingPagesTestSupport screen;

    @After
    public void tearDown() {
        screen.stop();
    }

    @Test
    public void theHostSeesJoinedAndInvitedMembersAPageAtATime() throws Exception {
        screen = new MeetingPagesTestSupport();
        screen.meetings.create(MeetingPagesTestSupport.ROOM, "Weekly", Meetings.TYPE_VIDEO, "u1");
        screen.meetings.join(MeetingPagesTestSupport.ROOM, "m0");
        // m0 invites x1 and x2, who never join, so they make up "Not joined (2)".
        screen.callAs("m0", "/meeting/invite", "&userIds=x1,x2");
        MeetingActivity meeting = screen.open(VideoNormalFragment.class);
        // Adds m1 to m24, so Joined is 26: u1, m0 and these 24.
        for (int i = 1; i < 25; i++) {
            screen.meetings.join(MeetingPagesTestSupport.ROOM, "m" + i);
        }

        meeting.findViewById(R.id.meeting_top_control_attendee).performClick();
        Intent opened = shadowOf(meeting).getNextStartedActivity();
        NoLiveAttendeeActivity attendees = Robolectric.buildActivity(NoLiveAttendeeActivity.class, opened).setup().get();
        TabLayout tabs = attendees.findViewById(R.id.meeting_dialog_member_tab);
        // m0, in the room before this user, is listed too
        await(() -> "Joined (26)".equals(tabs.getTabAt(0).getText().toString())
                && "Not joined (2)".equals(tabs.getTabAt(1).getText().toString()));

        // instantiateItem returns the pager's first-tab fragment, and requireView throws if that
        // fragment has no view yet.
        View joined = ((Fragment) ((ViewPager) attendees.findViewById(R.id.meeting_dialog_member_vp)).getAdapter()
                .instantiateItem(attendees.findViewById(R.id.meeting_dialog_member_vp), 0)).requireView();
        RecyclerView rows = joined.findViewById(R.id.meeting_fra_attendee_rv);
        // The first page is 20 rows although 26 have joined.
        assertEquals(20, rows.getAdapter().getItemCount());
        ((TwinklingRefreshLayout) joined.findViewById(R.id.meeting_fra_attendee_twink)).startLoadMore();
        // No await follows startLoadMore, so the next page has to arrive at once; here the list
        // grows from 20 to 26 and then matches the tab count.
        assertEquals(tabs.getTabAt(0).getText().toString(), "Joined (" + rows.getAdapter().getItemCount() + ")");

        // a host outside a live meeting: the action and the full invite button
        assertEquals(View.VISIBLE, joined.findViewById(R.id.meeting_fra_attendee_action).getVisibility());
        assertEquals(View.VISIBLE, joined.findViewById(R.id.meeting_fra_attendee_invite).getVisibility());
        // A host outside a live meeting gets the full invite button, not the single one.
        assertEquals(View.GONE, joined.findViewById(R.id.meeting_fra_attendee_invite_single).getVisibility());
        joined.findViewById(R.id.meeting_fra_attendee_invite).performClick();
        Intent share = shadowOf(attendees).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());

        // the action switches host mode on the server, and its word follows the mode
        TextView action = joined.findViewById(R.id.meeting_fra_attendee_action);
        assertEquals("Turn host mode on", action.getText().toString());
        action.performClick();
        // The text changes only after the server confirms the new mode, so it is polled.
        await(() -> "Turn host mode off".equals(action.getText().toString()));
    }
}
