package com.galvonex.face.manager;

import java.io.Serializable;

/**
 * Extra "EXTRA_FACE_ENROLL_CONFIG" of the enrolment screen.
 */
public class FaceEnrollConfig implements Serializable {
    /** Shows the guide over the preview before the first photo. */
    public boolean showGuide;
}
