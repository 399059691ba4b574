/*
 * Lets values be set from worker threads by posting them to one shared main-thread Handler, and
 * counts every main-thread set in version. observeEvent compares that count with the count it last
 * saw, so an event observer gets each value once and skips a value already held when it
 * registered.
 */
package com.galvonex.livedata;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * A LiveData that may be set from any thread: a value set off the main thread is set on the main
 * thread, in order, and every value reaches the observers there. Observers come in three kinds:
 * {@link EntityObserver} (non-null values), {@link DataObserver} (any value) and
 * {@link EventObserver} (each value once, never one set before it started observing).
 */
public class ThreadMutableLiveData<T> extends MutableLiveData<T> {
    /**
     * One Handler on the main looper serves all instances; posted runnables run in the order they
     * were posted, which keeps values set from one thread in order.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** Counts the values set; read and written on the main thread. */
    private int version;

    @Override
    public void setValue(final T value) {
        if (isMainThread()) {
            version++;
            super.setValue(value);
        } else {
            // The posted runnable calls setValue again, which now runs on the main thread and goes
            // through any subclass override.
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    setValue(value);
                }
            });
        }
    }

    /** Sets the value only when it differs from the one held (from any thread). */
    public void updateValue(final T value) {
        if (isMainThread()) {
            T current = getValue();
            if (current == null ? value != null : !current.equals(value)) {
                setValue(value);
            }
        } else {
            // The comparison happens when the runnable runs on the main thread, against the value
            // held then, not the value held at the time of the call.
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    updateValue(value);
                }
            });
        }
    }

    public void observeData(@NonNull LifecycleOwner owner, @NonNull final DataObserver<T> observer) {
        // Each call wraps the observer in a new Observer, so the DataObserver itself cannot be
        // passed to removeObserver.
        observe(owner, new Observer<T>() {
            @Override
            public void onChanged(T value) {
                observer.onChanged(value);
            }
        });
    }

    public void observeEvent(@NonNull LifecycleOwner owner, @NonNull final EventObserver<T> observer) {
        // LiveData replays the held value to an observer that becomes active; seen starts at the
        // current version, so that replay is ignored. When several values are set while the owner
        // is inactive, only the latest arrives, once.
        final int since = version;
        observe(owner, new Observer<T>() {
            private int seen = since;

            @Override
            public void onChanged(T value) {
                if (seen != version) {
                    seen = version;
                    if (value != null) {
                        observer.onChanged(value);
                    }
                }
            }
        });
    }

    private static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Gets the non-null values; null values are skipped. */
    public abstract static class EntityObserver<T> implements Observer<T> {
        @Override
        public final void onChanged(T t) {
            if (t != null) {
                onEntityChanged(t);
            }
        }

        protected abstract void onEntityChanged(@NonNull T t);
    }

    /** Gets every value, null included. */
    public interface DataObserver<T> {
        void onChanged(@Nullable T t);
    }

    /** Gets each non-null value once. */
    public interface EventObserver<T> {
        void onChanged(@NonNull T t);
    }
}
