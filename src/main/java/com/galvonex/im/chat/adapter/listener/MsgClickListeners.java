/*
 * Groups a business-card listener type that declares no methods.
 */
package com.galvonex.im.chat.adapter.listener;

/**
 * Listeners of the business-card row (its clicks are not handled on the chat screen).
 */
public final class MsgClickListeners {
    private MsgClickListeners() {
    }

    public interface BusinessCardListener {
    }
}
