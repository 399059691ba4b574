/*
 * Listener to which a camera controller reports its lifecycle, preview frames and taken photos.
 */
package com.galvonex.face.util.image;

import android.hardware.Camera;

/**
 * Events of a {@link CameraController}, on the main thread.
 */
public interface CameraCallback {

    /** The preview runs; imageWidth x imageHeight is its size. */
    void onCameraOpened(Camera camera, int imageWidth, int imageHeight, boolean flip);

    /**
     * @param data          the JPEG as the sensor took it
     * @param sensorDegrees the clockwise rotation that makes it upright
     * @param flip          false when the photo is to be mirrored to match the preview
     */
    void onPictureTaken(byte[] data, int sensorDegrees, boolean flip);

    /**
     * A raw preview frame, together with the camera that produced it.
     */
    void onPreviewFrame(byte[] data, Camera camera);

    /**
     * Any camera failure, passed as the exception.
     */
    void onCameraError(Exception e);

    void onCameraClosed();
}
