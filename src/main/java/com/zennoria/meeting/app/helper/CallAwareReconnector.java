/*
 * Drives automatic rejoin of a meeting after a connection drop, and holds off while a phone call
 * is active on this device or has been reported to the server. A connectivity receiver and a
 * call-state listener are installed by start and removed by release. They update the shared
 * networkAvailable, localCalling and peerCalling flags. scheduleRetry sends a rejoin request only
 * when the network is up and neither call flag is set; otherwise it resets the counter and waits
 * for the next trigger. Results go back through ReconnectListener, and each request reads the
 * current camera and mic state from the MeetingMediaController.
 */
package com.zennoria.meeting.app.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.kdweibo.android.util.network.NetworkUtils;
import com.galvonex.app.AppContext;
import com.galvonex.log.Logger;
import com.galvonex.meeting.common.request.RequestCallback;
import com.galvonex.meeting.common.request.SimpleRequestCallback;
import com.galvonex.networksdk.exception.NetworkException;
import com.zennoria.meeting.app.request.MeetingRequest;
import com.zennoria.meeting.app.request.ReJoinCtoModel;

class CallAwareReconnector {
    private static final String TAG = "CallAwareReconnector";
    private ConnectivityReceiver connectivityReceiver;
    private PhoneStateListener phoneStateListener;
    /**
     * Starts true, so a first broadcast reporting an available network counts as no change and
     * triggers no retry; only a false-to-true transition does.
     */
    private boolean networkAvailable = true;
    private boolean localCalling = false;
    /**
     * Set only when the server accepts the calling notice, and cleared by onNetworkRecovered (when
     * no local call is active) and by release; while it is true, scheduleRetry never rejoins.
     */
    private boolean peerCalling = false;
    private ReconnectListener listener;
    private MeetingMediaController controller;
    private String meetingId;
    /**
     * Checked by rejoin and by the call-state listener so that callbacks arriving after release do
     * nothing; start clears it again.
     */
    private boolean released = false;
    /**
     * Incremented before each attempt made by scheduleRetry and compared against 3 on failure.
     * Starting from 1, the first attempt runs at 2 and the second at 3, and the second failure is
     * reported. After a success it is 0, so three attempts run before onRejoinFailed.
     */
    private int retryCount = 1;

    protected interface ReconnectListener {
        void onRejoined(ReJoinCtoModel model);

        void onRejoinFailed(NetworkException exception);

        void onLocalCallingChanged(boolean inCall);
    }

    private void registerConnectivityReceiver() {
        // Drops any earlier receiver first, so repeated calls do not leave two receivers
        // registered.
        unregisterConnectivityReceiver();
        connectivityReceiver = new ConnectivityReceiver();
        // A registration failure is only printed, and the reconnector then gets no connectivity
        // updates from this receiver.
        try {
            AppContext.get().registerReceiver(
                    connectivityReceiver,
                    new IntentFilter(
                            ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterConnectivityReceiver() {
        if (connectivityReceiver != null) {
            try {
                AppContext.get().unregisterReceiver(connectivityReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Cleared in finally, so a failed unregister still lets the next registration
                // start fresh.
                connectivityReceiver = null;
            }
        }
    }

    private void registerPhoneListener() {
        TelephonyManager manager = (TelephonyManager) AppContext.get().getSystemService(Context.TELEPHONY_SERVICE);
        // Installs a listener only when none is held; start removes the old one first, so it gets
        // a fresh one.
        if (manager != null && phoneStateListener == null) {
            phoneStateListener = new CallStateListener();
            manager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    private void unregisterPhoneListener() {
        TelephonyManager telephonyManager = (TelephonyManager) AppContext.get().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneStateListener = null;
        }
    }

    private void rejoin() {
        if (released) {
            return;
        }
        // The request carries the controller's camera and mic flags as they are at the moment of
        // each attempt.
        MeetingRequest.reJoin(meetingId, controller.isCameraOn(), controller.isMicOn(), new RequestCallback<ReJoinCtoModel>(true) {
            @Override
            public boolean onError(NetworkException exception) {
                super.onError(exception);
                // keep retrying until the network is up, no call is active and three attempts failed
                if (!networkAvailable || localCalling || retryCount < 3) {
                    scheduleRetry();
                } else {
                    listener.onRejoinFailed(exception);
                }
                return true;
            }

            @Override
            protected void onSuccess(ReJoinCtoModel reJoinCtoModel) {
                super.onSuccess(reJoinCtoModel);
                // Resetting to 0 means the next scheduleRetry starts the count at 1.
                retryCount = 0;
                listener.onRejoined(reJoinCtoModel);
            }
        });
    }

    private void scheduleRetry() {
        // peerCalling also blocks here through isCalling, although the error path in rejoin looks
        // only at localCalling.
        if (networkAvailable && !isCalling()) {
            retryCount++;
            rejoin();
        } else {
            // No request is sent. The counter resets, so a later trigger (the network coming back,
            // or onNetworkRecovered) starts a new series of attempts.
            retryCount = 0;
        }
    }


    /**
     * Must run before any rejoin, because rejoin uses the meeting id, controller and listener
     * stored here; it also clears released and reinstalls both listeners.
     */
    public void start(String meetingId, MeetingMediaController controller, ReconnectListener listener) {
        this.meetingId = meetingId;
        this.controller = controller;
        this.listener = listener;
        released = false;
        unregisterPhoneListener();
        registerPhoneListener();
        unregisterConnectivityReceiver();
        registerConnectivityReceiver();
    }

    /**
     * Clears the peer-call block and tries a rejoin; it does nothing at all while a local call is
     * active.
     */
    void onNetworkRecovered() {
        if (!localCalling) {
            peerCalling = false;
            scheduleRetry();
        }
    }

    /**
     * Reports only this device's own call, unlike isCalling, which also counts a call reported to
     * the server.
     */
    public boolean isInCall() {
        return localCalling;
    }

    boolean isCalling() {
        return localCalling || peerCalling;
    }


    /**
     * retryCount and networkAvailable keep their values, so a later start continues from them.
     */
    void release() {
        unregisterConnectivityReceiver();
        unregisterPhoneListener();
        localCalling = false;
        peerCalling = false;
        released = true;
    }

    private class ConnectivityReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            boolean available = NetworkUtils.isNetworkAvailable();
            Logger.d(TAG, "onReceive: " + available);
            // Only a change from unavailable to available starts a retry; every other broadcast
            // just records the current state.
            if (available && !networkAvailable) {
                Logger.d(TAG, "onReceive: to available");
                networkAvailable = true;
                scheduleRetry();
            } else {
                networkAvailable = available;
            }
        }
    }

    private class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String number) {
            Logger.d(TAG, "onCallStateChanged: " + state + "|" + number);
            if (released) {
                return;
            }
            // Ringing and off-hook both count as being in a call.
            boolean inCall = state != TelephonyManager.CALL_STATE_IDLE;
            // Repeated reports of the same state are ignored, so the server and the listener hear
            // each transition once.
            if (localCalling == inCall) {
                return;
            }
            localCalling = inCall;
            // The server is told only when a call begins, and peerCalling becomes true only after
            // it accepts; ending a call sends nothing to the server.
            if (localCalling) {
                MeetingRequest.notifyCalling(meetingId, new SimpleRequestCallback() {
                    @Override
                    protected void onSuccess(String s) {
                        super.onSuccess(s);
                        peerCalling = true;
                    }
                });
            }
            listener.onLocalCallingChanged(localCalling);
        }
    }

}
