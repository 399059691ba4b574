/*
 * Callback a mini program row calls with the message that was clicked.
 */
package com.galvonex.im.chat.adapter.listener;

import com.galvonex.im.chat.entity.MiniProgramMsgEntity;

public interface MiniProgramCallback {
    void onMiniProgramClick(MiniProgramMsgEntity data);
}
