/*
 * Drives the app's IM long link end to end against a local AppServer. setUp points the static
 * ServerConfig at that server, signs u1 in and builds the launcher, and building that activity is
 * what makes the proxy bind and open the session; the test itself only listens. The proxy comes
 * from getInstance and is shared across tests, so tearDown closes the session, destroys the
 * service and clears every callback and push registration before stopping the server. All waiting
 * goes through await, which keeps idling the main looper because the link works on other threads
 * and reports through it.
 */
package com.galvonex.imsdk.mars.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.os.Process;

import com.galvonex.imsdk.core.ImEvent;
import com.galvonex.imsdk.core.SessionConfig;
import com.galvonex.imsdk.mars.service.MarsProfile;
import com.galvonex.imsdk.mars.service.MarsServiceNative;
import com.galvonex.imsdk.mars.task.base.BaseTask;
import com.galvonex.imsdk.mars.task.bypass.BypassTask;
import com.galvonex.imsdk.mars.task.exempt.ExemptTask;
import com.galvonex.meeting.common.list.MeetingListActivity;
import com.galvonex.meeting.common.list.StartApp;
import com.kdweibo.android.config.ServerConfig;
import com.zennoria.server.AppServer;
import com.zennoria.server.ImLink;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The IM long link through {@link MarsServiceProxy}, its service and the server replacement, as the
 * app sets it up for the signed-in account. The service runs in this process: the sign-in hands
 * the proxy's bind the binder of a {@link MarsServiceNative}.
 */
@RunWith(RobolectricTestRunner.class)
public class MarsServiceProxyTest {
    /**
     * Written by the listeners and task callbacks off the test thread while await reads it, hence
     * a copy-on-write list.
     */
    private final List<String> log = new CopyOnWriteArrayList<>();
    private AppServer server;
    private Application app;
    private MarsServiceProxy proxy;

    /** u1 signed in as the start command signs in; the launcher is then started, as the app starts. */
    @Before
    public void setUp() throws Exception {
        server = new AppServer();
        ServerConfig.ip = "127.0.0.1";
        // Port 0 lets the server take a free port, which start returns; ServerConfig is static and
        // must be set before signIn and before the launcher is built, since those are what
        // connect.
        ServerConfig.port = server.start(0);
        ServerConfig.imPort = server.im.getPort();
        app = RuntimeEnvironment.getApplication();
        StartApp.signIn(server, "u1");
        // Stops Robolectric from unbinding on its own when a service disconnects, so the unbind
        // that closeAndDestroy finds can only come from destroyImService.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);

        proxy = MarsServiceProxy.getInstance();
        // Registered before the launcher is built, so the first service and open reports already
        // land in log.
        proxy.setServiceListener(status -> log.add("service " + status));
        proxy.setConnectCallback(new ConnectCallback() {
            @Override
            public void onReportConnectInfo(int status, int longlinkstatus) {
                log.add("link " + status + "/" + longlinkstatus);
            }

            @Override
            public void onOpenSession(int errCode, String errMsg) {
                log.add("open " + errCode);
            }
        });
        Robolectric.buildActivity(MeetingListActivity.class).setup();
    }

    @After
    public void tearDown() {
        // The session is closed before the service is destroyed, then every callback and the
        // PUSH_MSG registration are cleared, so none of this test's lambdas stay attached to the
        // instance the next test gets.
        proxy.closeSession();
        proxy.destroyImService();
        proxy.setForeground(false);
        proxy.setConnectCallback(null);
        proxy.setServiceListener(null);
        proxy.registerPushCallback(ImLink.PUSH_MSG, null);
        server.stop();
    }

    @Test
    public void theAppOpensTheSignedInAccountsSession() {
        await(proxy::isConnected);
        assertTrue(log.contains("service 0"));
        assertTrue(log.contains("open 0"));
        assertTrue(server.im.isOnline("u1"));
        // Any id but "0" shows the open produced one; after destroyImService the id reads "0"
        // again.
        assertNotEquals("0", proxy.getSessionId());
    }

    @Test
    public void openSession_refusesAWrongTokenAndReportsATimeout() throws Exception {
        await(proxy::isConnected);
        // Drops the first connect's reports so the asserts see only those of the reopen.
        log.clear();
        // Backlog 1 on loopback and no accept: the connect completes but nothing ever answers, so
        // the open can only end by timing out.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            proxy.closeSession();
            proxy.setProfile(new MarsProfile("127.0.0.1", "client", "/im", silent.getLocalPort(), 0, null));
            proxy.openSession();
            // Once the 4/2 report has come, 3 seconds of main looper time are run; the -1000/-1000
            // report is expected from that looper time, not from wall time.
            await(() -> log.contains("link 4/2"));
            shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
            assertTrue(log.contains("link -1000/-1000"));
            assertFalse(proxy.isConnected());
        }

