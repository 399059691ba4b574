/*
 * Computes a file's MD5 by streaming the file, and compares the result with an expected digest.
 */
package com.galvonex.downloadsdk.util;

import org.apache.commons.codec.digest.DigestUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * MD5 digests of downloaded files.
 */
public final class FileDigest {
    private FileDigest() {
    }

    /** The file's MD5 as lower-case hex, or null when it can't be read. */
    public static String md5(File file) {
        // The stream is closed on both success and failure.
        try (InputStream in = new FileInputStream(file)) {
            return DigestUtils.md5Hex(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** True when both digests are given and equal, in either letter case. */
    public static boolean matches(String actualMd5, String expectedMd5) {
        // A null actual value fails first; a null expected value fails inside equalsIgnoreCase.
        // For example, ABC matches abc.
        return actualMd5 != null && actualMd5.equalsIgnoreCase(expectedMd5);
    }
}
