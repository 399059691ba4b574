/*
 * Groups the merged-messages row's callback type, which declares no methods and so carries no
 * calls.
 */
package com.galvonex.im.chat.adapter.listener;

/**
 * Listeners of the merged-messages row (the merged messages' own screen is not part of the chat screen).
 */
public final class MergeClickListeners {
    private MergeClickListeners() {
    }

    public interface MergeMsgCallback {
    }
}
