/*
 * Carries the server's description of one cloud file as read-only values, including its folder,
 * size, encryption flag and download address. Only getters exist, so nothing here sets the fields.
 * Being Serializable, the whole object can be written out and passed around as one value.
 */
package com.kdweibo.android.domain;

import java.io.Serializable;

/**
 * A file in the cloud file store, as the server describes it.
 */
public class KdFileInfo implements Serializable {
    private String fileId;
    private String fileName;
    private String fileExt;
    /**
     * A long, so file sizes above the int range still fit.
     */
    private long fileLength;
    private String uploadDate;
    private String folderId;
    private String folderName;
    private boolean encrypted;
    private String downloadUrl;

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileExt() {
        return fileExt;
    }

    public long getFileLength() {
        return fileLength;
    }

    public String getUploadDate() {
        return uploadDate;
    }

    public String getFolderId() {
        return folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
