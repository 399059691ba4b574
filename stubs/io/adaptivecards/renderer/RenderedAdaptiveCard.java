/* Stand-in for the Adaptive Cards 2.x renderer (io.adaptivecards:adaptivecards-android; only 1.2.8, native, is served): called members only. */
package io.adaptivecards.renderer;

import android.view.View;

public class RenderedAdaptiveCard {
    private final View view;

    RenderedAdaptiveCard(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
