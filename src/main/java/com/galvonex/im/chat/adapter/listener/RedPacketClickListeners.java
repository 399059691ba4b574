/*
 * Groups a red-packet callback type, generic over view and entity, that declares no methods.
 */
package com.galvonex.im.chat.adapter.listener;

/**
 * Listeners of the red-packet row (opening a red packet is not part of the chat screen).
 */
public final class RedPacketClickListeners {
    private RedPacketClickListeners() {
    }

    public interface RedPacketCallback<V, E> {
    }
}
