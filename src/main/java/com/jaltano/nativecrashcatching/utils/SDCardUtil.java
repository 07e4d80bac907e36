/*
 * Reads, writes and deletes crash log files, mostly under the app's external files directory.
 * getCrashContent returns a file's text as UTF-8. The two writerCrashContent overloads either
 * write to a name inside getAppPath or to a given File, appending or overwriting. delSDCard
 * removes a file only when it is empty, and failures are printed and swallowed, so callers get ""
 * or false instead of an exception.
 */
package com.jaltano.nativecrashcatching.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;

public class SDCardUtil {
    private static final String TAG = "[SDCardUtil]:";
    private static final SDCardUtil instance = new SDCardUtil();

    public static SDCardUtil getInstance(){
        return instance;
    }

    /**
     * 获取app在sdCard唯一private目录
     * @param context
     * @return 获取app在sdCard唯一private根路径
     */
    public String getAppPath(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable, and toString then
        // throws NullPointerException; writerCrashContent catches it inside its try.
        return context.getExternalFilesDir("").toString();
    }

    /**
     * 获取sdCard里存储的crash日志
     * @param sdCardFile
     * @return sdCard里存储的crash日志
     */
    public String getCrashContent(File sdCardFile) {
        if(!sdCardFile.exists()){
            LogUtil.d(TAG+"getSDCardCrashContent "+sdCardFile+" not exists");
            return "";
        }
        try {
            FileInputStream fIs = new FileInputStream(sdCardFile);
            // On a FileInputStream, available() gives the bytes left in the file, so the buffer is
            // sized to the file's length.
            byte[] buff = new byte[fIs.available()];
            fIs.read(buff);
            fIs.close();
            return new String(buff, StandardCharsets.UTF_8);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 写入crash日志到sdCard
     * @param context
     * @param crashFilename
     * @param crashData
     */
    public void writerCrashContent(Context context, String crashFilename, String crashData, boolean append) {
        try {
            // The file is created if missing, but its directory must exist; append false truncates
            // existing content.
            File f = new File(getAppPath(context) + "/" + crashFilename);
            LogUtil.d(TAG + "writerVrashContent:" + getAppPath(context) + "/" + crashFilename);
            try (FileWriter fileWriter = new FileWriter(f, append)) {
                fileWriter.write(crashData);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void writerCrashContent(File crashFile, String crashData, boolean append) {
        // A missing file is only logged here, because FileWriter creates it and the write still
        // goes ahead.
        if(!crashFile.exists()){
            LogUtil.d(TAG+"writerCrashContent,"+"file not exists");
        }
        try {
            try (FileWriter fileWriter = new FileWriter(crashFile, append)) {
                fileWriter.write(crashData);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }



    /**
     * 删除crash的sdCard文件
     * @param file
     */
    public boolean delSDCard(File file){
        if(!file.exists()){
            LogUtil.d(TAG+"delSDCard,"+file+" not exists");
            return false;
        }
        try {
            // Only an empty file is deleted; a file with content falls through to return false, as
            // a missing file does.
            if(file.length() == 0) {
                boolean deleted = file.delete();
                LogUtil.d(TAG + "delSDCard,delType:" + deleted);
                return deleted;
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }
}
