/*
 * Carries one message's fields, whether received or stored. Subclasses are built through the copy
 * constructor, so a type-specific entity keeps the base data. The message decides which side it is
 * shown on by comparing its sender with Me.
 */
package com.kingdee.eas.eclite.model;

/**
 * A message of a chat as received (or stored): the base of every message entity.
 */
public class RecMessageItem {
    public String msgId;
    public String groupId;
    /**
     * Compared with Me's id in isLeftShow to choose the side the message is shown on.
     */
    public String fromUserId;
    /** The sender's nickname in this chat; empty when the person's name is to be used. */
    public String nickname;
    public int msgType;
    /** The file kind of a file message: 1 image, 0 or -1 other file. */
    public int ftype;
    /** The send status; 3 while sending, 5 when sending failed. */
    public int status;
    public int msgLen;
    public String content;
    /** The type-specific fields of the message, as JSON. */
    public String paramJson;
    /** A system line shown in the middle of the chat, not from a side. */
    public boolean isMiddle;
    public String sendFailErrorMsg;
    /** When it was sent, "yyyy-MM-dd HH:mm:ss". */
    public String sendTime;

    public RecMessageItem() {
    }

    /** A copy of the fields of another message (an entity is built from its message this way). */
    public RecMessageItem(RecMessageItem other) {
        msgId = other.msgId;
        groupId = other.groupId;
        fromUserId = other.fromUserId;
        nickname = other.nickname;
        msgType = other.msgType;
        ftype = other.ftype;
        status = other.status;
        msgLen = other.msgLen;
        content = other.content;
        paramJson = other.paramJson;
        isMiddle = other.isMiddle;
        sendFailErrorMsg = other.sendFailErrorMsg;
        sendTime = other.sendTime;
    }

    /** True for a message from someone else (shown on the left), false for one of the current user. */
    public boolean isLeftShow() {
        // A null fromUserId gives true, so a message without a sender shows on the left.
        return !Me.get().isCurrentMe(fromUserId);
    }

    /** The text a reply to this message quotes: its content ("" when it has none). */
    public String getSendReplySummary() {
        // Never returns null, so the quote can be used directly as text.
        return content == null ? "" : content;
    }
}
