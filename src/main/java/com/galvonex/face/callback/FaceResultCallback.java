/*
 * Single-method callback with int codes, so a step can report leave, upload or retake through one
 * call.
 */
package com.galvonex.face.callback;

/**
 * Outcome of a face check step, as one of the codes below; it arrives on the main thread.
 */
public interface FaceResultCallback {
    /** The page is to be left (the sign-in limit was hit). */
    int CODE_LEAVE = 100;
    /** The photo passed the local check and is to be uploaded. */
    int CODE_UPLOAD = 103;
    /** The photo failed the local check and is to be taken again. */
    int CODE_RETAKE = 104;

    /**
     * Receives one of the codes defined here.
     */
    void onResult(int code);
}
