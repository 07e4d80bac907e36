package com.jaltano.sdk.network_sdk.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ApkInfo {

    /**
     * Reads a manifest meta-data value and strips a leading "YH_", so "YH_abc" becomes "abc". A
     * missing key makes toString throw, which is caught, and "" is returned.
     */
    public static String getChannelXml(Context context, String str) {
        String value = "";
        try {
            Bundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            value = bundle.get(str).toString();

            if (value.startsWith("YH_")) {
                value = value.substring(3);
            }
        } catch (Throwable throwable) {
            BnLog.catchLog("getChannelFromXML " + str + ", " + "Throwable. " + throwable.getMessage(), throwable);
        }

        return value;
    }

    /**
     * Scans the installed APK for the first entry whose name starts with META-INF/ plus fileName.
     */
    public static String getMetaInfFile(Context context, String fileName) {
        String result = "";
        ZipFile zip = null;

        try {
            String dir = context.getApplicationInfo().sourceDir;
            zip = new ZipFile(dir);

            Enumeration<?> entries = zip.entries();

            while (entries.hasMoreElements()) {
                ZipEntry entry = ZipEntry.class.cast(entries.nextElement());

                // This is a prefix match, so "a.txt" also matches "a.txt.bak".
                if (entry.getName().startsWith("META-INF/" + fileName)) {
                    long size = entry.getSize();
                    // Entries of unknown size (-1) or zero size are skipped, but the scan still
                    // stops at the first match.
                    if (size > 0) {
                        BufferedReader br = new BufferedReader(new InputStreamReader(zip.getInputStream(entry)));
                        String line;

                        while ((line = br.readLine()) != null) {
                            // Line breaks are dropped, and the lines are joined into one string.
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
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException ignored) {
                    BnLog.catchLog(ignored);
                } catch (Throwable throwable) {
                    BnLog.catchLog(throwable);
                }
            }
        }

        return result;
    }

}
