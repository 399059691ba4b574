/*
 * Draws one green rectangle from the bottom edge up to a height proportional to progress.
 * setProgressSmooth clamps the level, cancels any running animation, and then either jumps to the
 * level or animates to it over 200 ms. hide cancels the animation, empties the bar and removes it
 * from layout.
 */
package com.zennoria.meeting.app.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The microphone level: a bar filled from the bottom to the level (0 to {@link #MAX}, the
 * volume scale the engine handler reports).
 */
public class RectProgressView extends View {
    public static final int MAX = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    private ValueAnimator animator;

    public RectProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GREEN);
    }

    /** Moves the bar to the level, animated when smooth. */
    public void setProgressSmooth(int value, boolean smooth) {
        // Clamps into 0 to MAX: 130 becomes 100 and -5 becomes 0.
        int target = Math.max(0, Math.min(MAX, value));
        if (animator != null) {
            // Cancelling first stops an older animation from writing its values after the new
            // target is set.
            animator.cancel();
        }
        if (!smooth) {
            setProgress(target);
            return;
        }
        // Starts from the current progress, which may be partway through a cancelled animation, so
        // the bar moves on without jumping.
        animator = ValueAnimator.ofInt(progress, target).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /** Hides the bar and empties it. */
    public void hide() {
        if (animator != null) {
            animator.cancel();
        }
        setProgress(0);
        // GONE also frees the bar's space. Nothing in this class makes it visible again.
        setVisibility(GONE);
    }

    private void setProgress(int value) {
        progress = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, height 200 and progress 25 give top = 200 × 0.75 = 150, filling the lowest
        // 50 px. Progress 0 puts top at the height and draws nothing.
        float top = getHeight() * (1f - progress / (float) MAX);
        canvas.drawRect(0, top, getWidth(), getHeight(), paint);
    }
}
