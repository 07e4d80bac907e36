/*
 * Serves as a singleton front end for storing and listing text, PNG and APK files through
 * MediaStore, with MediaStoreUtils doing row lookup, insert, delete and I/O. init must be called
 * first to capture the context from SdkUtils. Until then, the methods that need it log "not init"
 * and return false, null or "". The two getFileList variants query MediaStore directly and turn
 * each row into a JSONObject mapping column names to string values.
 */
package com.jaltano.sdk.utils_sdk.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.jaltano.sdk.utils_sdk.SdkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MediaStoreManager {
    /**
     * 手机操作系统版本
     */
    public static final int MY_VERSION = Build.VERSION.SDK_INT;

    private static final String TAG = "[MediaStoreManager]:";
    private static final MediaStoreManager instance;
    private Context context;
    /**
     * Holds false until init sets it; getIsExternalStorageLegacy hides it behind the init check.
     */
    private Boolean isExternalStorageLegacy = false;

    static {
        instance = new MediaStoreManager();
    }

    public static MediaStoreManager getInstance() {
        return instance;
    }

    public void init() {
        this.context = SdkUtils.getInstance().getContext();
        // Devices below Android 10 (API 29) are treated as legacy storage.
        // Environment.isExternalStorageLegacy only exists from API 29, so it is called only on
        // those versions.
        if (MY_VERSION < Build.VERSION_CODES.Q) {
            this.isExternalStorageLegacy = true;
            return;
        }
        this.isExternalStorageLegacy = Environment.isExternalStorageLegacy();
    }

    /**
     * Returns false before init, even on devices where legacy storage would apply.
     */
    public boolean getIsExternalStorageLegacy() {
        if (this.context == null) {
            Log.d(TAG, "not init");
            return false;
        }
        return this.isExternalStorageLegacy;
    }

    public void showLog(String log) {
        Log.d("MediaStoreManager", log);
    }

    /**
     * Stores the data with the text/plain type; the boolean result of the five-argument overload
     * is discarded.
     */
    public void saveFileText(String fileName, String dirName, String data, boolean isFull) {
        this.saveFileText(MediaStoreManager.Type.TEXT, fileName, dirName, data, isFull);
    }

    /**
     * Reuses the existing Downloads entry for the name when there is one, and inserts a new one
     * otherwise. The returned uri lets the caller write the APK content.
     */
    public Uri getApkUri(String fileName, String dirName) {
        if (this.context == null) {
            Log.d(TAG, "not init");
            return null;
        }
        try {
            Uri uri = MediaStoreUtils.getInstance().isExistsFile(this.context, MediaStoreManager.Type.APK, fileName, dirName);
            if (uri == null) {
                uri = MediaStoreUtils.getInstance().insert(this.context, MediaStoreManager.Type.APK, dirName, fileName);
            }
            return uri;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Passes the uri of an existing PNG entry, or null when none exists, so writeImage receives
     * the same arguments in both cases apart from the uri.
     */
    public boolean saveFileImg(String fileName, String dirName, Bitmap data) {
        if (this.context == null) {
            Log.d(TAG, "not init");
            return false;
        }
        try {
            Uri uri = MediaStoreUtils.getInstance().isExistsFile(this.context, MediaStoreManager.Type.PNG, fileName, dirName);
            if (uri == null) {
                return MediaStoreUtils.getInstance().writeImage(this.context, MediaStoreManager.Type.PNG, dirName, fileName, data, null);
            }
            return MediaStoreUtils.getInstance().writeImage(this.context, MediaStoreManager.Type.PNG, dirName, fileName, data, uri);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 保存文件
     *
     * @param type     类型
     * @param fileName 文件名称
     * @param dirName  目录名称
     * @param data     内容
     * @param isFull   是否保留已存在的文件写入（false 时先删除再重建）
     */
    public boolean saveFileText(String type, String fileName, String dirName, String data, boolean isFull) {
        if (this.context == null) {
            Log.d(TAG, "not init");
            return false;
        }
        try {
            // 判断当前文件是否已存在
            Uri uri = MediaStoreUtils.getInstance().isExistsFile(this.context, type, fileName, dirName);
            // A missing entry is inserted. An existing one is deleted and reinserted when isFull
            // is false, so the write starts from a fresh entry. When isFull is true, the existing
            // uri is reused and isFull is passed on to writeText.
            if (uri == null) {
                uri = MediaStoreUtils.getInstance().insert(this.context, type, dirName, fileName);
            } else {
                if (!isFull) {
                    MediaStoreUtils.getInstance().delete(this.context, uri);
                    uri = MediaStoreUtils.getInstance().insert(this.context, type, dirName, fileName);
                }
            }
            return MediaStoreUtils.getInstance().writeText(this.context, uri, data, isFull);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public String getFileText(String fileName, String dirName) {
        if (this.context == null) {
            Log.d(TAG, "not init");
            return "";
        }
        String result = "";
        try {
            result = MediaStoreUtils.getInstance().readText(this.context, MediaStoreManager.Type.TEXT, fileName, dirName);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Turns both a null and an empty read result into "".
        if (TextUtils.isEmpty(result)) {
            return "";
        }
        return result;
    }

    public List<JSONObject> getFileListInfo(String type, String dirName) {
        if (this.context == null) {
            Log.d(TAG, "not init");
            return null;
        }
        return this.getFileList(type, dirName);
    }

    private List<JSONObject> getFileList(String type, String dirName) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        ContentResolver resolver = this.context.getContentResolver();
        Cursor cursor = null;
        Uri queryUri = null;
        // Picks the collection by MIME type: the images collection for PNG, and the downloads uri
        // from MediaStoreUtils for APK and text. Any other type leaves queryUri null.
        if (type.equals(MediaStoreManager.Type.PNG)) {
            queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (type.equals(MediaStoreManager.Type.APK) || type.equals(MediaStoreManager.Type.TEXT)) {
            queryUri = MediaStoreUtils.getInstance().getDownloadsUri();
        }
        String selection = null;
        // Filters by the relative_path column only above Android 9. For example, dirName "logs"
        // with the text type gives relative_path='Download/logs/', and with PNG gives
        // 'DCIM/logs/'.
        if (!TextUtils.isEmpty(dirName) && MY_VERSION > Build.VERSION_CODES.P) {
            if(type.equals(MediaStoreManager.Type.PNG)){
                selection = " and relative_path=" + "'" + Environment.DIRECTORY_DCIM +
                        File.separator + dirName + File.separator + "'";
            }else if(type.equals(MediaStoreManager.Type.TEXT) || type.equals(MediaStoreManager.Type.APK)){
                selection = " and relative_path=" + "'" + Environment.DIRECTORY_DOWNLOADS +
                        File.separator + dirName + File.separator + "'";
            }
        }
        // 去掉开头的 " and"
        if (selection != null){
            // Removing the first four characters drops " and", leaving " relative_path='...'" as a
            // valid selection.
            selection = selection.substring(4);
        }
        try {
            // 查询目录下的所有文件
            cursor = resolver.query(queryUri, null, selection, null, null);
            if (cursor == null) {
                return list;
            }
            while (cursor.moveToNext()) {
                JSONObject obj = new JSONObject();
                for (String val : cursor.getColumnNames()) {
                    // Reads every column as a string, keyed by column name, so each list entry
                    // mirrors one row.
                    obj.put(val, cursor.getString(cursor.getColumnIndex(val)));
                }
                list.add(obj);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Closes the cursor on every path, including an early return and an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Lists every row in the Downloads collection without any directory or type filter.
     * MediaStore.Downloads exists from API 29.
     */
    public List<JSONObject> getFileList() {
        if (this.context == null) {
            Log.d(TAG, "not init");
            return null;
        }
        List<JSONObject> list = new ArrayList<JSONObject>();
        ContentResolver resolver = this.context.getContentResolver();
        Cursor cursor = null;
        Uri queryUri = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
        try {
            // 查询下载目录下的所有文件
            cursor = resolver.query(queryUri, null, null, null, null);
            cursor.getCount();
            if (cursor == null) {
                return list;
            }
            while (cursor.moveToNext()) {
                JSONObject obj = new JSONObject();
                for (String val : cursor.getColumnNames()) {
                    obj.put(val, cursor.getString(cursor.getColumnIndex(val)));
                }
                list.add(obj);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }


    /**
     * Holds the MIME strings passed as the type argument; getFileList also uses them to choose the
     * collection and path prefix.
     */
    public static class Type {
        public static final String PNG = "image/png";
        public static final String TEXT = "text/plain";
        public static final String APK = "application/vnd.android.package-archive";
    }


}
