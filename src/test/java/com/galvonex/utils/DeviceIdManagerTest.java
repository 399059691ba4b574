/*
 * Checks how DeviceIdManager chooses and keeps a device id under Robolectric: an OAID read from a
 * stub content provider, a generated id when no provider answers, and recovery of the id from each
 * of its stores. setUp grants external-storage writes, fixes the secure ANDROID_ID and points at
 * the "system" shared preferences and the hidden id file on external storage. freshManager clears
 * the singleton so each call behaves like a new process. awaitDeviceId relies on the first
 * getDeviceId call returning an empty string while a thread named "oaid" does the fetch.
 */
package com.galvonex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdManagerTest {
    /** The device's OAID provider. */
    public static class OaidProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query answers one row in a single "value" column, whatever the URI, projection
            // or selection, so the manager reads the same OAID each time.
            MatrixCursor cursor = new MatrixCursor(new String[]{"value"});
            cursor.addRow(new Object[]{"a1b2-oaid"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Application app;
    private SharedPreferences system;
    private File idFile;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Fixed so that the ANDROID_ID the manager reads is the same in every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        system = app.getSharedPreferences("system", Context.MODE_PRIVATE);
        // The file where the manager is expected to write its id; the tests delete it to force
        // recovery from the prefs.
        idFile = new File(Environment.getExternalStorageDirectory(), ".yzj_id");
    }

    /** A new process: the manager keeps its id per process. */
    private static DeviceIdManager freshManager() throws Exception {
        // Clearing the static field by reflection makes getInstance build a new manager, which
        // must then find its id in the stores rather than in memory.
        Field field = DeviceIdManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        return DeviceIdManager.getInstance();
    }

    /** The id once the OAID fetch started by the first call has answered. */
    private static String awaitDeviceId(DeviceIdManager manager) throws InterruptedException {
        // The first call only starts the fetch and returns empty, so this assertion also fails if
        // an id was already stored.
        assertEquals("", manager.getDeviceId());
        // Joining every live thread named "oaid" waits for the fetch to end; if none is running
        // the loop does nothing and the second call reads what was stored.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("oaid".equals(thread.getName())) {
                thread.join();
            }
        }
        return manager.getDeviceId();
    }

    @Test
    public void oaidBecomesTheDeviceIdAndIsFoundAgainFromEachStore() throws Exception {
        // Granted on a device only when the manifest asks for it.
        assertTrue(Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS)
                .requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // Registers the stub under the authority the manager queries; without it the manager
        // generates an id, as the second test shows.
        Robolectric.setupContentProvider(OaidProvider.class, "com.vivo.vms.IdProvider");
        // The expected id is "OAID" followed by the 32 lower-case hex digits of the MD5 of the raw
        // provider value.
        String expected = "OAID" + DigestUtils.md5Hex("a1b2-oaid");

        assertEquals(expected, awaitDeviceId(freshManager()));
        assertTrue(system.contains("deviceIDStrict"));
        assertTrue(idFile.exists());

        // Found again from the file alone, then from the encrypted pref alone.
        system.edit().remove("deviceIDStrict").commit();
        assertEquals(expected, freshManager().getDeviceId());
        assertTrue(idFile.delete());
        // Both stores are now gone except the encrypted pref, and the assertion after this shows
        // that the file is written again from it.
        assertEquals(expected, freshManager().getDeviceId());
        assertTrue(idFile.exists());

        // The legacy plain pref wins and moves to the encrypted pref and the file.
        system.edit().remove("deviceIDStrict").putString("deviceID", "legacy-id").commit();
        assertTrue(idFile.delete());
        assertEquals("legacy-id", freshManager().getDeviceId());
        assertFalse(system.contains("deviceID"));
        // Deleting the file again leaves only "deviceIDStrict", so the next read proves the legacy
        // value was copied there.
        assertTrue(idFile.delete());
        assertEquals("legacy-id", freshManager().getDeviceId());
    }

    @Test
    public void withoutOaidAnIdIsGenerated() throws Exception {
        String id = awaitDeviceId(freshManager());
        // A generated id is "YZJ" plus 32 lower-case hex digits; the id is passed as the message
        // so that a mismatch shows it.
        assertTrue(id, id.matches("YZJ[0-9a-f]{32}"));
        // A new manager returns the same id at once, without waiting on a fetch, because it reads
        // it back from a store.
        assertEquals(id, freshManager().getDeviceId());
        assertTrue(idFile.exists());
    }
}
