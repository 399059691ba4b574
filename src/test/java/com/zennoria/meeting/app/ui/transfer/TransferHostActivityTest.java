/*
 * Robolectric test of handing the host role over. It opens a video meeting through
 * MeetingPagesTestSupport, has member u2 join the same room, and starts TransferHostActivity from
 * that meeting. Clicking the only row of the member list must then close the transfer screen and
 * record u2 as the room's host. After that, the meeting screen must finish and u1 must no longer
 * be in the room.
 */
package com.zennoria.meeting.app.ui.transfer;

import static com.zennoria.meeting.app.helper.MeetingTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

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
public class TransferHostActivityTest {
    private MeetingPagesTestSupport screen;

    @After
    public void tearDown() {
        // Runs after the test even when an assertion failed, so the support object is always
        // stopped.
        screen.stop();
    }

    @Test
    public void theChosenMemberBecomesHostAndTheHostLeaves() throws Exception {
        screen = new MeetingPagesTestSupport();
        MeetingActivity meeting = screen.open(Meetings.TYPE_VIDEO, VideoNormalFragment.class);
        screen.meetings.join(MeetingPagesTestSupport.ROOM, "u2");

        // Robolectric does not launch the activity from start. The test takes the intent start
        // sent from the meeting's shadow and builds the activity from it; setup runs its create,
        // start and resume.
        TransferHostActivity.start(meeting, true);
        TransferHostActivity transfer = Robolectric.buildActivity(TransferHostActivity.class,
                shadowOf(meeting).getNextStartedActivity()).setup().get();
        RecyclerView members = transfer.findViewById(R.id.meeting_act_transfer_host_rv);
        // The list fills later, so the test waits for exactly one row (two members are in the
        // room) and for that row's view holder to be laid out. Clicking before then would find no
        // view holder.
        await(() -> members.getAdapter().getItemCount() == 1 && members.findViewHolderForAdapterPosition(0) != null);

        members.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The order matters. The transfer screen closes first, and by then the new host is already
        // recorded; the meeting screen finishes and the old host leaves only afterwards, so each
        // step is awaited in turn.
        await(transfer::isFinishing);
        assertEquals("u2", screen.meetings.hostOf(MeetingPagesTestSupport.ROOM));
        await(meeting::isFinishing);
        await(() -> !screen.meetings.isInRoom(MeetingPagesTestSupport.ROOM, "u1"));
    }
}
