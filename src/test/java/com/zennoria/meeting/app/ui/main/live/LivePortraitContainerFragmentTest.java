package com.zennoria.meeting.app.ui.main.live;

import static com.zennoria.meeting.app.helper.MeetingTestSupport.await;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.ui.MeetingPagesTestSupport;
import com.zennoria.meeting.app.ui.share.file.ShareFileFragment;
import com.zennoria.server.Meetings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LivePortraitContainerFragmentTest {
    private MeetingPagesTestSupport screen;

    @After
    public void tearDown() {
        screen.stop();
    }

    private Fragment slot(int id) {
        return screen.mainFragment().getChildFragmentManager().findFragmentById(id);
    }

    @Test
    public void theControlsAreOnTopAndTheSurfaceOrAShareBelow() throws Exception {
        screen = new MeetingPagesTestSupport();
        screen.open(Meetings.TYPE_LIVE, LivePortraitContainerFragment.class);
        await(() -> slot(R.id.meeting_fra_live_portrait_top_ly) instanceof LivePortraitControlFragment
                && slot(R.id.meeting_fra_live_portrait_bottom_ly) instanceof LivePortraitSurfaceFragment);

        screen.meetings.join(MeetingPagesTestSupport.ROOM, "u2");
        String file = screen.support.server.files.add("slides.pdf", new byte[]{1});
        screen.meetings.startShare(MeetingPagesTestSupport.ROOM, "u2", file.substring(file.indexOf('=') + 1));
        await(() -> slot(R.id.meeting_fra_live_portrait_bottom_ly) instanceof ShareFileFragment);
        assertTrue(screen.mainFragment() instanceof LivePortraitContainerFragment);

        screen.callAs("u2", "/meeting/stopShare", "");
        await(() -> slot(R.id.meeting_fra_live_portrait_bottom_ly) instanceof LivePortraitSurfaceFragment);
    }

    @Test
    public void aMemberSeesTheHostsVideoOnceTheUsersOnTheMikeArrive() throws Exception {
        screen = new MeetingPagesTestSupport();
        screen.meetings.create(MeetingPagesTestSupport.ROOM, "Live", Meetings.TYPE_LIVE, "u2");
        screen.meetings.join(MeetingPagesTestSupport.ROOM, "u2");
        screen.callAs("u2", "/meeting/connect", "&connected=true&cameraOn=true&micOn=true");
        screen.open(LivePortraitContainerFragment.class);

        await(() -> slot(R.id.meeting_fra_live_portrait_bottom_ly) instanceof LivePortraitSurfaceFragment
                && ((ViewGroup) slot(R.id.meeting_fra_live_portrait_bottom_ly).requireView()
                .findViewById(R.id.meeting_fra_live_surface_root)).getChildCount() == 1);
    }
}
