/*
 * Reports whether WRITE_EXTERNAL_STORAGE is granted to the context held by SdkUtils, trying the
 * support-library ContextCompat first and the AndroidX one second.
 */
package com.jaltano.sdk.utils_sdk;

import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

    public static boolean isWriteSdPermission(){
        try{
            // If the class is absent, forName throws, the catch prints the error, and the AndroidX
            // check runs; a denied result also falls through to that check.
            Class.forName("android.support.v4.content.ContextCompat");
            if(ContextCompat.checkSelfPermission(SdkUtils.getInstance().getContext(), "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED){
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            Class.forName("androidx.core.content.ContextCompat");
            if (androidx.core.content.ContextCompat.checkSelfPermission(SdkUtils.getInstance().getContext(),
                    "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Returns false when neither check grants the permission, including when both libraries
        // are absent.
        return false;
    }
}
