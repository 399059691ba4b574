/*
 * Drives one camera, chosen by facing, into a SurfaceView's holder and reports frames, photos and
 * errors to a CameraCallback. The builder fixes the settings. init finds the camera id and
 * registers for surface events. start then opens, configures and starts the preview, or marks
 * itself pending until surfaceCreated calls it again. takePicture, onPictureTaken and
 * restartPreview share the previewing and capturing flags, so only one photo is in flight and the
 * preview can be restarted after each shot. surfaceDestroyed and release both go through
 * closeCamera, which resets those flags. init must be called before start.
 */
package com.galvonex.face.util.image;

import android.graphics.Point;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Runs one camera (by facing) into a SurfaceView with the android.hardware.Camera API, on the
 * main thread. The camera opens only once the view's surface exists: {@link #start()} before
 * that waits for it. When the surface goes (the screen leaves the foreground) the camera is
 * closed and {@link #isStopped()} turns true, so the screen can {@link #start()} it again.
 */
public class CameraController implements SurfaceHolder.Callback, Camera.PreviewCallback, Camera.PictureCallback {
    /**
     * Size of the preview view; its x and y are the target for the preview size and, with
     * cropToPreview, for the picture size too.
     */
    private final Point previewSize;
    /**
     * A Surface.ROTATION_* value; multiplied by 90 it gives the screen's rotation in degrees for
     * getPictureRotation.
     */
    private final int displayRotation;
    private final int cameraFacing;
    private final boolean autoFocus;
    private final SurfaceView previewSurface;
    /**
     * Passed to the callback inverted, as the flip flag of onCameraOpened and onPictureTaken.
     */
    private final boolean mirror;
    private final boolean cropToPreview;
    private final CameraCallback callback;

    /**
     * Stays -1 until init finds a camera of the facing; while it is negative, start reports an
     * error.
     */
    private int cameraId = -1;
    /**
     * Sensor mounting angle in degrees, from CameraInfo.orientation, used only by
     * getPictureRotation.
     */
    private int sensorOrientation;
    private Camera camera;
    private boolean surfaceReady;
    /**
     * Set when start runs before the surface exists; surfaceCreated then calls start again.
     */
    private boolean startPending;
    /**
     * Whether startPreview has run since the last photo or close; taking a picture stops the
     * preview, so this is cleared in onPictureTaken.
     */
    private boolean previewing;
    /**
     * True from takePicture until onPictureTaken, so a second tap during a capture is ignored.
     */
    private boolean capturing;

    private CameraController(CameraControllerBuilder builder) {
        previewSize = builder.previewSize;
        displayRotation = builder.displayRotation;
        cameraFacing = builder.cameraFacing;
        autoFocus = builder.autoFocus;
        previewSurface = builder.previewSurface;
        mirror = builder.mirror;
        cropToPreview = builder.cropToPreview;
        callback = builder.callback;
    }

    /** Finds the camera of the facing asked for and starts following the preview surface. */
    public void init() {
        // Keeps the first camera whose facing matches; if none matches, cameraId stays -1.
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == cameraFacing) {
                cameraId = i;
                sensorOrientation = info.orientation;
                break;
            }
        }
        SurfaceHolder holder = previewSurface.getHolder();
        holder.addCallback(this);
        Surface surface = holder.getSurface();
        // The surface may already exist when the callback is added, and then surfaceCreated may
        // not come for it, so its validity is read now.
        surfaceReady = surface != null && surface.isValid();
    }

    /** Opens the camera and starts the preview, now or as soon as the surface exists. */
    public void start() {
        // Deferred: while startPending is set, surfaceCreated calls start again, so calling start
        // early is allowed once init has run.
        if (!surfaceReady) {
            startPending = true;
            return;
        }
        startPending = false;
        // Already open: a repeated start does nothing.
        if (camera != null) {
            return;
        }
        try {
            // Thrown inside the try so it reaches onCameraError like any other open failure.
            if (cameraId < 0) {
                throw new IllegalStateException("no camera facing " + cameraFacing);
            }
            camera = Camera.open(cameraId);
            Camera.Parameters parameters = camera.getParameters();
            // PhotoUtils picks from the sizes the camera supports; when it returns null, the
            // camera's default preview size stays.
            Camera.Size preview = PhotoUtils.chooseBestPreviewSize(parameters.getSupportedPreviewSizes(), previewSize.x, previewSize.y);
            if (preview != null) {
                parameters.setPreviewSize(preview.width, preview.height);
            }
            if (cropToPreview) {
                // A picture of the preview's shape, so the photo shows what the preview showed.
                Camera.Size picture = PhotoUtils.chooseBestPreviewSize(parameters.getSupportedPictureSizes(), previewSize.x, previewSize.y);
                if (picture != null) {
                    parameters.setPictureSize(picture.width, picture.height);
                }
            }
            // Continuous picture focus is set only if the camera lists it, so an unsupported mode
            // is never passed to setParameters.
            if (autoFocus && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            camera.setParameters(parameters);
            // Rotates only the on-screen preview for the screen rotation and facing; the rotation
            // of the JPEG comes from getPictureRotation instead.
            camera.setDisplayOrientation(PhotoUtils.getCameraDisplayRotation(displayRotation, cameraId,
                    cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT));
            camera.setPreviewDisplay(previewSurface.getHolder());
            camera.setPreviewCallback(this);
            camera.startPreview();
            previewing = true;
            // Read back from the camera so the callback gets the size actually in use, whether
            // chosen or default.
            Camera.Size size = camera.getParameters().getPreviewSize();
            callback.onCameraOpened(camera, size.width, size.height, !mirror);
        } catch (Exception e) {
            closeCamera();
            callback.onCameraError(e);
        }
    }

    /**
     * Takes one photo; the JPEG comes to {@link CameraCallback#onPictureTaken}. Ignored while a
     * photo is being taken or the camera is closed; a preview stopped by the last photo is
     * started again first.
     */
    public void takePicture() {
        if (camera == null || capturing) {
            return;
        }
        try {
            // A picture needs a running preview, and the last photo stopped it.
            if (!previewing) {
                camera.startPreview();
                previewing = true;
            }
            // Set before the call so a tap that comes before onPictureTaken is ignored.
            capturing = true;
            camera.takePicture(null, null, this);
        } catch (RuntimeException e) {
            // Cleared on failure so the next tap can try again.
            capturing = false;
            callback.onCameraError(e);
        }
    }

    @Override
    public void onPictureTaken(byte[] data, Camera taken) {
        // The camera stops its preview when it takes a picture.
        capturing = false;
        // With previewing false, takePicture or restartPreview will start the preview again.
        previewing = false;
        // The JPEG bytes go out with the rotation that makes them upright and with the flip flag,
        // which is the inverse of mirror.
        callback.onPictureTaken(data, getPictureRotation(), !mirror);
    }

    /** Starts the preview again after a photo. */
    public void restartPreview() {
        // Does nothing with no camera or while already previewing, so it can be called after every
        // photo.
        if (camera == null || previewing) {
            return;
        }
        try {
            camera.startPreview();
            previewing = true;
        } catch (RuntimeException e) {
            callback.onCameraError(e);
        }
    }

    /** True while no camera is open (not started yet, or closed with its surface). */
    public boolean isStopped() {
        return camera == null;
    }

    /** Closes the camera and stops following the surface. */
    public void release() {
        // Cleared, and the holder callback removed, so no later surface event reopens the camera.
        startPending = false;
        previewSurface.getHolder().removeCallback(this);
        closeCamera();
        // Called even when no camera was open.
        callback.onCameraClosed();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera frameCamera) {
        // Frames come only while this controller is the camera's preview callback; closeCamera
        // clears it first.
        callback.onPreviewFrame(data, frameCamera);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (startPending) {
            start();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // startPending is not set here, so the camera stays closed until the screen calls start
        // again, which then waits for the next surface.
        surfaceReady = false;
        closeCamera();
    }

    /**
     * Clockwise degrees that make the JPEG upright on the screen: the sensor's mounting angle
     * plus (front camera) or less (back camera) the screen's rotation.
     */
    private int getPictureRotation() {
        // Example: a front camera with its sensor at 270 and ROTATION_90 (1) gives (270 + 90) %
        // 360 = 0; a back camera with its sensor at 90 and ROTATION_270 (3) gives (90 - 270 + 360)
        // % 360 = 180.
        int displayDegrees = displayRotation * 90;
        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (sensorOrientation + displayDegrees) % 360;
        }
        // Adding 360 keeps the difference from going negative before the modulo, because
        // displayDegrees can be as large as 270.
        return (sensorOrientation - displayDegrees + 360) % 360;
    }

    private void closeCamera() {
        if (camera != null) {
            // The frame callback is cleared first, so no frame is delivered for a camera that is
            // being released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        // Reset even when no camera was open, so the next open starts with no preview or photo in
        // progress.
        previewing = false;
        capturing = false;
    }

    /**
     * Collects the settings. Unset fields keep the defaults shown here: back camera, rotation 0,
     * no focus, mirror or crop, and an empty Point. The surface and callback stay null unless set,
     * and init and start both use them.
     */
    public static class CameraControllerBuilder {
        private Point previewSize = new Point();
        private int displayRotation;
        private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
        private boolean autoFocus;
        private SurfaceView previewSurface;
        private boolean mirror;
        private boolean cropToPreview;
        private CameraCallback callback;

        /** The size of the preview view, which the preview size is chosen to fit. */
        public CameraControllerBuilder setPreviewSize(Point previewSize) {
            this.previewSize = previewSize;
            return this;
        }

        /** The screen's rotation, a Surface.ROTATION_* value. */
        public CameraControllerBuilder setDisplayRotation(int displayRotation) {
            this.displayRotation = displayRotation;
            return this;
        }

        public CameraControllerBuilder setCameraFacing(int cameraFacing) {
            this.cameraFacing = cameraFacing;
            return this;
        }

        /** Focuses continuously where the camera can. */
        public CameraControllerBuilder setAutoFocus(boolean autoFocus) {
            this.autoFocus = autoFocus;
            return this;
        }

        public CameraControllerBuilder setPreviewSurface(SurfaceView previewSurface) {
            this.previewSurface = previewSurface;
            return this;
        }

        /** Photos are to be mirrored like the preview (flip false). */
        public CameraControllerBuilder setMirror(boolean mirror) {
            this.mirror = mirror;
            return this;
        }

        /** The picture takes the preview's shape. */
        public CameraControllerBuilder setCropToPreview(boolean cropToPreview) {
            this.cropToPreview = cropToPreview;
            return this;
        }

        public CameraControllerBuilder setCallback(CameraCallback callback) {
            this.callback = callback;
            return this;
        }

        public CameraController build() {
            return new CameraController(this);
        }
    }
}
