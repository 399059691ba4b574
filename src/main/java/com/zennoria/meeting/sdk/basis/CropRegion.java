/*
 * Holds a display rectangle as left, top, right and bottom edges fixed at construction, plus a
 * video orientation, and is passed to MeetingEngine.setVideoEncoderConfig.
 */
package com.zennoria.meeting.sdk.basis;

/**
 * 显示区域
 */
public class CropRegion {

    /**
     * 显示区域 left, top, right, bottom
     */
    private int left;
    private int top;
    private int right;
    private int bottom;

    /**
     * 视频方向
     */
    private int orientation;

    public CropRegion(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }


    public int getOrientation() {
        return orientation;
    }

    /**
     * Orientation is the only field that can change after construction; until this is called it
     * stays 0.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
