/*
 * Turns raw camera JPEG bytes into a saved file. processCapturedPhoto decodes the bytes, rotates
 * and optionally mirrors them, then either crops from the top for square output or draws the
 * watermark band. saveBitmapToFile then downsizes the result with BitmapUtils and writes a JPEG to
 * a path from ImageFileUtils. Each step recycles the bitmap it replaces, so a caller must not
 * reuse a bitmap it has passed on. Separate helpers choose a camera preview size, compute the
 * front-camera display rotation and decode drawable resources.
 */
package com.galvonex.face.util.image;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Camera;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;

import androidx.core.content.res.ResourcesCompat;

import com.kdweibo.android.util.DensityUtils;
import com.kingdee.eas.eclite.ui.utils.DateFormatUtil;
import com.galvonex.app.AppContext;
import com.galvonex.common.util.ClientInfo;
import com.galvonex.ui.res.ResourceIds;
import com.galvonex.face.data.SignWaterMark;
import com.galvonex.log.Logger;
import com.galvonex.networksdk.NetworkSdkHolder;
import com.galvonex.utils.ImageFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class PhotoUtils {

    /**
     * 计算文字居中y坐标
     */
    private static float getCenteredTextY(Paint paint, int globalCenterY) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Moves the baseline from the wanted centre by half the font height minus the descent. For
        // example, top -20 and bottom 5 give 12.5 - 5, so the baseline is centre + 7.5.
        return globalCenterY + ((fm.bottom - fm.top) / 2f - fm.bottom);
    }


    /**
     * 添加水印
     *
     * @param result 原图
     */
    private static Bitmap addWatermark(Bitmap result, SignWaterMark watermarkData) {
        // With no application context or no image, the input is returned unchanged with no
        // watermark.
        Application application = (Application) AppContext.get();
        if (application == null || result == null) {
            return result;
        }

        Bitmap bitmap = null;
        try {
            if (result.isRecycled()) {
                return result;
            }
            // Drawing happens on a fresh ARGB_8888 copy, so the source bitmap does not need to be
            // mutable.
            bitmap = Bitmap.createBitmap(result.getWidth(), result.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(result, 0, 0, null);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setDither(true);

            int outerPadding = DensityUtils.dip2px(application, 24);

            //logo
            Bitmap logoBmp = loadResourceBitmap(application, ResourceIds.drawable.checkin_watermark_top_logo_mix);
            int logoWidth = DensityUtils.dip2px(application, 24);
            if (logoBmp != null) {
                // The scale makes the logo's height 80% of 24dp; the logo is then drawn 24dp from
                // the left and top edges.
                float scale = logoWidth / (float) logoBmp.getHeight() * 0.8f;
                logoBmp = BitmapUtils.scaleBitmap(logoBmp, scale);
                canvas.drawBitmap(logoBmp, outerPadding, DensityUtils.dip2px(application, 24), paint);
            }

            //背景
            paint.setColor(ResourcesCompat.getColor(AppContext.get().getResources(),
                    ResourceIds.color.photo_watermark, null));

            // The band covers the bottom 120dp of the image. Inside it, the name is centred 24dp
            // down, the divider starts at 40dp, the time is centred at 52dp and the description's
            // top edge sits at 64dp.
            int globalHeight = bitmap.getHeight();
            int globalWidth = bitmap.getWidth();
            //水印区域开始显示的位置
            int watermarkTextStartY = globalHeight - DensityUtils.dip2px(application, 120);
            //姓名 标题
            int headTextCenterY = watermarkTextStartY + DensityUtils.dip2px(application, 24);
            //分割线
            int splitLineY = watermarkTextStartY + DensityUtils.dip2px(application, 40);
            //时间
            int timeAddrTextCenterY = watermarkTextStartY + DensityUtils.dip2px(application, 52);
            //文字说明
            int watermarkTextCenterY = watermarkTextStartY + DensityUtils.dip2px(application, 64);

            //背景
            canvas.drawRect(0, watermarkTextStartY, globalWidth, globalHeight, paint);

            //姓名
            paint.setColor(Color.WHITE);
            paint.setTextSize(DensityUtils.sp2px(application, 18));
            float headTextY = getCenteredTextY(paint, headTextCenterY);
            canvas.drawText(watermarkData.userName, outerPadding, headTextY, paint);
            //分割线
            canvas.drawRect(outerPadding, splitLineY, outerPadding + DensityUtils.dip2px(application, 24), splitLineY + DensityUtils.dip2px(application, 1), paint);


            //时间
            paint.setColor(Color.WHITE);
            paint.setTextSize(DensityUtils.sp2px(application, 12));
            float timeAddrCenterText = getCenteredTextY(paint, timeAddrTextCenterY);
            canvas.drawText(buildWatermarkTimeText(), outerPadding, timeAddrCenterText, paint);

            //水印文字
            TextPaint watermarkTextPaint = new TextPaint();
            watermarkTextPaint.setColor(Color.WHITE);
            watermarkTextPaint.setAntiAlias(true);
            watermarkTextPaint.setDither(true);
            watermarkTextPaint.setTextSize(DensityUtils.sp2px(application, 12));

            // The description wraps at the image width minus the left padding. The 1f, 1f
            // arguments keep normal line spacing.
            StaticLayout layout = new StaticLayout(watermarkData.contentMsg,
                    watermarkTextPaint,
                    globalWidth - outerPadding,
                    Layout.Alignment.ALIGN_NORMAL,
                    1f, 1f, false);
            // StaticLayout draws from its own top-left corner, so translating the canvas puts the
            // text's top at the computed y, not its centre.
            canvas.translate(outerPadding, watermarkTextCenterY);
            layout.draw(canvas);
            canvas.save();
            canvas.restore();

            if (logoBmp != null) {
                logoBmp.recycle();
            }
            // The new bitmap always differs from result here, so the source is recycled once its
            // pixels have been copied.
            if (bitmap != result) {
                result.recycle();
            }
        } catch (Exception e) {
            // If drawing fails partway, the new bitmap is returned as drawn so far and the source
            // is left unrecycled.
            Logger.e(e.getMessage());
        }

        return bitmap != null ? bitmap : result;
    }


    public static Camera.Size chooseBestPreviewSize(List<Camera.Size> supportSizeList, int expectWidth, int expectHeight) {
        if (supportSizeList == null || supportSizeList.size() <= 0) {
            return null;
        }
        //首先选择尺寸比例合适的，在符合比例的范围中选择最大的尺寸。
        float expectRatio = getAspectRatio(expectWidth, expectHeight);
        Camera.Size expectSize = null;
        int maxMatchSizeArea = 0;
        int lastMatchSize = -1;
        for (int i = 0; i < supportSizeList.size(); i++) {
            Camera.Size cur = supportSizeList.get(i);
            float currentRatio = getAspectRatio(cur.width, cur.height);
            int sizeArea = cur.width * cur.height;
            // An exact ratio match is needed, with the long side capped at 2960 and the short side
            // at 1440. Using >= means a later size with equal area wins. Example: from 1280x720,
            // 1920x1080 and 3840x2160 with 1080x1920 expected, 3840x2160 exceeds the caps, so
            // 1920x1080 is picked.
            if (currentRatio == expectRatio && sizeArea >= maxMatchSizeArea
                    && Math.max(cur.width, cur.height) <= 2960
                    && Math.min(cur.width, cur.height) <= 1440) {
                //保持默认的最大的尺寸
                maxMatchSizeArea = cur.height * cur.width;
                //获取最大符合比例的
                lastMatchSize = i;
            }
        }
        if (lastMatchSize != -1) {
            expectSize = supportSizeList.get(lastMatchSize);
            return expectSize;
        }
        //没有找到合适的尺寸，则选择最相邻的分辨率
        for (int i = 0, maxSizeMax = 0, lastMaxMatch = -1; i < supportSizeList.size(); i++) {
            Camera.Size cur = supportSizeList.get(i);
            int curArea = cur.height * cur.width;
            if (curArea >= maxSizeMax
                    && curArea <= (expectWidth * expectHeight)
                    && Math.max(cur.width, cur.height) <= 2960
                    && Math.min(cur.width, cur.height) <= expectWidth) {
                lastMaxMatch = i;
                maxSizeMax = curArea;
            }
            // The result is only settled at the last index: null if nothing qualified, otherwise
            // the best match.
            if (i == supportSizeList.size() - 1 && lastMaxMatch == -1) {
                return null;
            }
            if (i == supportSizeList.size() - 1 && lastMaxMatch != -1) {
                expectSize = supportSizeList.get(lastMaxMatch);
            }
        }
        return expectSize;
    }

    @SuppressLint("MissingPermission")
    private static String saveBitmapToFile(String filePath, Bitmap bitmap, boolean fullOfScreen) {
        File file = new File(filePath);
        String savedPath = null;
        FileOutputStream fos = null;
        try {
            // A null or recycled bitmap skips writing and returns null, without opening the file.
            if (bitmap != null && !bitmap.isRecycled()) {
                fos = FileUtils.openOutputStream(file);
                int originWidth = bitmap.getWidth();
                int originHeight = bitmap.getHeight();
                // fullOfScreen is passed as squareResult, so square captures target a 480 short
                // side and others target 1080.
                int[] targetSize = BitmapUtils.computeTargetSize(originWidth, originHeight, fullOfScreen);
                int targetWidth = targetSize[0];
                int targetHeight = targetSize[1];
                // Example: 4000x3000 non-square targets 1440x1080, and the halving search gives 2,
                // so scaled is 2000x1500. Its area is larger than the target area, so the else
                // branch resizes to exactly 1440x1080.
                int inSimpleSize = BitmapUtils.calculateInSampleSize(originWidth, originHeight, targetWidth, targetHeight);
                int scaledWidth = originWidth / inSimpleSize;
                int scaledHeight = originHeight / inSimpleSize;
                // A sample size of 1 means no resize at all, and the bitmap is written at its
                // current size.
                if (scaledHeight != originHeight || scaledWidth != originWidth) {
                    if (scaledWidth * scaledHeight <= targetWidth * targetHeight && !fullOfScreen) {
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
                        bitmap.recycle();
                        bitmap = scaledBitmap;
                    } else {
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
                        bitmap.recycle();
                        bitmap = scaledBitmap;
                    }
                }
                if (!bitmap.isRecycled()) {
                    // Square output is written at quality 100 and other output at 90.
                    int quality = fullOfScreen ? 100 : 90;
                    // If compression fails, the method returns null; the finally block still
                    // closes the stream.
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos)) {
                        return null;
                    }
                }
                savedPath = filePath;
            }
        } catch (IOException ioErr) {
            // Each caught failure (IO, out-of-memory, recycled source) leaves savedPath null, so
            // the caller gets null.
            Logger.d("CaptureOp", "save Photo to album failed at IO.");

        } catch (OutOfMemoryError oomErr) {
            Logger.d("CaptureOp", "save Photo to album failed at OOM.");
        } catch (IllegalArgumentException argErr) {
            Logger.d("CaptureOp", "cannot use a recycled source in createBitmap.");
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return savedPath;
    }

    /**
     * 处理拍摄的图片
     */
    public static String processCapturedPhoto(byte[] data, int rotation, boolean fullOfScreen, boolean mirrorEnable, SignWaterMark waterMarkData) {
        // Empty or null data returns null before anything is decoded.
        if (data == null || data.length <= 0) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        Matrix matrix = new Matrix();
        // The rotation is applied first. The mirror then flips horizontally in the rotated frame.
        matrix.setRotate(rotation);
        if (mirrorEnable) {
            matrix.postScale(-1, 1);
        }
        Bitmap rotatedCroppedPhoto = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, false);
        // The decoded bitmap is recycled only when createBitmap made a new object, since it can
        // return its source unchanged.
        if (rotatedCroppedPhoto != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        if (fullOfScreen) {
            int width = rotatedCroppedPhoto.getWidth();
            int height = rotatedCroppedPhoto.getHeight();
            int targetLength = Math.min(height, width);
            // The crop keeps the full width and the top min(width, height) rows. A 1080x1920
            // portrait becomes 1080x1080 from the top; a landscape image keeps its full size.
            Bitmap croppedBtm = Bitmap.createBitmap(rotatedCroppedPhoto, 0, 0,
                    width,
                    targetLength,
                    null,
                    false);

            if (rotatedCroppedPhoto != croppedBtm && !rotatedCroppedPhoto.isRecycled()) {
                rotatedCroppedPhoto.recycle();
            }
            rotatedCroppedPhoto = croppedBtm;
        }
        //需要水印
        if (!fullOfScreen && waterMarkData != null) {
            rotatedCroppedPhoto = addWatermark(rotatedCroppedPhoto, waterMarkData);
        }
        String savePath = getSavePath();
        return saveBitmapToFile(savePath, rotatedCroppedPhoto, fullOfScreen);
    }

    private static String getSavePath() {
        String directoryPath = ImageFileUtils.getDirectoryPath(null);
        return ImageFileUtils.buildFilePath(directoryPath);
    }

    /**
     * 获取水印中的时间文字
     */
    private static String buildWatermarkTimeText() {
        // The time comes from NetworkSdkHolder.getCurrentTime rather than the device clock. It is
        // formatted with DATE_TIME_FORMAT and followed by the ClientInfo label in full-width
        // parentheses.
        String currentTime = DateFormatUtil.format(new Date(NetworkSdkHolder.getInstance().getCurrentTime()), DateFormatUtil.DATE_TIME_FORMAT);
        return currentTime + "（" + ClientInfo.getDisplayLabel() + "）";
    }

    private static float getAspectRatio(int w, int h) {
        int max = Math.max(w, h);
        // The result lies in 0..1. A zero-sized size gives 0/0 = NaN, which never equals another
        // ratio, so it is never matched by ratio.
        return Math.min(w, h) / (max * 1f);
    }


    /**
     * 获取相机显示旋转角度
     */
    public static int getCameraDisplayRotation(int activityRotation, int currentCameraId, boolean rotateEnable) {
        // Only the id equal to CAMERA_FACING_FRONT is computed; every other id gets a fixed 90.
        if (currentCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(currentCameraId, info);
            int activityDegrees = 0;
            // A rotation value outside the four Surface constants leaves activityDegrees at 0.
            switch (activityRotation) {
                case android.view.Surface.ROTATION_0:
                    activityDegrees = 0;
                    break;
                case android.view.Surface.ROTATION_90:
                    activityDegrees = 90;
                    break;
                case android.view.Surface.ROTATION_180:
                    activityDegrees = 180;
                    break;
                case android.view.Surface.ROTATION_270:
                    activityDegrees = 270;
                    break;
            }
            int resultRotation;
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // Example: orientation 270 with ROTATION_0 gives 270; with rotateEnable the mirror
                // makes it (360-270)%360 = 90.
                resultRotation = (info.orientation + activityDegrees) % 360;
                if (rotateEnable) {
                    // compensate the mirror
                    resultRotation = (360 - resultRotation) % 360;
                }
            } else {  // back-facing
                // This branch runs only if the camera with that id reports a non-front facing.
                resultRotation = (info.orientation - activityDegrees + 360) % 360;
            }
            return resultRotation;
        } else {
            //后置摄像头
            return 90;
        }
    }

    public static Bitmap loadResourceBitmap(Context context, int resId) {
        Bitmap bitmap = null;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels, so the
        // sample size can be chosen first.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        // Screen size is used as the request, so a resource about the size of the screen or
        // smaller decodes at full size.
        options.inSampleSize = BitmapUtils.calculateInSampleSize(options.outWidth, options.outHeight, metrics.widthPixels, metrics.heightPixels);

        options.inJustDecodeBounds = false;
        try {
            // The copy gives a mutable ARGB_8888 bitmap. An out-of-memory failure leaves the
            // result null.
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options)
                    .copy(Bitmap.Config.ARGB_8888, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return bitmap;
    }
}
