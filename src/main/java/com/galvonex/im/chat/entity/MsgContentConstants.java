/*
 * Holds fixed placeholder texts for voice, image, file and encrypted-file messages. The private
 * constructor keeps the class from being instantiated.
 */
package com.galvonex.im.chat.entity;

/**
 * The content texts of messages whose content is not text: what a chat list shows for them.
 */
public final class MsgContentConstants {
    public static final String VOICE_NORMAL_CONTENT = "[Voice]";
    public static final String IMAGE_NORMAL_CONTENT = "[Image]";
    public static final String FILE_NORMAL_CONTENT = "[File]";
    public static final String FILE_SEC_NORMAL_CONTENT = "[Encrypted file]";

    private MsgContentConstants() {
    }
}
