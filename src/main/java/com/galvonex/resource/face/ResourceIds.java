/*
 * Mirrors selected R fields under nested classes named like R's own, so callers write
 * ResourceIds.id.btnClose just as with R. Every field is a final int copied from R in a static
 * block, so at runtime it equals the matching R field.
 */
package com.galvonex.resource.face;

import com.zennoria.meeting.app.R;

/**
 * The resources of the face screens, read through this class rather than R.
 */
public final class ResourceIds {

    /**
     * No instances; only the nested classes are used.
     */
    private ResourceIds() {
    }

    /**
     * Layout resource ids, filled when this nested class is first loaded.
     */
    public static final class layout {
        /**
         * Blank final: assigned exactly once in the static block below, which runs on the first
         * read of any field here.
         */
        public static final int act_face_enroll;
        public static final int act_face_recognize;

        static {
            // Assigned in a static block, so callers read them at runtime and they are not inlined.
            act_face_enroll = R.layout.act_face_enroll;
            act_face_recognize = R.layout.act_face_recognize;
        }
    }

    /**
     * View ids copied from R.id.
     */
    public static final class id {
        public static final int previewView;
        public static final int btnCancel;
        public static final int btnClose;
        public static final int btnAction;
        public static final int enrollGuideLayout;
        public static final int enrollProgressLayout;
        public static final int recognizeStatusLayout;

        static {
            // These fields are not constant expressions, so they cannot serve as switch case
            // labels; compare them with if instead.
            previewView = R.id.previewView;
            btnCancel = R.id.btnCancel;
            btnClose = R.id.btnClose;
            btnAction = R.id.btnAction;
            enrollGuideLayout = R.id.enrollGuideLayout;
            enrollProgressLayout = R.id.enrollProgressLayout;
            recognizeStatusLayout = R.id.recognizeStatusLayout;
        }
    }

    /**
     * String resource ids copied from R.string, each under the same name as in R.
     */
    public static final class string {
        public static final int face_btn_enroll_now;
        public static final int face_btn_capture_register;
        public static final int face_btn_capture_again;
        public static final int face_btn_recognize_sign_in;
        public static final int face_btn_leave;
        public static final int face_take_picture_error;
        public static final int face_tips_net_available;
        public static final int face_tips_guide;
        public static final int face_tips_retake;
        public static final int face_tips_limit;
        public static final int face_status_uploading;
        public static final int face_status_enrolled;
        public static final int face_status_enroll_failed;
        public static final int face_status_comparing;
        public static final int face_status_match;
        public static final int face_status_mismatch;

        static {
            // Each assignment copies one R field; adding a string here needs both the field
            // declaration and a line in this block, or the blank final will not compile.
            face_btn_enroll_now = R.string.face_btn_enroll_now;
            face_btn_capture_register = R.string.face_btn_capture_register;
            face_btn_capture_again = R.string.face_btn_capture_again;
            face_btn_recognize_sign_in = R.string.face_btn_recognize_sign_in;
            face_btn_leave = R.string.face_btn_leave;
            face_take_picture_error = R.string.face_take_picture_error;
            face_tips_net_available = R.string.face_tips_net_available;
            face_tips_guide = R.string.face_tips_guide;
            face_tips_retake = R.string.face_tips_retake;
            face_tips_limit = R.string.face_tips_limit;
            face_status_uploading = R.string.face_status_uploading;
            face_status_enrolled = R.string.face_status_enrolled;
            face_status_enroll_failed = R.string.face_status_enroll_failed;
            face_status_comparing = R.string.face_status_comparing;
            face_status_match = R.string.face_status_match;
            face_status_mismatch = R.string.face_status_mismatch;
        }
    }

    /**
     * Animation resource ids copied from R.anim and read the same way.
     */
    public static final class anim {
        public static final int hold;
        public static final int anim_top_to_bottom_out;

        static {
            hold = R.anim.hold;
            anim_top_to_bottom_out = R.anim.anim_top_to_bottom_out;
        }
    }
}