        proxy.closeSession();
        proxy.setProfile(new MarsProfile("127.0.0.1", "client", "/im", server.im.getPort(), 0, null));
        // Back on the real IM port, but with a token the server never got from signIn, so the
        // refusal arrives as an open report carrying ImLink.BAD_TOKEN.
        proxy.setSessionConfig(new SessionConfig("wrong", "ua"));
        proxy.openSession();
        await(() -> log.contains("open " + ImLink.BAD_TOKEN));
        assertFalse(proxy.isConnected());
    }

    @Test
    public void enqueueTask_sendsWhileConnectedAndKeepsOnlyExemptOrBypassTasksWhileNot() {
        await(proxy::isConnected);
        Task sent = new Task();
        proxy.enqueueTask(sent);
        // Both the end callback and the task_id property are awaited, since neither is set on the
        // test thread; the answer must start with errCode 0 and hold a msgId.
        await(() -> sent.result != null && sent.getProperties().containsKey("task_id"));
        assertTrue(sent.result.startsWith("0 ") && sent.result.contains("msgId"));

        // With the session closed, a plain BaseTask is dropped while the exempt and bypass tasks
        // are held and sent once openSession reconnects: both end with 0, the exempt one gets a
        // task_id, and the dropped one never ends and never gets an id.
        proxy.closeSession();
        Task dropped = new Task();
        BaseTask[] kept = {new ExemptTask(ImLink.CMD_SEND_MSG, "{\"toUserId\":\"u2\"}", 0) {
            @Override
            public void onTaskEnd(int errCode, String resp) {
                log.add("exempt " + errCode);
            }
        }, new BypassTask(ImLink.CMD_SEND_MSG, "{\"toUserId\":\"u2\"}", 0) {
            @Override
            public void onTaskEnd(int errCode, String resp) {
                log.add("bypass " + errCode);
            }
        }};
        proxy.enqueueTask(dropped);
        proxy.enqueueTask(kept[0]);
        proxy.enqueueTask(kept[1]);
        proxy.openSession();
        await(() -> log.contains("exempt 0") && log.contains("bypass 0"));
        assertTrue(kept[0].getProperties().getInt("task_id") > 0);
        assertNull(dropped.result);
        assertFalse(dropped.getProperties().containsKey("task_id"));
    }

    @Test
    public void push_reachesTheFirstCallbackRegisteredForItsCommand() {
        List<JSONObject> pushes = new CopyOnWriteArrayList<>();
        List<JSONObject> later = new CopyOnWriteArrayList<>();
        // Two callbacks for one command, registered before the link opens: the push reaches only
        // the first, so later stays empty.
        proxy.registerPushCallback(ImLink.PUSH_MSG, pushes::add);
        proxy.registerPushCallback(ImLink.PUSH_MSG, later::add);
        await(proxy::isConnected);

        assertTrue(server.im.push("u1", ImLink.PUSH_MSG, Collections.singletonMap("content", "hello")));
        await(() -> !pushes.isEmpty());
        assertEquals("hello", pushes.get(0).optString("content"));
        assertTrue(later.isEmpty());
    }

    @Test
    public void updateReceivingStatus_movesThroughItsStatesAndPostsImEventOnAChange() {
        EventCounter counter = new EventCounter();
        EventBus.getDefault().register(counter);
        try {
            await(proxy::isConnected);
            assertTrue(proxy.isReceiving());
            // Counted after the connect, so events posted while opening don't count.
            int events = counter.count;

            List<Boolean> answers = new CopyOnWriteArrayList<>();
            // Trace of the four calls: 200 for req-1 is taken, 201 for req-2 is refused, 201 for
            // req-1 is taken, then the call with first argument 1 and no request id is taken,
            // leaving isReceiving false; three true answers and three new ImEvents mean the
            // refused call posts none.
            proxy.updateReceivingStatus(0, 200, null, "req-1", answers::add);
            proxy.updateReceivingStatus(0, 201, null, "req-2", answers::add);
            proxy.updateReceivingStatus(0, 201, null, "req-1", answers::add);
            proxy.updateReceivingStatus(1, 201, "figured_no_update", null, answers::add);
            // The answers and events are read only after the main looper has run everything
            // pending.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Arrays.asList(true, false, true, true), answers);
            assertEquals(events + 3, counter.count);
            assertFalse(proxy.isReceiving());
        } finally {
            EventBus.getDefault().unregister(counter);
        }
    }

    @Test
    public void closeAndDestroy_endTheSessionUnbindAndStopTheService() {
        await(proxy::isConnected);

        // The close is confirmed from the server side, by u1 going offline.
        proxy.closeSession();
        await(() -> !server.im.isOnline("u1"));
        assertFalse(proxy.isConnected());

        // destroyImService unbinds the proxy, which is the ServiceConnection here, stops
        // MarsServiceNative, kills this process in the shadow and resets the session id to "0".
        proxy.destroyImService();
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(proxy));
        assertEquals(new ComponentName(app, MarsServiceNative.class), shadowOf(app).getNextStoppedService().getComponent());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals("0", proxy.getSessionId());
    }

    /** Runs the main looper until the condition holds (the link works on its own threads). */
    private static void await(BooleanSupplier condition) {
        // A wall-clock limit of 5 s, because the link's threads run in real time; each pass idles
        // the main looper to run what they posted, then sleeps 10 ms to let them progress.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A message to u2; keeps the answer as "errCode resp". */
    private static class Task extends BaseTask {
        /**
         * volatile since onTaskEnd can run on another thread while await polls it.
         */
        volatile String result;

        Task() {
            super(ImLink.CMD_SEND_MSG, "{\"toUserId\":\"u2\",\"content\":\"hi\"}", 0);
        }

        @Override
        public void onTaskEnd(int errCode, String resp) {
            result = errCode + " " + resp;
        }
    }

    public static class EventCounter {
        volatile int count;

        @Subscribe
        public void onEvent(ImEvent event) {
            count++;
        }
    }
}
