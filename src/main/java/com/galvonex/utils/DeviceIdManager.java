/*
 * Keeps one device identifier for the app and looks it up in three stores. The stores are a plain
 * preference entry, an AES-encrypted "strict" preference entry, and an encrypted hidden file on
 * external storage; each encrypted copy holds "androidId==id" and is ignored once the Android ID
 * no longer matches. When no stored copy is usable, init asks OaidHelper for an OAID, turns it
 * into an "OAID…" id or falls back to a random "YZJ…" id, and writes the result to both encrypted
 * stores. The deviceId and oaid fields are shared by getDeviceId, init, refreshDeviceId and the
 * OAID callback.
 */
package com.galvonex.utils;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.IOUtils;

import com.galvonex.app.AppContext;
import com.kdweibo.android.util.ObjectUtils;
import com.kdweibo.android.util.TextFormatUtils;

public final class DeviceIdManager {
    private static final String TAG = "DeviceIdManager";
    /**
     * Values that, when returned as an OAID, count as no identifier at all, so init's callback
     * generates a random id instead.
     */
    private static final String[] invalidDeviceIds = new String[]{
            "00000000-0000-0000-0000-000000000000",
            "000000000000000",
            "0"
    };

    /**
     * Created on the first getInstance call.
     */
    private static DeviceIdManager instance;
    /**
     * The id handed out by getDeviceId; while null or empty, each getDeviceId call tries to
     * resolve it again.
     */
    private String deviceId;
    /**
     * The hashed OAID, set only in init's callback; when it is non-empty and deviceId is empty,
     * getDeviceId goes through restoreDeviceId instead of init.
     */
    private String oaid;

    /**
     * When reGenerateDeviceIdWhenBlocked is true, isUsableDeviceId rejects any stored copy equal
     * to one of these, and refreshDeviceId drops a current id that matches one.
     */
    private static final String[] blockedOaids = new String[]{
            "OAID9f89c84a559f573636a47ff8daed0d33",
            "OAIDcfcd208495d565ef66e7dff9f98764da",
            "OAID5284047f4ffb4e04824a2fd1d1f0cd62"
    };

    private DeviceIdManager() {

    }

