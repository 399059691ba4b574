package com.galvonex.contact.contactTab.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.junxin.yzj.R;
import com.kdweibo.android.data.prefs.UserPrefs;
import com.kdweibo.android.ui.ActivityUtils;
import com.kdweibo.android.ui.SwipeBackActivity;

public class ContactV10Activity extends SwipeBackActivity {
    private void applyTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The current flags are read and OR'd so other visibility bits on the decor view stay
            // set.
            int vis = this.getWindow().getDecorView().getSystemUiVisibility();
            // lay out content behind the status bar
            vis |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            this.getWindow().getDecorView().setSystemUiVisibility(vis);
        }
        ActivityUtils.setStatusBarColor(this, R.color.transparent, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_contact);
        applyTransparentStatusBar();
        // Personal-space users get a different fragment. commitAllowingStateLoss does not throw if
        // state is already saved, but the add may then be lost. A recreated screen keeps the
        // restored one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.act_contact_fl, UserPrefs.isPersonalSpace() ? new XTPersonalSpaceColleagueFragment() : new XTColleagueFragment()).commitAllowingStateLoss();
        }
    }
}
