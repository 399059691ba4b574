/*
 * Downloads a file into the download directory under a temporary name, checks its MD5 and only
 * then renames it to the requested file name. download builds a NormalDownloadRequest whose
 * listener runs that check-and-rename on success and deletes the temporary file on failure, then
 * hands the request to the shared NetworkClient. Each listener call ends in one onSuccess or
 * onFail on the caller's DownloadCallback. buildCacheKey is a separate static helper that joins
 * values into one key.
 */
package com.galvonex.web.download;

import android.text.TextUtils;

import org.apache.commons.io.FileUtils;
import com.kingdee.xuntong.lightapp.runtime.sa.utils.PathUtils;
import com.galvonex.downloadsdk.util.FileDigest;
import com.galvonex.log.Logger;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.request.AbsDownloadFileRequest;
import com.galvonex.request.NormalDownloadRequest;

import java.io.File;

public class FileDownloader {
    private static final String TAG = "FileDownloader";

    /**
     * onPrepared fires as soon as the transfer has finished and before the MD5 check, so either
     * onSuccess or onFail can still follow it.
     */
    public interface DownloadCallback {
        void onPrepared();

        void onFail(String msg);

        void onSuccess(String path);
    }

    public void download(String url, String fileName, String expectSize, final String md5, final
    DownloadCallback callback) {
        final String dir = PathUtils.getDownloadDir();
        // The millisecond prefix keeps the temporary name apart from the final one, e.g. a.zip is
        // written as temp_123_a.zip until it passes the check.
        final String tempFileName = "temp_" + System.currentTimeMillis() + "_" + fileName;
        final String tempPath = new File(dir).getAbsolutePath() + File.separator + tempFileName;
        NormalDownloadRequest request;

        // An empty or null expectSize becomes 0, while any other non-numeric text makes
        // Long.parseLong throw before the request is sent.
        request = new NormalDownloadRequest(url, new AbsDownloadFileRequest.DownloadListener() {
            @Override
            public void onDownloadSuccess(String path) {
                callback.onPrepared();
                // Works on tempPath rather than the path argument, and a missing temporary file
                // falls through to the onFail at the end.
                File tempFile = new File(tempPath);
                File file = new File(dir, fileName);
                if (tempFile.exists()) {
                    String tempMd5 = FileDigest.md5(tempFile);
                    Logger.i(TAG, "onDownLoadFileSuccess: " + tempFile.getName() + " | "
                            + tempMd5 + " | " + md5);
                    // On a mismatch the downloaded file is deleted, so a bad file never reaches
                    // the final name.
                    if (!FileDigest.matches(tempMd5, md5)) {
                        Logger.i(TAG, "onDownLoadFileSuccess: nomd5");
                        FileUtils.deleteQuietly(tempFile);
                        callback.onFail("下载失败");
                        return;
                    }
                    Logger.i(TAG, "onDownLoadFileSuccess: md5 ");
                    // An existing file with the target name is removed first, because renameTo can
                    // fail when the target already exists.
                    if (file.exists()) {
                        FileUtils.deleteQuietly(file);
                        file = new File(dir, fileName);
                    }
                    // When the rename fails, control reaches the shared onFail below and the
                    // temporary file stays on disk.
                    if (tempFile.renameTo(file)) {
                        Logger.i(TAG, "onDownLoadFileSuccess: rename");
                        callback.onSuccess(dir + fileName);
                        return;
                    } else {
                        Logger.i(TAG, "onDownLoadFileSuccess: fail");
                    }
                }
                callback.onFail("下载失败");
            }

            @Override
            public void onDownloadFailed() {
                Logger.i(TAG, "onDownLoadFileFailed: ");
                File tempFile = new File(tempPath);
                if (tempFile.exists()) {
                    FileUtils.deleteQuietly(tempFile);
                }
                callback.onFail("下载失败");
            }

            @Override
            public void onProgress(int percent) {
            }
        }, tempPath, Long.parseLong(TextUtils.isEmpty(expectSize) ? "0" : expectSize));
        NetworkClient.getInstance().send(request);
    }

    public static String buildCacheKey(String url, String version, Object prefetched, Integer
            intercept, String terminal) {
        // Null values appear as the text null, e.g. ("u", "2", null, 1, "t") gives u_2_null_1_t.
        return url + "_" + version + "_" + prefetched + "_" + intercept + "_" + terminal;
    }
}
