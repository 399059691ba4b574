package com.galvonex.face.compare;

import com.galvonex.face.data.FaceCompareData;

/**
 * Outcome of comparing a sign-in photo with the enrolled face, on the main thread.
 */
public interface CompareCallback {

    /**
     * @param compareSuccess whether the server compared the photo (not whether the faces match)
     * @param errorCode      the server's or network's error code when it did not, else null
     * @param compareObj     the server's answer, null when it did not compare
     * @param compareResult  the score; never null (similarity 0 when nothing was compared)
     */
    void onCompareResult(boolean compareSuccess, String faceGroupNo, String errorCode,
                         FaceCompareData compareObj, CompareResult compareResult);
}
