/*
 * Immutable record of one user's video frame width, height and rotation, handed to onVideoFrame
 * listeners; all four values are set once by the constructor.
 */
package com.zennoria.meeting.sdk.basis;

/**
 * 视频参数信息
 */
public class VideoFrame {

    private String uid;
    private int width;
    private int height;
    private int rotation;

    public VideoFrame(String uid, int width, int height, int rotation) {
        this.uid = uid;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }

    public String getUid() {
        return uid;
    }

    public int getWidth() {
        return width;
    }
}
