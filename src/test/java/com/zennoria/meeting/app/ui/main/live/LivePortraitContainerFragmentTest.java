/*
 * Checks the live meeting's portrait page. It holds two child slots: the controls with comments
 * and the users on the mike on top, and the video surface or a shared file below. A share swaps
 * only the bottom slot and leaves the container as the main page. A member who joins a live
 * meeting sees users who went on the mike both before and after it joined, with names filled in
 * from person records when they exist.
 */
package com.zennoria.meeting.app.ui.main.live;

import static com.zennoria.meeting.app.helper.MeetingTestSupport.await;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.ui.MeetingPagesTestSupport;
import com.zennoria.meeting.app.ui.share.file.ShareFileFragment;
import com.zennoria.server.Meetings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LivePortraitContainerFragmentTest {
    private MeetingPagesTestSupport screen;

    @After
    public void tearDown() {
        screen.stop();
    }

    /**
     * Returns the main page's child fragment in the given container, or null while that slot is
     * empty.
     */
    private Fragment slot(int id) {
        return screen.mainFragment().getChildFragmentManager().findFragmentById(id);
    }

    @Test
    public void theControlsAndCommentsAreOnTopAndTheSurfaceOrAShareBelow() throws Exception {
        screen = new MeetingPagesTestSupport();
        screen.open(Meetings.TYPE_LIVE, LivePortraitContainerFragment.class);
        await(() -> slot(R.id.meeting_fra_live_portrait_top_ly) instanceof LivePortraitControlFragment
                && slot(R.id.meeting_fra_live_portrait_bottom_ly) instanceof LivePortraitSurfaceFragment);

        screen.meetings.join(MeetingPagesTestSupport.ROOM, "u2");
        // The first line is the live notice, and a member's join appends a line after it.
        await(() -> comments().equals(List.of("You are live. Be civil in comments.", "u2 joined")));
        String file = screen.support.server.files.add("slides.pdf", new byte[]{1});
        // The file id is the text after the first '=' in what files.add returns.
        screen.meetings.startShare(MeetingPagesTestSupport.ROOM, "u2", file.substring(file.indexOf('=') + 1));
        await(() -> slot(R.id.meeting_fra_live_portrait_bottom_ly) instanceof ShareFileFragment);
        // Only the bottom slot changed; the main page is still the portrait container.
        assertTrue(screen.mainFragment() instanceof LivePortraitContainerFragment);

        screen.callAs("u2", "/meeting/stopShare", "");
        // Stopping the share puts the surface back in the bottom slot.
        await(() -> slot(R.id.meeting_fra_live_portrait_bottom_ly) instanceof LivePortraitSurfaceFragment);
    }

    @Test
    public void aMemberSeesTheHostsVideoAndTheUsersOnTheMikeByNameBeforeAndAfterItJoined() throws Exception {
        screen = new MeetingPagesTestSupport();
        screen.support.server.persons.add("u2", "Alice Chen", false, true);
        // u2 hosts this meeting, so u1 opens it as an ordinary member.
        screen.meetings.create(MeetingPagesTestSupport.ROOM, "Live", Meetings.TYPE_LIVE, "u2");
        screen.meetings.join(MeetingPagesTestSupport.ROOM, "u2");
        screen.meetings.join(MeetingPagesTestSupport.ROOM, "u3");
        screen.callAs("u3", "/meeting/connect", "&connected=true&cameraOn=true&micOn=true");
        screen.open(LivePortraitContainerFragment.class);
        // A count of 1 is u3, who was on the mike before u1 opened the screen.
        await(() -> slot(R.id.meeting_fra_live_portrait_top_ly) instanceof LivePortraitControlFragment
                && strip().getAdapter().getItemCount() == 1);

        // the host goes on the mike after this member joined
        screen.callAs("u2", "/meeting/connect", "&connected=true&cameraOn=true&micOn=true");
        // After the host connects, the strip holds two users and the surface root holds exactly
        // one child view.
        await(() -> strip().getAdapter().getItemCount() == 2
                && slot(R.id.meeting_fra_live_portrait_bottom_ly) instanceof LivePortraitSurfaceFragment
                && ((ViewGroup) slot(R.id.meeting_fra_live_portrait_bottom_ly).requireView()
                .findViewById(R.id.meeting_fra_live_surface_root)).getChildCount() == 1);
        // the host by name, once its person is in
        await(() -> {
            List<String> names = new ArrayList<>();
            for (int i = 0; i < strip().getChildCount(); i++) {
                names.add(((TextView) strip().getChildAt(i).findViewById(R.id.meeting_item_live_con_name)).getText().toString());
            }
            // u2 has a person record and is shown as "Alice Chen"; u3 has none and is shown by its
            // id.
            return names.contains("Alice Chen") && names.contains("u3");
        });
    }

    /** The comment lines shown on the live page, oldest first. */
    private List<String> comments() {
        // Only rows that are laid out are children, so the list holds the lines currently on
        // screen.
        RecyclerView list = slot(R.id.meeting_fra_live_portrait_top_ly).requireView().findViewById(R.id.meeting_fra_live_control_comments);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return shown;
    }

    /** The users on the mike shown on the live page. */
    private RecyclerView strip() {
        return slot(R.id.meeting_fra_live_portrait_top_ly).requireView().findViewById(R.id.meeting_fra_live_control_rv);
    }
}
