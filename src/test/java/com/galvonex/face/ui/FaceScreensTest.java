/*
 * Drives the face enrolment and recognition screens end to end under Robolectric. A shadow camera
 * returns a JPEG drawn by the test, and an AppServer on the loopback address answers the network
 * calls. Each test opens a screen through open, which sets up the front camera and fires the
 * preview surface callbacks. It then clicks the action button with a chosen picture and, through
 * waitFor, waits for a toast, a status view or the screen finishing. Results are read from the
 * activity's result code and intent and, for sign-in, from the FaceCompareWrapper posted on
 * EventBus.
 */
package com.galvonex.face.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galvonex.face.data.wrapper.FaceCompareWrapper;
import com.galvonex.face.data.wrapper.FaceEnrollWrapper;
import com.galvonex.face.manager.FaceEnrollConfig;
import com.galvonex.face.manager.FaceRecognizeConfig;
import com.galvonex.face.data.SignWaterMark;
import com.galvonex.face.util.image.PhotoUtils;
import com.galvonex.resource.face.ResourceIds;
import com.kdweibo.android.config.ServerConfig;
import com.kingdee.eas.eclite.model.Me;
import com.zennoria.server.AppServer;

import org.apache.commons.io.FileUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = FaceScreensTest.PictureCamera.class, qualifiers = "w360dp-h640dp")
public class FaceScreensTest {
    /** Robolectric's shadow camera, whose takePicture hands over the test's JPEG. */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        /**
         * Static so a test can set it before each click. The next takePicture hands over whatever
         * was set last.
         */
        static byte[] picture;
        /**
         * The shadow of the camera whose preview started last. Tests use it to check previewing
         * and to read the camera's parameters.
         */
        static PictureCamera current;
        @RealObject
        Camera real;

