/*
 * Serves as the base for the control overlays of a share page. create picks the subclass and calls
 * initViews so that the stop and rotate getters can return views found in the root, then routes
 * their taps to the callback; a getter that returns null is skipped. showState starts true,
 * meaning the controls are shown. toggleControls asks the subclass to animate toward the opposite
 * state and flips showState when the animation starts.
 */
package com.zennoria.meeting.app.ui.share.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.LifecycleOwner;

import com.galvonex.utils.ClickUtils;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.ui.MeetingViewModel;

/**
 * The controls over a share (portrait, landscape, or none when the share sits inside another
 * page), found in the share page's root view. A tap on the share toggles them; the new state
 * counts from the start of the animation.
 */
public abstract class BaseShareView {
    /**
     * View model handed to the subclass for its own use.
     */
    protected final MeetingViewModel model;
    protected final LifecycleOwner lifecycleOwner;
    /**
     * Page root in which findViewById looks up every control.
     */
    protected final View rootView;
    /** Pixels of a hidden bar left on screen. */
    protected final int slideOffset;
    /**
     * Starts true, so the first toggle hides the controls.
     */
    private boolean showState = true;

    /**
     * The callback is not stored here; create wires it to the stop and rotate taps.
     */
    BaseShareView(MeetingViewModel model, LifecycleOwner lifecycleOwner, View rootView, ShareCallback callback) {
        this.model = model;
        this.lifecycleOwner = lifecycleOwner;
        this.rootView = rootView;
        slideOffset = rootView.getResources().getDimensionPixelSize(R.dimen.meeting_share_slide_offset);
    }

    /**
     * The share view for a page: none when embedded in another page (which has its own
     * controls), else portrait or landscape; its views set up and its stop and rotate taps
     * passed to the callback.
     */
    public static BaseShareView create(MeetingViewModel model, LifecycleOwner owner, View rootView, final ShareCallback callback,
                                       boolean portrait, boolean embedded) {
        BaseShareView view;
        if (embedded) {
            view = new EmptyShareView(model, owner, rootView, callback);
        } else if (portrait) {
            view = new PortraitShareView(model, owner, rootView, callback);
        } else {
            view = new LandscapeShareView(model, owner, rootView, callback);
        }
        // Must come before the getters, which return views that initViews looks up.
        view.initViews();
        if (view.getStopButton() != null) {
            ClickUtils.setOnClickListener(view.getStopButton(), new ClickUtils.OnClickListener() {
                @Override
                public void onClick() {
                    callback.onStopShare();
                }
            });
        }
        if (view.getIvRotate() != null) {
            ClickUtils.setOnClickListener(view.getIvRotate(), new ClickUtils.OnClickListener() {
                @Override
                public void onClick() {
                    callback.onRotate();
                }
            });
        }
        return view;
    }

    /** Shows the controls if hidden, hides them if shown. */
    public void toggleControls() {
        // For example, while shown (true) a tap targets false. A second tap after the animation
        // has started targets true again, because showState has already flipped.
        final boolean target = !showState;
        setControlsVisible(target, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The state changes only if the subclass starts an animation with this listener;
                // otherwise showState stays as it was.
                setShowState(target);
            }
        });
    }

    protected void setShowState(boolean showState) {
        this.showState = showState;
    }

    /**
     * Lets subclasses set the state from a boxed value; it is unboxed on the way in.
     */
    protected void updateShowState(Boolean showState) {
        setShowState(showState);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        // Unchecked cast: a view of another type fails with ClassCastException where the caller
        // assigns the result.
        return (T) rootView.findViewById(id);
    }

    protected Context getContext() {
        return rootView.getContext();
    }

    /**
     * Does nothing here; subclasses that hold resources override it.
     */
    public void release() {
    }

    public abstract void setControlsVisible(boolean visible, Animator.AnimatorListener listener);

    public abstract View getStopButton();

    public abstract void initViews();

    public abstract ImageView getIvRotate();

    public abstract void setTitle(String title);
}
