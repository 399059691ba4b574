/*
 * Path helpers for files: renaming, deleting, extension lookup, and building the saved and
 * temporary paths for a KdFileInfo. The built paths are returned only if they sit directly inside
 * the given directory; otherwise the result is null.
 */
package com.galvonex.utils;

import com.kdweibo.android.domain.KdFileInfo;
import com.kdweibo.android.util.TextFormatUtils;
import com.kdweibo.android.util.UrlUtils;

import java.io.File;
import java.io.IOException;

public class FileUtils2 {

    /**
     * 重命名文件
     */
    public static void renameFile(String oldName, String newName) {
        // A null name on either side does nothing; renameTo's result is ignored, so a failed
        // rename goes unnoticed.
        if (oldName == null || newName == null) {
            return;
        }
        File oldFile = new File(oldName);
        File newFile = new File(newName);
        if (oldFile.exists()) {
            oldFile.renameTo(newFile);
        }
    }

    /**
     * Deletes the file at path, if there is one.
     */
    public static void deleteFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    /**
     * The text after the last dot of the file name, without the dot: "a/b.png" gives "png"; ""
     * when the name has no dot.
     */
    public static String getFileExtension(String path) {
        // Only the last path segment is examined: "a.b/c" gives "", and ".yzj_id" gives "yzj_id".
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    private static String getFileKey(KdFileInfo fileInfo) {
        // Prefers the file id and falls back to a key that UrlUtils derives from the download URL
        // when the id is blank.
        if (!TextFormatUtils.isBlank(fileInfo.getFileId())) {
            return fileInfo.getFileId();
        }
        return UrlUtils
                .getUrlKey(fileInfo.getDownloadUrl());
    }

    private static String getFileName(KdFileInfo fileInfo) {
        return fileInfo.getFileName();
    }

    /**
     * 文件存储路径
     */
    static String buildFilePath(String dir, KdFileInfo file) {
        // The name is appended straight to dir, so dir must end with a separator; the result is
        // null for a null file or when the name leads outside dir.
        if (file == null) {
            return null;
        }
        String name = FileUtils2.getFileName(file) + "_" + FileUtils2.getFileKey(file);
        String path = dir + name + "." + file.getFileExt();
        return pathInDir(dir, path);
    }

    /**
     * 临时文件存储路径
     */
    static String buildTempFilePath(String dir, KdFileInfo file) {
        // Uses the same name as buildFilePath but with a ".tmp" extension, so each file has one
        // fixed temporary path.
        if (file == null) {
            return null;
        }
        String name = FileUtils2.getFileName(file) + "_" + FileUtils2.getFileKey(file);
        String path = dir + name + ".tmp";
        return pathInDir(dir, path);
    }

    private static String pathInDir(String dir, String path) {
        try {
            // Appending "_" makes the parent of dir+"_" be dir itself: "/d/f/" becomes "/d/f/_",
            // whose parent is "/d/f". A name like "../x" moves the parent elsewhere, and the path
            // is refused.
            File base = new File(dir + "_").getAbsoluteFile().getParentFile().getCanonicalFile();
            File parent = new File(path).getAbsoluteFile().getParentFile();
            if (parent != null && base.equals(parent.getCanonicalFile())) {
                return path;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
