/*
 * Keeps one process-wide proxy that starts and binds the MarsServiceNative service, opens a
 * session on it and forwards queued tasks to it. Binding starts in startServiceIfNeeded;
 * onServiceConnected registers the push filter and session callback, sets the account and calls
 * openSession; the session callback's onOpenSession then sets the login state. A background
 * PollThread drains taskQueue into the remote service, while the main-thread handlers run the
 * receiving-status state machine and the poll timer. Nothing starts until setContext, setProfile,
 * setSessionConfig and accountInfo have all been supplied.
 */
package com.galvonex.imsdk.mars.remote;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.kdweibo.android.data.prefs.NetSettings;
import com.kdweibo.android.util.EventBusHelper;
import com.kingdee.eas.eclite.model.Me;
import com.tencent.mars.app.AppLogic;
import com.galvonex.log.Logger;
import com.galvonex.log.ReportCenter;
import com.galvonex.log.ReportData;
import com.galvonex.imsdk.core.ImConfig;
import com.galvonex.imsdk.core.ImEvent;
import com.galvonex.imsdk.core.SessionConfig;
import com.galvonex.imsdk.mars.task.base.BaseTask;
import com.galvonex.imsdk.mars.task.bypass.BypassTask;
import com.galvonex.imsdk.mars.task.exempt.ExemptTask;
import com.galvonex.imsdk.mars.service.MarsServiceNative;
import com.galvonex.imsdk.mars.service.MarsProfile;
import com.galvonex.imsdk.service.ServiceListener;
import com.galvonex.utils.DeviceIdManager;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class MarsServiceProxy implements ServiceConnection {
    /**
     * Volatile because the poll thread and the main thread both read it; it goes ConnectFail to
     * Connecting in startServiceIfNeeded, to ConnectSucc in onServiceConnected, and back to
     * ConnectFail on any remote error, disconnect or destroy.
     */
    private volatile ServiceConnect serviceStatus = ServiceConnect.ConnectFail;
    /**
     * Loginging is set by openSession to block a second open until onOpenSession sets LoginSucc or
     * LoginFail; isConnected needs LoginSucc together with ConnectSucc.
     */
    private SessionLogin sessionStatus = SessionLogin.LoginFail;
    @SuppressLint("StaticFieldLeak")
    private static volatile MarsServiceProxy instance;
    private Context context;
    private RemoteService remoteService;
    /**
     * Set true by onServiceDisconnected so the next onServiceConnected reports status 2 to the
     * listener instead of 0, then cleared.
     */
    private boolean reconnecting = false;

    private ServiceListener serviceListener;
    /**
     * Added to every report as isForeground_1 or isForeground_0; it also decides whether
     * openSession resets the receiving status and whether a new binding receives foreground state
     * 1.
     */
    private boolean foreground;
    private boolean pollingEnabled;

    private int inStatus;
    private int outStatus;
    /**
     * Request id that moved a channel into status 200; a later 201 for that channel must carry the
     * same id.
     */
    private String inStatusId;
    private String outStatusId;


    private SessionConfig sessionConfig;
    private ConnectCallback connectCallback;
    /**
     * Must be non-null before startServiceIfNeeded does anything; onServiceConnected passes its
     * uin and userName to the remote service.
     */
    public AppLogic.AccountInfo accountInfo;
    private MarsProfile profile;
    /**
     * Zero means no timed open is pending; openSession sets it and onOpenSession turns it into the
     * reported useTime.
     */
    private long openSessionStartTime;
    /**
     * Order comes from BaseTask's own comparison; enqueueTask fills it, the poll thread drains it
     * and closeSession empties it.
     */
    private PriorityBlockingQueue<BaseTask> taskQueue = new PriorityBlockingQueue<BaseTask>();
    /**
     * Holds at most one callback per command id; see registerPushCallback for how a second one is
     * handled.
     */
    private ConcurrentHashMap<Integer, PushCallback> pushCallbacks = new ConcurrentHashMap<>();

    /**
     * The push body is decoded as UTF-8 JSON; if parsing fails pushData stays null, the push is
     * still reported as pushDataIsNull and false is returned. True is returned only when the JSON
     * parsed and a callback is registered for that cmd.
     */
    private PushFilter pushFilter = new PushFilter.Stub() {
        @Override
        public boolean onRecv(int cmd, byte[] body) throws RemoteException {
            JSONObject pushData = null;
            try {
                pushData = new JSONObject(new String(body, StandardCharsets.UTF_8));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Logger.debug("yzj-im", "MarsServiceProxy MarsPushMessageFilter onRecv: cmdId:" + cmd + ", pushData:" + pushData);

            // Reporting happens before dispatch, so every push is reported whether or not a
            // callback handles it.
            reportPush(pushData);

            if (pushData != null) {
                PushCallback callback = pushCallbacks.get(cmd);
                if (callback != null) {
                    callback.onPush(pushData);
                    return true;
                }
            }

            return false;
        }
    };

    private SessionCallback sessionCallback = new SessionCallback.Stub() {
        @Override
        public void onReportConnectInfo(int status, int longlinkstatus) {
            Logger.debug("yzj-im", "MarsServiceProxy MarsSessionCallback onReportConnectInfo, status:" + status + ", longlinkstatus:" + longlinkstatus);

            reportConnectInfo(status, longlinkstatus);

            if (connectCallback != null) {
                connectCallback.onReportConnectInfo(status, longlinkstatus);
            }

        }

        @Override
        public int onOpenSession(int errCode, String errMsg) throws RemoteException {
            Logger.info("yzj-im", "MarsServiceProxy MarsSessionCallback onOpenSession, errCode:" + errCode + ", description:" + errMsg);

            // Example: openSession at 1000 ms and this callback at 1450 ms give useTime 450; the
            // field is reset so a repeated callback reports 0.
            long useTime = 0;
            if (openSessionStartTime != 0) {
                useTime = System.currentTimeMillis() - openSessionStartTime;
                openSessionStartTime = 0;
            }
            // Report code 13 on success, 14 when errCode is 2, 15 for any other failure.
            int reportCode = 15;
            if (errCode == 0) {
                // Cancels the 3000 ms timer armed by openSession and turns polling off.
                touchPollTimer(-1, -1);
                sessionStatus = SessionLogin.LoginSucc;
                reportCode = 13;
            } else {
                sessionStatus = SessionLogin.LoginFail;
                // For errCode 2 the timer is also cancelled and both channels are set to -1; other
                // failures leave the timer armed, so it still fires.
                if (errCode == 2) {
                    touchPollTimer(-1, -1);
                    updateReceivingStatus(2, -1, null, null, null);
                    reportCode = 14;
                }
            }
            reportOpenSession(reportCode, useTime, errCode, errMsg);

            if (connectCallback != null) {
                connectCallback.onOpenSession(errCode, errMsg);
            }
            return 0;
        }
    };

    /**
     * The report content has the form "<sessionId> <cmd> isForeground_<0|1> ", where cmd is the
     * push's "cmd" field or cmdIsNull when that field is absent.
     */
    private void reportPush(JSONObject pushData) {
        String cmd;
        if (pushData == null) {
            cmd = "pushDataIsNull";
        } else {
            cmd = pushData.optString("cmd", "cmdIsNull");
        }
        // getSessionId makes a remote call and yields "0" when no service is bound.
        String report = getSessionId() + " " + cmd + " isForeground_" + (foreground ? 1 : 0) + " ";
        ReportData reportData = new ReportData();
        reportData.setFunctionName("onPush");
        reportData.setContent(report);
        reportData.setClassName(getClass().getSimpleName());
        ReportCenter.getInstance().report("", reportData, 18);
    }

    /**
     * Runs on the main looper when a timer armed by touchPollTimer expires and reports a synthetic
     * status -1000, with longlink status -1000 for what -1 and -1001 for any other what; it leaves
     * sessionStatus untouched.
     */
    private Handler pollTimerHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Logger.info("yzj-im", "MarsServiceProxy pollTimerHandler handleMessage!");
            if (connectCallback != null) {
                connectCallback.onReportConnectInfo(-1000, msg.what == -1 ? -1000 : -1001);
            }
            return true;
        }
    });
    /**
     * Every updateReceivingStatus body is posted here, so the in/out status fields change only on
     * the main thread, one request at a time.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());


    /**
     * Names are used only in the receiving-status log line; the poll thread is started here, once
     * per instance, and the singleton keeps that to one thread.
     */
    private MarsServiceProxy() {
        statusNames.put(-1, "open_session_kick_out");
        statusNames.put(0, "initial");
        statusNames.put(10, "figuring");
        statusNames.put(110, "figure_fail");
        statusNames.put(200, "grouplisting");
        statusNames.put(201, "grouplist_done");
        statusNames.put(202, "figuring_query_succ");
        new PollThread().start();
    }

    /**
     * Double-checked locking; instance is volatile so a second thread sees the constructed object.
     */
    public static MarsServiceProxy getInstance() {
        if (instance == null) {
            synchronized (MarsServiceProxy.class) {
                if (instance == null) {
                    instance = new MarsServiceProxy();
                }
            }
        }
        return instance;
    }

    /**
     * Loops without end; while bound, take() blocks until a task arrives, otherwise the 50 ms
     * sleep paces the retries of startServiceIfNeeded.
     */
    private class PollThread extends Thread {
        @Override
        public void run() {
            while (true) {
                dispatchTask();
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void reportConnectInfo(int status, int longlinkstatus) {
        String report = getSessionId() + " status_" + status + " longlinkstatus_" + longlinkstatus + " isForeground_" + (foreground ? 1 : 0) + " ";
        ReportData reportData = new ReportData();
        reportData.setFunctionName("reportConnectInfo");
        reportData.setContent(report);
        reportData.setClassName(getClass().getSimpleName());
        ReportCenter.getInstance().report("", reportData, 17);
    }

    /**
     * Error code and message are added only for the failure codes 14 and 15; any exception while
     * reporting is swallowed.
     */
    private void reportOpenSession(int reportCode, long useTime, int errCode, String errMsg) {
        try {
            String report = getSessionId() + " " + "useTime_" + useTime + " ";
            if (reportCode == 14 || reportCode == 15) {
                report += "errCode_" + errCode + " " + "errMsg_" + errMsg + " ";
            }
            report += "isForeground_" + (foreground ? 1 : 0) + " ";
            ReportData reportData = new ReportData();
            reportData.setContent(report);
            ReportCenter.getInstance().report("", reportData, reportCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * For these four helpers which 0 selects the in channel and any other value the out channel.
     */
    private void setStatusId(int which, String statusId) {
        if (which == 0) {
            inStatusId = statusId;
        } else {
            outStatusId = statusId;
        }
    }

    /**
     * A status missing from this map is logged as null.
     */
    private Map<Integer, String> statusNames = new HashMap<>();

    private String getStatusName(int status) {
        return statusNames.get(status);
    }

    private String getStatusId(int which) {
        if (which == 0) {
            return inStatusId;
        }
        return outStatusId;
    }

    private int getStatus(int which) {
        if (which == 0) {
            return inStatus;
        }
        return outStatus;
    }

    private void setStatus(int which, int status) {
        if (which == 0) {
            this.inStatus = status;
        } else {
            this.outStatus = status;
        }
    }

    // 尝试更新会话状态，如果更新失败，则返回false
    // which: 0 is the "in" channel, any other value the "out" channel.
    // status: -1 kicked out, 0 initial, 10 figuring, 110 figure failed,
    // 200 group listing, 201 group list done, 202 figuring query succeeded.
    public void updateReceivingStatus(final int which, final int status, final String errorMsg, final String reqId, final ValueCallback<Boolean> resultCallback) {
        // The call returns immediately; the transition, resultCallback and event all run later on
        // the main thread.
        this.mainHandler.post(new Runnable()
        {
            public void run() {

                // Snapshot of the previous values, used only in the log line.
                final int inLast = inStatus;
                final int outLast = outStatus;
                boolean changed = true;

                // 0 and -1 reset both channels unconditionally, whatever which is.
                if (status == 0 || status == -1) {
                    inStatus = status;
                    outStatus = status;
                } else if (status == 110) {
                    if (inStatus == 10 || outStatus == 10) {
                        inStatus = status;
                        outStatus = status;
                        if (!TextUtils.isEmpty(errorMsg)) {
                            Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        changed = false;
                    }
                } else if (status == 10) {
                    if (inStatus == outStatus
                            && (inStatus == 0 || inStatus == -1 || inStatus == 110 || inStatus == 201)) {
                        inStatus = status;
                        outStatus = status;
                    } else {
                        changed = false;
                    }
                } else if (status == 202) {
                    changed = false;
                    if (inStatus == 10) {
                        inStatus = 202;
                        changed = true;
                    }
                    if (outStatus == 10) {
                        outStatus = 202;
                        changed = true;
                    }
                } else if (status == 200) {
                    if (getStatus(which) == 10 || getStatus(which) == 202) {
                        setStatus(which, status);
                        setStatusId(which, reqId);
                    } else {
                        changed = false;
                    }
                } else if (status == 201) {
                    // With this marker 201 comes straight from 10 or 202 without any request id
                    // check.
                    if ("figured_no_update".equals(errorMsg)) {
                        if (getStatus(which) == 10 || getStatus(which) == 202) {
                            setStatus(which, status);
                        } else {
                            changed = false;
                        }
                    } else {
                        // Otherwise the channel must be at 200 with a matching id, both null
                        // counting as a match; the id is then cleared.
                        if (getStatus(which) == 200
                                && ((getStatusId(which) == null && reqId == null) || TextUtils.equals(getStatusId(which), reqId))) {
                            setStatus(which, status);
                            setStatusId(which, null);
                        } else {
                            changed = false;
                        }
                    }
                    // A toast appears only when the status changed and the message is real text
                    // and not the marker.
                    if (changed && !TextUtils.isEmpty(errorMsg) && !errorMsg.equals("figured_no_update")) {
                        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    changed = false;
                }
                // resultCallback runs before the event is posted; the event is posted only on a
                // change.
                if (resultCallback != null)
                    resultCallback.onReceiveValue(changed);
                if (changed) {
                    EventBusHelper.post(new ImEvent());
                }
                String msg = String.format(Locale.US, "tryUpdateReceivingStatus done, req_which: %d, req_status: %s, changed: %s, in0: %s, in1: %s, ou0: %s, ou1: %s, inId: %s, ouId: %s, reqId: %s, errorMsg: %s",
                        which, getStatusName(status), changed, getStatusName(inLast), getStatusName(inStatus), getStatusName(outLast), getStatusName(outStatus), inStatusId, outStatusId, reqId, errorMsg);
                Logger.debug("yzj-im", msg);
                ReportCenter.getInstance().appendLog(msg);

            }
        });
    }

    public void setServiceListener(ServiceListener serviceListener) {
        this.serviceListener = serviceListener;
    }

    /**
     * A null callback removes the entry; a non-null one is stored only if none exists, so to
     * replace a callback pass null first.
     */
    public void registerPushCallback(int command, PushCallback callback) {
        if (callback == null) {
            pushCallbacks.remove(command);
        } else if (pushCallbacks.get(command) == null) {
            pushCallbacks.put(command, callback);
        }
    }

    /**
     * When not connected, any other task is dropped without notice; exempt and bypass tasks are
     * queued anyway and wait for a binding.
     */
    public void enqueueTask(BaseTask task) {
        if (isConnected() || task instanceof ExemptTask || task instanceof BypassTask) {
            taskQueue.offer(task);
        }
    }

    /**
     * Only the binding is checked here, not the login, so queued exempt and bypass tasks are sent
     * before the session opens.
     */
    private void dispatchTask() {
        try {

            // While unbound no task is taken; the queue keeps them until the binding exists.
            if (remoteService == null || serviceStatus != ServiceConnect.ConnectSucc) {
                startServiceIfNeeded();
                return;
            }

            TaskWrapper task = taskQueue.take();
            if (task == null) {
                return;
            }

            if (remoteService != null) {
                // A returned id other than -1 is stored as task_id in the task's own properties.
                int taskID = remoteService.sendCommand(task, task.getProperties());
                if (taskID != -1) {
                    task.getProperties().putInt("task_id", taskID);
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public void setConnectCallback(ConnectCallback connectCallback) {
        this.connectCallback = connectCallback;
    }

    public void setProfile(MarsProfile profile) {
        this.profile = profile;
    }

    public boolean isConnected() {
        return serviceStatus == ServiceConnect.ConnectSucc && sessionStatus == SessionLogin.LoginSucc;
    }

    /**
     * Returns early when unbound (starting the service instead), when profile or sessionConfig is
     * missing, or while an open is already in progress.
     */
    public void openSession() {
        log("MarsServiceProxy openSession, method start");
        if (remoteService == null || serviceStatus != ServiceConnect.ConnectSucc) {
            log("MarsServiceProxy openSession, 服务未连接 调用startService()并返回");
            startServiceIfNeeded();
            return;
        }
        if (profile == null || sessionConfig == null) {
            log("MarsServiceProxy openSession, profile=null or config=null 返回");
            return;
        }
        if (sessionStatus == SessionLogin.Loginging) {
            log("MarsServiceProxy openSession, loggingIn 返回");
            return;
        }

        // Set before any remote call so a concurrent caller returns at the Loginging check.
        sessionStatus = SessionLogin.Loginging;
        log("MarsServiceProxy openSession, do openSession");


        {
            // A cmd_id 11 command carrying user, eId and device id is sent with no task before the
            // session starts; a failure here is ignored and the start goes on.
            try {
                Bundle bundle = new Bundle();
                bundle.putInt("cmd_id", 11);
                bundle.putString("userId", Me.get().getUserId());
                bundle.putString("eId", Me.get().open_eid);
                bundle.putString("deviceId", DeviceIdManager.getInstance().getDeviceId());
                remoteService.sendCommand(null, bundle);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        // When custom ports and the long link are enabled and overrides are not disabled, ports
        // 8093 and 8094 replace the profile's long and short link ports.
        boolean overridePort = !ImConfig.portOverrideDisabled && NetSettings.isCustomPortEnabled() && NetSettings.isLongLinkEnabled();
        try {
            openSessionStartTime = System.currentTimeMillis();
            // Arms the what -1 timer; only onOpenSession with errCode 0 or 2 cancels it, so
            // without such a callback pollTimerHandler reports -1000 after 3 s.
            touchPollTimer(-1, 3000);
            // Both posts run in order on the main thread: the first resets both channels to 0, and
            // the second then finds them equal at 0 and moves both to 10.
            if (foreground) {
                updateReceivingStatus(2, 0, null, null, null);
                updateReceivingStatus(2, 10, null, null, null);
            }
            remoteService.startSession(profile.getHost(), sessionConfig.getOpenToken(), sessionConfig.getUserAgent(), profile.getClientId(), profile.getPath(),
                    overridePort ? 8093 : profile.getLongLinkPort(), overridePort ? 8094 : profile.getShortLinkPort(),
                    profile.getMetadata());

        } catch (RemoteException e) {
            log("MarsServiceProxy openSession, encounter RemoteException");
            openSessionStartTime = 0;
            resetConnection();
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
            log("MarsServiceProxy openSession, encounter NullPointerException");
            openSessionStartTime = 0;
            sessionStatus = SessionLogin.LoginFail;
        }

    }

    public boolean isPollingEnabled() {
        return pollingEnabled;
    }

    /**
     * True while either channel is at 10 or 200; 202 does not count.
     */
    public boolean isReceiving() {
        return inStatus == 200 || outStatus == 200
                || inStatus == 10 || outStatus == 10;
    }

    /**
     * The pid is read before unbinding because it needs the live binder; the process is killed
     * only if that read succeeded.
     */
    public void destroyImService() {
        log("MarsServiceProxy destroyImSrvcAndProc, method start");
        int pid = -1;

        if (remoteService != null) {
            try {
                pid = remoteService.getPid();
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            context.unbindService(MarsServiceProxy.this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Intent it = new Intent(context, MarsServiceNative.class);
            context.stopService(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pid != -1) {
            try {
                android.os.Process.killProcess(pid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Clearing every piece of state and setting both statuses to failed leaves the proxy as if
        // never connected.
        sessionConfig = null;
        profile = null;
        remoteService = null;
        serviceStatus = ServiceConnect.ConnectFail;
        sessionStatus = SessionLogin.LoginFail;
    }

    public void setSessionConfig(SessionConfig sessionConfig) {
        this.sessionConfig = sessionConfig;
    }

    /**
     * Pending tasks are discarded; if the remote close fails the binding is marked lost, but no
     * restart is triggered here.
     */
    public void closeSession() {
        sessionStatus = SessionLogin.LoginFail;
        taskQueue.clear();
        if (remoteService != null) {
            try {
                remoteService.closeSession();
            } catch (RemoteException e) {
                remoteService = null;
                serviceStatus = ServiceConnect.ConnectFail;
                e.printStackTrace();
            } catch (Exception e) {
                remoteService = null;
                serviceStatus = ServiceConnect.ConnectFail;
                e.printStackTrace();
            }
        }
    }

    /**
     * Used inside every report, so a RemoteException while reporting also resets the connection
     * and restarts the service.
     */
    public String getSessionId() {
        if (remoteService != null) {
            try {
                return remoteService.getSessionId() + "";
            } catch (RemoteException e) {
                resetConnection();
                e.printStackTrace();
                return "0";
            }
        }
        return "0";
    }

    /**
     * The flag is stored first so a later onServiceConnected can push it; when bound but not
     * logged in, this also opens the session.
     */
    public void setForeground(boolean value) {
        foreground = value;
        try {
            if (remoteService == null || serviceStatus != ServiceConnect.ConnectSucc) {
                startServiceIfNeeded();
            } else {
                remoteService.setForegroundState(value ? 1 : 0);
                if (sessionStatus != SessionLogin.LoginSucc) {
                    openSession();
                }

            }
        } catch (RemoteException e) {
            resetConnection();
            e.printStackTrace();
        }
    }

    public void setPollingEnabled(boolean pollingEnabled) {
        this.pollingEnabled = pollingEnabled;
    }

    public void setContext(Context context) {
        // Only the application context is kept, because the static singleton outlives any
        // Activity.
        this.context = context.getApplicationContext();
    }

    private void startServiceIfNeeded() {
        // Without context, profile, sessionConfig and accountInfo nothing is started, so
        // destroyImService stops automatic restarts until profile and sessionConfig are set again.
        if (context == null || profile == null || sessionConfig == null || accountInfo == null) {
            return;
        }
        // Only a ConnectFail state starts anything; the synchronized check-and-set stops the poll
        // thread and the main thread from both binding.
        if (serviceStatus == ServiceConnect.ConnectFail) {
            synchronized (MarsServiceProxy.class) {
                if (serviceStatus != ServiceConnect.ConnectFail) {
                    return;
                }
                serviceStatus = ServiceConnect.Connecting;
            }
            Intent intent = new Intent(context, MarsServiceNative.class);
            try {
                log("MarsServiceProxy startService, startService");
                // A startService failure is ignored and binding is still tried; only a bind
                // failure returns to ConnectFail so a later pass retries.
                context.startService(intent);
            } catch (Exception e2) {
                e2.printStackTrace();
                log("MarsServiceProxy startService, startService exception");
            }
            try {
                log("MarsServiceProxy startService, bindService");
                context.bindService(intent, this, Context.BIND_AUTO_CREATE);
            } catch (Exception e2) {
                e2.printStackTrace();
                serviceStatus = ServiceConnect.ConnectFail;
                log("MarsServiceProxy startService, bindService exception");
            }
        }
    }

    /**
     * Drops the binding and login, then tries to bind again if the prerequisites are still set.
     */
    private void resetConnection() {
        log("MarsServiceProxy handleRemoteException");
        remoteService = null;
        serviceStatus = ServiceConnect.ConnectFail;
        sessionStatus = SessionLogin.LoginFail;
        startServiceIfNeeded();
    }

    private void log(String msg) {
        Logger.info("yzj-im", msg);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            log("MarsServiceProxy onServiceConnected");
            synchronized (MarsServiceProxy.class) {
                serviceStatus = ServiceConnect.ConnectSucc;
            }
            remoteService = RemoteService.Stub.asInterface(service);
            remoteService.registerPushFilter(pushFilter);
            remoteService.registerSessionCallback(sessionCallback);
            remoteService.setAccount(accountInfo.uin, accountInfo.userName);
            if (foreground) {
                remoteService.setForegroundState(1);
            }

            if (serviceListener != null) {
                // Listener codes: 0 for the first connect, 2 for a reconnect, 1 for a disconnect.
                if (reconnecting) {
                    serviceListener.onStatusChanged(2);
                } else {
                    serviceListener.onStatusChanged(0);
                }
            }
            reconnecting = false;
            openSession();
        } catch (Exception e) {
            resetConnection();
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        log("MarsServiceProxy onServiceDisconnected");
        remoteService = null;
        serviceStatus = ServiceConnect.ConnectFail;
        sessionStatus = SessionLogin.LoginFail;
        reconnecting = true;
        if (serviceListener != null) {
            serviceListener.onStatusChanged(1);
        }
    }

    /**
     * A positive duration schedules message what after that many ms; zero or less cancels pending
     * messages of that what and turns polling off on the main thread.
     */
    public void touchPollTimer(int what, long durationMs) {
        Logger.info("yzj-im", "MarsServiceProxy touchPollTimer, what = " + what + ", delay = " + durationMs);
        ReportCenter.getInstance().appendLog("MarsServiceProxy touchPollTimer, what = " + what + ", delay = " + durationMs);
        if (durationMs > 0) {
            pollTimerHandler.sendEmptyMessageDelayed(what, durationMs);
        } else {
            pollTimerHandler.removeMessages(what);
            pollTimerHandler.post(new Runnable() {
                public void run() {
                    setPollingEnabled(false);
                }
            });
        }
    }

    public enum ServiceConnect {Connecting, ConnectSucc, ConnectFail}

    public enum SessionLogin {Loginging, LoginSucc, LoginFail}

}
