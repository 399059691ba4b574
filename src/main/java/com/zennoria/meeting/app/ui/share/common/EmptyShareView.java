/*
 * Placeholder share view with no inflated controls, which keeps the view model's
 * control-visibility flag in step with requests and applies it through updateShowState. The
 * constructor applies the current flag, and the observer set up in initViews applies every later
 * change, so its show state follows the model.
 */
package com.zennoria.meeting.app.ui.share.common;

import android.animation.Animator;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.galvonex.log.Logger;
import com.galvonex.livedata.ThreadMutableLiveData;
import com.zennoria.meeting.app.ui.MeetingViewModel;

/**
 * 空白界面。
 */
class EmptyShareView extends BaseShareView {
    private static final String TAG = "EmptyShareView";

    EmptyShareView(MeetingViewModel viewModel, LifecycleOwner lifecycleOwner, View rootView, ShareCallback callback) {
        super(viewModel, lifecycleOwner, rootView, callback);
        setShowState(viewModel.isControlShow());
    }

    @Override
    public void setControlsVisible(boolean visible, Animator.AnimatorListener listener) {
        // No animation runs here. The flag is stored and listener.onAnimationStart is called at
        // once with a null animator, so listener must be non-null.
        Logger.d(TAG, "updateControlVisible: " + visible);
        model.setControlShow(visible);
        listener.onAnimationStart(null);
    }

    @Override
    public View getStopButton() {
        // This layout has no stop button, so callers get null and must check for it.
        return null;
    }

    @Override
    public void initViews() {
        model.getEventHub().getControlShowData().observe(lifecycleOwner, new ThreadMutableLiveData.EntityObserver<Boolean>() {
            @Override
            protected void onEntityChanged(@NonNull Boolean aBoolean) {
                updateShowState(aBoolean);
            }
        });
    }

    @Override
    public ImageView getIvRotate() {
        // There is no rotate icon either, so this also returns null.
        return null;
    }

    @Override
    public void setTitle(String title) {
    }
}
