/*
 * Shows a two-button location dialog built from string resources; the left cancel button's
 * listener does nothing, so any action comes only from the caller's listener on the right button.
 */
package com.galvonex.im.chat.message;

import android.app.Activity;
import android.view.View;

import com.junxin.yzj.R;
import com.galvonex.utils.dialog.MyDialogBase;

public class LocationDialogs {

    public static void showLocationDialog(Activity context, MyDialogBase.OnButtonClickListener onClickListener) {
        com.galvonex.utils.dialog.DialogHelper.showTwoButtonDialog(context, context.getString(R.string.chat_type_location_txt), context.getString(
                R.string.chat_type_location_content), context.getString(R.string.cancel), new MyDialogBase.OnButtonClickListener() {
            @Override
            public void onButtonClick(View view) {

            }
        }, context.getString(R.string.chat_type_location_right_btn), onClickListener);
    }
}
