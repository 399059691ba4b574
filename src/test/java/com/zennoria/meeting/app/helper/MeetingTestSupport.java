/*
 * Sets up the fixture every meeting test needs, plus the waits they build on. The constructor
 * starts the server, points ServerConfig at its HTTP and IM ports and sets the current user id, so
 * it must run before any request is made. stop forces the MeetingManager singleton down before
 * shutting the server. await spins the Robolectric main looper with short sleeps until a condition
 * holds or ten seconds pass; fetch and enterAndJoin use it to turn asynchronous request callbacks
 * into plain return values.
 */
package com.zennoria.meeting.app.helper;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvonex.meeting.common.request.RequestCallback;
import com.kdweibo.android.config.ServerConfig;
import com.kingdee.eas.eclite.model.Me;
import com.zennoria.meeting.app.request.JoinCtoModel;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.request.MeetingRequest;
import com.zennoria.meeting.sdk.basis.CropRegion;
import com.zennoria.meeting.sdk.basis.JoinParams;
import com.zennoria.server.AppServer;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Runs the server stand-in for a meeting test and joins meetings the way the meeting screen does:
 * fetch the model, {@code MeetingManager.joinMeeting}, then {@code MeetingJoinHelper.init}.
 */
public final class MeetingTestSupport {
    /**
     * Public, so tests reach its meetings, files and url helpers directly.
     */
    public final AppServer server = new AppServer();

    public MeetingTestSupport(String userId) throws Exception {
        ServerConfig.ip = "127.0.0.1";
        // The client uses whichever port start reports, so tests never depend on a fixed port.
        ServerConfig.port = server.start(0);
        ServerConfig.imPort = server.im.getPort();
        Me.get().id = userId;
    }

    public void stop() {
        // The manager is forced down while the server still runs, so its teardown requests have
        // somewhere to go.
        MeetingManager.getInstance().forceDestroy();
        server.stop();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // Each pass runs work posted to the main looper. Replies handed to the main thread
            // only run here, so without this the condition could never turn true.
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                // fail throws, which ends the loop once the deadline has passed.
                fail("timed out");
            }
            try {
                // The short pause gives background threads time to move before the condition is
                // checked again.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static MeetingCtoModel fetch(String roomId) {
        // Only onSuccess sets the value, so a failed request leaves it null and the await below
        // times out.
        AtomicReference<MeetingCtoModel> model = new AtomicReference<>();
        MeetingRequest.getMeeting(roomId, new RequestCallback<MeetingCtoModel>() {
            @Override
            protected void onSuccess(MeetingCtoModel o) {
                model.set(o);
            }
        });
        await(() -> model.get() != null);
        return model.get();
    }

    /** Enters the meeting as the current user and joins its channel; "joined" or "failed: why". */
    public static String enterAndJoin(String roomId, boolean host, Runnable beforeJoinReport) {
        // The model that joinMeeting returns, not the fetched one, supplies the join parameters
        // below.
        MeetingCtoModel model = MeetingManager.getInstance().joinMeeting(fetch(roomId));
        JoinParams params = new JoinParams();
        params.setToken(model.getSdkToken().getValue());
        params.setChannelId(model.getSdk().getProviderRoomId());
        params.setUid(model.getUserInfo().getUid());
        // Built from the large screen's width and height followed by the small screen's.
        CropRegion crop = new CropRegion(model.getLargeScreen().getWidth(), model.getLargeScreen().getHeight(),
                model.getSmallScreen().getWidth(), model.getSmallScreen().getHeight());
        AtomicReference<String> result = new AtomicReference<>();
        MeetingJoinHelper helper = new MeetingJoinHelper();
        helper.init(roomId, host, MeetingManager.getInstance().getSdk(), params, crop, model.getPushUrl(),
                new MeetingJoinHelper.JoinCallback() {
                    @Override
                    public void onJoinSuccess(JoinCtoModel joined) {
                        MeetingManager.getInstance().handleMeetingState(joined.getMeetingState(), false);
                        result.set("joined");
                    }

                    @Override
                    public boolean isJoinPending() {
                        // Always reports no pending join.
                        return false;
                    }

                    @Override
                    public void onFail(String msg) {
                        result.set("failed: " + msg);
                    }
                });
        // Runs after init has started the join but before the wait, letting a test change the
        // server mid-join.
        if (beforeJoinReport != null) {
            beforeJoinReport.run();
        }
        await(() -> result.get() != null);
        // released as the screen's view model releases it, so a later join's engine events don't reach it
        helper.release();
        return result.get();
    }
}
