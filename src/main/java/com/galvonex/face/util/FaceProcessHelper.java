/*
 * Runs two on-device face steps for an activity. process reads the photo file, measures its
 * brightness and contrast on a small thumbnail, and reports upload or retake to the callback
 * before returning. checkLimit shows a blocking prompt whose only button reports leave. Nothing is
 * stored between calls.
 */
package com.galvonex.face.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import androidx.appcompat.app.AlertDialog;

import com.galvonex.face.callback.FaceResultCallback;
import com.galvonex.resource.face.ResourceIds;
import com.kdweibo.android.util.ToastUtils;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * The face steps that run on the device: the local check of a saved photo before it is
 * uploaded, and the prompt when the sign-in limit is hit. Results come back on the main thread.
 */
public final class FaceProcessHelper {
    /** Side of the thumbnail the check reads. */
    private static final int CHECK_SIZE = 64;
    /** A face photo needs this much contrast (standard deviation of the brightness, 0-255). */
    private static final double MIN_CONTRAST = 12;
    /**
     * The mean brightness must lie between these two bounds, inclusive.
     */
    private static final double MIN_BRIGHTNESS = 30;
    private static final double MAX_BRIGHTNESS = 225;

    private FaceProcessHelper() {
    }

    /**
     * Checks that the photo at photoPath can show a face: it decodes, is neither too dark nor
     * too bright, and is not flat (covered lens, blank wall). Passes with code 103; otherwise
     * asks the user to retake and gives 104.
     */
    public static void process(Activity host, String photoPath, FaceResultCallback callback) {
        // The check runs on the calling thread, and the callback fires before process returns.
        if (isUsable(photoPath)) {
            callback.onResult(FaceResultCallback.CODE_UPLOAD);
        } else {
            ToastUtils.show(host, ResourceIds.string.face_tips_retake);
            callback.onResult(FaceResultCallback.CODE_RETAKE);
        }
    }

    /** Tells the user the sign-in limit is hit; leaving the prompt gives 100. */
    public static void checkLimit(Activity host, final FaceResultCallback callback) {
        // Not cancelable, so back or a touch outside cannot close it; the button is the only way
        // the callback is reached.
        new AlertDialog.Builder(host)
                .setMessage(ResourceIds.string.face_tips_limit)
                .setCancelable(false)
                .setPositiveButton(ResourceIds.string.face_btn_leave, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onResult(FaceResultCallback.CODE_LEAVE);
                    }
                })
                .show();
    }

    private static boolean isUsable(String photoPath) {
        byte[] data;
        try {
            // A missing or unreadable file counts as unusable.
            data = FileUtils.readFileToByteArray(new File(photoPath));
        } catch (IOException e) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // A zero size means the bytes are not an image the decoder recognises.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return false;
        }
        options.inJustDecodeBounds = false;
        // Shrinks while decoding: a 3000x4000 photo gives 3000/64 = 46, which the decoder rounds
        // down to the power of two 32, so about 93x125 pixels are decoded.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / CHECK_SIZE);
        Bitmap decoded = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (decoded == null) {
            return false;
        }
        // The thumbnail is always 64x64, which stretches away the aspect ratio; the statistics do
        // not need it.
        Bitmap thumb = Bitmap.createScaledBitmap(decoded, CHECK_SIZE, CHECK_SIZE, true);
        double sum = 0;
        double sumSquares = 0;
        for (int y = 0; y < CHECK_SIZE; y++) {
            for (int x = 0; x < CHECK_SIZE; x++) {
                int pixel = thumb.getPixel(x, y);
                // Standard weighted brightness of each pixel, from 0 to 255.
                double luma = 0.299 * Color.red(pixel) + 0.587 * Color.green(pixel) + 0.114 * Color.blue(pixel);
                sum += luma;
                sumSquares += luma * luma;
            }
        }
        int count = CHECK_SIZE * CHECK_SIZE;
        double mean = sum / count;
        // Standard deviation, taken as the root of the mean square minus the squared mean; the max
        // keeps rounding from putting a negative under the root. An all-grey photo gives 0 and
        // fails.
        double contrast = Math.sqrt(Math.max(0, sumSquares / count - mean * mean));
        return mean >= MIN_BRIGHTNESS && mean <= MAX_BRIGHTNESS && contrast >= MIN_CONTRAST;
    }
}
