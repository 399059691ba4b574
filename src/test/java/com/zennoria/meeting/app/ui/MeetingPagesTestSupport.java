/*
 * Opens a meeting screen under Robolectric the same way the app launches it, with the current user
 * "u1" as host. The meeting is created on the in-process server under ROOM, its model is fetched,
 * and the intent that MeetingActivity.start records is used to build and run the activity. Other
 * members act through meetings directly or through callAs, which makes HTTP calls on their behalf.
 * open must run before mainFragment is used, and stop belongs in each test's teardown.
 */
package com.zennoria.meeting.app.ui;

import static com.zennoria.meeting.app.helper.MeetingTestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.kdweibo.android.config.ServerConfig;
import com.zennoria.meeting.app.helper.MeetingTestSupport;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.server.Meetings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A meeting screen of the current user ("u1", the host) opened as the app opens it, on a meeting
 * of the server stand-in; other members act on the server.
 */
public final class MeetingPagesTestSupport {
    /**
     * Every helper here and every test uses this one room id, so one instance holds exactly one
     * meeting.
     */
    public static final String ROOM = "r1";
    public final MeetingTestSupport support;
    public final Meetings meetings;
    /**
     * Null until open runs; stop checks for that, so a test that fails before opening can still
     * tear down.
     */
    public ActivityController<MeetingActivity> controller;

    public MeetingPagesTestSupport() throws Exception {
        support = new MeetingTestSupport("u1");
        meetings = support.server.meetings;
    }

    public MeetingActivity open(int type, Class<? extends Fragment> mainPage) {
        // u1 is both the creator and the host, so the screen always opens with host rights.
        meetings.create(ROOM, "Weekly", type, "u1");
        return open(mainPage);
    }

    /** Opens the meeting screen of the created meeting with the microphone and camera granted; waits for its main page. */
    public MeetingActivity open(Class<? extends Fragment> mainPage) {
        // The one-argument open needs a meeting already created under ROOM, either by the overload
        // above or directly by the test.
        MeetingCtoModel model = MeetingTestSupport.fetch(ROOM);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        MeetingActivity.start(app, false, model);
        // Under Robolectric, start only records the intent; building the activity from it keeps
        // the extras exactly as start wrote them.
        Intent intent = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(MeetingActivity.class, intent).setup();
        // mainFragment is null until the main page is added, and isInstance(null) is false, so the
        // getView check never runs on null.
        await(() -> mainPage.isInstance(mainFragment()) && mainFragment().getView() != null);
        return controller.get();
    }

    public Fragment mainFragment() {
        return controller.get().getSupportFragmentManager().findFragmentByTag("MAIN_FRAGMENT_TAG");
    }

    /** A meeting call made on the server by another member; params as "&name=value…". */
    public void callAs(String userId, String path, String params) throws Exception {
        // Params must be empty or start with "&", for example "&connected=true&micOn=true" gives
        // path?roomId=r1&userId=u2&connected=true&micOn=true.
        URL url = new URL(ServerConfig.getServerUrl(path + "?roomId=" + ROOM + "&userId=" + userId + params));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        // Reading the response sends the POST and waits for the server's answer, so the call has
        // finished before callAs returns.
        connection.getInputStream().close();
    }

    /** The server goes first, so the meeting's push connection ends before the meeting does. */
    public void stop() {
        support.server.stop();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Runs last, after the activity has been destroyed.
        support.stop();
    }
}
