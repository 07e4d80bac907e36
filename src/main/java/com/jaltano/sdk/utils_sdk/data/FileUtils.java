/*
 * Builds paths to app-private and external storage, and keeps JSON text mirrored between a file
 * and a SharePreDataUtils store keyed by the file name. getJsonFormFileOrSP reads the file first
 * and falls back to the preference store, rewriting whichever copy is missing. saveJsonToFileAndSp
 * and deleteJsonToFileAndSp update both copies together. Failures are caught, logged through
 * BnLog, and turned into an empty string or false.
 */
package com.jaltano.sdk.utils_sdk.data;

import android.os.Environment;
import android.text.TextUtils;

import com.jaltano.sdk.network_sdk.data.SharePreDataUtils;
import com.jaltano.sdk.utils_sdk.BnLog;
import com.jaltano.sdk.utils_sdk.SdkUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class FileUtils {

    public static class FileName {
        /**
         * bn文件名及目录
         */
        public final static String FILE_BN = "jaltano";
        /**
         * 更新
         */
        public final static String FILE_UPDATE = "update";
    }

    //写入json数据
    public static boolean writeFile(File file, String data) {
        // FileWriter truncates existing content, so the file ends up holding only data.
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
            writer.write(data);
            writer.flush();
            writer.close();
            return true;
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return false;
    }

    //文件后缀判断
    public static boolean judgeFormat(String fileName, String format){
        try {
            if (TextUtils.isEmpty(fileName)){
                return false;
            }
            String[] s = fileName.split("\\.");
            if (s.length <= 0){
                return false;
            }
            if (format.equals(s[s.length - 1])){
                return true;
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return false;
    }

    /**
     * 获取手机内置存储路径 ：data/data/包名/files目录下
     */
    public static String getInsideFilePath() {
        String cacheFile = "";
        try {
            cacheFile = SdkUtils.getInstance()
                    .getContext()
                    .getFilesDir()
                    .getPath();
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return cacheFile;
    }

    /**
     * 获取外置file文件夹路径：/storage/emulated/0/Android/包名/files/
     * @param fileName 文件名
     */
    public static String getOutsideFilePath(String fileName) {
        String cacheFile = "";
        try {
            cacheFile = SdkUtils.getInstance()
                    .getContext()
                    .getExternalFilesDir(fileName)
                    .getPath();
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return cacheFile;
    }


    /**
     * 存储卡根目录: storage/emulated/0/包名/files/..
     * @param fileName "包名/files/.."
     */
    public static String getSDCardPath(String fileName) {
        // Joins the external storage root with a relative name; it does not check whether the path
        // exists or is accessible.
        return Environment.getExternalStorageDirectory() + "/" + fileName;
    }

    /**
     * Deletes only the direct entries of the directory. A non-empty subdirectory is left in place
     * because File.delete fails on it, and the directory itself is kept. A path that is not a
     * directory yields a null listing, and the resulting exception is caught and logged.
     */
    public static void deleteFiles(String path){
        try {
            File file = new File(path);
            File[] files = file.listFiles();
            if (files.length > 0){
                for (int i = 0; i < files.length; i++) {
                    files[i].delete();
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    //从文件中获取json数据
    public static String getJsonFormFile(String path, String fileName){
        // Lines are joined without separators. The content is returned only if it parses as a JSON
        // object or array; otherwise the result is "".
        try (BufferedReader reader = new BufferedReader(new FileReader(new File(path, fileName)))) {
            StringBuffer sb = new StringBuffer();
            String data = "";
            while ((data = reader.readLine()) != null) {
                sb.append(data);
            }
            reader.close();
            BnLog.d("File-JSON", "get data");
            BnLog.hideLog("File-JSON", "get data, path: " + path + ", data: " + sb.toString());
            if (JsonUtils.isJsonObject(sb.toString()) || JsonUtils.isJsonArray(sb.toString())){
                return sb.toString();
            }
        } catch (Throwable e) {
            BnLog.catchLog("[File-JSON] get json form file error" + e.toString(), e);
        }
        return "";
    }

    //将json数据存入文件
    public static boolean saveJsonToFile(String path, String fileName, String data){
        try {
            File parent = new File(path);
            // Creates missing parent directories so the FileWriter below can create the file.
            if (!parent.exists()) {
                parent.mkdirs();
            }
            try (FileWriter writer = new FileWriter(path + "/" + fileName)) {
                writer.flush();
                writer.write(data);
                writer.close();
            }
            BnLog.d("File-JSON", "save data");
            BnLog.hideLog("File-JSON", "save data, path: " + path + ", data: " + data);
            return true;
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return false;
    }

    /**
     * The file is the primary source. If it is missing, unreadable or not JSON, the preference
     * entry named fileName is used and written back to the file. If the file is valid, its content
     * refreshes the preference copy. For example, a deleted file whose preference entry holds
     * "{...}" returns that text and recreates the file.
     */
    public static String getJsonFormFileOrSP(String spName, String path, String fileName){
        String getString = "";
        try {
            getString = FileUtils.getJsonFormFile(path, fileName);
            if (TextUtils.isEmpty(getString)){
                getString = new SharePreDataUtils(spName).getString(fileName);
                if (TextUtils.isEmpty(getString)){
                    return getString;
                }
                FileUtils.saveJsonToFile(path, fileName, getString);
            } else {
                new SharePreDataUtils(spName).putString(fileName, getString);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return getString;
    }

    public static boolean saveJsonToFileAndSp(String spName, String path, String fileName, String data){
        try {
            // The preference entry is written even when the file save fails, and the returned flag
            // reflects only the file write.
            boolean state = FileUtils.saveJsonToFile(path, fileName, data);
            new SharePreDataUtils(spName).putString(fileName, data);
            return state;
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return false;
    }

    /**
     * The preference entry is removed first, whatever happens next. The result is true only if the
     * file existed and was deleted, so a missing file returns false even though the preference
     * copy was cleared.
     */
    public static boolean deleteJsonToFileAndSp(String spName, String path, String fileName){
        try {
            new SharePreDataUtils(spName).remove(fileName);
            File file = new File(path + "/" + fileName);
            if (file.exists()) {
                return file.delete();
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return false;
    }
}
