/*
 * Holds the fields of an outgoing message, including the fields of the message it quotes in a
 * reply. changeFromRecMessageItem rebuilds one from a received or stored message so that it can be
 * sent again.
 */
package com.kingdee.eas.eclite.model;

import com.galvonex.im.chat.entity.MsgContentConstants;

import java.util.List;

/**
 * A message to send, as the chat builds it.
 */
public class SendMessageItem {
    /**
     * Re-exposes the MsgContentConstants values so code that builds messages can reach them from
     * here.
     */
    public static final String FILE_NORMAL_CONTENT = MsgContentConstants.FILE_NORMAL_CONTENT;
    public static final String FILE_SEC_NORMAL_CONTENT = MsgContentConstants.FILE_SEC_NORMAL_CONTENT;

    public String msgId;
    public String groupId;
    public int msgType;
    public int msgLen;
    public String content;
    /** The type-specific fields, as JSON. */
    public String param;
    /** The local file the message sends. */
    public String localPath;
    public String ext;
    /** 1 for a GIF image. */
    public int isGif;
    /** Local files of the message (the video files of a video message). */
    public List<String> filePath;

    public String replyMsgId;
    public String replyPersonName;
    public String replyPersonId;
    /** 1 text, 2 image, 3 link. */
    public int replyType;
    public String replyImgUrl;
    public String replySummary;
    public String replyTitle;
    public String replyURI;

    /** A message to send again with the fields of a received one; its param is the received paramJson. */
    public static SendMessageItem changeFromRecMessageItem(RecMessageItem rec) {
        SendMessageItem item = new SendMessageItem();
        item.msgId = rec.msgId;
        item.groupId = rec.groupId;
        item.msgType = rec.msgType;
        item.msgLen = rec.msgLen;
        item.content = rec.content;
        item.param = rec.paramJson;
        return item;
    }
}
