/*
 * Drives FileDownloader against a local AppServer that hosts a small byte array. A download whose
 * MD5 matches must be saved under PathUtils.getDownloadDir with the given name, while an MD5
 * mismatch or a failed request must report the failure message and leave the folder empty. The
 * download helper passes the content length as a string and polls the main looper until the Result
 * callback marks it done.
 */
package com.galvonex.web.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.kdweibo.android.config.ServerConfig;
import com.kingdee.xuntong.lightapp.runtime.sa.utils.PathUtils;
import com.zennoria.server.AppServer;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
    private final AppServer server = new AppServer();
    private final byte[] content = "light app bundle v1".getBytes(StandardCharsets.UTF_8);
    private String url;

    @Before
    public void setUp() throws Exception {
        ServerConfig.ip = "127.0.0.1";
        ServerConfig.port = server.start(0);
        // The stored file's address is resolved against ServerConfig, which has just been pointed
        // at the server.
        url = ServerConfig.getServerUrl(server.files.add("bundle.zip", content));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void savesVerifiedFileAndReportsItsPath() throws Exception {
        // The expected MD5 is passed as upper-case hex.
        Result result = download(url, DigestUtils.md5Hex(content).toUpperCase());

        assertNull(result.failure);
        assertEquals(PathUtils.getDownloadDir() + "bundle.zip", result.path);
        assertArrayEquals(content, FileUtils.readFileToByteArray(new File(result.path)));
        // Exactly one entry remains: the final file, with no temporary file left beside it.
        assertEquals(1, new File(PathUtils.getDownloadDir()).list().length);
    }

    @Test
    public void wrongMd5OrFailedRequestFailsAndLeavesNoTempFile() throws Exception {
        assertEquals("下载失败", download(url, DigestUtils.md5Hex("other")).failure);
        // Changing id=1 to id=99 asks for a file the server does not hold, so the request itself
        // fails even though the MD5 is right.
        assertEquals("下载失败", download(url.replace("id=1", "id=99"), DigestUtils.md5Hex(content)).failure);

        // Both failures must clean up after themselves, leaving the download folder empty.
        assertEquals(0, new File(PathUtils.getDownloadDir()).list().length);
    }

    private Result download(String url, String md5) throws InterruptedException {
        Result result = new Result();
        new FileDownloader().download(url, "bundle.zip", String.valueOf(content.length), md5, result);
        // Polls up to 500 times at 10 ms; on timeout the Result comes back unfinished and the
        // assertions fail on its null fields.
        for (int i = 0; i < 500 && !result.done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result;
    }

    /**
     * Records which callback answered; done is set by either onFail or onSuccess and ends the
     * polling loop.
     */
    private static class Result implements FileDownloader.DownloadCallback {
        boolean done;
        String path;
        String failure;

        @Override
        public void onPrepared() {
        }

        @Override
        public void onFail(String msg) {
            failure = msg;
            done = true;
        }

        @Override
        public void onSuccess(String path) {
            this.path = path;
            done = true;
        }
    }
}
