/*
 * Finds, creates, writes and reads files through the platform media store instead of file paths.
 * The type string both picks the collection, images for PNG and downloads otherwise, and is stored
 * as the MIME type of new entries; dirName becomes a subfolder in the relative path. Callers look
 * up an entry with isExistsFile, create one with insert when missing, then write or read through
 * the returned Uri. Lookup and I/O errors are printed and turned into null or false rather than
 * thrown.
 */
package com.jaltano.sdk.utils_sdk.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * MediaStore 文件读写：PNG 存 DCIM/目录名/，TEXT、APK 存 Download/目录名/（relative_path）。
 */
public class MediaStoreUtils {

    private static final MediaStoreUtils instance = new MediaStoreUtils();

    public static MediaStoreUtils getInstance() {
        return instance;
    }

    /**
     * 下载目录集合，Android 10 以下没有 MediaStore.Downloads，用 Files 集合
     */
    public Uri getDownloadsUri() {
        // Below API 29 the general external files collection is used instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return MediaStore.Files.getContentUri("external");
        }
        return MediaStore.Downloads.EXTERNAL_CONTENT_URI;
    }

    private Uri getCollection(String type) {
        // Any type other than PNG, text and APK included, goes to the downloads collection.
        return MediaStoreManager.Type.PNG.equals(type) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : getDownloadsUri();
    }

    private String getRelativePath(String type, String dirName) {
        String root = MediaStoreManager.Type.PNG.equals(type) ? Environment.DIRECTORY_DCIM : Environment.DIRECTORY_DOWNLOADS;
        // The trailing separator matters because the query compares this path for exact equality:
        // PNG with dirName logs gives DCIM/logs/.
        return root + File.separator + dirName + File.separator;
    }

    /**
     * 目录下已有同名文件时返回其 Uri，否则返回 null
     */
    public Uri isExistsFile(Context context, String type, String fileName, String dirName) {
        Uri collection = getCollection(type);
        Cursor cursor = null;
        try {
            // Matches exact display name and relative path inside the chosen collection, fetching
            // only the _ID column.
            cursor = context.getContentResolver().query(collection, new String[]{MediaStore.MediaColumns._ID},
                    MediaStore.MediaColumns.DISPLAY_NAME + "=? and " + MediaStore.MediaColumns.RELATIVE_PATH + "=?",
                    new String[]{fileName, getRelativePath(type, dirName)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                // If several entries match, the first one wins; its id is appended to the
                // collection Uri.
                return ContentUris.withAppendedId(collection, cursor.getLong(0));
            }
        } catch (Throwable e) {
            // A failing query ends the same as no match, with null.
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }

    public Uri insert(Context context, String type, String dirName, String fileName) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, type);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, getRelativePath(type, dirName));
        // ContentResolver.insert can return null when the provider refuses the row.
        return context.getContentResolver().insert(getCollection(type), values);
    }

    /**
     * 把图片以 PNG 写入 uri；uri 为 null 时先新建一条
     */
    public boolean writeImage(Context context, String type, String dirName, String fileName, Bitmap bitmap, Uri uri) {
        if (uri == null) {
            uri = insert(context, type, dirName, fileName);
        }
        OutputStream out = null;
        try {
            // Mode wt truncates, so writing to an existing entry replaces its old image.
            out = context.getContentResolver().openOutputStream(uri, "wt");
            // PNG is lossless, so quality 100 has no effect; the result is whether compression
            // succeeded.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
        return false;
    }

    public void delete(Context context, Uri uri) {
        // No catch here: provider exceptions reach the caller.
        context.getContentResolver().delete(uri, null, null);
    }

    /**
     * isAppend 为 true 时追加到文件末尾，否则覆盖
     */
    public boolean writeText(Context context, Uri uri, String data, boolean isAppend) {
        OutputStream out = null;
        try {
            // wa appends to existing content; wt truncates it first.
            out = context.getContentResolver().openOutputStream(uri, isAppend ? "wa" : "wt");
            // Written as UTF-8 bytes, which readText decodes the same way.
            out.write(data.getBytes("UTF-8"));
            out.flush();
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
        return false;
    }

    /**
     * 读取目录下同名文件的文本，文件不存在时返回 null
     */
    public String readText(Context context, String type, String fileName, String dirName) {
        // Null both when the file is missing and, below, when reading fails.
        Uri uri = isExistsFile(context, type, fileName, dirName);
        if (uri == null) return null;
        InputStream in = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            in = resolver.openInputStream(uri);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // All bytes are gathered before decoding, so a multi-byte character split across two
            // 1024-byte reads still decodes correctly.
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            return bytes.toString("UTF-8");
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            close(in);
        }
        return null;
    }

    /**
     * Close errors are swallowed so they cannot replace the result the try block already returned.
     */
    private void close(java.io.Closeable closeable) {
        try {
            if (closeable != null) closeable.close();
        } catch (Throwable ignored) {
        }
    }
}
