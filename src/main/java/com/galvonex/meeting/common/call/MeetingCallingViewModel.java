/*
 * Drives the incoming-call screen. onResume schedules the ring after 500 ms and a timeout for the
 * remaining call time. onPause, ignore, the timeout and a call end reported by MeetingRoomManager
 * all stop the ring and the timers, and finishing is signalled through finishLiveData. Audio focus
 * is released on ignore and on timeout, and on call end only when the user has not chosen to join.
 * setCalling must run before join, because join uses the stored calling info.
 */
package com.galvonex.meeting.common.call;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import com.galvonex.audio.AudioFocusHelper;
import com.galvonex.meeting.common.manager.MeetingRoomManager;
import com.galvonex.meeting.common.util.MeetingIdConverter;

public class MeetingCallingViewModel extends AndroidViewModel {
    private long lastResumeTime;
    private Handler handler;
    private Runnable vibrateTask;
    private Runnable timeoutTask;
    /**
     * Milliseconds left before the call times out. Each active period is deducted from it, so the
     * 30 s budget spans pauses.
     */
    private long remainingTimeout = 30000;

    private CallRinger ringer;
    private IMeetingCalling callingInfo;
    private MutableLiveData<Boolean> finishLiveData = new MutableLiveData<>();
    /**
     * Set by join and cleared by ignore; it decides whether a call end keeps the audio focus.
     */
    private boolean joining;

    public MeetingCallingViewModel(@NonNull Application application) {
        super(application);
        handler = new Handler();
        vibrateTask = new VibrateTask();
        timeoutTask = new TimeoutTask();
        ringer = new CallRinger(application);
        // The listener is registered on the shared manager as soon as the view model is created.
        MeetingRoomManager.getInstance().setCallEndListener(new CallEndListener());
    }

    private class CallEndListener implements MeetingRoomManager.CallEndListener {

        @Override
        public void onFinish() {
            stopTimers();
            finishLiveData.setValue(true);
            if (!joining) {
                AudioFocusHelper.getInstance().release();
            }
        }
    }

    private class VibrateTask implements Runnable {

        @Override
        public void run() {
            ringer.startRing();
        }
    }

    private class TimeoutTask implements Runnable {

        @Override
        public void run() {
            stopTimers();
            AudioFocusHelper.getInstance().release();
            finishLiveData.setValue(true);
        }
    }

    private void stopTimers() {
        handler.removeCallbacks(timeoutTask);
        handler.removeCallbacks(vibrateTask);
        ringer.stopRing();
        // 记录剩余的超时时间，恢复时继续计时
        if (lastResumeTime > 0) {
            // Example: a resume with 30000 left and a pause 12000 ms later leaves 18000, which the
            // next onResume uses as the timeout delay. Resetting lastResumeTime to 0 stops a
            // second stop from deducting again.
            remainingTimeout = remainingTimeout - (System.currentTimeMillis() - lastResumeTime);
            lastResumeTime = 0;
        }
    }

    /**
     * Scoped to the activity, so repeated calls from the same activity return the same instance.
     */
    static MeetingCallingViewModel obtain(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(MeetingCallingViewModel.class);
    }

    public void setCalling(IMeetingCalling calling) {
        this.callingInfo = calling;
        // The meeting id is derived from the room id by MeetingIdConverter; calling must not be
        // null.
        MeetingRoomManager.getInstance().setMeetingId(MeetingIdConverter.toMeetingId(calling.getYzjRoomId()));
        MeetingRoomManager.getInstance().setYzjRoomId(calling.getYzjRoomId());
    }

    MutableLiveData<Boolean> getFinishLiveData() {
        return finishLiveData;
    }

    public void ignore() {
        joining = false;
        stopTimers();
        AudioFocusHelper.getInstance().release();
        finishLiveData.setValue(true);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        MeetingRoomManager.getInstance().onCallingCleared();
        // A null token removes every pending ring and timeout post.
        handler.removeCallbacksAndMessages(null);
    }

    public void onPause() {
        stopTimers();
    }

    public void onResume() {
        if (AudioFocusHelper.getInstance().requestFocus()) {
            lastResumeTime = System.currentTimeMillis();
            handler.postDelayed(vibrateTask, 500);
            handler.postDelayed(timeoutTask, remainingTimeout);
        } else {
            // 未获得音频焦点且正在播放音乐时不响铃
            AudioManager manager = (AudioManager) getApplication().getSystemService(Context.AUDIO_SERVICE);
            // Without focus and with music playing, nothing is scheduled and lastResumeTime stays
            // 0, so the next stopTimers deducts no time.
            if (manager != null && manager.isMusicActive()) {
                return;
            }
            lastResumeTime = System.currentTimeMillis();
            handler.postDelayed(vibrateTask, 500);
            handler.postDelayed(timeoutTask, remainingTimeout);
        }
    }

    public void join(FragmentActivity activity) {
        // Set before delegating, so a later call end does not release the audio focus.
        joining = true;
        callingInfo.join(activity);
    }
}
