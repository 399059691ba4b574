/*
 * Scales bitmaps and works out the numbers for downsampling and resizing a photo.
 * calculateInSampleSize returns 1 when the requested area is more than 10% larger than the source
 * area. Otherwise it hands off to a power-of-two halving search. computeTargetSize keeps the
 * source aspect ratio and fixes the shorter side at 480 or 1080.
 */
package com.galvonex.face.util.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapUtils {
    public static Bitmap scaleBitmap(Bitmap origin, float ratio) throws Exception {
        Bitmap newBM = null;
        if (origin != null) {
            int width = origin.getWidth();
            int height = origin.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale(ratio, ratio);
            newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        }
        return newBM;
    }

    /**
     * 计算图片采样率
     */
    public static int calculateInSampleSize(int outWidth, int outHeight, int reqWidth, int reqHeight) {
        // Both areas are scaled by 10 and 11 so the ratio test stays in integers. For example, a
        // 1100x1100 request against a 1000x1000 source gives 12,100,000 > 11,000,000, so the
        // result is 1.
        if ((reqWidth * reqHeight * 10) > (outWidth * outHeight * 11)) {
            return 1;
        }
        return computeSampleSizeByHalving(outWidth, outHeight, reqWidth, reqHeight);
    }


    /**
     * 检测采样因子
     */
    private static int computeSampleSizeByHalving(int rawWidth, int rawHeight, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        if (rawHeight > reqHeight || rawWidth > reqWidth) {
            final int halfHeight = rawHeight / 2;
            final int halfWidth = rawWidth / 2;
            // Calculate the largest sampleSize value that is a power of 2 and
            // keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / sampleSize) >= reqHeight && (halfWidth / sampleSize) >= reqWidth) {
                sampleSize *= 2;
            }
        }
        return sampleSize;
    }

    /**
     * 按原图比例计算目标尺寸，短边为480（方形）或1080
     */
    public static int[] computeTargetSize(int originWidth, int originHeight, boolean squareResult) {
        int targetWidth;
        int targetHeight;
        if (originWidth > originHeight) {
            int basicHeight = squareResult ? 480 : 1080;
            // Example: 4000x3000 with squareResult false gives 4000*1080/3000 = 1440, so the
            // result is 1440x1080. Equal sides take the else branch.
            targetWidth = originWidth * basicHeight / originHeight;
            targetHeight = basicHeight;
        } else {
            int basicWidth = squareResult ? 480 : 1080;
            targetWidth = basicWidth;
            targetHeight = originHeight * basicWidth / originWidth;
        }
        return new int[]{targetWidth, targetHeight};
    }
}
