/*
 * Wraps an RxJava source so it is subscribed on the I/O scheduler after a delay and its values
 * arrive on the Android main thread, with any failure turned into a single null.
 */
package com.galvonex.utils;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs work off the main thread and hands its results to the main thread.
 */
public final class AsyncUtils {

    private AsyncUtils() {
    }

    /**
     * Runs source on an I/O thread after delayMs and gives each value it emits to onNext on the
     * main thread. When the source fails (RxJava also fails on a null value), onNext gets null
     * instead, so the caller's "no result" branch runs.
     */
    public static <T> Disposable runAsync(ObservableOnSubscribe<T> source, final Consumer<? super T> onNext, int delayMs) {
        // delaySubscription waits on the I/O scheduler, so even with delayMs 0 the source starts
        // off the caller's thread; observeOn moves both values and the error handler onto the main
        // thread.
        return Observable.create(source)
                .delaySubscription(delayMs, TimeUnit.MILLISECONDS, Schedulers.io())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Runs on the main thread, and the stream ends after it.
                        onNext.accept(null);
                    }
                });
    }
}
