/*
 * Adds nothing: it only exposes the abstract base's constructor with the same arguments.
 */
package com.galvonex.request;

/**
 * A plain GET download of a URL into a file.
 */
public class NormalDownloadRequest extends AbsDownloadFileRequest {
    public NormalDownloadRequest(String url, DownloadListener listener, String savePath, long expectSize) {
        super(url, listener, savePath, expectSize);
    }
}
