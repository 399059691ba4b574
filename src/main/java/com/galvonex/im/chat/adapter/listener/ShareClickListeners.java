/*
 * Declares the callback an app-share row calls with the share message that was clicked.
 */
package com.galvonex.im.chat.adapter.listener;

import com.galvonex.im.chat.entity.AppShareMsgEntity;

public final class ShareClickListeners {
    private ShareClickListeners() {
    }

    public interface AppShareCallback {
        void onAppShareClick(AppShareMsgEntity data);
    }
}
