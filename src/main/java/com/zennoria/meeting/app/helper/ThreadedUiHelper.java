/*
 * Gives a MeetingViewModelDelegate subclass its own named HandlerThread, started in the
 * constructor, on which runOnThread hands a value to a consumer. After release the thread quits
 * and later runOnThread calls are silently dropped; the subscription is not kept, so a queued call
 * cannot be cancelled.
 */
package com.zennoria.meeting.app.helper;

import android.annotation.SuppressLint;
import android.os.HandlerThread;

import com.zennoria.meeting.app.ui.MeetingHost;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public abstract class ThreadedUiHelper extends MeetingViewModelDelegate {

    private HandlerThread handlerThread;

    public ThreadedUiHelper(MeetingHost serviceHost, String threadName) {
        super(serviceHost);
        handlerThread = new HandlerThread(threadName);
        handlerThread.start();
    }

    @SuppressLint("CheckResult")
    protected <T> void runOnThread(T t, Consumer<T> consumer) {
        if (handlerThread.isAlive()) {
            Observable.just(t)
                    .observeOn(getScheduler())
                    .subscribe(consumer);
        }
    }

    protected Scheduler getScheduler() {
        return AndroidSchedulers.from(handlerThread.getLooper());
    }

    public void release() {
        handlerThread.quitSafely();
    }
}
