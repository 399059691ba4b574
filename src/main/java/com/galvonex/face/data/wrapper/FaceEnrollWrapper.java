/*
 * Serializable pair of an outcome flag and an error code, so it can be put in a result intent.
 */
package com.galvonex.face.data.wrapper;

import java.io.Serializable;

/**
 * Result of a face enrolment upload, returned to the caller of the enrolment screen.
 */
public class FaceEnrollWrapper implements Serializable {
    public boolean success;
    /** The server's or network's error code of a failed upload. */
    public String errCode;
}
