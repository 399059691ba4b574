/*
 * Plain serializable fields parsed from the comparison response.
 */
package com.galvonex.face.data;

import java.io.Serializable;

/**
 * The server's answer to a face comparison.
 */
public class FaceCompareData implements Serializable {
    /** The enrolled face record the photo was compared with. */
    public String faceGroupNo;
    /**
     * The server's similarity score for the photo.
     */
    public float similarity;
    /** The similarity the server requires for a match. */
    public float threshold;
}
