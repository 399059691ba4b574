/*
 * Groups image and video files into MediaFolder albums for the picker. buildMediaFolders merges
 * both lists newest first, adds combined folders according to mediaType (id -1 for all media, -3
 * for all videos, -2 for all images), then files each image, and for mediaType 2 each video, under
 * the folder of its bucket id. A final sort by rank puts the combined folders (rank 100 or 101)
 * before bucket folders, which keep the default rank 0. The two wrapper methods supply one list
 * and null for the other.
 */
package com.galvonex.mediapicker.query;

import com.kdweibo.android.util.AndroidUtils;
import com.kdweibo.android.util.ObjectUtils;
import com.galvonex.mediapicker.R;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.MediaFolder;
import com.galvonex.mediapicker.bean.VideoFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaFolderBuilder {

    /**
     * With no video list, only the -1 folder (mediaType 1) or the -2 folder (mediaType 0) can join
     * the per-bucket folders.
     */
    public static List<MediaFolder> buildImageFolders(ArrayList<BMediaFile> list, final int mediaType) {
        return buildMediaFolders(list, null, mediaType);
    }

    /**
     * mediaType: 0 图片, 1 图片和视频, 2 视频；coverType: 4097 图片, 4098 视频
     */
    public static List<MediaFolder> buildMediaFolders(ArrayList<BMediaFile> imageList, ArrayList<BMediaFile> videoList, final int mediaType) {
        // Keyed by folder id so that files from the same bucket land in one folder; the combined
        // folders use negative ids.
        Map<Integer, MediaFolder> folderMap = new HashMap<>();
        // A fresh list, so sorting does not reorder the caller's lists; the -1 folder holds this
        // merged list.
        ArrayList<BMediaFile> allMediaFiles = new ArrayList<>();
        boolean videoEmpty = AndroidUtils.isEmpty(videoList);
        if (!AndroidUtils.isEmpty(imageList)) {
            allMediaFiles.addAll(imageList);
        }
        if (!videoEmpty) {
            allMediaFiles.addAll(videoList);
        }
        // Newest dateToken first; e.g. tokens 5, 9 and 7 sort to 9, 7, 5.
        Collections.sort(allMediaFiles, new Comparator<BMediaFile>() {
            @Override
            public int compare(BMediaFile o1, BMediaFile o2) {
                return Long.compare(o2.getDateToken(), o1.getDateToken());
            }
        });

        // For mediaType 1 the newest file of either kind becomes the cover, and the cover type
        // follows whether that file is a VideoFile.
        if (!AndroidUtils.isEmpty(allMediaFiles) && mediaType == 1) {
            BMediaFile mediaFile = allMediaFiles.get(0);
            MediaFolder mediaFolder = new MediaFolder(-1,
                    ObjectUtils.getString(R.string.mp_image_and_video),
                    mediaFile.getPath(),
                    allMediaFiles);
            mediaFolder.setRank(101);
            mediaFolder.setCoverType(mediaFile instanceof VideoFile ? 4098 : 4097);
            folderMap.put(mediaFolder.getFolderId(), mediaFolder);
        }
        // Wraps the caller's videoList as given, not the merged list, and takes the cover from its
        // first element, so the cover depends on the caller's order.
        if (!AndroidUtils.isEmpty(videoList) && (mediaType == 1 || mediaType == 2)) {
            MediaFolder mediaFolder = new MediaFolder(-3,
                    ObjectUtils.getString(R.string.mp_all_videos),
                    videoList.get(0).getPath(),
                    videoList);
            mediaFolder.setRank(100);
            mediaFolder.setCoverType(4098);
            folderMap.put(mediaFolder.getFolderId(), mediaFolder);
        }
        // Only mediaType 0 gets the all-images folder; for mediaType 1 images appear in the -1
        // folder instead.
        if (!AndroidUtils.isEmpty(imageList) && mediaType == 0) {
            MediaFolder mediaFolder = new MediaFolder(-2,
                    ObjectUtils.getString(R.string.mp_all_images),
                    imageList.get(0).getPath(),
                    imageList);
            mediaFolder.setRank(100);
            mediaFolder.setCoverType(4097);
            folderMap.put(mediaFolder.getFolderId(), mediaFolder);
        }
        // Runs for any mediaType, so images are filed into bucket folders even when mediaType is
        // 2; a new bucket folder takes its cover from the first image met for that bucket.
        if (!AndroidUtils.isEmpty(imageList)) {
            for (int index = 0, imageCount = imageList.size(); index < imageCount; index++) {
                BMediaFile mediaFile = imageList.get(index);
                int folderId = mediaFile.getFolderId();
                MediaFolder mediaFolder = folderMap.get(folderId);
                if (mediaFolder == null) {
                    mediaFolder = new MediaFolder(folderId, mediaFile.getFolderName(), mediaFile.getPath(), new ArrayList<BMediaFile>());
                }
                // Set again on every file added, so the last loop to touch a folder decides its
                // type.
                mediaFolder.setCoverType(4097);
                ArrayList<BMediaFile> mediaFileList = mediaFolder.getMediaFileList();
                mediaFileList.add(mediaFile);
                mediaFolder.setMediaFileList(mediaFileList);
                folderMap.put(folderId, mediaFolder);
            }
        }
        // Videos get bucket folders only for mediaType 2; for mediaType 1 they appear only in the
        // -1 and -3 folders.
        if (!AndroidUtils.isEmpty(videoList) && mediaType == 2) {
            for (int index = 0, videoCount = videoList.size(); index < videoCount; index++) {
                BMediaFile mediaFile = videoList.get(index);
                int folderId = mediaFile.getFolderId();
                MediaFolder mediaFolder = folderMap.get(folderId);
                if (mediaFolder == null) {
                    mediaFolder = new MediaFolder(folderId, mediaFile.getFolderName(), mediaFile.getPath(), new ArrayList<BMediaFile>());
                }
                // A bucket that already received images above switches to 4098 here while keeping
                // the first image's path as its cover.
                mediaFolder.setCoverType(4098);
                ArrayList<BMediaFile> mediaFileList = mediaFolder.getMediaFileList();
                mediaFileList.add(mediaFile);
                mediaFolder.setMediaFileList(mediaFileList);
                folderMap.put(folderId, mediaFolder);
            }
        }
        List<MediaFolder> outFolders = new ArrayList<>();
        // HashMap iteration order is not defined; the sort below fixes the order by rank, and
        // folders of equal rank keep this iteration order because Collections.sort is stable.
        for (Integer key : folderMap.keySet()) {
            outFolders.add(folderMap.get(key));
        }
        if (!AndroidUtils.isEmpty(outFolders)) {
            Collections.sort(outFolders);
        }
        return outFolders;
    }

    public static List<MediaFolder> buildVideoFolders(ArrayList<BMediaFile> list, int mediaType) {
        return buildMediaFolders(null, list, mediaType);
    }
}
