/*
 * Checks that MeetingEventDispatcher turns meeting changes pushed by the test server into typed
 * MeetingEventAdapter calls for a registered meeting, applies their side effects, and drops an
 * event older than those already handled. MeetingTestSupport starts the server for user u1. The
 * test creates meeting r5, enters and joins it, registers an adapter and waits for u1's push
 * connection before changing anything. tearDown unregisters the adapter so that the singleton
 * dispatcher keeps no listener from this test.
 */
package com.zennoria.meeting.app.control;

import static com.zennoria.meeting.app.helper.MeetingTestSupport.await;
import static com.zennoria.meeting.app.helper.MeetingTestSupport.enterAndJoin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zennoria.meeting.app.helper.MeetingManager;
import com.zennoria.meeting.app.helper.MeetingMediaController;
import com.zennoria.meeting.app.helper.MeetingTestSupport;
import com.zennoria.server.Meetings;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class MeetingEventDispatcherTest {
    /**
     * Callbacks may run on other threads, so a CopyOnWriteArrayList lets them add while the test
     * reads.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private MeetingTestSupport support;
    private MeetingEventAdapter adapter;

    @Before
    public void setUp() throws Exception {
        support = new MeetingTestSupport("u1");
    }

    @After
    public void tearDown() {
        MeetingEventDispatcher.getInstance().unregister(adapter);
        support.stop();
    }

    @Test
    public void serverChangesArriveAsTypedEventsAndStaleOnesAreDropped() throws Exception {
        Meetings meetings = support.server.meetings;
        // r5 is a video meeting whose host joins before u1.
        meetings.create("r5", "Pushes", Meetings.TYPE_VIDEO, "host");
        meetings.join("r5", "host");
        enterAndJoin("r5", false, null);
        adapter = new MeetingEventAdapter("r5") {
            @Override
            public void onJoin(String meetingId, String userId, String uid) {
                events.add("join " + userId);
            }

            @Override
            public void onMute(String meetingId, String hostId, boolean isCameraMuted, boolean isMikeMuted, boolean isAll) {
                events.add("mute by " + hostId + " camera " + isCameraMuted + " mike " + isMikeMuted);
            }
        };
        MeetingEventDispatcher.getInstance().register(adapter);
        // Waiting until u1 holds exactly one push connection makes sure the changes below are
        // pushed to it.
        await(() -> meetings.pushConnections("r5", "u1") == 1);
        MeetingMediaController media = MeetingManager.getInstance().getDeviceController();
        // The mic is switched on first so that the mute can be seen turning it off.
        media.setMicOn(true);

        String uid = meetings.join("r5", "u2");
        // muteAll with 1 arrives as a host mute of the mike only, with the camera flag false.
        meetings.muteAll("r5", 1);
        await(() -> events.size() == 2);
        assertEquals(List.of("join u2", "mute by host camera false mike true"), events);
        assertFalse(media.isMicOn());

        meetings.changeTitle("r5", "Renamed");
        // A title change updates the meeting model without any adapter call, so the event list
        // stays at two.
        await(() -> "Renamed".equals(MeetingManager.getInstance().getMeetingModel().getTitle()));

        // A join replayed with timestamp 1, older than the pushed events, must be ignored, so the
        // list still holds two entries.
        MeetingEventDispatcher.getInstance().dispatch("join", new JSONObject()
                .put("meetingId", "r5").put("userId", "u2").put("uid", uid).put("timestamp", 1L));
        assertEquals(2, events.size());
    }
}
