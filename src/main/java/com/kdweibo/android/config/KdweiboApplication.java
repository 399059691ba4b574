/*
 * Publishes the Application through AppContext in onCreate and counts started activities to drive
 * the IM link. When the count leaves zero while an open token exists, openImSession configures
 * MarsServiceProxy from ServerConfig and Me, registers the meeting-invite push and marks the link
 * foreground; when the count returns to zero the link is marked background. An invitation is
 * resolved to a person off the main thread, then starts MeetingCallingActivity on it.
 */
package com.kdweibo.android.config;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galvonex.app.AppContext;
import com.galvonex.imsdk.core.SessionConfig;
import com.galvonex.imsdk.mars.remote.MarsServiceProxy;
import com.galvonex.imsdk.mars.service.MarsProfile;
import com.galvonex.meeting.common.call.MeetingCallingActivity;
import com.galvonex.meeting.common.helper.PersonSyncHelper;
import com.kingdee.emp.config.account.EmpAccountManager;
import com.kingdee.eas.eclite.model.Me;
import com.tencent.mars.app.AppLogic;
import com.zennoria.meeting.app.unify.MeetingCallingImpl;

/**
 * The app's Application: hands its context to {@link AppContext} before any screen starts. While
 * an account is signed in, the first screen to come to the front opens its IM long link, whose
 * meeting invitations ring the incoming-call screen.
 */
public class KdweiboApplication extends Application {
    /** The IM push of a meeting invitation: roomId and the inviter's fromUserId. */
    public static final int PUSH_MEETING_INVITE = 10002;

    /**
     * Activities started and not yet stopped; the lifecycle callbacks change it on the main thread
     * only.
     */
    private int startedActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the callbacks are registered, so every activity and the IM setup can read
        // AppContext.
        AppContext.set(this);
        registerActivityLifecycleCallbacks(new ForegroundCallbacks());
    }

    public static Context getContext() {
        return AppContext.get();
    }

    /** The signed-in account's IM session: its token (login keeps it), Me's id, the server setting's IM port. */
    private void openImSession(String openToken) {
        MarsServiceProxy proxy = MarsServiceProxy.getInstance();
        proxy.setContext(this);
        // Host and IM port are read from ServerConfig at each foreground entry, so they must be
        // set before the first screen starts.
        proxy.setProfile(new MarsProfile(ServerConfig.ip, getPackageName(), null, ServerConfig.imPort, 0, null));
        proxy.setSessionConfig(new SessionConfig(openToken, System.getProperty("http.agent")));
        proxy.accountInfo = new AppLogic.AccountInfo(0, Me.get().getUserId());
        proxy.registerPushCallback(PUSH_MEETING_INVITE, pushData -> {
            // on the link's thread: the inviter from the person store, else the server
            final MeetingCallingImpl calling = new MeetingCallingImpl(
                    new PersonSyncHelper().fetchPersonDetail(pushData.optString("fromUserId")), pushData.optString("roomId"));
            // Only the activity start is posted to the main looper; the person lookup above stays
            // off it.
            new Handler(Looper.getMainLooper()).post(() -> MeetingCallingActivity.start(AppContext.get(), calling));
        });
        // binds the IM service, which opens the session once connected
        proxy.setForeground(true);
    }

    /** Tells the IM link whether a screen of the app is in front. */
    private class ForegroundCallbacks implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            String openToken = EmpAccountManager.getInstance().getOpenToken();
            // The token is read before counting, and the post-increment tests the old value: the
            // first start (0 to 1) opens the session, later ones (1 to 2) do not. A sign-in while
            // a screen is in front waits for the next return from the background.
            if (startedActivities++ == 0 && !TextUtils.isEmpty(openToken)) {
                openImSession(openToken);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // The pre-decrement tests the new value: the last stop (1 to 0) puts the link in the
            // background, if the account is still signed in.
            if (--startedActivities == 0 && !TextUtils.isEmpty(EmpAccountManager.getInstance().getOpenToken())) {
                MarsServiceProxy.getInstance().setForeground(false);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
