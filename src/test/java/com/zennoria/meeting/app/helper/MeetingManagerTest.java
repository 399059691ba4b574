/*
 * Drives the MeetingManager singleton under Robolectric against a locally started server, joining
 * as user u1 through MeetingTestSupport.enterAndJoin and then checking the server's record, the
 * Android shadows and the listener callbacks. Each test creates its rooms on the server's meetings
 * object and waits with await, which keeps idling the main looper until a condition holds, because
 * replies and pushes arrive asynchronously. Recorder and the event adapter in the leave test
 * append labels to the shared events list, which the assertions read and sometimes compare
 * exactly. tearDown forces the manager down and stops the server, so the singleton does not carry
 * one test's meeting into the next.
 */
package com.zennoria.meeting.app.helper;

import static com.zennoria.meeting.app.helper.MeetingTestSupport.await;
import static com.zennoria.meeting.app.helper.MeetingTestSupport.enterAndJoin;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.kdweibo.android.ui.notification.NotificationIds;
import com.zennoria.meeting.app.control.MeetingEventAdapter;
import com.zennoria.meeting.app.control.MeetingEventDispatcher;
import com.zennoria.meeting.app.control.MeetingPushChannel;
import com.zennoria.meeting.app.floating.FloatingViewManager;
import com.zennoria.meeting.app.request.MeetingStateBean;
import com.zennoria.server.Meetings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MeetingManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Callback labels in arrival order. JUnit builds a new test instance per test, so each test
     * starts with an empty list, and an exact comparison fails on any extra callback.
     */
    private final List<String> events = new ArrayList<>();
    private MeetingTestSupport support;
    private Meetings meetings;

    /** Records the lifecycle callbacks the tests look for. */
    private class Recorder extends LifeCycleListener.Adapter {
        @Override
        public void hostChanged(String oldHostId, String newHostId, boolean followMe, int reason) {
            // Records only the new host, and appends the reason only when followMe is set. For
            // example, a hand-over to u1 with followMe and reason 1 gives "host u1 tip 1".
            events.add("host " + newHostId + (followMe ? " tip " + reason : ""));
        }

        @Override
        public void onModeChanged(int mode) {
            events.add("mode " + mode);
        }

        @Override
        public void onMeetingStateUpdate(MeetingStateBean model, boolean needUpdateUser) {
            events.add("state");
        }

        @Override
        public void onLocalCallingChanged(boolean isCalling) {
            events.add("calling " + isCalling);
        }

        @Override
        public void onDestroy() {
            events.add("destroyed");
        }
    }

    @Before
    public void setUp() throws Exception {
        // Points the client config at a freshly started server and makes u1 the current user, so
        // every request below runs as u1.
        support = new MeetingTestSupport("u1");
        meetings = support.server.meetings;
    }

    @After
    public void tearDown() {
        support.stop();
    }

    /**
     * Read from getInstance on every use rather than kept in a field, so each check sees whatever
     * instance is current at that moment.
     */
    private MeetingManager manager() {
        return MeetingManager.getInstance();
    }

    @Test
    public void joiningSetsUpTheMeetingAndReportsTheChannelJoin() throws Exception {
        // The last argument names the host. It is not u1, so u1 joins as a plain member.
        meetings.create("r1", "Weekly", Meetings.TYPE_VIDEO, "host");

        assertEquals("joined", enterAndJoin("r1", false, null));

        assertNotNull(manager().getSdk());
        assertNotNull(manager().getDeviceController());
        assertEquals("r1", manager().getRoomId());
        // getNextStartedService takes the earliest started service not yet consumed, so this holds
        // only if MeetingService was the first service started in this test.
        assertEquals(MeetingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(NotificationIds.MEETING));
        assertTrue(meetings.isInRoom("r1", "u1"));
    }

    @Test
    public void aRefusedJoinReportFails() throws Exception {
        meetings.create("r1b", "Ends early", Meetings.TYPE_VIDEO, "host");

        // enterAndJoin runs this after init has begun the join but before it waits for the result.
        // The room is therefore destroyed while the join report is still outstanding, and the
        // result carries the server's refusal text.
        String result = enterAndJoin("r1b", false, () -> {
            try {
                meetings.destroy("r1b");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        assertEquals("failed: the meeting has ended", result);
    }

    @Test
    public void thePollAppliesTheServersStateAndAnEndTearsDown() throws Exception {
        // A short rate so the polls started below pick up the server changes quickly; the activity
        // test sets 600000 when it wants a single poll.
        meetings.create("r2", "Poll", Meetings.TYPE_VIDEO, "host").rate = 50;
        meetings.join("r2", "host");
        enterAndJoin("r2", false, null);
        // With the push channel closed, only the poll that start() begins can carry the mode and
        // host changes below to the manager.
        MeetingPushChannel.getInstance().close();
        manager().addListener(new Recorder());
        manager().start();

        meetings.changeMode("r2", 1);
        meetings.changeHost("r2", "u1");
        // polls run side by side, so one answered late may still carry the old host for a moment
        await(() -> events.contains("host u1") && events.contains("mode 1") && manager().isHost()
                && manager().getMeetingModel().isMyHostMode() && manager().getDeviceController().isConnected());

        // The end reaches the manager only through a poll. It must end in onDestroy ("destroyed")
        // and leave the manager not ready.
        meetings.destroy("r2");
        await(() -> events.contains("destroyed"));
        assertTrue(manager().isNotReady());
    }

    @Test
    public void aHandOverReachesTheNewHostAsAHandOver() throws Exception {
        meetings.create("r7", "Hand over", Meetings.TYPE_VIDEO, "host");
        meetings.join("r7", "host");
        enterAndJoin("r7", false, null);
        manager().addListener(new Recorder());
        // Waits until u1 holds a push connection to r7; otherwise the host change could be pushed
        // before anything listens.
        await(() -> meetings.pushConnections("r7", "u1") > 0);

        meetings.changeHost("r7", "u1");
        // Waits for the first callback only; the exact comparison below then proves it was the
        // only one, and that it came with followMe and reason 1.
        await(() -> !events.isEmpty());
        // the screen names the previous host for reasons 1 and 2
        assertEquals(List.of("host u1 tip 1"), events);
    }

    @Test
    public void mediaControllerGoesOnMikeTogglesTheHandAndDevices() throws Exception {
        // The Meeting object is kept so its seats can be changed directly between the calls below.
        Meetings.Meeting meeting = meetings.create("r3", "Mike", Meetings.TYPE_VIDEO, "host");
        enterAndJoin("r3", false, null);
        MeetingMediaController media = manager().getDeviceController();
        MediaRecorder result = new MediaRecorder();

        // With no seats, openMedia must fail through onJoinError, which MediaRecorder formats as
        // "error <code>", and u1 must stay off the mike.
        meeting.seats = 0;
        media.openMedia(result);
        await(() -> result.last != null);
        assertEquals("error 6000004", result.last);
        assertFalse(meetings.isOnMike("r3", "u1"));

        meeting.seats = 6;
        // Cleared before each call, so the await waits for the new callback instead of seeing the
        // previous one.
        result.last = null;
        media.openMedia(result);
        await(() -> result.last != null);
        assertEquals("media true true", result.last);
        assertTrue(meetings.isOnMike("r3", "u1"));

        media.closeMic();
        // media() returns camera then mic, matching the order in "media true true". After
        // closeMic, only the mic flag drops.
        await(() -> !meetings.media("r3", "u1")[1]);
        assertArrayEquals(new boolean[]{true, false}, meetings.media("r3", "u1"));

        result.last = null;
        media.toggleRaiseHand(result);
        await(() -> result.last != null);
        assertTrue(meetings.isHandUp("r3", "u1"));
        result.last = null;
        // A second toggle must undo the first, so the hand is down again on the server.
        media.toggleRaiseHand(result);
        await(() -> result.last != null);
        assertFalse(meetings.isHandUp("r3", "u1"));

        // Applied and read back directly, with no await and no server round trip.
        media.setSpeakerphoneOn(false);
        assertFalse(media.isSpeakerphoneOn());
    }

    @Test
    public void aPhoneCallPausesAndTheRejoinResumesAsDoesANetworkReturn() throws Exception {
        meetings.create("r4", "Calls", Meetings.TYPE_VIDEO, "host");
        // The permission is held from before the join, so the ringing and idle states set below
        // can reach the running meeting.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        enterAndJoin("r4", false, null);
        manager().addListener(new Recorder());
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // Ringing must reach the server as a call notice for u1.
        await(() -> meetings.isCalling("r4", "u1"));
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // No await comes before this check: by the time setCallState(IDLE) returns, the "calling
        // false" callback must already be recorded.
        assertEquals(List.of("calling true", "calling false"), events);
        // the server took the call notice: the meeting stays paused after the call
        await(() -> manager().isCalling());

        // Only resumeAfterCall lifts the pause. It must clear both the server's flag and the
        // manager's.
        manager().resumeAfterCall();
        await(() -> !meetings.isCalling("r4", "u1"));
        assertFalse(manager().isCalling());

        // The server drops u1, so only the network drop and return below can bring u1 back.
        meetings.quit("r4", "u1");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network plus the broadcast simulates the loss. Idling delivers that
        // broadcast before the network is restored, so the receiver sees the loss and the return
        // as two separate changes.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(connectivity).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The return of the saved network must rejoin u1 to r4 on the server.
        await(() -> meetings.isInRoom("r4", "u1"));
    }

    @Test
    public void aMemberQuitsAndTheHostEndsTheMeeting() throws Exception {
        meetings.create("r6", "Leave", Meetings.TYPE_VIDEO, "host");
        enterAndJoin("r6", false, null);
        // Both leave and logout are recorded as "left", so the wait below passes whichever of the
        // two the destroy reports.
        MeetingEventAdapter engine = new MeetingEventAdapter("r6") {
            @Override
            public void onLeaveRoom(boolean isSuccess, String errorMessage) {
                events.add("left");
            }

            @Override
            public void onLogout(boolean isSuccess, String errorMessage) {
                events.add("left");
            }
        };
        MeetingEventDispatcher.getInstance().register(engine);
        // Overlays are allowed, so the floating view really shows and destroy has something to
        // hide.
        ShadowSettings.setCanDrawOverlays(true);
        FloatingViewManager.getInstance().show();

        // With setLeaving(true), destroy only takes u1 out of the room and leaves the meeting
        // running. The plain destroy of u1's own room below ends that meeting instead.
        manager().setLeaving(true).destroy();
        await(() -> !meetings.isInRoom("r6", "u1") && events.contains("left"));
        assertEquals(MeetingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(notifications).getNotification(NotificationIds.MEETING));
        assertFalse(FloatingViewManager.getInstance().isShowing());
        // The room itself must survive the member leaving.
        assertFalse(meetings.isEnded("r6"));

        support.server.meetings.create("r6h", "Mine", Meetings.TYPE_VIDEO, "u1");
        // Joined as host (true), since the room was created with u1 as host.
        assertEquals("joined", enterAndJoin("r6h", true, null));
        manager().destroy();
        await(() -> meetings.isEnded("r6h"));
        // Removes the adapter from the singleton dispatcher so it does not hear later tests.
        MeetingEventDispatcher.getInstance().unregister(engine);
    }

    /**
     * Keeps only the latest callback as text, such as "media true true" or "error <code>". The
     * field is volatile because callbacks may write it off the test thread while await reads it.
     */
    private static class MediaRecorder implements MeetingMediaController.MediaStateCallback {
        volatile String last;

        @Override
        public void onMediaStateChanged(boolean cameraOn, boolean micOn) {
            last = "media " + cameraOn + " " + micOn;
        }

        @Override
        public void onCameraChanged(boolean cameraOn) {
            last = "camera " + cameraOn;
        }

        @Override
        public void onMicChanged(boolean micOpen) {
            last = "mic " + micOpen;
        }

        @Override
        public void onJoinError(int errorCode) {
            last = "error " + errorCode;
        }

        @Override
        public void onToggled(boolean active) {
            last = "hand " + active;
        }
    }
}
