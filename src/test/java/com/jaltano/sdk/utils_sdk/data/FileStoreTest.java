/*
 * Exercises the SDK's storage helpers on the test application: JSON files mirrored into shared
 * preferences, preferences stored under a caller-chosen name prefix, and text and image files kept
 * through MediaStoreManager. setUp binds SdkUtils to the application before every test. The test
 * runtime has no media provider, so the nested MediaProvider is registered under the media
 * authority. It keeps rows in a map and file contents in cache files, so MediaStoreManager's
 * inserts, queries and stream reads all see one consistent store.
 */
package com.jaltano.sdk.utils_sdk.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.jaltano.sdk.network_sdk.data.SharePreDataUtils;
import com.jaltano.sdk.utils_sdk.SdkUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FileStoreTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SdkUtils.getInstance().init(app, app, "test");
    }

    @Test
    public void jsonFileIsMirroredToPrefs() throws Exception {
        String path = FileUtils.getSDCardPath(FileUtils.FileName.FILE_BN + "/test");
        String json = "{\"uid\":\"42\"}";
        assertTrue(FileUtils.saveJsonToFileAndSp("store", path, "user.json", json));
        assertEquals("42", new JSONObject(FileUtils.getJsonFormFile(path, "user.json")).getString("uid"));
        assertEquals(json, new SharePreDataUtils("store").getString("user.json"));

        // the file is lost: the prefs copy answers and writes the file again
        assertTrue(new File(path, "user.json").delete());
        assertEquals(json, FileUtils.getJsonFormFileOrSP("store", path, "user.json"));
        assertEquals(json, FileUtils.getJsonFormFile(path, "user.json"));

        assertTrue(FileUtils.deleteJsonToFileAndSp("store", path, "user.json"));
        // After both copies are deleted, the fallback read yields an empty string rather than
        // null.
        assertEquals("", FileUtils.getJsonFormFileOrSP("store", path, "user.json"));
    }

    @Test
    public void prefsWithCallersPrefixStoreAndRead() {
        new SharePreDataUtils("user", "bn_").putBoolean("shown", true);
        // The prefix goes in front of the name: ("user", "bn_") lands in the preferences file
        // bn_user, read here directly through the application.
        assertTrue(app.getSharedPreferences("bn_user", 0).getBoolean("shown", false));
        assertTrue(new SharePreDataUtils("user", "bn_").getBoolean("shown"));
    }

    @Test
    public void mediaStoreTextAndImageFiles() throws Exception {
        // Every content URI MediaStoreManager builds for the media authority now resolves to the
        // in-memory rows below.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        MediaStoreManager manager = MediaStoreManager.getInstance();
        manager.init();

        manager.saveFileText("log.txt", "game", "one", false);
        // Appending with the flag true adds to what is stored, so one then ,two reads back as
        // one,two, while the false writes before and after replace the content.
        assertTrue(manager.saveFileText(MediaStoreManager.Type.TEXT, "log.txt", "game", ",two", true));
        assertEquals("one,two", manager.getFileText("log.txt", "game"));
        manager.saveFileText("log.txt", "game", "three", false);
        assertEquals("three", manager.getFileText("log.txt", "game"));
        assertEquals("", manager.getFileText("log.txt", "other"));

        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        assertTrue(manager.saveFileImg("shot.png", "game", bitmap));
        List<JSONObject> images = manager.getFileListInfo(MediaStoreManager.Type.PNG, "game");
        assertEquals(1, images.size());
        assertEquals("shot.png", images.get(0).getString(MediaStore.MediaColumns.DISPLAY_NAME));
        // Images are filed under DCIM with the folder as a subdirectory, and the relative path
        // keeps a trailing slash.
        assertEquals("DCIM/game/", images.get(0).getString(MediaStore.MediaColumns.RELATIVE_PATH));
        // The row's _id appended to the images collection URI rebuilds the item URI. Reading it
        // through the resolver reaches openFile and the cache file written on save.
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, images.get(0).getLong("_id"));
        Bitmap read = BitmapFactory.decodeStream(app.getContentResolver().openInputStream(uri));
        assertEquals(4, read.getWidth());
        assertFalse(manager.getFileListInfo(MediaStoreManager.Type.TEXT, "game").isEmpty());
    }

    /** The device's media provider (not in the test runtime): rows in memory, contents in files. */
    public static class MediaProvider extends ContentProvider {
        private static final String[] COLUMNS = {"_id", MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.RELATIVE_PATH};
        /**
         * Rows are keyed by id in insertion order, so queries list items oldest first. Ids start
         * at 1 and only grow, so a removed id is never handed out again.
         */
        private final Map<Long, ContentValues> rows = new LinkedHashMap<>();
        private long nextId = 1;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            ContentValues row = new ContentValues(values);
            row.put("_id", nextId);
            // Each row records the collection path it was inserted under, because one provider
            // serves images, text and any other collection, and query keeps them apart by this
            // path.
            row.put("collection", uri.getPath());
            rows.put(nextId, row);
            // Post-increment returns the current id: the first insert answers the collection URI
            // with /1 appended, and openFile and delete parse that id back.
            return ContentUris.withAppendedId(uri, nextId++);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            String[] columns = projection != null ? projection : COLUMNS;
            MatrixCursor cursor = new MatrixCursor(columns);
            for (ContentValues row : rows.values()) {
                if (!uri.getPath().equals(row.getAsString("collection")) || !matches(row, selection, args)) continue;
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) values[i] = row.get(columns[i]);
                cursor.addRow(values);
            }
            return cursor;
        }

        // "a=? and b='x'" selections, as the callers write them
        private boolean matches(ContentValues row, String selection, String[] args) {
            if (selection == null) return true;
            int arg = 0;
            // Terms are split on the literal " and ", and each term on its first "=". Any term
            // whose value differs from the row's string value fails the whole match.
            for (String term : selection.trim().split(" and ")) {
                String[] kv = term.split("=", 2);
                // For name=? and path='game/' with args {"log.txt"}, the first term takes log.txt
                // from args in order, and the second compares game/ after its quotes are stripped.
                String value = kv[1].trim().equals("?") ? args[arg++] : kv[1].trim().replace("'", "");
                if (!value.equals(row.getAsString(kv[0].trim()))) return false;
            }
            return true;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Only the id in the URI counts; selection and args are ignored. The answer is 1 if a
            // row was removed, else 0, and the cache file is left in place.
            return rows.remove(ContentUris.parseId(uri)) != null ? 1 : 0;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Contents live in cache file media-<id>, whatever the collection. parseMode turns w
            // into write flags that create and truncate the file, while r on a file never written
            // throws FileNotFoundException.
            File file = new File(getContext().getCacheDir(), "media-" + ContentUris.parseId(uri));
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
