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

import com.galvonex.meeting.common.R;
import com.galvonex.meeting.common.banner.MultiMeetingBanner;
import com.galvonex.meeting.common.call.MeetingCallingActivity;
import com.galvonex.meeting.common.manager.MeetingRoomManager;
import com.kingdee.eas.eclite.model.PersonDetail;
import com.zennoria.meeting.app.helper.MeetingTestSupport;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.ui.MeetingActivity;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.unify.MeetingCallingImpl;
import com.zennoria.meeting.app.unify.MeetingItem;
import com.zennoria.meeting.app.unify.MeetingSingleBanner;
import com.zennoria.server.Meetings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

/** Issue 8: the launcher, the banners, the incoming call and the current room. */
@RunWith(RobolectricTestRunner.class)
public class MeetingEntryTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MeetingTestSupport support;
    private Meetings meetings;

    @Before
    public void setUp() throws Exception {
        support = new MeetingTestSupport("u1");
        meetings = support.server.meetings;
        meetings.create("r1", "Weekly sync", Meetings.TYPE_VIDEO, "u2");
        meetings.create("r2", "Design review", Meetings.TYPE_AUDIO, "u3");
        support.server.persons.add("u2", "Alice", false, true);
    }

    @After
    public void tearDown() {
        support.stop();
    }

    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    private Intent next() {
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private String joined() {
        Intent intent = next();
        return intent.getComponent().getClassName() + " " + ((MeetingCtoModel) intent.getSerializableExtra("Model")).getRoomId();
    }

    @Test
    public void theLauncherListsTheServersMeetingsAndATapJoinsOne() {
        ListView list = Robolectric.buildActivity(MeetingListActivity.class).setup().get().findViewById(R.id.meeting_list);
        await(() -> list.getAdapter().getCount() == 2);
        int weekly = ((AbsMeetingItem) list.getAdapter().getItem(0)).getRoomId().equals("r1") ? 0 : 1;
        await(() -> text(list, weekly, R.id.meeting_item_creator).equals("Started by Alice"));
        assertEquals("Weekly sync", text(list, weekly, R.id.meeting_item_title));

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        shadowOf(list).performItemClick(weekly);
        MeetingActivity meeting = Robolectric.buildActivity(MeetingActivity.class, next()).setup().get();
        await(() -> meetings.isInRoom("r1", "u1"));
        MeetingViewModel.of(meeting).exit();
    }

    @Test
    public void bannersShowTheirTextAndJoinOrListTheirMeetings() {
        MeetingListActivity host = Robolectric.buildActivity(MeetingListActivity.class).setup().get();
        assertEquals("You started a video meeting", new MeetingSingleBanner("r1", "u1", "Me").getContent());
        MeetingSingleBanner single = new MeetingSingleBanner("r1", "u2", "Alice");
        assertEquals("Alice started a video meeting", single.getContent());
        single.join(host);
        assertEquals(MeetingActivity.class.getName() + " r1", joined());

        MultiMeetingBanner multi = new MultiMeetingBanner(Arrays.asList(
                new MeetingItem("r1", "Weekly sync", "u2"), new MeetingItem("r2", "Design review", "u3")));
        assertEquals("2 meetings in progress", multi.getContent());
        assertEquals(R.drawable.vector_drawable_meeting_multi_message_tip, multi.getIcon());
        multi.join(host);
        ListView list = Robolectric.buildActivity(MeetingListActivity.class, next()).setup().get().findViewById(R.id.meeting_list);
        assertEquals("Design review", text(list, 1, R.id.meeting_item_title));
    }

    private MeetingCallingActivity call() {
        PersonDetail caller = new PersonDetail();
        caller.name = "Alice";
        MeetingCallingActivity.start(app, new MeetingCallingImpl(caller, "r1"));
        return Robolectric.buildActivity(MeetingCallingActivity.class, next()).setup().get();
    }

    @Test
    public void anIncomingCallRingsAndJoinsOrCloses() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        MeetingCallingActivity screen = call();
        View decor = screen.getWindow().getDecorView();
        assertEquals("Alice", ((TextView) decor.findViewById(R.id.meeting_calling_name)).getText().toString());
        assertEquals("invites you to a video meeting", ((TextView) decor.findViewById(R.id.meeting_calling_title)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(shadowOf(app.getSystemService(android.os.Vibrator.class)).isVibrating());
        screen.findViewById(R.id.meeting_calling_join).performClick();
        assertEquals(MeetingActivity.class.getName() + " r1", joined());
        assertTrue(screen.isFinishing());

        screen = call();
        assertNull(shadowOf(audio).getLastAbandonedAudioFocusListener());
        screen.findViewById(R.id.meeting_calling_ignore).performClick();
        assertTrue(screen.isFinishing());
        assertFalse(shadowOf(app.getSystemService(android.os.Vibrator.class)).isVibrating());
        assertNotNull(shadowOf(audio).getLastAbandonedAudioFocusListener());

        screen = call();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(screen.isFinishing());

        screen = call();
        MeetingRoomManager.getInstance().finishMeeting();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void endingTheCurrentRoomEndsTheMeeting() {
        meetings.create("r3", "Standup", Meetings.TYPE_VIDEO, "u1");
        assertEquals("joined", MeetingTestSupport.enterAndJoin("r3", true, null));
        assertEquals("r3", MeetingRoomManager.getInstance().getCurrentMeeting().getRoomId());
        AtomicBoolean finished = new AtomicBoolean();
        MeetingRoomManager.getInstance().getCurrentMeeting().endRoom(() -> finished.set(true));
        await(() -> meetings.isEnded("r3"));
        assertTrue(finished.get());
        assertNull(MeetingRoomManager.getInstance().getCurrentMeeting());
    }
}
