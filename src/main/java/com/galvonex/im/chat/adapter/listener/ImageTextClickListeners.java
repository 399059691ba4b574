/*
 * Declares the callback an image-text row calls with the message that was clicked.
 */
package com.galvonex.im.chat.adapter.listener;

import com.galvonex.im.chat.entity.ImageTextMsgEntity;

public final class ImageTextClickListeners {
    private ImageTextClickListeners() {
    }

    public interface ImageTextCallback {
        void onImageTextClick(ImageTextMsgEntity data);
    }
}
