/*
 * Covers FileUtils2's file operations in a JUnit temporary folder: renaming and deleting, building
 * final and temporary paths from a KdFileInfo, and reading a file extension.
 */
package com.galvonex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.kdweibo.android.domain.KdFileInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileUtils2Test {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static KdFileInfo file(String json) {
        // Gson reads the unquoted names and single-quoted values, so each test sets only the
        // fields it needs.
        return new Gson().fromJson(json, KdFileInfo.class);
    }

    @Test
    public void renameAndDelete() throws Exception {
        File old = folder.newFile("a.txt");
        File renamed = new File(folder.getRoot(), "b.txt");
        FileUtils2.renameFile(old.getPath(), renamed.getPath());
        assertFalse(old.exists());
        assertTrue(renamed.exists());

        FileUtils2.deleteFile(renamed.getPath());
        assertFalse(renamed.exists());
    }

    @Test
    public void pathsStayInTheirFolder() {
        String dir = folder.getRoot().getPath() + File.separator;
        KdFileInfo info = file("{fileId:'f1',fileName:'report',fileExt:'pdf'}");
        // The path is the folder, then name, "_", fileId, "." and extension, so report plus f1
        // plus pdf gives report_f1.pdf; the temporary path puts tmp in place of the extension.
        assertEquals(dir + "report_f1.pdf", FileUtils2.buildFilePath(dir, info));
        assertEquals(dir + "report_f1.tmp", FileUtils2.buildTempFilePath(dir, info));
        // A name with "../" would point outside the folder, and the builder returns null for it
        // instead of a path.
        assertNull(FileUtils2.buildFilePath(dir, file("{fileId:'f1',fileName:'../report',fileExt:'pdf'}")));
    }

    @Test
    public void fileExtension() {
        // Only a dot in the last path segment counts, so the dot in "dcim.v2" is ignored,
        // "a.b.png" gives "png", and "readme" gives an empty string.
        assertEquals("png", FileUtils2.getFileExtension("/sdcard/dcim.v2/a.b.png"));
        assertEquals("", FileUtils2.getFileExtension("/sdcard/dcim.v2/readme"));
    }
}
