/*
 * Flattens a comparison outcome into one serializable object; wrap copies each argument into its
 * field unchanged.
 */
package com.galvonex.face.data.wrapper;

import com.galvonex.face.data.FaceCompareData;

import java.io.Serializable;

/**
 * Result of a face sign-in, returned to the caller of the sign-in screen and posted on EventBus.
 */
public class FaceCompareWrapper implements Serializable {
    /** Whether the server compared the photo at all. */
    public boolean compareSuccess;
    /**
     * The score is carried separately, so it is present even when compareObj is null.
     */
    public float similarity;
    public String faceGroupNo;
    public String errorCode;
    public FaceCompareData compareObj;

    public static FaceCompareWrapper wrap(boolean compareSuccess, float similarity, String faceGroupNo,
                                          String errorCode, FaceCompareData compareObj) {
        FaceCompareWrapper wrapper = new FaceCompareWrapper();
        wrapper.compareSuccess = compareSuccess;
        wrapper.similarity = similarity;
        wrapper.faceGroupNo = faceGroupNo;
        wrapper.errorCode = errorCode;
        wrapper.compareObj = compareObj;
        return wrapper;
    }

    /** The face matches: the similarity reaches the threshold the server gave. */
    public boolean isAuthPassed() {
        // No server answer means no pass. The wrapper's own similarity is compared, and an equal
        // score counts: 0.8 with threshold 0.8 passes, while 0.79 fails.
        return compareObj != null && similarity >= compareObj.threshold;
    }
}
