/*
 * Robolectric tests of MeetingSdkManager with its Agora module. setUp initialises the manager from
 * the application context before each test. The tests then check which provider types are
 * registered and build engines through the manager. For the callback tests, a Recorder attached to
 * each engine writes one label per session or warning callback into events, in arrival order. The
 * tests drain the main looper with idle() before comparing that list. Because idle() returns true,
 * it can be chained after an engine call inside an assertion.
 */
package com.zennoria.meeting.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.zennoria.meeting.sdk.agora.AgoraMeetingSdkModule;
import com.zennoria.meeting.sdk.basis.AudioVolumeInfo;
import com.zennoria.meeting.sdk.basis.EngineConfig;
import com.zennoria.meeting.sdk.basis.JoinParams;
import com.zennoria.meeting.sdk.basis.MeetingEngine;
import com.zennoria.meeting.sdk.basis.MeetingEventListener;
import com.zennoria.meeting.sdk.basis.StreamStats;
import com.zennoria.meeting.sdk.basis.VideoFrame;
import com.zennoria.meeting.sdk.basis.manager.MeetingSdkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MeetingSdkTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Labels written by Recorder, in callback order. JUnit builds a new test instance for each
     * method, so every test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();
    private MeetingSdkManager manager;

    @Before
    public void setUp() {
        manager = MeetingSdkManager.getInstance();
        manager.init(context);
    }

    @Test
    public void initRegistersTheAgoraModuleFromTheManifest() {
        // The provider types come back as a string. With only the Agora module registered it is
        // "1": type 1 maps to that module and type 3 to none.
        assertEquals("1", manager.getProviderTypes());
        assertTrue(manager.hasModule(1));
        assertFalse(manager.hasModule(3));
        assertTrue(manager.getModule(1) instanceof AgoraMeetingSdkModule);
    }

    @Test
    public void createsAnInitialisedEngineAndRenderViews() {
        // The config carries the context, an app id and a directory path. A true result from
        // muteLocalAudioStream is taken as the sign that the engine came out initialised.
        MeetingEngine engine = manager.createMeetingEngine(1, new EngineConfig(context, "app", "/tmp/"));
        assertTrue(engine.muteLocalAudioStream(true));
        assertNotNull(manager.createView(1, context));
    }

    @Test
    public void engineCallbacksReachTheListener() {
        MeetingEngine engine = engine("app");
        // login is not followed by idle(), so its callback arrives together with createRoom's when
        // that call idles the looper. Each later idle() delivers one callback before the next
        // call, which is why the recorded order follows the call order.
        assertTrue(engine.login(null, null, null));
        assertTrue(engine.createRoom(join()) && idle());
        assertTrue(engine.joinRoom(join()) && idle());
        assertTrue(engine.leaveRoom(null) && idle());
        assertTrue(engine.logout(null) && idle());
        // Recorder writes onLogout as "offline", so the last expected label is "offline", not
        // "logout".
        assertEquals(List.of("login", "created", "joined", "left", "offline"), events);
    }

    @Test
    public void anEngineErrorArrivesAsAFatalWarning() {
        // With an empty app id, createRoom's failure arrives after idling as a single onWarning
        // with code 101 and fatal true. No onError arrives, which Recorder would have written as
        // "error …".
        engine("").createRoom(join());
        idle();
        assertEquals(List.of("warning 101 true"), events);
    }

    @Test
    public void aJoinWithoutANumericUidFailsAndReportsNothing() {
        JoinParams params = join();
        params.setUid("");
        // A uid that is not numeric makes createRoom return false at once. After idling, the list
        // stays empty, so no callback of any kind was sent.
        assertFalse(engine("app").createRoom(params));
        idle();
        assertEquals(List.of(), events);
    }

    /**
     * Builds an engine of provider type 1 with the given app id and attaches a new Recorder. Every
     * callback of that engine then lands in events.
     */
    private MeetingEngine engine(String appId) {
        MeetingEngine engine = manager.createMeetingEngine(1, new EngineConfig(context, appId, "/tmp/"));
        engine.addEventListener(new Recorder());
        return engine;
    }

    /** Lets the engine's callbacks, which it posts to the main looper, arrive. */
    private static boolean idle() {
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /**
     * The join parameters every test uses unless it changes them: a token, channel "room" and the
     * numeric uid "7".
     */
    private static JoinParams join() {
        JoinParams params = new JoinParams();
        params.setToken("token");
        params.setChannelId("room");
        params.setUid("7");
        return params;
    }

    /**
     * Only session callbacks (login, create, join, leave, logout) and warnings or errors add a
     * label. Media callbacks (frames, stats, volumes, video state, audio route, network quality)
     * are ignored, so they never change the expected lists.
     */
    private class Recorder implements MeetingEventListener {
        @Override public void onLogin(boolean isSuccess, String errorMessage) { events.add("login"); }
        @Override public void onCreateRoom(boolean isSuccess, String errorMessage) { events.add("created"); }
        @Override public void onJoinRoom(boolean isSuccess, String errorMessage) { events.add("joined"); }
        @Override public void onLeaveRoom(boolean isSuccess, String errorMessage) { events.add("left"); }
        @Override public void onLogout(boolean isSuccess, String errorMessage) { events.add("offline"); }
        @Override public void onWarning(int warn, String msg, boolean fatal) { events.add("warning " + warn + " " + fatal); }
        @Override public void onError(int err, String msg) { events.add("error " + err); }
        @Override public void onVideoFrame(VideoFrame videoFrame) { }
        @Override public void onStreamStats(StreamStats stats) { }
        @Override public void onAudioVolumeIndication(AudioVolumeInfo[] volumeInfos) { }
        @Override public void onRemoteVideoStateChanged(String uid, int state) { }
        @Override public void onAudioRouteChanged(int routing) { }
        @Override public void onNetworkQuality(int uid, int txQuality) { }
    }
}
