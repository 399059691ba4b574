/*
 * Checks the video meeting's grid. The top bar is padded by the status bar height, with the title
 * and attendee button placed below it. Cells are added as members go on the mike. Tapping a guest
 * cell makes that guest the full video in MeetingManager, and when the guest leaves, its cell goes
 * and the full video moves off it.
 */
package com.zennoria.meeting.app.ui.main.video;

import static com.zennoria.meeting.app.helper.MeetingTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.kdweibo.android.ui.ActivityUtils;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.helper.MeetingManager;
import com.zennoria.meeting.app.ui.MeetingPagesTestSupport;
import com.zennoria.server.Meetings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoNormalFragmentTest {
    private MeetingPagesTestSupport screen;

    @After
    public void tearDown() {
        screen.stop();
    }

    @Test
    public void theGridFollowsTheMembersAndATappedGuestTakesTheFullVideo() throws Exception {
        screen = new MeetingPagesTestSupport();
        // u2, known by name, is on the mike before this user joins
        screen.support.server.persons.add("u2", "Alice Chen", false, true);
        screen.meetings.create(MeetingPagesTestSupport.ROOM, "Weekly", Meetings.TYPE_VIDEO, "u1");
        screen.meetings.join(MeetingPagesTestSupport.ROOM, "u2");
        screen.callAs("u2", "/meeting/connect", "&connected=true&cameraOn=true&micOn=true");
        screen.open(VideoNormalFragment.class);
        RecyclerView grid = screen.mainFragment().requireView().findViewById(R.id.meeting_fra_portrait_normal_rv);
        // the top bar grows by the status bar it is padded with: title and attendee button below it
        View top = screen.mainFragment().requireView().findViewById(R.id.meeting_fra_portrait_normal_top_control);
        int statusBar = ActivityUtils.getStatusBarHeight(screen.controller.get());
        // A zero height would make the offset checks below pass trivially, so it is required to be
        // positive.
        assertTrue(statusBar > 0);
        View title = top.findViewById(R.id.meeting_top_control_title);
        // The title starts exactly one status bar height down, and its own height stays the dimen
        // value, so the bar grows by the padding alone.
        assertEquals(statusBar, title.getTop());
        assertEquals(top.getResources().getDimensionPixelSize(R.dimen.meeting_top_control_height), title.getHeight());
        assertEquals(statusBar, top.findViewById(R.id.meeting_top_control_attendee).getTop());
        // join returns the uid that MeetingManager later reports as the full video.
        String uid3 = screen.meetings.join(MeetingPagesTestSupport.ROOM, "u3");
        screen.callAs("u3", "/meeting/connect", "&connected=true&cameraOn=true&micOn=true");
        await(() -> guestPosition(grid, "Alice Chen") > 0 && guestPosition(grid, "u3") > 0);

        grid.findViewHolderForAdapterPosition(guestPosition(grid, "u3")).itemView.performClick();
        // The tap changes MeetingManager synchronously, so no await is needed here.
        assertEquals(uid3, MeetingManager.getInstance().getFullUid());

        screen.meetings.quit(MeetingPagesTestSupport.ROOM, "u3");
        // Both the removed cell and the changed full uid come from the server's quit event, so
        // they are polled together.
        await(() -> guestPosition(grid, "u3") < 0 && !uid3.equals(MeetingManager.getInstance().getFullUid()));
    }

    /** The adapter position of the cell showing the name, or -1. */
    private static int guestPosition(RecyclerView grid, String name) {
        // Position 0 is never matched, and cells not laid out have no holder and are skipped, so
        // an off-screen name also gives -1.
        for (int i = 1; i < grid.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(i);
            if (holder != null && name.equals(((android.widget.TextView) holder.itemView.findViewById(R.id.meeting_item_video_guest_name)).getText().toString())) {
                return i;
            }
        }
        return -1;
    }
}
