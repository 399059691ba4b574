/*
 * Queries a fixed content provider URI for one row and reads its value column; OaidHelper calls it
 * on a worker thread and reports through Callback.
 */
package com.galvonex.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads the OAID (Open Anonymous Device Identifier) from the system's identifier provider.
 */
public final class OaidFetcher {
    static final Uri OAID_URI = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");

    private OaidFetcher() {
    }

    public interface Callback {
        void onOaidResult(boolean success, String oaid);
    }

    /** The OAID, or null when the device offers none. Blocks: call it off the main thread. */
    static String fetch(Context context) {
        // try-with-resources closes the cursor; a null cursor is skipped and gives null.
        try (Cursor cursor = context.getContentResolver().query(OAID_URI, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // A missing value column throws IllegalArgumentException, which OaidHelper catches
                // as a RuntimeException.
                return cursor.getString(cursor.getColumnIndexOrThrow("value"));
            }
        }
        return null;
    }
}
