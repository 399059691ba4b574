/*
 * Builds the paths of a voice message's files in a "voice" folder of app-private storage, all
 * named after the message id, and copies streams into such files.
 */
package com.kingdee.eas.eclite.message;

import com.galvonex.app.AppContext;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where the files of each voice message are kept: the voice to play, the original recording and
 * its .xtp sidecar, all named after the message id.
 */
public final class VoiceFileUtils {
    private VoiceFileUtils() {
    }

    private static String voiceDir() {
        // mkdirs runs on every call, so the folder exists before any path is used; it returns
        // false when the folder already exists, and that result is not checked.
        File dir = new File(AppContext.get().getFilesDir(), "voice");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    public static String getVoiceFilePath(String msgId) {
        // e.g. message id "m1" gives ".../files/voice/m1.amr".
        return voiceDir() + msgId + ".amr";
    }

    public static String getOriginalVoicePath(String msgId) {
        return voiceDir() + msgId + "_original.amr";
    }

    public static String getXtpFilePath(String msgId) {
        return voiceDir() + msgId + ".xtp";
    }

    /** Copies everything in from in to out (neither is closed). */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 only at the end of the stream; a read that returns 0 bytes just loops
        // again.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        // flush pushes any buffered bytes out to the target; closing both streams stays with the
        // caller.
        out.flush();
    }
}
