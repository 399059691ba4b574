/*
 * Produces a smaller copy of an image file for sending. It first reads the image's size without
 * decoding pixels, then decodes a power-of-two subsample and scales it so the longer side is at
 * most MAX_SIDE. The result is re-encoded into a compress folder in the app cache. The copy is
 * kept only if it is non-empty and smaller than the source; otherwise it is deleted and null is
 * returned.
 */
package com.kdweibo.android.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galvonex.app.AppContext;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Makes images smaller before they are sent.
 */
public final class ImageCompressHelper {
    /** The longest side of a sent image, in pixels. */
    private static final int MAX_SIDE = 1280;
    /**
     * The quality argument of Bitmap.compress, on a 0 to 100 scale. It applies to JPEG and WEBP,
     * while PNG is lossless and ignores it.
     */
    private static final int QUALITY = 80;

    private ImageCompressHelper() {
    }

    /**
     * A smaller copy of the image (scaled down to {@link #MAX_SIDE} and re-encoded), in the cache
     * folder; null when the image is a GIF, can't be read, or the copy would not be smaller.
     */
    public static String compressImage(String path, String ext) {
        String e = ext == null ? "" : ext.toLowerCase(Locale.ROOT);
        // GIFs are skipped because decoding to a Bitmap keeps only one frame.
        if (e.equals("gif")) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // This is the bounds-only pass: it fills outWidth and outHeight without allocating pixels.
        // A size that is not positive means the file could not be read as an image.
        bounds.inJustDecodeBounds = true;
        decode(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        // Picks the largest power of two that keeps the decoded longer side at or above MAX_SIDE,
        // leaving the exact reduction to the scale step. Example: for 5000 px, 5000/2 = 2500
        // passes but 5000/4 = 1250 falls below 1280, so inSampleSize stays 2 and the decode is
        // about 2500 px.
        while (longest / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = decode(path, options);
        if (bitmap == null) {
            return null;
        }
        // Example: a 2500x1875 decode gives scale 1280/2500 = 0.512, which makes 1280x960. Images
        // already within MAX_SIDE keep their size and are only re-encoded.
        float scale = (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            bitmap.recycle();
            bitmap = scaled;
        }
        // The format follows the extension: png and webp keep their own, and any other or missing
        // extension becomes JPEG.
        Bitmap.CompressFormat format = e.equals("png") ? Bitmap.CompressFormat.PNG
                : e.equals("webp") ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.JPEG;
        File dir = new File(AppContext.get().getCacheDir(), "compress");
        dir.mkdirs();
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // The millisecond suffix keeps repeated compressions of the same name from overwriting
        // each other. JPEG output always ends in .jpg, so for example photo.jpeg becomes
        // photo_<millis>.jpg.
        File out = new File(dir, (dot > 0 ? name.substring(0, dot) : name) + "_" + System.currentTimeMillis()
                + (format == Bitmap.CompressFormat.JPEG ? ".jpg" : "." + e));
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(format, QUALITY, os);
        } catch (IOException ex) {
            // A failed write may leave a partial file, so the file is deleted before null is
            // returned.
            out.delete();
            return null;
        } finally {
            // Runs on every path once encoding ends, freeing the pixel memory of the decoded or
            // scaled bitmap.
            bitmap.recycle();
        }
        // Output that is empty, or no smaller than the original file, is not worth sending.
        if (out.length() == 0 || out.length() >= new File(path).length()) {
            out.delete();
            return null;
        }
        return out.getAbsolutePath();
    }

    /** Decodes through a buffered stream (not the file descriptor); null when the file can't be read. */
    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }
}
