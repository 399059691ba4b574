/*
 * Declares the callback an image row calls with the image message that was clicked.
 */
package com.galvonex.im.chat.adapter.listener;

import com.galvonex.im.chat.entity.ImageMsgEntity;

public final class ImageClickListeners {
    private ImageClickListeners() {
    }

    public interface ImageMsgCallback {
        void onImageClick(ImageMsgEntity data);
    }
}
