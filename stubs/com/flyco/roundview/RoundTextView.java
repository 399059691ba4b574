// Stand-in for FlycoRoundView's RoundTextView (com.flyco.roundview:FlycoRoundView_Lib, not served here):
// a TextView whose background is a rounded rectangle. Only what the app calls.
package com.flyco.roundview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class RoundTextView extends TextView {

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A plain colour background from the layout becomes the fill of a rounded rectangle.
        Drawable background = getBackground();
        if (background instanceof ColorDrawable) {
            GradientDrawable round = new GradientDrawable();
            round.setColor(((ColorDrawable) background).getColor());
            // In this stub the radius is always 4dp and only a plain colour background is rounded.
            // FlycoRoundView's RoundTextView instead takes its radius and colours from its rv_
            // attributes, such as rv_cornerRadius.
            round.setCornerRadius(getResources().getDisplayMetrics().density * 4);
            setBackground(round);
        }
    }
}
