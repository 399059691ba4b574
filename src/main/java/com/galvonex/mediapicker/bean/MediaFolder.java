/*
 * Describes one album in the picker: an id, a display name, a cover path and cover type, a rank, a
 * check flag, and the list of media files it holds. compareTo orders folders by rank, highest
 * first, which MediaFolderBuilder uses to place its combined folders ahead of real bucket folders.
 * copy makes a shallow duplicate that holds the same file list object, and release empties that
 * list in place.
 */
package com.galvonex.mediapicker.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 相册文件夹
 */
public class MediaFolder implements Serializable, Comparable<MediaFolder> {
    /**
     * 文件夹ID
     */
    private int folderId;
    /**
     * 文件夹名称
     */
    private String folderName;
    /**
     * 封面图路径
     */
    private String folderCover;
    /**
     * Takes the values MediaFolderBuilder assigns: 4097 when the folder is treated as images, 4098
     * when it is treated as videos.
     */
    private int coverType;
    /**
     * 排序
     */
    private int rank;
    /**
     * 文件夹中的多媒体文件列表
     */
    private ArrayList<BMediaFile> mediaFileList;
    /**
     * 文件夹是否被选择
     */
    private boolean isCheck;

    /**
     * Used by copy; leaves mediaFileList null, so getMediaFileList returns null until a list is
     * set.
     */
    public MediaFolder() {
    }

    public MediaFolder(int folderId, String folderName, String folderCover, ArrayList<BMediaFile> mediaFileList) {
        this.folderId = folderId;
        this.folderName = folderName;
        this.folderCover = folderCover;
        this.mediaFileList = mediaFileList;
    }

    @Override
    public int compareTo(MediaFolder o) {
        // Arguments are reversed so higher ranks sort first, e.g. ranks 0, 101, 100 sort to 101,
        // 100, 0; equal ranks compare as 0 and keep their input order under a stable sort.
        return Integer.compare(o.rank, this.rank);
    }

    /**
     * Shallow copy: mediaFileList is the same object in both folders, so adding to or releasing
     * either folder changes both.
     */
    public MediaFolder copy() {
        MediaFolder mediaFolder = new MediaFolder();
        mediaFolder.coverType = coverType;
        mediaFolder.folderName = folderName;
        mediaFolder.folderId = folderId;
        mediaFolder.rank = rank;
        mediaFolder.isCheck = isCheck;
        mediaFolder.folderCover = folderCover;
        mediaFolder.mediaFileList = mediaFileList;
        return mediaFolder;
    }

    public int getCoverType() {
        return coverType;
    }

    /**
     * 获取文件夹封面图路径
     *
     * @return 文件夹封面文件路径
     */
    public String getFolderCover() {
        return folderCover;
    }

    /**
     * 获取文件夹ID
     *
     * @return 文件夹ID
     */
    public int getFolderId() {
        return folderId;
    }

    /**
     * 获取文件夹名称
     *
     * @return 文件夹名称
     */
    public String getFolderName() {
        return folderName;
    }

    /**
     * 获取文件夹内多媒体文件
     *
     * @return 多媒体文件列表
     */
    public ArrayList<BMediaFile> getMediaFileList() {
        return mediaFileList;
    }

    public int getRank() {
        return rank;
    }

    public boolean isCheck() {
        return isCheck;
    }

    /**
     * 释放资源
     */
    public void release() {
        // Clears the list in place rather than dropping the reference, so every holder of the same
        // list sees it emptied, including a copy or a caller whose list a builder folder wraps
        // directly.
        if (mediaFileList != null) {
            mediaFileList.clear();
        }
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setCoverType(int coverType) {
        this.coverType = coverType;
    }

    public void setFolderCover(String folderCover) {
        this.folderCover = folderCover;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setMediaFileList(ArrayList<BMediaFile> mediaFileList) {
        this.mediaFileList = mediaFileList;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
