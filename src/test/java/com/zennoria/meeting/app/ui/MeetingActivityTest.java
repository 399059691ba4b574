package com.zennoria.meeting.app.ui;

import static com.zennoria.meeting.app.helper.MeetingTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.zennoria.meeting.app.helper.MeetingManager;
import com.zennoria.meeting.app.helper.MeetingTestSupport;
import com.zennoria.meeting.app.ui.main.audio.AudioNormalFragment;
import com.zennoria.meeting.app.ui.main.live.LivePortraitContainerFragment;
import com.zennoria.meeting.app.ui.main.video.VideoNormalFragment;
import com.zennoria.server.Meetings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MeetingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MeetingTestSupport support;
    private Meetings meetings;
    private ActivityController<MeetingActivity> controller;

    @Before
    public void setUp() throws Exception {
        support = new MeetingTestSupport("u1");
        meetings = support.server.meetings;
    }

    @After
    public void tearDown() {
        support.stop();
    }

    /** Opens the meeting screen as the app does: MeetingActivity.start with the server's model. */
    private MeetingActivity open(String roomId) {
        MeetingActivity.start(app, false, MeetingTestSupport.fetch(roomId));
        Intent intent = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(MeetingActivity.class, intent).setup();
        return controller.get();
    }

    private void grant() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    private Fragment mainFragment() {
        return controller.get().getSupportFragmentManager().findFragmentByTag("MAIN_FRAGMENT_TAG");
    }

    /** Taps a view after the click debounce of the last tap has passed. */
    private static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openJoinsAndPlacesTheMainPageOfTheMeetingType() throws Exception {
        grant();
        Object[][] types = {
                {Meetings.TYPE_VIDEO, VideoNormalFragment.class},
                {Meetings.TYPE_AUDIO, AudioNormalFragment.class},
                {Meetings.TYPE_LIVE, LivePortraitContainerFragment.class}};
        for (Object[] type : types) {
            String room = "r" + type[0];
            meetings.create(room, "Weekly", (Integer) type[0], "host");
            meetings.join(room, "host");
            MeetingActivity activity = open(room);

            await(() -> meetings.isInRoom(room, "u1"));
            assertEquals(type[1], mainFragment().getClass());
            assertEquals(room, MeetingManager.getInstance().getRoomId());

            MeetingViewModel.of(activity).exit();
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void deniedPermissionsCloseTheMeeting() throws Exception {
        meetings.create("r1", "Weekly", Meetings.TYPE_AUDIO, "host");
        MeetingActivity activity = open("r1");
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // back from the system's permission dialog without the permission
        controller.pause().resume();

        assertTrue(activity.isFinishing());
        assertTrue(MeetingManager.getInstance().isNotReady());
        assertFalse(meetings.isInRoom("r1", "u1"));
    }
}
