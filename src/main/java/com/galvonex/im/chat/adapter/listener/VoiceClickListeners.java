package com.galvonex.im.chat.adapter.listener;

/**
 * Listener of the voice row (playing is not part of the chat screen).
 */
public interface VoiceClickListeners {
}
