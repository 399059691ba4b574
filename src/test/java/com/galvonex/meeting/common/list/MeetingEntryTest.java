/*
 * Exercises the ways a user reaches a meeting: the launcher's list, a group chat's meeting banner,
 * an incoming invitation call and the room MeetingRoomManager holds as current. setUp builds
 * MeetingPagesTestSupport and seeds its server with two meetings and one named person; only the
 * invitation tests sign u1's IM link in, through ring. Started activities are read from the shadow
 * application with next, and each expected screen is then built from that intent, since
 * Robolectric launches none by itself. tearDown closes the proxy's session and service before
 * stopping the pages.
 */
package com.galvonex.meeting.common.list;

import static com.zennoria.meeting.app.helper.MeetingTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.imsdk.mars.remote.MarsServiceProxy;
import com.galvonex.meeting.common.R;
import com.galvonex.meeting.common.call.MeetingCallingActivity;
import com.galvonex.meeting.common.manager.MeetingRoomManager;
import com.zennoria.meeting.app.helper.MeetingTestSupport;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.ui.MeetingActivity;
import com.zennoria.meeting.app.ui.MeetingPagesTestSupport;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.server.Meetings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

/** The launcher, a group's meeting banner, an invitation's incoming call and the current room. */
@RunWith(RobolectricTestRunner.class)
public class MeetingEntryTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MeetingPagesTestSupport pages;
    private MeetingTestSupport support;
    private Meetings meetings;

    @Before
    public void setUp() throws Exception {
        pages = new MeetingPagesTestSupport();
        support = pages.support;
        meetings = support.server.meetings;
        // r1 is video with its creator u2 joined, r2 is audio with nobody in it; only u2 gets a
        // name, so u3 stays unknown to the person lookup, which the last banner check relies on.
        meetings.create("r1", "Weekly sync", Meetings.TYPE_VIDEO, "u2");
        meetings.join("r1", "u2");
        meetings.create("r2", "Design review", Meetings.TYPE_AUDIO, "u3");
        support.server.persons.add("u2", "Alice", false, true);
    }

    @After
    public void tearDown() {
        // The ring helper may have connected the shared proxy; closing it here keeps that link
        // from reaching the next test.
        MarsServiceProxy.getInstance().closeSession();
        MarsServiceProxy.getInstance().destroyImService();
        pages.stop();
    }

    private static String text(ListView list, int row, int id) {
        // Asks the adapter for a fresh row view instead of reading a laid-out child, so rows can
        // be checked before the list draws.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    private Intent next() {
        // Waits, since starts can follow replies from other threads; peek leaves the intent in
        // place and get then removes it, so the following call sees the next start.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private String joined() {
        Intent intent = next();
        // For example, the MeetingActivity class name followed by " r3", the room id taken from
        // the serialized "Model" extra.
        return intent.getComponent().getClassName() + " " + ((MeetingCtoModel) intent.getSerializableExtra("Model")).getRoomId();
    }

    @Test
    public void theLauncherListsTheServersMeetingsAndATapJoinsOne() {
        ListView list = Robolectric.buildActivity(MeetingListActivity.class).setup().get().findViewById(R.id.meeting_list);
        await(() -> list.getAdapter().getCount() == 2);
        // The order of the two rows isn't fixed, so r1's row is 0 when item 0 is r1, else 1.
        int weekly = ((AbsMeetingItem) list.getAdapter().getItem(0)).getRoomId().equals("r1") ? 0 : 1;
        // The creator's name is awaited, as it fills in after the row itself.
        await(() -> text(list, weekly, R.id.meeting_item_creator).equals("Started by Alice"));
        assertEquals("Weekly sync", text(list, weekly, R.id.meeting_item_title));

        // Granted before the tap, so the meeting screen built from the started intent already
        // holds both.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        shadowOf(list).performItemClick(weekly);
        MeetingActivity meeting = Robolectric.buildActivity(MeetingActivity.class, next()).setup().get();
        // Counts as joined once the server lists u1 in r1.
        await(() -> meetings.isInRoom("r1", "u1"));
        MeetingViewModel.of(meeting).exit();
    }

    private TextView chatBanner(String groupId) {
        // A new ChatActivity per call, so each banner reflects the meetings the server holds when
        // that activity is built.
        Intent intent = new Intent(app, ChatActivity.class).putExtra(ChatActivity.EXTRA_GROUP_ID, groupId);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        await(() -> chat.findViewById(R.id.chat_meeting_banner) != null);
        return chat.findViewById(R.id.chat_meeting_banner);
    }

    @Test
    public void theChatOfAMeetingsGroupShowsItsBannerWhoseTapJoinsOrListsThem() {
        // With one meeting in g1 the banner names its creator and a tap opens that room; with a
        // second meeting it shows the count and a tap opens the list of both.
        meetings.create("r3", "Planning", Meetings.TYPE_AUDIO, "u2").relateGroupId = "g1";
        TextView banner = chatBanner("g1");
        assertEquals("Alice started a meeting", banner.getText().toString());
        banner.performClick();
        assertEquals(MeetingActivity.class.getName() + " r3", joined());

        meetings.create("r4", "Budget", Meetings.TYPE_VIDEO, "u3").relateGroupId = "g1";
        banner = chatBanner("g1");
        assertEquals("2 meetings in progress", banner.getText().toString());
        banner.performClick();
        ListView list = Robolectric.buildActivity(MeetingListActivity.class, next()).setup().get().findViewById(R.id.meeting_list);
        assertEquals(2, list.getAdapter().getCount());

        // a creator the person lookup doesn't know
        meetings.create("r5", "Retro", Meetings.TYPE_AUDIO, "u3").relateGroupId = "g2";
        // The unknown creator's name is empty, so the text starts with a space.
        assertEquals(" started a meeting", chatBanner("g2").getText().toString());
    }

    /** Alice (u2) invites u1 to her meeting r1, as her meeting screen does, once u1's app is up (signed in by the start). */
    private MeetingCallingActivity ring() throws Exception {
        // Signs u1 in and starts the launcher only when u1 isn't online yet, so a second ring in
        // the same test reuses the open link, which the invitation needs in order to reach u1.
        if (!support.server.im.isOnline("u1")) {
            StartApp.signIn(support.server, "u1");
            Robolectric.buildActivity(MeetingListActivity.class).setup();
            await(() -> MarsServiceProxy.getInstance().isConnected());
        }
        pages.callAs("u2", "/meeting/invite", "&userIds=u1");
        return Robolectric.buildActivity(MeetingCallingActivity.class, next()).setup().get();
    }

    @Test
    public void anInvitationRingsTheInviteeWhoseJoinOpensTheMeeting() throws Exception {
        MeetingCallingActivity screen = ring();
        View decor = screen.getWindow().getDecorView();
        assertEquals("Alice", ((TextView) decor.findViewById(R.id.meeting_calling_name)).getText().toString());
        assertEquals("invites you to a meeting", ((TextView) decor.findViewById(R.id.meeting_calling_title)).getText().toString());
        // Vibration is checked only after 600 ms of main looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(shadowOf(app.getSystemService(android.os.Vibrator.class)).isVibrating());
        screen.findViewById(R.id.meeting_calling_join).performClick();
        assertEquals(MeetingActivity.class.getName() + " r1", joined());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aCallClosesOnlyWhenItsRoomEndsAndGivesBackTheFocusOnBackOrTimeout() throws Exception {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        MeetingCallingActivity screen = ring();
        // Ending r2, which is not the ringing room, leaves the screen up; ending r1 closes it.
        MeetingRoomManager.getInstance().finishMeeting("r2");
        assertFalse(screen.isFinishing());
        MeetingRoomManager.getInstance().finishMeeting("r1");
        assertTrue(screen.isFinishing());

        screen = ring();
        // Clears the shadow's record of the last abandoned focus listener, so the assert below can
        // only pass if this close abandons focus.
        ReflectionHelpers.setField(shadowOf(audio), "lastAbandonedAudioFocusListener", null);
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertNotNull(shadowOf(audio).getLastAbandonedAudioFocusListener());

        screen = ring();
        ReflectionHelpers.setField(shadowOf(audio), "lastAbandonedAudioFocusListener", null);
        // 30 s of looper time pass with no answer; the call is expected to close by itself and
        // give up focus.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(screen.isFinishing());
        assertNotNull(shadowOf(audio).getLastAbandonedAudioFocusListener());
    }

    @Test
    public void endingTheCurrentRoomEndsTheMeeting() {
        meetings.create("r3", "Standup", Meetings.TYPE_VIDEO, "u1");
        // u1 creates and joins r3, which becomes the current meeting; endRoom runs its callback,
        // the server marks r3 ended and the manager drops the current meeting.
        assertEquals("joined", MeetingTestSupport.enterAndJoin("r3", true, null));
        assertEquals("r3", MeetingRoomManager.getInstance().getCurrentMeeting().getRoomId());
        AtomicBoolean finished = new AtomicBoolean();
        MeetingRoomManager.getInstance().getCurrentMeeting().endRoom(() -> finished.set(true));
        await(() -> meetings.isEnded("r3"));
        assertTrue(finished.get());
        assertNull(MeetingRoomManager.getInstance().getCurrentMeeting());
    }
}
