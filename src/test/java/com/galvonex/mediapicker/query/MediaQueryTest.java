/*
 * Checks how ImageQuery, VideoQuery and MediaFolderBuilder turn MediaStore rows into files and
 * folders. setUp fills an in-memory SQLite database with an images table and a video table, puts
 * it in MediaProvider's static field and registers that provider under MediaStore.AUTHORITY, so
 * the queries' resolver calls are answered from those rows. Most rows differ from a kept one in a
 * single column, so each expected count shows exactly which rows are left out.
 */
package com.galvonex.mediapicker.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.MediaFolder;
import com.galvonex.mediapicker.bean.PictureFile;
import com.galvonex.mediapicker.bean.VideoFile;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaQueryTest {
    /** MediaStore: its image and video tables, queried as the platform provider does. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; setUp must set it before
         * registering.
         */
        static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The table is the URI's second path segment, as in external/images/media or
            // external/video/media, which is why the tables are named images and video.
            return db.query(uri.getPathSegments().get(1), projection, selection, args, null, null, sortOrder);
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

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // A null path gives an in-memory database, new for each test.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        for (String table : new String[]{"images", "video"}) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER, _data TEXT, mime_type TEXT, bucket_id INTEGER,"
                    + " bucket_display_name TEXT, _size INTEGER, datetaken INTEGER, duration INTEGER)");
        }
        addRow(db, "images", 1, folder.newFile("a.jpg").getPath(), "image/jpeg", 7, "Camera", 10, 100, 0);
        addRow(db, "images", 2, folder.newFile("b.jpg").getPath(), "image/jpeg", 8, "Shots", 10, 300, 0);
        // Ids 3, 4 and 5 each differ from a kept image in one way: webp type, a file that is never
        // created, size 0; the image query is expected to return none of them.
        addRow(db, "images", 3, folder.newFile("c.webp").getPath(), "image/webp", 7, "Camera", 10, 400, 0);
        addRow(db, "images", 4, new File(folder.getRoot(), "gone.jpg").getPath(), "image/jpeg", 7, "Camera", 10, 500, 0);
        addRow(db, "images", 5, folder.newFile("empty.jpg").getPath(), "image/jpeg", 7, "Camera", 0, 600, 0);
        // Durations 5000, 90000 and 500 against the 1000 to 60000 range set below: only id 11
        // falls inside.
        addRow(db, "video", 11, folder.newFile("v1.mp4").getPath(), "video/mp4", 7, "Camera", 10, 200, 5000);
        addRow(db, "video", 12, folder.newFile("v2.mp4").getPath(), "video/mp4", 7, "Camera", 10, 250, 90000);
        addRow(db, "video", 13, folder.newFile("v3.mp4").getPath(), "video/mp4", 7, "Camera", 10, 260, 500);
        MediaProvider.db = db;
        // Registered last, after the field is set, since the provider reads it on every query.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    private static void addRow(SQLiteDatabase db, String table, long id, String path, String mime, int bucket,
                               String bucketName, long size, long date, long duration) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("_data", path);
        values.put("mime_type", mime);
        values.put("bucket_id", bucket);
        values.put("bucket_display_name", bucketName);
        values.put("_size", size);
        values.put("datetaken", date);
        values.put("duration", duration);
        db.insert(table, null, values);
    }

    @Test
    public void mediaRowsBecomeFilesAndFolders() {
        ArrayList<BMediaFile> images = new ImageQuery().query();
        // Two of five images remain, newest datetaken first: id 2 (300) before id 1 (100).
        assertEquals(2, images.size());
        assertTrue(images.get(0) instanceof PictureFile);
        assertEquals(2, images.get(0).getLocalId());
        assertEquals(1, images.get(1).getLocalId());

        VideoQuery videoQuery = new VideoQuery();
        videoQuery.setDurationRange(1000, 60000);
        ArrayList<BMediaFile> videos = videoQuery.query();
        assertEquals(1, videos.size());
        // The thumb id is the video's own _id, 11.
        assertEquals(11, ((VideoFile) videos.get(0)).getVideoThumbId());
        assertEquals(5000, videos.get(0).getDuration());

        // Four folders: -1 with both images and the video, its cover the newest image, then -3,
        // then one per bucket; each bucket holds one file, so bucket 7 counts a.jpg but not v1
        // even though both are in it.
        List<MediaFolder> folders = MediaFolderBuilder.buildMediaFolders(images, videos, 1);
        assertEquals(4, folders.size());
        assertEquals(-1, folders.get(0).getFolderId());
        assertEquals("Images and videos", folders.get(0).getFolderName());
        assertEquals(images.get(0).getPath(), folders.get(0).getFolderCover());
        assertEquals(3, folders.get(0).getMediaFileList().size());
        assertEquals(-3, folders.get(1).getFolderId());
        assertEquals(4098, folders.get(1).getCoverType());
        for (MediaFolder bucket : folders.subList(2, 4)) {
            assertEquals(1, bucket.getMediaFileList().size());
            assertEquals(bucket.getFolderId(), bucket.getMediaFileList().get(0).getFolderId());
        }
    }
}
