/*
 * Exercises the meeting screen end to end under Robolectric. Each test creates rooms on the
 * locally run server and opens MeetingActivity through its own start intent. It then drives
 * buttons, dialogs, the back key, phone state and server-side events, checking fragments, dialogs,
 * toasts, orientation and the server's record of u1. open, join and enter set controller, so they
 * must come before any helper that reads activity(). click lets 600 ms of looper time pass before
 * each tap to clear the click debounce, and tearDown destroys a still-live activity before
 * support.stop takes down the manager and the server.
 */
package com.zennoria.meeting.app.ui;

import static com.zennoria.meeting.app.helper.MeetingTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galvonex.ui.dialog.MeetingDialogFragment;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.floating.FloatingViewManager;
import com.zennoria.meeting.app.helper.LifeCycleListener;
import com.zennoria.meeting.app.helper.MeetingManager;
import com.zennoria.meeting.app.helper.MeetingMediaController;
import com.zennoria.meeting.app.helper.MeetingTestSupport;
import com.zennoria.meeting.app.request.MeetingStateBean;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.main.audio.AudioNormalFragment;
import com.zennoria.meeting.app.ui.main.live.LivePortraitContainerFragment;
import com.zennoria.meeting.app.ui.main.live.LivePortraitControlFragment;
import com.zennoria.meeting.app.ui.main.live.LivePortraitEstablishFragment;
import com.zennoria.meeting.app.ui.main.video.VideoNormalFragment;
import com.zennoria.meeting.app.ui.share.file.ShareFileFragment;
import com.zennoria.meeting.app.ui.transfer.TransferHostActivity;
import com.zennoria.server.Meetings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class MeetingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MeetingTestSupport support;
    private Meetings meetings;
    /**
     * Replaced by each open and by the rebuilds after MeetingActivity.resume; tearDown only
     * destroys the latest one.
     */
    private ActivityController<MeetingActivity> controller;

    @Before
    public void setUp() throws Exception {
        support = new MeetingTestSupport("u1");
        meetings = support.server.meetings;
    }

    @After
    public void tearDown() {
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        support.stop();
    }

    /** Opens the meeting screen as the app does: MeetingActivity.start with the server's model. */
    private MeetingActivity open(String roomId) {
        // start only fires the intent. The intent is taken from the application shadow and driven
        // through setup, which runs create, start and resume.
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
        // Also idles after the tap, so work the click posts has run before the caller checks
        // anything.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openJoinsAndPlacesTheMainPageOfTheMeetingType() throws Exception {
        grant();
        // Each row pairs a meeting type with the main fragment class that type must show.
        Object[][] types = {
                {Meetings.TYPE_VIDEO, VideoNormalFragment.class},
                {Meetings.TYPE_AUDIO, AudioNormalFragment.class},
                {Meetings.TYPE_LIVE, LivePortraitContainerFragment.class}};
        for (Object[] type : types) {
            // A separate room per type, named from the type constant.
            String room = "r" + type[0];
            meetings.create(room, "Weekly", (Integer) type[0], "host");
            meetings.join(room, "host");
            MeetingActivity activity = open(room);

            await(() -> meetings.isInRoom(room, "u1"));
            assertEquals(type[1], mainFragment().getClass());
            assertEquals(room, MeetingManager.getInstance().getRoomId());

            // Exits the meeting and destroys the screen before the next type is opened, so each
            // iteration starts with a free manager.
            MeetingViewModel.of(activity).exit();
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void deniedPermissionsCloseTheMeeting() throws Exception {
        meetings.create("r1", "Weekly", Meetings.TYPE_AUDIO, "host");
        MeetingActivity activity = open("r1");
        // Nothing is granted, so the screen must ask; for an audio meeting the first permission
        // asked is RECORD_AUDIO.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // back from the system's permission dialog without the permission
        controller.pause().resume();

        // Refusing must finish the screen, reset the manager and never join u1.
        assertTrue(activity.isFinishing());
        assertTrue(MeetingManager.getInstance().isNotReady());
        assertFalse(meetings.isInRoom("r1", "u1"));
    }

    private MeetingActivity activity() {
        return controller.get();
    }

    private EventHub hub() {
        return MeetingViewModel.of(activity()).getEventHub();
    }

    private <T extends View> T view(int id) {
        T view = activity().findViewById(id);
        // Fails at the lookup itself, rather than later with a null pointer.
        assertNotNull(view);
        return view;
    }

    private MeetingDialogFragment dialog(String tag) {
        // Idles first so pending fragment transactions, such as a dialog's show or dismiss, are
        // applied before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return (MeetingDialogFragment) activity().getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String text(MeetingDialogFragment dialog, int id) {
        return ((TextView) dialog.requireView().findViewById(id)).getText().toString();
    }

    private static String lastToast() {
        // The toast uses a custom view, so its text is read from that view's text field.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.meeting_toast_tv)).getText().toString();
    }

    /** A call of another member to the server. */
    private void call(String path) throws Exception {
        // Reads the body fully so the server has handled the request before this returns.
        try (InputStream in = new URL(support.server.url(path)).openStream()) {
            in.readAllBytes();
        }
    }

    private MeetingActivity join(String room, int type, String host) throws Exception {
        meetings.create(room, "Weekly", type, host);
        return enter(room, host);
    }

    /** Opens a meeting the server already holds and waits until this user is in it. */
    private MeetingActivity enter(String room, String host) throws Exception {
        grant();
        // When u1 is the host, u1 joins only through the screen, so no one is joined beforehand.
        if (!"u1".equals(host)) {
            meetings.join(room, host);
        }
        MeetingActivity activity = open(room);
        // Also waits for the main fragment, so callers can read views and the hub at once.
        await(() -> meetings.isInRoom(room, "u1") && mainFragment() != null);
        return activity;
    }

    /**
     * What the manager applies. A state polled before the host's mode change may be applied after
     * its push and bring the old mode back; the next poll restores it, and each mode applied
     * fetches the users on the mike again, whose replies may come in any order.
     */
    private class Applied extends LifeCycleListener.Adapter {
        /**
         * Counts onModeChanged calls, each of which triggers one fetch of the mike list.
         */
        private final AtomicInteger modes = new AtomicInteger();
        /**
         * Counts onConMikeChanged calls, one per fetched list reply.
         */
        private final AtomicInteger lists = new AtomicInteger();
        /**
         * Mode of the latest polled state. It is volatile because callbacks may set it off the
         * test thread.
         */
        private volatile int polledMode;

        @Override
        public void onModeChanged(int mode) {
            modes.incrementAndGet();
        }

        @Override
        public void onConMikeChanged(List<MeetingUserStatusModel> users) {
            lists.incrementAndGet();
        }

        @Override
        public void onMeetingStateUpdate(MeetingStateBean model, boolean needUpdateUser) {
            polledMode = model.getMode();
        }

        /** Changes the mode on the server; waits for a state polled after it and every list fetched. */
        void change(String room, int mode) throws Exception {
            // Reset to -1 so a state polled before the change cannot satisfy the wait.
            polledMode = -1;
            meetings.changeMode(room, mode);
            // lists >= modes means every mode applied has had its list reply. For example, a push
            // then a poll apply two modes, so the wait needs two lists before returning.
            await(() -> polledMode == mode && MeetingManager.getInstance().getMeetingModel().getMode() == mode
                    && lists.get() >= modes.get());
        }
    }

    @Test
    public void controlsReachTheEngineTheServerAndTheScreen() throws Exception {
        join("r1", Meetings.TYPE_VIDEO, "host");
        MeetingMediaController media = MeetingManager.getInstance().getDeviceController();

        Applied applied = new Applied();
        // Registered before any change, so no mode or list callback is missed by the counts.
        MeetingManager.getInstance().addListener(applied);

        // host mode: the mike button raises and lowers the hand
        applied.change("r1", 1);
        click(view(R.id.meeting_bottom_control_vg_mike));
        // While the hand is up the hub's mic value must be 3; after lowering it must be 2.
        await(() -> meetings.isHandUp("r1", "u1") && Integer.valueOf(3).equals(hub().getMicData().getValue()));
        click(view(R.id.meeting_bottom_control_vg_mike));
        await(() -> !meetings.isHandUp("r1", "u1") && Integer.valueOf(2).equals(hub().getMicData().getValue()));

        // free mode: the mike button goes on the mike, then the camera and the speaker
        applied.change("r1", 0);
        click(view(R.id.meeting_bottom_control_vg_mike));
        // In free mode the same button puts u1 on the mike with the mic on, and the hub's mic
        // value becomes 1.
        await(() -> meetings.isOnMike("r1", "u1") && meetings.media("r1", "u1")[1]
                && Integer.valueOf(1).equals(hub().getMicData().getValue()));
        assertTrue(media.isMicOn());

        click(view(R.id.meeting_bottom_control_camera));
        await(() -> meetings.media("r1", "u1")[0]);
        assertTrue(media.isCameraOn());
        // The camera button's activated state follows the camera.
        assertTrue(view(R.id.meeting_bottom_control_camera).isActivated());

        click(view(R.id.meeting_bottom_control_speaker));
        // A tap from the default turns the speakerphone off, sets audio route 2 and shows the
        // earpiece toast, all without a wait.
        assertFalse(media.isSpeakerphoneOn());
        assertEquals(Integer.valueOf(2), hub().getAudioRouteData().getValue());
        assertEquals("Switched to the earpiece", lastToast());
    }

    @Test
    public void meetingEventsShowToastsDialogsAndShares() throws Exception {
        // polled once only: a poll answered late can't bring host mode back among the pushes below
        meetings.create("r1", "Weekly", Meetings.TYPE_AUDIO, "host").rate = 600000;
        // The host joins before u1, so u1 enters as a member.
        enter("r1", "host");

        // agreed too late (4), closed when the meeting leaves host mode
        meetings.agreeApply("r1", "u1");
        // The agree dialog must appear under DIALOG_CONNECTED_TAG with its title.
        await(() -> dialog("DIALOG_CONNECTED_TAG") != null);
        assertEquals("The host agreed", text(dialog("DIALOG_CONNECTED_TAG"), R.id.meeting_dialog_title));
        meetings.changeMode("r1", 1);
        meetings.changeMode("r1", 0);
        // an invite reaches only a member off the mike: out of host mode the agreed member is
        // no longer taken as reconnecting
        await(() -> dialog("DIALOG_CONNECTED_TAG") == null
                && !MeetingManager.getInstance().getDeviceController().isConnected());

        // invited to speak (5): the right button opens the mike
        meetings.inviteConMike("r1", "u1");
        await(() -> dialog("DIALOG_CONNECTED_TAG") != null);
        MeetingDialogFragment invite = dialog("DIALOG_CONNECTED_TAG");
        assertEquals("You are invited to speak", text(invite, R.id.meeting_dialog_title));
        // The right button accepts the invite; the mic must then be on at the server and the
        // dialog gone.
        click(invite.requireView().findViewById(R.id.meeting_dialog_right));
        await(() -> meetings.media("r1", "u1")[1]);
        assertNull(dialog("DIALOG_CONNECTED_TAG"));

        // the host mutes everyone: a toast and a tip dialog
        meetings.muteAll("r1", 1);
        await(() -> dialog(MeetingDialogFragment.TAG) != null);
        assertEquals("Your microphone was turned off", lastToast());
        MeetingDialogFragment muted = dialog(MeetingDialogFragment.TAG);
        assertEquals("Everyone is muted", text(muted, R.id.meeting_dialog_title));
        click(muted.requireView().findViewById(R.id.meeting_dialog_sure));
        assertNull(dialog(MeetingDialogFragment.TAG));
        // Confirming the tip only closes it; the screen stays open.
        assertFalse(activity().isFinishing());

        // a file share takes the main area in landscape; its end brings the main page back
        String file = support.server.files.add("slides.pdf", new byte[]{1});
        meetings.startShare("r1", "host", file.substring(file.indexOf('=') + 1));
        await(() -> mainFragment() instanceof ShareFileFragment);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity().getRequestedOrientation());
        // The host stops the share through the server's HTTP endpoint, as another member's client
        // would.
        call("/meeting/stopShare?roomId=r1&userId=host");
        await(() -> mainFragment() instanceof AudioNormalFragment);
        // Ending the share restores the audio page and portrait orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity().getRequestedOrientation());
    }

    @Test
    public void aPhoneCallShowsTheOverlayWithRejoinAndExit() throws Exception {
        join("r1", Meetings.TYPE_VIDEO, "host");
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        View calling = view(R.id.meeting_act_main_ly_calling);
        View rejoin = view(R.id.meeting_act_main_calling_rejoin);

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        await(() -> calling.getVisibility() == View.VISIBLE && meetings.isCalling("r1", "u1"));
        // Rejoin stays disabled while the phone still rings, and only becomes enabled once the
        // call goes idle.
        assertFalse(rejoin.isEnabled());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        await(rejoin::isEnabled);
        click(rejoin);
        // Rejoining must hide the overlay and clear the server's call flag.
        await(() -> calling.getVisibility() == View.GONE && !meetings.isCalling("r1", "u1"));

        // a second call, left through the overlay's exit
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        await(() -> calling.getVisibility() == View.VISIBLE);
        click(view(R.id.meeting_act_main_calling_exit));
        assertTrue(activity().isFinishing());
        // Exit from the overlay finishes the screen and resets the manager.
        assertTrue(MeetingManager.getInstance().isNotReady());
    }

    @Test
    public void aFailedJoinShowsTheErrorDialogWhoseButtonExits() throws Exception {
        meetings.create("r1", "Weekly", Meetings.TYPE_VIDEO, "host");
        open("r1");
        // The server is stopped before the permissions are granted, so the join that starts on
        // resume cannot reach it.
        support.server.stop();
        grant();
        controller.pause().resume();

        await(() -> dialog(MeetingDialogFragment.TAG) != null);
        MeetingDialogFragment error = dialog(MeetingDialogFragment.TAG);
        assertFalse(error.isCancelable());
        assertEquals("I know", text(error, R.id.meeting_dialog_sure));
        click(error.requireView().findViewById(R.id.meeting_dialog_sure));
        assertTrue(activity().isFinishing());
        assertTrue(MeetingManager.getInstance().isNotReady());
    }

    @Test
    public void hangUpLeavesEndsOrHandsOverAndBackMinimises() throws Exception {
        // a member: leave (12)
        join("r1", Meetings.TYPE_VIDEO, "host");
        click(view(R.id.meeting_bottom_control_hangup));
        MeetingDialogFragment leave = dialog(MeetingDialogFragment.TAG);
        assertEquals("Leave the meeting \"Weekly\"?", text(leave, R.id.meeting_dialog_title));
        // The right button confirms the leave: the screen finishes and the server drops u1.
        click(leave.requireView().findViewById(R.id.meeting_dialog_right));
        assertTrue(activity().isFinishing());
        await(() -> !meetings.isInRoom("r1", "u1"));
        controller.pause().stop().destroy();

        // the host: hand over, then end (1)
        join("r2", Meetings.TYPE_VIDEO, "u1");
        meetings.join("r2", "m2");
        // Waits until more than one member is shown, that is m2 alongside u1, before opening the
        // host's sheet.
        await(() -> com.zennoria.meeting.app.ui.main.MeetingShowingInstance.getInstance().getCount() > 1);
        click(view(R.id.meeting_bottom_control_hangup));
        hostAction(0);
        click(dialog(MeetingDialogFragment.TAG).requireView().findViewById(R.id.meeting_dialog_right));
        // Row 0 then the confirm must start TransferHostActivity without finishing this screen.
        assertEquals(TransferHostActivity.class.getName(), shadowOf(activity()).getNextStartedActivity().getComponent().getClassName());
        click(view(R.id.meeting_bottom_control_hangup));
        hostAction(1);
        // Row 1 then the confirm ends the meeting on the server and finishes the screen.
        click(dialog(MeetingDialogFragment.TAG).requireView().findViewById(R.id.meeting_dialog_right));
        assertTrue(activity().isFinishing());
        await(() -> meetings.isEnded("r2"));
        controller.pause().stop().destroy();

        // a live meeting's host: end (8); its left button only closes it
        join("r4", Meetings.TYPE_LIVE, "u1");
        click(view(R.id.meeting_bottom_control_hangup));
        MeetingDialogFragment end = dialog(MeetingDialogFragment.TAG);
        assertEquals("End the meeting for everyone?", text(end, R.id.meeting_dialog_title));
        // The left button only dismisses the end dialog and leaves the meeting running.
        click(end.requireView().findViewById(R.id.meeting_dialog_left));
        assertNull(dialog(MeetingDialogFragment.TAG));
        assertFalse(activity().isFinishing());
        // Exits explicitly, since the left button did not leave the meeting.
        MeetingViewModel.of(activity()).exit();
        controller.pause().stop().destroy();

        // back with the overlay refused in the settings: the screen closes, the meeting goes on
        join("r3", Meetings.TYPE_VIDEO, "host");
        // back is ignored until the join is over; the screens started so far are no answer to it
        while (shadowOf(activity()).getNextStartedActivityForResult() != null) {
            continue;
        }
        // Presses back on each pass until a screen is started for result, since back is ignored
        // until the join is over.
        await(() -> {
            activity().onBackPressed();
            return shadowOf(activity()).peekNextStartedActivityForResult() != null;
        });
        // Cancelling that result must close the screen without a floating window.
        shadowOf(activity()).receiveResult(shadowOf(activity()).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity().isFinishing());
        assertFalse(FloatingViewManager.getInstance().isShowing());
        controller.pause().stop().destroy();
        // The meeting went on without a screen, and resume reopens it.
        MeetingActivity.resume(app);
        controller = Robolectric.buildActivity(MeetingActivity.class, shadowOf(app).getNextStartedActivity()).setup();

        // back: the floating window while the meeting goes on, and back to the screen
        await(() -> mainFragment() instanceof VideoNormalFragment);
        // With overlays allowed, back must float the meeting instead of ending it.
        ShadowSettings.setCanDrawOverlays(true);
        activity().onBackPressed();
        assertTrue(activity().isFinishing());
        assertTrue(FloatingViewManager.getInstance().isShowing());
        controller.pause().stop().destroy();
        // The manager still holds r3 after the screen is destroyed.
        assertEquals("r3", MeetingManager.getInstance().getRoomId());
        MeetingActivity.resume(app);
        controller = Robolectric.buildActivity(MeetingActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        await(() -> mainFragment() instanceof VideoNormalFragment);
        assertTrue(meetings.isInRoom("r3", "u1"));
    }

    @Test
    public void aShareInProgressShowsOnJoiningAndOnReopening() throws Exception {
        grant();
        meetings.create("r1", "Weekly", Meetings.TYPE_VIDEO, "host");
        meetings.join("r1", "host");
        // a 1x1 PNG page
        String file = support.server.files.add("page.png", Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        // The share starts before u1 opens the screen, so it must already show on joining.
        meetings.startShare("r1", "host", file.substring(file.indexOf('=') + 1));
        open("r1");
        // Waits until the page image has actually loaded into the view.
        await(() -> mainFragment() instanceof ShareFileFragment
                && ((ImageView) view(R.id.meeting_fra_share_file_iv)).getDrawable() != null);

        // minimised to the floating window, then reopened
        ShadowSettings.setCanDrawOverlays(true);
        // Presses back on each pass until the screen finishes, because back is ignored until the
        // join is over.
        await(() -> {
            activity().onBackPressed();
            return activity().isFinishing();
        });
        controller.pause().stop().destroy();
        MeetingActivity.resume(app);
        controller = Robolectric.buildActivity(MeetingActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // The reopened screen must show the share again.
        await(() -> mainFragment() instanceof ShareFileFragment);
    }

    @Test
    public void theLiveCreatorStartsTheLiveThenRelatesItsGroup() throws Exception {
        grant();
        Meetings.Meeting live = meetings.create("r5", "Live", Meetings.TYPE_LIVE, "u1");
        live.relateGroupId = "g1";
        // true opens the screen as the live's creator, which must not join on opening.
        MeetingActivity.start(app, true, MeetingTestSupport.fetch("r5"));
        controller = Robolectric.buildActivity(MeetingActivity.class, shadowOf(app).getNextStartedActivity()).setup();

        // the creator joins only when the establish page's button starts the live
        await(() -> livePage() instanceof LivePortraitEstablishFragment);
        assertFalse(meetings.isInRoom("r5", "u1"));
        // Only this start button joins the creator to the live.
        click(livePage().requireView().findViewById(R.id.meeting_fra_live_establish_start));
        // Joining swaps the top page to the control page and shows the relate dialog.
        await(() -> livePage() instanceof LivePortraitControlFragment && dialog(MeetingDialogFragment.TAG) != null);
        assertTrue(meetings.isInRoom("r5", "u1"));

        // the group is not related yet (11): the right button relates it
        MeetingDialogFragment relate = dialog(MeetingDialogFragment.TAG);
        assertEquals("Relating the group failed", text(relate, R.id.meeting_dialog_title));
        click(relate.requireView().findViewById(R.id.meeting_dialog_right));
        // The right button must set related on the server meeting and show the confirmation toast.
        await(() -> live.related && ShadowToast.getLatestToast() != null);
        assertEquals("The meeting is related to the group", lastToast());
    }

    /** The top page of the live portrait page. */
    private Fragment livePage() {
        Fragment main = mainFragment();
        // Returns null while there is no main fragment, so await conditions can call it before the
        // page exists.
        return main == null ? null : main.getChildFragmentManager().findFragmentById(R.id.meeting_fra_live_portrait_top_ly);
    }

    /** Taps a row of the host's leave sheet. */
    private void hostAction(int index) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment sheet = activity().getSupportFragmentManager().findFragmentByTag("HostOutDialogFragment");
        assertNotNull(sheet);
        ViewGroup rows = sheet.requireView().findViewById(R.id.meeting_dialog_single_action_ly);
        // Rows are tapped by position in the sheet's layout: 0 hands over and 1 ends, as the
        // hang-up test uses them.
        click(rows.getChildAt(index));
    }
}
