/*
 * Tests DeviceUtil's device name, made from brand and model, and its IMEI string, which joins the
 * ids of two slots with a comma, read through the shadow TelephonyManager.
 */
package com.galvonex.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilTest {

    @Test
    public void deviceNameAndImei() {
        ShadowBuild.setBrand("Pixel");
        ShadowBuild.setModel("7");
        // Brand and model are joined by a single space.
        assertEquals("Pixel 7", DeviceUtil.getDeviceName());

        Context context = RuntimeEnvironment.getApplication();
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        telephony.setDeviceId("860000000000001");
        // The id set without a slot comes first and slot 1 second, separated by a comma.
        telephony.setDeviceId(1, "860000000000002");
        telephony.setReadPhoneStatePermission(true);
        assertEquals("860000000000001,860000000000002", DeviceUtil.getIMEI());
        telephony.setReadPhoneStatePermission(false);
        // Without the read-phone-state permission the method yields an empty string instead of
        // ids.
        assertEquals("", DeviceUtil.getIMEI());
    }

    @Test
    public void missingIdsAreLeftEmpty() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        telephony.setReadPhoneStatePermission(true);
        telephony.setDeviceId("860000000000001");
        // Only the first slot has an id, yet the comma stays, so a missing second id appears as
        // empty text.
        assertEquals("860000000000001,", DeviceUtil.getIMEI());

        // A tablet on Android 5.1
        telephony.setDeviceId(null);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is overwritten so that the method runs as on API 22; the finally block restores
        // the real level so that other tests are not affected.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            assertEquals("", DeviceUtil.getIMEI());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