        @Implementation
        protected void startPreview() {
            super.startPreview();
            // Updated on every preview start, so a restarted preview is tracked as well.
            current = this;
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // The shutter and raw callbacks are never called. The JPEG callback runs at once on
            // the calling thread, with the test's bytes and the real Camera.
            jpeg.onPictureTaken(picture, real);
        }
    }

    /**
     * Local server whose faces store holds the enrolments. Started in setUp and stopped in
     * tearDown.
     */
    private final AppServer server = new AppServer();
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by onSignedIn. Null means nothing was posted during the test.
     */
    private FaceCompareWrapper posted;
    /**
     * Controller of the screen opened last, kept so a test can destroy it.
     */
    private ActivityController<? extends Activity> controller;

    @Before
    public void setUp() throws Exception {
        // Points ServerConfig at the local AppServer, on the port that start returns.
        ServerConfig.ip = "127.0.0.1";
        ServerConfig.port = server.start(0);
        // The signed-in user id, the same id the sign-in tests enrol.
        Me.get().id = "u1";
        // Granted up front, so the screens open the camera without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // EventBus.getDefault is shared by all tests, so the registration is undone in tearDown.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Subscribe
    public void onSignedIn(FaceCompareWrapper wrapper) {
        posted = wrapper;
    }

    @Test
    public void enrolment() {
        FaceEnrollConfig config = new FaceEnrollConfig();
        // With showGuide true the button starts with the enrol-now text, and the first click only
        // moves it to the capture text.
        config.showGuide = true;
        FaceEnrollActivity activity = open(FaceEnrollActivity.class, "EXTRA_FACE_ENROLL_CONFIG", config);
        TextView action = activity.findViewById(ResourceIds.id.btnAction);
        assertEquals(string(ResourceIds.string.face_btn_enroll_now), action.getText().toString());
        action.performClick();
        assertEquals(string(ResourceIds.string.face_btn_capture_register), action.getText().toString());

        // A flat picture fails the local check: the user is asked to take it again.
        PictureCamera.picture = picture(Color.GRAY, Color.GRAY);
        action.performClick();
        waitFor(() -> string(ResourceIds.string.face_tips_retake).equals(ShadowToast.getTextOfLatestToast()));
        // The preview is still running after the failure, so the user can capture again.
        assertTrue(PictureCamera.current.isPreviewing());

        PictureCamera.picture = face();
        action.performClick();
        // The face picture passes: the screen finishes with RESULT_OK and a FaceEnrollWrapper
        // whose success flag is true.
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(((FaceEnrollWrapper) shadowOf(activity).getResultIntent()
                .getSerializableExtra("EXTRA_FACE_ENROLL_RESULT")).success);

        // With a default config, cancelling must finish with RESULT_CANCELED and no result intent
        // at all.
        FaceEnrollActivity cancelled = open(FaceEnrollActivity.class, "EXTRA_FACE_ENROLL_CONFIG", new FaceEnrollConfig());
        cancelled.findViewById(ResourceIds.id.btnCancel).performClick();
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        assertNull(shadowOf(cancelled).getResultIntent());
    }

    @Test
    public void signIn() throws Exception {
        // Enrols u1 with the face picture after processCapturedPhoto, whose returned file path is
        // read back as bytes.
        server.faces.enroll("u1", FileUtils.readFileToByteArray(new File(
                PhotoUtils.processCapturedPhoto(face(), 270, true, true, null))));
        FaceRecognizeActivity activity = open(FaceRecognizeActivity.class, "EXTRA_FACE_RECOGNIZE_CONFIG", config(2));
        View action = activity.findViewById(ResourceIds.id.btnAction);
        View status = activity.findViewById(ResourceIds.id.recognizeStatusLayout);

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network must stop the click at the no-network toast. The saved NetworkInfo
        // is restored right after, so later clicks reach the server.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        action.performClick();
        assertEquals(string(ResourceIds.string.face_tips_net_available), ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // Another face: the failure shows, then the screen is ready for another try.
        PictureCamera.picture = picture(Color.DKGRAY, Color.WHITE);
        action.performClick();
        // The status layout's first child must be a TextView holding the mismatch text. The next
        // wait requires the status to hide again by itself as the clock moves.
        waitFor(() -> status.getVisibility() == View.VISIBLE && string(ResourceIds.string.face_status_mismatch)
                .equals(((TextView) ((android.view.ViewGroup) status).getChildAt(0)).getText().toString()));
        waitFor(() -> status.getVisibility() == View.GONE);
        assertFalse(activity.isFinishing());
        // A failed comparison posts nothing on EventBus.
        assertNull(posted);

        PictureCamera.picture = face();
        action.performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        FaceCompareWrapper result = (FaceCompareWrapper) shadowOf(activity).getResultIntent()
                .getSerializableExtra("EXTRA_FACE_RECOGNIZE_RESULT");
        assertTrue(result.compareSuccess && result.isAuthPassed());
        // assertSame requires the result in the intent to be the very instance posted on EventBus,
        // not an equal copy.
        assertSame(result, posted);

        // Over the limit of tries: the prompt, and leaving it closes the screen.
        FaceRecognizeActivity limited = open(FaceRecognizeActivity.class, "EXTRA_FACE_RECOGNIZE_CONFIG", config(1));
        View limitedAction = limited.findViewById(ResourceIds.id.btnAction);
        limitedAction.performClick();
        limitedAction.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posted, after which the screen must be
        // finishing with RESULT_CANCELED.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(limited.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(limited).getResultCode());
    }

    @Test
    public void closedWhileTheFailureShows() {
        FaceRecognizeActivity activity = open(FaceRecognizeActivity.class, "EXTRA_FACE_RECOGNIZE_CONFIG", config(2));
        View status = activity.findViewById(ResourceIds.id.recognizeStatusLayout);
        PictureCamera.picture = picture(Color.DKGRAY, Color.WHITE);
        activity.findViewById(ResourceIds.id.btnAction).performClick();
        waitFor(() -> string(ResourceIds.string.face_status_mismatch)
                .equals(((TextView) ((android.view.ViewGroup) status).getChildAt(0)).getText().toString()));

        // Close is pressed while the mismatch status is still visible, and the controller then
        // destroys the screen.
        activity.findViewById(ResourceIds.id.btnClose).performClick();
        controller.destroy();
        // Advancing the clock 650 ms runs delayed work posted before the close. The test fails if
        // that work throws against the destroyed screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(650));
        assertTrue(activity.isDestroyed());
    }

    @Test
    public void signInTurnedSideways() throws Exception {
        // Processed with both flags false. The same bytes serve as the enrolment and as the
        // captured picture, so sign-in succeeds only if the screen, at display rotation 90, treats
        // them as upright.
        byte[] upright = FileUtils.readFileToByteArray(new File(
                PhotoUtils.processCapturedPhoto(face(), 270, false, false, null)));
        server.faces.enroll("u1", upright);
        // The screen turned a quarter (display at 90): the front sensor, mounted at 270, sees the
        // face upright.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        FaceRecognizeActivity activity = open(FaceRecognizeActivity.class, "EXTRA_FACE_RECOGNIZE_CONFIG", config(2));
        PictureCamera.picture = upright;
        activity.findViewById(ResourceIds.id.btnAction).performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    private static FaceRecognizeConfig config(int maxAttempts) {
        // Fills a water mark with a user name and content, and sets maxAttempts to the given cap.
        FaceRecognizeConfig config = new FaceRecognizeConfig();
        config.waterMark = new SignWaterMark();
        config.waterMark.userName = "Alice";
        config.waterMark.contentMsg = "Head office";
        config.maxAttempts = maxAttempts;
        return config;
    }

    /** Starts the screen as a caller does, then lets the system create its preview surface. */
    private <T extends Activity> T open(Class<T> screen, String extra, java.io.Serializable config) {
        // The device's front camera, mounted at 270 (the shadow overwrites it with the display
        // orientation set last).
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        // Registered under id 0, so Camera.open(0) and the screen both find this front camera.
        ShadowCamera.addCameraInfo(0, front);
        Camera camera = Camera.open(0);
        // The preview sizes the screen can choose from, stored on camera 0's parameters. release
        // frees the camera so the screen can open it.
        camera.getParameters().set("preview-size-values", "640x480,1280x720,1920x1080,320x240");
        camera.release();
        ActivityController<T> opened = Robolectric.buildActivity(screen, new Intent(app, screen).putExtra(extra, config));
        // Kept in the field so closedWhileTheFailureShows can destroy this screen.
        controller = opened;
        // setup() takes the activity through create, start and resume. The idle then runs what
        // those steps posted.
        T activity = opened.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SurfaceView preview = activity.findViewById(ResourceIds.id.previewView);
        SurfaceHolder holder = preview.getHolder();
        // Calling surfaceCreated on each registered callback stands in for the system creating the
        // surface. Iterating over a copy lets a callback add or remove callbacks meanwhile.
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        assertTrue(PictureCamera.current.isPreviewing());
        // The preview size of the screen's shape (9:16 here).
        Camera.Size size = PictureCamera.current.real.getParameters().getPreviewSize();
        // Of the listed sizes, 1280x720 and 1920x1080 match the 9:16 screen turned to landscape,
        // and the test expects the larger one.
        assertEquals(1920 + "x" + 1080, size.width + "x" + size.height);
        return activity;
    }

    private String string(int res) {
        return app.getString(res);
    }

    /** A face-like picture as the front sensor gives it (landscape). */
    private static byte[] face() {
        // A light background with dark features, drawn by picture.
        return picture(Color.rgb(210, 190, 170), Color.rgb(40, 30, 30));
    }

    /** A picture in the background colour with a face's features drawn in the other. */
    private static byte[] picture(int background, int features) {
        Bitmap bitmap = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(background);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(features);
        // A DKGRAY background gets full-height stripes 120 px wide every 240 px, eight of them at
        // x = 0, 240 and so on up to 1680. The tests use this picture as a face that does not
        // match.
        if (background == Color.DKGRAY) {
            for (int x = 0; x < 1920; x += 240) {
                canvas.drawRect(x, 0, x + 120, 1080, paint);
            }
        } else {
            // Otherwise two circles of radius 90 at x 1250, y 330 and y 750, and a rectangle from
            // x 1600 to 1700 and y 380 to 700, all in the features colour.
            canvas.drawCircle(1250, 330, 90, paint);
            canvas.drawCircle(1250, 750, 90, paint);
            canvas.drawRect(1600, 380, 1700, 700, paint);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 90, the bytes that takePicture's JPEG callback receives.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Runs the main thread (and its clock) until the condition holds, for up to 20 s. */
    private static void waitFor(BooleanSupplier condition) {
        // Each round advances the main looper's clock 50 ms and sleeps 20 ms of real time. 1000
        // rounds give 50 s of looper time and 20 s of real sleep.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // The real sleep gives work on other threads, such as the server's, time to finish
                // before the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        // Checked once more after the loop, so a condition that was never met fails here.
        assertTrue(condition.getAsBoolean());
    }
}
