/*
 * Reads facts about the running app's own package: manifest meta-data values, text files under
 * META-INF in the installed APK, and the package name. It also reads the label, the icon and the
 * MD5 of the signing certificate. Overloads without a Context take it from SdkUtils, which must
 * hold a context before they are called. Failed lookups are logged through BnLog, and the string
 * lookups then return "".
 */
package com.jaltano.sdk.network_sdk.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.jaltano.sdk.utils_sdk.SdkUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ApkInfo {

    public static String getChannelXml(Context context, String key) {
        String value = "";
        try {
            Bundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A missing key makes get return null and toString throw, so the catch logs it and ""
            // is returned; numeric values come back in their toString form.
            value = bundle.get(key).toString();

            // Only one leading prefix is stripped: "YH_abc" becomes "abc".
            if (value.startsWith("YH_")) {
                value = value.substring(3);
            }
        } catch (Throwable throwable) {
            BnLog.catchLog("getChannelFromXML " + key + ", " + "Throwable. " + throwable.getMessage(), throwable);
        }

        return value;
    }

    public static String getMetaInfFile(Context context, String fileName) {
        String result = "";
        ZipFile zip = null;

        try {
            // sourceDir is the installed base APK, which is opened as a zip to reach its entries.
            String dir = context.getApplicationInfo().sourceDir;
            zip = new ZipFile(dir);

            Enumeration<? extends ZipEntry> entries = zip.entries();

            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();

                // Prefix match: the first entry starting with META-INF/ plus fileName wins, so
                // "ch" also matches "META-INF/channel.txt", and the loop stops at that entry
                // whether or not it was read.
                if (entry.getName().startsWith("META-INF/" + fileName)) {
                    long size = entry.getSize();
                    // getSize is -1 when the size is unknown, so such an entry leaves result
                    // empty, as an empty entry does.
                    if (size > 0) {
                        BufferedReader br = new BufferedReader(new InputStreamReader(zip.getInputStream(entry)));
                        String line;

                        while ((line = br.readLine()) != null) {
                            // Line breaks are dropped, so a file holding the lines "a" and "b"
                            // reads as "ab"; the text is decoded with the platform charset.
                            result += line;
                        }

                        br.close();
                    }

                    break;
                }
            }

        } catch (Throwable throwable) {
            BnLog.catchLog(throwable);
        } finally {
            // Closed in finally, so the zip is released even when reading fails.
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                    BnLog.catchLog(e);
                } catch (Throwable throwable) {
                    BnLog.catchLog(throwable);
                }
            }
        }

        return result;
    }

    private static Context getContext() {
        return SdkUtils.getInstance().getContext();
    }

    public static String getMetaInfFile(String fileName) {
        return getMetaInfFile(getContext(), fileName);
    }

    public static String getApkPackageName() {
        return getApkPackageName(getContext());
    }

    public static String getApkPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 应用名称 (application label)
     */
    public static String getAppName() {
        Context context = getContext();
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static int getAppIcon() {
        return getContext().getApplicationInfo().icon;
    }

    public static Bitmap getAppIconBitmap() {
        Context context = getContext();
        Drawable drawable = context.getApplicationInfo().loadIcon(context.getPackageManager());
        // A drawable with no intrinsic size reports -1, so each side is clamped to at least 1
        // pixel, because createBitmap rejects zero or negative sizes.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 签名证书的 md5 (小写十六进制), 取不到时返回 ""
     */
    public static String getSignMd5Str() {
        try {
            Context context = getContext();
            // Only the first certificate in the signatures array is hashed.
            byte[] cert = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(cert)) {
                // Each byte becomes two lowercase hex digits, e.g. 0x0A gives "0a", so a 16-byte
                // digest gives 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Throwable throwable) {
            BnLog.catchLog(throwable);
        }
        return "";
    }

}
