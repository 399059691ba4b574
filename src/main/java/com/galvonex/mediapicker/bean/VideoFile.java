/*
 * Adds the video's thumbnail id to the shared media-file fields; the id is 0 until it is set.
 */
package com.galvonex.mediapicker.bean;

/**
 * 视频文件; the thumbnail id is the id of its MediaStore row.
 */
public class VideoFile extends BMediaFile {
    private long videoThumbId;

    public long getVideoThumbId() {
        return videoThumbId;
    }

    public void setVideoThumbId(long videoThumbId) {
        this.videoThumbId = videoThumbId;
    }
}
