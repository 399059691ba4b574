/*
 * Runs work on its own named HandlerThread through RxJava and limits change notifications to at
 * most one per 500 ms. Subclasses override onChanged, call notifyChanged whenever data changes,
 * and must call markNotified after delivering a change, which records the time and ends any wait.
 * release cancels a pending delayed notification and stops the thread.
 */
package com.zennoria.meeting.app.helper;

import android.annotation.SuppressLint;
import android.os.HandlerThread;

import com.galvonex.log.Logger;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public abstract class ThreadedRxHelper {

    private static final String TAG = "ThreadedRxHelper";

    private HandlerThread handlerThread;
    private Disposable notifyDisposable;
    /**
     * Zero means never notified, so the first notifyChanged is always immediate.
     */
    private long lastNotifyTime = 0;
    private boolean isWaiting = false;

    public ThreadedRxHelper(String threadName) {
        handlerThread = new HandlerThread(threadName);
        handlerThread.start();
    }

    @SuppressLint("CheckResult")
    protected <T> Disposable dispatchOnThread(T t, Consumer<T> consumer) {
        // Returns null instead of a Disposable once the thread has quit, so callers must check for
        // null.
        if (handlerThread.isAlive()) {
            return Observable.just(t)
                    .observeOn(getScheduler())
                    .subscribe(consumer);
        } else {
            return null;
        }
    }

    protected void notifyChanged(NotifyCallback callback) {
        // While a delayed call is pending, further changes only get onWaiting; the pending
        // onChanged covers them.
        if (isWaiting) {
            Logger.d(TAG, "notifyChanged onWaiting: waiting");
            callback.onWaiting();
        } else {
            long delay = System.currentTimeMillis() - lastNotifyTime;
            // E.g. last notification 200 ms ago: delay is 200, so onChanged(false) runs 300 ms
            // later on the handler thread, 500 ms after the previous one. The immediate
            // onChanged(true) runs on the caller's thread.
            if (delay > 500) {
                Logger.d(TAG, "notifyChanged onNormal: over last Time");
                callback.onNormal();
                onChanged(true);
            } else {
                Logger.d(TAG, "notifyChanged onStartWaiting: create delay wait " + delay);
                callback.onStartWaiting();
                // Stays true until markNotified; if a subclass never calls it, every later change
                // gets only onWaiting.
                isWaiting = true;
                notifyDisposable = Observable.just("")
                        .delay(500 - delay, TimeUnit.MILLISECONDS)
                        .observeOn(getScheduler())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String s) throws Exception {
                                Logger.d(TAG, "notifyChanged: accept: delay " + Thread.currentThread().getName());
                                onChanged(false);
                            }
                        });
            }
        }
    }

    /**
     * Runs the source on the handler thread and delivers items on the main thread; returns null
     * once the thread has quit.
     */
    protected <T> Disposable observeOnThread(ObservableOnSubscribe<T> observable, Consumer<T> onNext) {
        if (handlerThread.isAlive()) {
            return Observable.create(observable)
                    .subscribeOn(getScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onNext);
        } else {
            return null;
        }
    }

    protected void markNotified() {
        Logger.d(TAG, "setNotified: ");
        lastNotifyTime = System.currentTimeMillis();
        isWaiting = false;
    }

    protected Scheduler getScheduler() {
        return AndroidSchedulers.from(handlerThread.getLooper());
    }

    protected void onChanged(boolean isInTime) {

    }

    public void release() {
        if (notifyDisposable != null && !notifyDisposable.isDisposed()) {
            notifyDisposable.dispose();
        }
        handlerThread.quitSafely();
    }

    public interface NotifyCallback {
        void onWaiting();

        void onNormal();

        void onStartWaiting();
    }

    public class NoOpNotifyCallback implements NotifyCallback {

        @Override
        public void onWaiting() {

        }

        @Override
        public void onNormal() {

        }

        @Override
        public void onStartWaiting() {

        }
    }
}
