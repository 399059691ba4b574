/*
 * Checks the audience page of a live meeting, which opens from the top bar's attendee button. It
 * shows one row per person in the room and the count in the title. The action is hidden, and only
 * the single invite button shows, which opens a share chooser.
 */
package com.zennoria.meeting.app.ui.attendee;

import static com.zennoria.meeting.app.helper.MeetingTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.ui.MeetingActivity;
import com.zennoria.meeting.app.ui.MeetingPagesTestSupport;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.main.live.LivePortraitContainerFragment;
import com.zennoria.server.Meetings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveAttendeeActivityTest {
    /**
     * Created inside each test, and stopped in tearDown.
     */
    private MeetingPagesTestSupport screen;

    @After
    public void tearDown() {
        screen.stop();
    }

    @Test
    public void theAudienceInTheRoomIsListedAndCountedInTheTitleWithTheSingleInviteButton() throws Exception {
        screen = new MeetingPagesTestSupport();
        MeetingActivity meeting = screen.open(Meetings.TYPE_LIVE, LivePortraitContainerFragment.class);
        // viewers who join once the members call of this user's join is answered
        await(() -> MeetingViewModel.of(meeting).getEventHub().getMembersData().getValue() != null);
        screen.meetings.join(MeetingPagesTestSupport.ROOM, "u2");
        screen.meetings.join(MeetingPagesTestSupport.ROOM, "u3");
        // u2 goes on the mike with camera and mic on, yet still counts as one audience row.
        screen.callAs("u2", "/meeting/connect", "&connected=true&cameraOn=true&micOn=true");

        meeting.findViewById(R.id.meeting_top_control_attendee).performClick();
        // The click only records the intent, so the test builds the attendee activity from it.
        LiveAttendeeActivity audience = Robolectric.buildActivity(LiveAttendeeActivity.class,
                shadowOf(meeting).getNextStartedActivity()).setup().get();
        RecyclerView rows = audience.findViewById(R.id.meeting_fra_attendee_rv);
        // Three rows means u1, u2 and u3. The list fills asynchronously, so both the row count and
        // the title are polled.
        await(() -> rows.getAdapter().getItemCount() == 3 && "Audience (3)".equals(audience.getTitle().toString()));
        assertEquals(View.GONE, audience.findViewById(R.id.meeting_fra_attendee_action).getVisibility());
        assertEquals(View.VISIBLE, audience.findViewById(R.id.meeting_fra_attendee_invite_single).getVisibility());
        audience.findViewById(R.id.meeting_fra_attendee_invite_single).performClick();
        // The single invite hands the share off to the system chooser, not to an in-app page.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(audience).getNextStartedActivity().getAction());
    }
}
