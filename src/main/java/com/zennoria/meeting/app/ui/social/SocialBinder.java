/*
 * Hooks a SocialViewModelAdapter to a lifecycle. bind adds an observer that calls
 * adapter.release() on ON_DESTROY, and from then on the adapter ignores replies that arrive late.
 */
package com.zennoria.meeting.app.ui.social;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Ties a social adapter to the screen that shows its results: once the screen is destroyed, late
 * replies are dropped.
 */
public final class SocialBinder {
    public static final SocialBinder instance = new SocialBinder();

    private SocialBinder() {
    }

    /**
     * Each call adds a new observer. If the same adapter is bound twice, release runs twice, which
     * only sets the same flag again.
     */
    public void bind(LifecycleOwner owner, final SocialViewModelAdapter adapter) {
        owner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                // Only ON_DESTROY acts. Other events, such as pause or stop, leave the adapter
                // live.
                if (event == Lifecycle.Event.ON_DESTROY) {
                    adapter.release();
                }
            }
        });
    }
}
