/*
 * Runs a Task's work on a cached thread pool and reports the outcome on the main thread. onSuccess
 * is posted after run returns normally, and onFail is posted with the AbsException that run threw.
 * Exactly one callback is posted for each run that ends either way. Any other exception thrown by
 * run stays on the worker thread, and neither callback is called.
 */
package com.kdweibo.android.network;

import android.os.Handler;
import android.os.Looper;

import com.kdweibo.android.network.exception.AbsException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a task on a worker thread, then tells it on the main thread how it went.
 */
public final class TaskRunner {
    /**
     * Each task gets a thread at once, reusing idle ones when there are any.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private TaskRunner() {
    }

    /**
     * The same input object is passed to run and to the callbacks, so run can leave results on it
     * for them.
     */
    public interface Task<T> {
        /** The work; runs on a worker thread. */
        void run(T input) throws AbsException;

        void onSuccess(T input);

        void onFail(T input, AbsException e);
    }

    public static <T> void execute(final T input, final Task<T> task) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run(input);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            task.onSuccess(input);
                        }
                    });
                } catch (final AbsException e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            task.onFail(input, e);
                        }
                    });
                }
            }
        });
    }
}
