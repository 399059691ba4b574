package com.galvonex.face.manager;

import com.galvonex.face.data.SignWaterMark;

import java.io.Serializable;

/**
 * Extra "EXTRA_FACE_RECOGNIZE_CONFIG" of the sign-in screen (required).
 */
public class FaceRecognizeConfig implements Serializable {
    /** Drawn on the sign-in photo. */
    public SignWaterMark waterMark;
    /** Sign-in attempts allowed on one opening of the screen; 0 allows any number. */
    public int maxAttempts;
}
