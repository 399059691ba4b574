/*
 * Statistics for one user's stream, passed to onStreamStats listeners; the constructor used
 * decides whether the stream is local or remote. Local stats carry only the frame size, remote
 * ones add frame rate and packet loss, and toDebugString prints those extra lines only for remote
 * streams.
 */
package com.zennoria.meeting.sdk.basis;

public class StreamStats {

    private String uid;
    private int width;
    private int height;
    private int rendererOutputFrameRate;
    private int packetLossRate;
    private boolean isLocal;

    public StreamStats(String uid, int width, int height) {
        this.uid = uid;
        this.width = width;
        this.height = height;
        this.isLocal = true;
    }

    public StreamStats(String uid, int width, int height, int rendererOutputFrameRate, int packetLossRate) {
        this.uid = uid;
        this.width = width;
        this.height = height;
        this.rendererOutputFrameRate = rendererOutputFrameRate;
        this.packetLossRate = packetLossRate;
        this.isLocal = false;
    }

    public String toDebugString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("isLocal=").append(isLocal).append("|").append(uid);
        stringBuilder.append("\n").append(width).append("*").append(height);
        // Example: a remote stream for uid a at 640x480, 15 fps and 2 percent loss prints
        // isLocal=false|a, 640*480, frameRate=15fps and packetLossRate=2% on separate lines.
        if (!isLocal) {
            stringBuilder.append("\n").append("frameRate=").append(rendererOutputFrameRate).append("fps");
            stringBuilder.append("\n").append("packetLossRate=").append(packetLossRate).append("%");
        }

        return stringBuilder.toString();
    }

    public String getUid() {
        return uid;
    }
}
