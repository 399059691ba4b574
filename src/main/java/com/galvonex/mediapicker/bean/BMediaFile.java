/*
 * Holds one media entry's metadata as read from a MediaStore row, plus a map of tags keyed by
 * integer that callers can attach and read back. Instances are Serializable, and the HashMap is
 * serialized with them, so every tag value must itself be serializable or serialization throws.
 */
package com.galvonex.mediapicker.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BMediaFile implements Serializable {
    private String mime;
    private String path;
    private int folderId;
    private String folderName;
    /**
     * Read as milliseconds since the epoch: getDisplayDateModify passes it to new Date, and
     * MediaFolderBuilder sorts files on it, newest first.
     */
    private long dateToken;
    private long localId;

    private Map<Integer, Object> mTags = new HashMap<>();
    private long size;
    private long duration;

    public long getDateToken() {
        return dateToken;
    }

    /**
     * 显示文件修改日期
     */
    public String getDisplayDateModify() {
        // Zero or a negative token means no date is known, so the method returns null instead of
        // formatting the epoch start.
        if (dateToken <= 0) {
            return null;
        }
        Date date = new Date(dateToken);
        // Formats in the device's default time zone as a four-digit year, a slash and a two-digit
        // month, with English locale digits.
        return new SimpleDateFormat("yyyy/MM", Locale.ENGLISH).format(date);
    }

    public long getDuration() {
        return duration;
    }

    public int getFolderId() {
        return folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public long getLocalId() {
        return localId;
    }

    public String getMime() {
        return mime;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    /**
     * The cast is unchecked, so a wrong expected type is not caught here and fails with
     * ClassCastException where the caller uses the result; a key never set returns null.
     */
    public <T> T getTag(int key) {
        return (T) mTags.get(key);
    }

    public void setDateToken(long dateToken) {
        this.dateToken = dateToken;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public <T> void setTag(int key, T value) {
        mTags.put(key, value);
    }
}
