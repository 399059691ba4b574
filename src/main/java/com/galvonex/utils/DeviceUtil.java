/*
 * Describes the device: a display name from brand and model, and its IMEI values read through
 * TelephonyManager.
 */
package com.galvonex.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;

import com.galvonex.app.AppContext;
import com.galvonex.log.Logger;

import java.util.Objects;

public final class DeviceUtil {
    public static String getDeviceName() {
        // Brand and model joined by a single space.
        return Build.BRAND + " " + Build.MODEL;
    }

    @NonNull
    public static String getIMEI() {
        try {
            TelephonyManager tm = (TelephonyManager) AppContext.get().getSystemService(Context.TELEPHONY_SERVICE);
            String first = Objects.toString(tm.getDeviceId(), "");
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return first;
            }

            String id = first + ",";
            // 卡槽 1
            String slot = tm.getDeviceId(1);
            id = id + Objects.toString(slot, "");
            return id;
        } catch (SecurityException e1) {
            Logger.w("DeviceUtil", "Failed to get IMEI", e1);
            return "";
        }
    }
}
