/*
 * Exposes drawable and color resource ids through nested classes whose fields are set in static
 * blocks from the matching R fields.
 */
package com.galvonex.ui.res;

import com.zennoria.meeting.app.R;

/**
 * The shared UI resources read through this class rather than R.
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class drawable {
        public static final int checkin_watermark_top_logo_mix;

        static {
            // Assigned in a static block, so callers read it at runtime and it is not inlined.
            checkin_watermark_top_logo_mix = R.drawable.checkin_watermark_top_logo_mix;
        }
    }

    public static final class color {
        public static final int photo_watermark;

        static {
            // Set in a static block like the drawable id, so this color id is also read at
            // runtime.
            photo_watermark = R.color.photo_watermark;
        }
    }
}
