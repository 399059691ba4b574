/*
 * Checks the photo pipeline and camera helpers of PhotoUtils, with native graphics so that real
 * JPEG encoding and decoding run. jpeg() paints a blue picture with a red square at a chosen x,
 * processCapturedPhoto writes the result to a file, and decode() reads that file back by its path.
 * nearest() then snaps each lossy pixel to pure red or blue before it is compared. The second test
 * builds camera sizes from a shadow camera and registers front-camera info so the rotation helper
 * can look it up.
 */
package com.galvonex.face.util.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.view.Surface;

import com.galvonex.face.data.SignWaterMark;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoUtilsTest {

    /**
     * The red square covers x from cornerX to cornerX + 200 and y from 0 to 200. With cornerX 1720
     * on a width of 1920, it sits flush against the right edge. Quality 95 keeps the colours close
     * enough for nearest().
     */
    private static byte[] jpeg(int width, int height, int cornerX) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(bitmap).drawRect(cornerX, 0, cornerX + 200, 200, red);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    @Test
    public void processesCapturedPhotos() throws IOException {
        // Enrolment: a landscape sensor picture, red at its top right, turned upright (270),
        // mirrored, cut to its top square and scaled to 480: the red lands at the top right.
        Bitmap enrolled = decode(PhotoUtils.processCapturedPhoto(jpeg(1920, 1080, 1720), 270, true, true, null));
        assertEquals(480, enrolled.getWidth());
        assertEquals(480, enrolled.getHeight());
        // The sample points sit 10 px inside the top corners, away from the blurred border of the
        // red area.
        assertEquals(Color.RED, nearest(enrolled.getPixel(470, 10)));
        assertEquals(Color.BLUE, nearest(enrolled.getPixel(10, 10)));

        // Sign-in: a 3840x2160 picture comes down to short side 1080 with the watermark panel at
        // the bottom.
        SignWaterMark waterMark = new SignWaterMark();
        waterMark.userName = "Alice";
        waterMark.contentMsg = "Head office";
        Bitmap signIn = decode(PhotoUtils.processCapturedPhoto(jpeg(3840, 2160, 0), 0, false, false, waterMark));
        // A 2160 short side brought to 1080 halves both sides, so 3840 becomes 1920.
        assertEquals(1920, signIn.getWidth());
        assertEquals(1080, signIn.getHeight());
        // The red square started at x 0 and spanned 200 px, so after halving it ends near x 100,
        // and x 1900 at mid height is still background.
        assertEquals(Color.BLUE, nearest(signIn.getPixel(1900, 500)));
        // Row 1075 lies in the bottom panel. Only a drop in the blue channel is checked, because
        // the panel's exact colour is not fixed here.
        assertTrue(Color.blue(signIn.getPixel(1900, 1075)) < 160);
    }

    @Test
    public void choosesPreviewSizeAndDisplayRotation() {
        // Camera.Size is an inner class, so an opened camera is needed as the enclosing instance
        // for the sizes below.
        Camera camera = Camera.open();
        // For a 1080x1920 request, 1920x1080 wins over the larger 3840x2160 among the landscape
        // sizes.
        assertSize(1920, 1080, PhotoUtils.chooseBestPreviewSize(Arrays.asList(camera.new Size(640, 480),
                camera.new Size(1920, 1080), camera.new Size(3840, 2160), camera.new Size(1280, 720)), 1080, 1920));
        // No size of the square's shape: the largest that fits.
        assertSize(1280, 720, PhotoUtils.chooseBestPreviewSize(Arrays.asList(camera.new Size(640, 480),
                camera.new Size(1280, 720), camera.new Size(1920, 1080)), 1080, 1080));
        camera.release();

        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        // Registers sensor orientation 270 for the front camera id, so getCameraDisplayRotation
        // finds it by that id.
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, front);
        // The two expected values pin the rotation for orientation 270 at two display rotations,
        // once with the flag set and once with it cleared.
        assertEquals(90, PhotoUtils.getCameraDisplayRotation(Surface.ROTATION_0, Camera.CameraInfo.CAMERA_FACING_FRONT, true));
        assertEquals(0, PhotoUtils.getCameraDisplayRotation(Surface.ROTATION_90, Camera.CameraInfo.CAMERA_FACING_FRONT, false));
    }

    private static void assertSize(int width, int height, Camera.Size size) {
        // The sizes are compared as "WxH" strings, so a failure shows both sides in one message.
        assertEquals(width + "x" + height, size.width + "x" + size.height);
    }

    /**
     * processCapturedPhoto returns a file path, so the whole file is read and then decoded.
     */
    private static Bitmap decode(String path) throws IOException {
        byte[] data = FileUtils.readFileToByteArray(new File(path));
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /** The pure colour a JPEG pixel stands for. */
    private static int nearest(int pixel) {
        // JPEG shifts colours a little, so the dominant channel decides. The pictures only ever
        // hold red and blue.
        return Color.red(pixel) > Color.blue(pixel) ? Color.RED : Color.BLUE;
    }
}