    /**
     * Exact, case-sensitive match; TextUtils.equals treats null as equal only to null, so a null
     * id is not counted as invalid here.
     */
    private boolean isInvalidDeviceId(String deviceId) {
        for (String invalidDeviceId : invalidDeviceIds) {
            if (TextUtils.equals(deviceId, invalidDeviceId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the plain "deviceID" entry first, so later resolves fall through to this strict
     * copy. apply() writes in the background; if encrypt fails, "" is stored, which
     * getStrictDeviceId reads as no id.
     */
    private void saveStrictDeviceId(String deviceId) {
        clearStoredDeviceId();
        String androidId = ObjectUtils.getAndroidId();
        String data = androidId + "==" + deviceId;
        String encrypt = encrypt(data);

        SharedPreferences sp = AppContext.get().getSharedPreferences("system", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("deviceIDStrict", encrypt);
        edit.apply();
    }

    private boolean isBlockedOaid(String deviceId) {
        for (String blockedOaid : blockedOaids) {
            if (TextUtils.equals(deviceId, blockedOaid)) {
                return true;
            }
        }
        return false;
    }

    private String toOaid(String oaid) {
        // md5 gives 16 bytes and encodeHex gives 32 lower-case hex characters, so the result is
        // "OAID" followed by 32 characters, 36 in all.
        return "OAID" + String.valueOf(Hex.encodeHex(DigestUtils.md5(oaid)));
    }

    @NonNull
    private String decryptId(String deviceId) {
        try {
            byte[] decoeDeviceId = Base64.decode(deviceId, Base64.DEFAULT);
            SecretKeySpec key = new SecretKeySpec("REPLACE_ME_16BYT".getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);

            byte[] bytes = cipher.doFinal(decoeDeviceId);
            // Uses the platform default charset, the same one encrypt's getBytes() uses.
            return new String(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns at once when the saveOAIDLocal flag is set, leaving deviceId as it was. Otherwise a
     * stored id wins. Only when none is usable is oaid written to both encrypted stores, flagged
     * and adopted.
     */
    private void restoreDeviceId(String oaid, boolean reGenerateDeviceIdWhenBlocked) {
        if (isOaidSavedLocally()) {
            return;
        }

        String resolveDeviceId = resolveDeviceId(reGenerateDeviceIdWhenBlocked);
        if (!TextFormatUtils.isEmpty(resolveDeviceId)) {
            deviceId = resolveDeviceId;
            return;
        }

        // lacksStoragePermission() is true when write access is not granted. In that case the oaid
        // is neither saved nor adopted, and the flag stays unset.
        if (lacksStoragePermission()) {
            return;
        }

        saveStrictDeviceId(oaid);
        saveDeviceIdFile(oaid, reGenerateDeviceIdWhenBlocked);
        saveOaidLocalFlag(true);
        deviceId = oaid;
    }

    /**
     * Skips the write when permission is missing or the id is empty. I/O errors are printed and
     * swallowed, so a failed write leaves only the preference copy.
     */
    private void saveDeviceIdFile(String oaid, boolean reGenerateDeviceIdWhenBlocked) {
        if (lacksStoragePermission()) {
            return;
        }

        if (TextUtils.isEmpty(oaid)) {
            return;
        }

        FileOutputStream outputStream = null;
        try {
            // readDeviceIdFile returns null for an unreadable file, a malformed file or one
            // written under another Android ID, so such a file is deleted and rewritten, while a
            // usable one is kept untouched.
            String fileId = readDeviceIdFile();
            File file = new File(Environment.getExternalStorageDirectory(), ".yzj_id");
            if (file.exists()) {
                if (isUsableDeviceId(fileId, reGenerateDeviceIdWhenBlocked)) {
                    return;
                }
                file.delete();
            }

            outputStream = new FileOutputStream(file);
            String androidId = ObjectUtils.getAndroidId();
            String data = androidId + "==" + oaid;
            data = encrypt(data);
            IOUtils.write(data, outputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path; outputStream is still null if the failure happened before the
            // file was opened.
            IOUtils.closeQuietly(outputStream);
        }
    }

    /**
     * Any non-empty id is usable, and the blocked list is consulted only when the flag is true: a
     * blocked id passes with false and fails with true.
     */
    private boolean isUsableDeviceId(String deviceId, boolean reGenerateDeviceIdWhenBlocked) {
        return !TextFormatUtils.isEmpty(deviceId)
                && (!reGenerateDeviceIdWhenBlocked || !isBlockedOaid(deviceId));
    }

    /**
     * The inner null check stops two threads that both passed the outer check from creating two
     * instances.
     */
    public static DeviceIdManager getInstance() {
        if (instance == null) {
            synchronized (DeviceIdManager.class) {
                if (instance == null) {
                    instance = new DeviceIdManager();
                }
            }
        }
        return instance;
    }

    // 是否已保存 OAID
    private boolean isOaidSavedLocally() {
        SharedPreferences sp = AppContext.get().getSharedPreferences("system", Context.MODE_PRIVATE);
        return sp.getBoolean("saveOAIDLocal", false);
    }

    /**
     * This class only reads and removes this plain entry and never writes it.
     */
    private String getStoredDeviceId() {
        SharedPreferences sp = AppContext.get().getSharedPreferences("system", Context.MODE_PRIVATE);
        return sp.getString("deviceID", "");
    }

    private void clearStoredDeviceId() {
        SharedPreferences sp = AppContext.get().getSharedPreferences("system", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.remove("deviceID");
        edit.apply();
    }

    @NonNull
    private String getStrictDeviceId() {
        SharedPreferences sp = AppContext.get().getSharedPreferences("system", Context.MODE_PRIVATE);
        String deviceIDStrict = sp.getString("deviceIDStrict", "");
        if (TextFormatUtils.isEmpty(deviceIDStrict)) {
            return "";
        }

        String decryptData = decryptId(deviceIDStrict);
        // An id that itself contains "==" splits into three or more parts and is rejected.
        String[] datas = decryptData.split("==");
        if (datas.length != 2) {
            return "";
        }

        if (!datas[0].equals(ObjectUtils.getAndroidId())) {
            return "";
        }
        return datas[1];
    }

    @Nullable
    private String readDeviceIdFile() {
        if (lacksStoragePermission()) {
            return null;
        }

        FileInputStream inputStream = null;
        try {
            File file = new File(Environment.getExternalStorageDirectory(), ".yzj_id");
            if (!file.exists()) {
                return null;
            }

            inputStream = new FileInputStream(file);
            String data = IOUtils.toString(inputStream);
            if (TextFormatUtils.isEmpty(data)) {
                return null;
            }
            data = decryptId(data);
            String[] datas = data.split("==");
            if (datas.length != 2) {
                return null;
            }
            if (!datas[0].equals(ObjectUtils.getAndroidId())) {
                return null;
            }
            return datas[1];
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Hashes the current time plus a random UUID into a name-based UUID and removes the dashes, so
     * the result is "YZJ" followed by 32 hex characters.
     */
    private String generateDeviceId() {
        long time = System.currentTimeMillis();
        String primaryKey = time + UUID.randomUUID().toString();
        String s = UUID.nameUUIDFromBytes(primaryKey.getBytes()).toString().replaceAll("-", "").replaceAll("_", "");
        return "YZJ" + s;
    }

    /**
     * Before Android 6.0 the permission is granted at install, so the result is false; from 6.0 on
     * it is true unless WRITE_EXTERNAL_STORAGE has been granted at run time.
     */
    public static boolean lacksStoragePermission() {
        //6.0以上有危险权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }

        int storagePermissionGrantStatus = ContextCompat.checkSelfPermission(AppContext.get(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return storagePermissionGrantStatus != PackageManager.PERMISSION_GRANTED;
    }

    @NonNull
    private String encrypt(String deviceId) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            SecretKeySpec key = new SecretKeySpec("REPLACE_ME_16BYT".getBytes(), "AES");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(deviceId.getBytes()), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    // 存储标志，告诉下次本地已有 OAID
    private void saveOaidLocalFlag(boolean saveOAIDLocal) {
        // restoreDeviceId checks this flag before anything else; init resets it to false whenever
        // no stored id is usable.
        SharedPreferences sp = AppContext.get().getSharedPreferences("system", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("saveOAIDLocal", saveOAIDLocal);
        edit.apply();
    }

    /**
     * OAID 被封时，重新生成 deviceId
     */
    public void refreshDeviceId() {
        // Acts only when the current id is on the blocked list. It clears both fields and resolves
        // again with blocking on, so stored copies equal to a blocked id are skipped.
        if (TextFormatUtils.isEmpty(deviceId)) {
            return;
        }
        if (isBlockedOaid(deviceId)) {
            deviceId = null;
            oaid = null;
            if (!TextFormatUtils.isEmpty(oaid) && TextFormatUtils.isEmpty(deviceId)) {
                restoreDeviceId(oaid, true);
            } else if (TextFormatUtils.isEmpty(deviceId)) {
                synchronized (this) {
                    init(true);
                }
            }
        }
    }

    @NonNull
    public String getDeviceId() {
        if (!TextFormatUtils.isEmpty(oaid) && TextFormatUtils.isEmpty(deviceId)) {
            restoreDeviceId(oaid, false);
        } else if (TextFormatUtils.isEmpty(deviceId)) {
            synchronized (this) {
                init(false);
            }
        }

        return deviceId != null ? deviceId : "";
    }

    /**
     * Synchronized on the instance, like the block in getDeviceId. It fetches an OAID only when no
     * stored id is usable and none is known yet; otherwise it falls back to restoreDeviceId.
     */
    public synchronized void init(final boolean reGenerateDeviceIdWhenBlocked) {
        String resolveDeviceId = resolveDeviceId(reGenerateDeviceIdWhenBlocked);
        if (!TextFormatUtils.isEmpty(resolveDeviceId)) {
            deviceId = resolveDeviceId;
            return;
        }

        deviceId = null;
        saveOaidLocalFlag(false);
        if (TextUtils.isEmpty(oaid)) {
            OaidHelper.fetchOaid(AppContext.get(), new OaidFetcher.Callback() {
                @Override
                public void onOaidResult(boolean success, String id) {
                    //如果没id，则生成新id
                    if (!TextFormatUtils.isEmpty(deviceId)) {
                        return;
                    }
                    // A failed fetch, an empty id or a listed invalid id all lead to a fresh
                    // random id, which is persisted the same way an OAID would be.
                    if (TextFormatUtils.isEmpty(id)
                            || !success
                            || isInvalidDeviceId(id)) {

                        id = generateDeviceId();

                        saveStrictDeviceId(id);

                        saveDeviceIdFile(id, reGenerateDeviceIdWhenBlocked);

                        deviceId = id;
                        return;
                    }

                    // Stores and hands out the hashed form, never the raw OAID.
                    oaid = toOaid(id);

                    saveStrictDeviceId(oaid);

                    saveDeviceIdFile(oaid, reGenerateDeviceIdWhenBlocked);

                    deviceId = oaid;
                }
            });
            return;
        }

        restoreDeviceId(oaid, reGenerateDeviceIdWhenBlocked);
    }

    /**
     * The internal copies win over the file, and the plain entry wins over the strict one; the
     * result is null when none is usable. Example: plain empty, strict "X" and file missing: "X"
     * is returned and written to both the strict entry and the file.
     */
    public String resolveDeviceId(boolean reGenerateDeviceIdWhenBlocked) {
        String storedDeviceId = getStoredDeviceId();
        String strictDeviceId = getStrictDeviceId();
        String fileDeviceId = readDeviceIdFile();

        boolean isStoredDeviceIdUseful = isUsableDeviceId(storedDeviceId, reGenerateDeviceIdWhenBlocked);
        boolean isStrictDeviceIdUseful = isUsableDeviceId(strictDeviceId, reGenerateDeviceIdWhenBlocked);

        boolean isInternalDeviceIdUseful = isStoredDeviceIdUseful || isStrictDeviceIdUseful;
        boolean isFileDeviceIdUseful = isUsableDeviceId(fileDeviceId, reGenerateDeviceIdWhenBlocked);

        // 如果内部有可用的一份而文件中没有，则拿内部的存一份到文件
        String resolveDeviceId = !isInternalDeviceIdUseful || isFileDeviceIdUseful ? null : isStoredDeviceIdUseful ? storedDeviceId : strictDeviceId;
        // Reached only when an internal copy is usable and the file copy is not, so the file is
        // filled in from the internal copy.
        if (resolveDeviceId != null) {
            saveStrictDeviceId(resolveDeviceId);
            saveDeviceIdFile(resolveDeviceId, reGenerateDeviceIdWhenBlocked);
            return resolveDeviceId;
        }

        // 优先用内部的，内部没有则用文件的
        resolveDeviceId = isInternalDeviceIdUseful ? isStoredDeviceIdUseful ? storedDeviceId : strictDeviceId : isFileDeviceIdUseful ? fileDeviceId : null;

        // Here the file is either already usable or nothing is; only the strict entry is
        // rewritten. If both hold different usable ids, the internal one is returned and the file
        // keeps its own.
        if (resolveDeviceId != null) {
            saveStrictDeviceId(resolveDeviceId);
            return resolveDeviceId;
        }

        return null;
    }

}
