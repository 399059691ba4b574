/*
 * Provides one shared touch listener that turns a quick press into performClick() and replays
 * every event on the view's parent and grandparent.
 */
package com.galvonex.im.chat.message;

import android.view.MotionEvent;
import android.view.View;

public class TouchForwardHelper {

    public static View.OnTouchListener forwardTouchListener = new View.OnTouchListener() {

        // These fields live on the single static listener, so every view using it shares one press
        // time.
        long lastDownTime = 0;
        long clickTimeout = 500;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // A click fires only when the release comes under 500 ms after the last press; a
                // longer hold fires nothing.
                if(System.currentTimeMillis() - lastDownTime < clickTimeout){
                    v.performClick();
                }
            }else if(event.getAction() == MotionEvent.ACTION_DOWN){
                lastDownTime = System.currentTimeMillis();
            }
            // Every event is also passed to the parent and the grandparent, each in its own
            // coordinates. Returning true keeps the whole gesture on this view.
            View parent = (View) v.getParent();
            if (parent != null) {
                // Shifts the event into parent coordinates by the view's offset, then into
                // grandparent coordinates, then undoes both shifts so the event leaves with its
                // original location.
                event.offsetLocation(v.getLeft(), v.getTop());
                parent.onTouchEvent(event);
                View grandparent = (View) parent.getParent();
                event.offsetLocation(parent.getLeft(), parent.getTop());
                if (grandparent != null)
                    grandparent.onTouchEvent(event);
                event.offsetLocation(-v.getLeft() - parent.getLeft(), -v.getTop() - parent.getTop());
            }
            return true;
        }
    };
}
