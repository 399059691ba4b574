/*
 * Checks a screen share in a video meeting. When a member starts sharing without a file, the main
 * page becomes the share page in landscape. Its camera button switches on, the portrait button
 * turns the page and the activity to portrait, and the stop button ends the share and returns to
 * the video grid.
 */
package com.zennoria.meeting.app.ui.share.screen;

import static com.zennoria.meeting.app.helper.MeetingTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.content.pm.ActivityInfo;
import android.view.View;

import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.ui.MeetingActivity;
import com.zennoria.meeting.app.ui.MeetingPagesTestSupport;
import com.zennoria.meeting.app.ui.main.video.VideoNormalFragment;
import com.zennoria.server.Meetings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareScreenFragmentTest {
    private MeetingPagesTestSupport screen;

    @After
    public void tearDown() {
        screen.stop();
    }

    /**
     * Returns null while the main page has no view, so await conditions can poll safely while
     * fragments are swapped.
     */
    private View find(int id) {
        View page = screen.mainFragment().getView();
        return page != null ? page.findViewById(id) : null;
    }

    @Test
    public void aShareShowsItsControlsWhichDriveTheMeetingUntilItStops() throws Exception {
        screen = new MeetingPagesTestSupport();
        MeetingActivity activity = screen.open(Meetings.TYPE_VIDEO, VideoNormalFragment.class);
        screen.meetings.join(MeetingPagesTestSupport.ROOM, "u2");

        // A null file id starts a screen share, not a file share.
        screen.meetings.startShare(MeetingPagesTestSupport.ROOM, "u2", null);
        await(() -> screen.mainFragment() instanceof ShareScreenFragment && find(R.id.meeting_share_land_right_camera) != null);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        View camera = find(R.id.meeting_share_land_right_camera);
        camera.performClick();
        // The camera turns on only after the meeting confirms it, so its activated state is
        // polled.
        await(camera::isActivated);

        find(R.id.meeting_share_land_top_portrait).performClick();
        await(() -> find(R.id.meeting_vs_share_portrait_top_stop) != null);
        // Going to portrait also changes the orientation the activity requests.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        find(R.id.meeting_vs_share_portrait_top_stop).performClick();
        // Stopping the share brings back the video grid as the main page.
        await(() -> screen.mainFragment() instanceof VideoNormalFragment);
    }
}
