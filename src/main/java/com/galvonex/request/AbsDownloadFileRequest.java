/*
 * A Request whose parse writes the body to savePath chunk by chunk on the worker thread and
 * returns that path. The constructor wraps the DownloadListener in a Request.Listener, so
 * NetworkClient's delivery becomes onDownloadSuccess or onDownloadFailed; progress goes through a
 * second main-thread Handler.
 */
package com.galvonex.request;

import android.os.Handler;
import android.os.Looper;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Request;
import com.galvonex.networksdk.network.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Streams a URL into a file. The listener hears the saved path, or the failure (the partial file
 * is removed), and the progress, all on the main thread.
 */
public abstract class AbsDownloadFileRequest extends Request<String> {
    private final String savePath;
    private final long expectSize;
    private final DownloadListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * @param expectSize the file's size in bytes; when above 0 a file of another size fails
     */
    protected AbsDownloadFileRequest(String url, final DownloadListener listener, String savePath, long expectSize) {
        super(GET, url, new Listener<String>() {
            @Override
            public void onResponse(Response<String> response) {
                if (response.isSuccess()) {
                    listener.onDownloadSuccess(response.getResult());
                } else {
                    listener.onDownloadFailed();
                }
            }
        });
        this.savePath = savePath;
        this.expectSize = expectSize;
        this.listener = listener;
    }

    @Override
    protected String parse(InputStream body, long length) throws IOException, NetworkException {
        // The expected size wins over the header length; example: expectSize 0 and length 2000
        // give total 2000, so after 1000 bytes percent is 50.
        long total = expectSize > 0 ? expectSize : length;
        File file = new File(savePath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            // The mkdirs result is ignored; if it fails, opening the file throws and the catch
            // below runs.
            dir.mkdirs();
        }
        long written = 0;
        int lastPercent = -1;
        // Opening truncates any existing file at savePath.
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = body.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                written += n;
                // With total unknown (0 or -1) every chunk gives 0, posted once; min caps at 100
                // when more bytes arrive than expected.
                int percent = total > 0 ? (int) Math.min(100, written * 100 / total) : 0;
                // Only changes are posted, so at most 101 progress messages per download.
                if (percent != lastPercent) {
                    lastPercent = percent;
                    postProgress(percent);
                }
            }
        } catch (IOException e) {
            // Removes the partial file before the IOException reaches NetworkClient, which wraps
            // it.
            file.delete();
            throw e;
        }
        // Checked after the stream is closed; a file of the wrong size is deleted and reported as
        // a failure.
        if (expectSize > 0 && written != expectSize) {
            file.delete();
            throw new NetworkException(NetworkException.CODE_NETWORK, "size " + written + " != " + expectSize);
        }
        return savePath;
    }

    private void postProgress(final int percent) {
        // Posted from the worker before the outcome is, so progress reaches the listener ahead of
        // success or failure.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(percent);
            }
        });
    }

    public interface DownloadListener {
        /** @param path where the file was saved */
        void onDownloadSuccess(String path);

        void onDownloadFailed();

        void onProgress(int percent);
    }
}
