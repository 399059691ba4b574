/*
 * Sorts file extensions into image, document, archive and media lists, ignoring case, and maps
 * each kind to a drawable. An encrypted file takes its own icon whatever its extension, and an
 * unknown extension takes the generic one.
 */
package com.kingdee.eas.eclite.ui.image.lib;

import com.junxin.yzj.R;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * File extensions: which are images, and the icon of each kind of file.
 */
public final class ImageUitls {
    /**
     * Entries carry no leading dot, so ".png" matches nothing here or in the other lists.
     */
    private static final List<String> IMAGE_EXTS = Arrays.asList("png", "jpeg", "bmp", "webp", "jpg", "gif");
    private static final List<String> DOCUMENT_EXTS = Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt");
    private static final List<String> ARCHIVE_EXTS = Arrays.asList("zip", "rar", "7z");
    private static final List<String> MEDIA_EXTS = Arrays.asList("mp4", "mov", "mp3", "amr", "wav");

    private ImageUitls() {
    }

    /** True for an image extension, in any case ("PNG" too); false for null. */
    public static boolean isImageExt(String ext) {
        // Locale.ROOT keeps the lowercasing the same on every device, e.g. under a Turkish locale
        // "GIF" still becomes "gif".
        return ext != null && IMAGE_EXTS.contains(ext.toLowerCase(Locale.ROOT));
    }

    /** The drawable of a file with this extension; encrypted files have their own. */
    public static int getFileIcon(String ext, boolean encrypted) {
        // Checked first, so the encrypted flag wins over any extension.
        if (encrypted) {
            return R.drawable.file_icon_encrypted;
        }
        // A null extension becomes "", which is in no list and so gives file_icon_other.
        String e = ext == null ? "" : ext.toLowerCase(Locale.ROOT);
        // Lists are checked in order image, document, archive, media; an extension in none of
        // them, e.g. "apk", falls through to file_icon_other.
        if (IMAGE_EXTS.contains(e)) {
            return R.drawable.file_icon_image;
        }
        if (DOCUMENT_EXTS.contains(e)) {
            return R.drawable.file_icon_document;
        }
        if (ARCHIVE_EXTS.contains(e)) {
            return R.drawable.file_icon_archive;
        }
        if (MEDIA_EXTS.contains(e)) {
            return R.drawable.file_icon_media;
        }
        return R.drawable.file_icon_other;
    }
}
