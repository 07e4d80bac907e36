/*
 * Reads text files packaged in the app's assets through the context held by SdkUtils. getFile
 * joins the lines and trims the result, while readAssetsTxt decodes the raw bytes as UTF-8 and
 * keeps line breaks. Both return an empty string on any failure instead of throwing.
 */
package com.jaltano.sdk.utils_sdk.data;

import com.jaltano.sdk.utils_sdk.BnLog;
import com.jaltano.sdk.utils_sdk.SdkUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class AssetsUtils {

    /**
     * 读取assets目录下的文件内容（按行拼接）
     */
    public static String getFile(String fileName) {
        StringBuilder sb = new StringBuilder();
        // try-with-resources closes the asset stream. readLine drops line terminators, so an asset
        // holding "a\nb" comes back as "ab".
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                SdkUtils.getInstance().getContext().getAssets().open(fileName)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
            // Clears any text gathered before the failure, so callers never see a partial file.
            sb.delete(0, sb.length());
            return "";
        }
        return sb.toString().trim();
    }

    /**
     * 读取assets目录下的.txt 文件内容
     */
    public static String readAssetsTxt(String fileName){
        try {
            // The buffer is sized from available() and filled by one read call, so the returned
            // string keeps newlines exactly as stored.
            InputStream is = SdkUtils.getInstance().getContext().getAssets().open(fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            return new String(buffer, StandardCharsets.UTF_8);
        } catch (Throwable e) {
            return "";
        }
    }

}
