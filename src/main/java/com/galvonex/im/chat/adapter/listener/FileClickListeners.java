/*
 * Declares the callback a file row uses to report a click with the clicked view and file message.
 */
package com.galvonex.im.chat.adapter.listener;

import android.view.View;

import com.galvonex.im.chat.entity.FileMsgEntity;

public final class FileClickListeners {
    private FileClickListeners() {
    }

    public interface FileClickListener {
        void onFileClick(View view, FileMsgEntity data);
    }
}
