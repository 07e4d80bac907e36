// Stand-in for the MSA OAID SDK's com.bun.miitmdid.core.MdidSdkHelper (only the members the SDK calls).
// The device-identity service is answered plainly: the ids are name-based UUIDs of the device's ANDROID_ID
// (VAID and AAID also of the app's package). The 1.2.x SDK takes a certificate issued for the app: InitCert refuses
// every certificate, so the 1.2.x InitSdk answers 1008616 (cert error).
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class MdidSdkHelper {
    public static int SDK_VERSION_CODE = 121;

    public static boolean InitCert(Context context, String cert) {
        return false;
    }

    public static int InitSdk(Context context, boolean isDebug, boolean isSetOaid, boolean isSetVaid, boolean isSetAaid,
                              com.bun.miitmdid.interfaces.IIdentifierListener listener) {
        context.getContentResolver(); // the service is reached through the app's context
        return 1008616;
    }

    public static int InitSdk(Context context, boolean isDebug, IIdentifierListener listener) {
        final String[] ids = ids(context);
        // Both 1.0.x overloads call OnSupport with true and ids made here, on any device, while
        // the real SDK can report isSupport false on devices it does not support.
        listener.OnSupport(true, new com.bun.miitmdid.supplier.IdSupplier() {
            public String getOAID() { return ids[0]; }
            public String getVAID() { return ids[1]; }
            public String getAAID() { return ids[2]; }
        });
        return 1008610;
    }

    public static int InitSdk(Context context, boolean isDebug, com.bun.supplier.IIdentifierListener listener) {
        final String[] ids = ids(context);
        listener.OnSupport(true, new com.bun.supplier.IdSupplier() {
            public String getOAID() { return ids[0]; }
            public String getVAID() { return ids[1]; }
            public String getAAID() { return ids[2]; }
        });
        return 1008610;
    }

    /** {oaid, vaid, aaid} of this device and app. */
    private static String[] ids(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String pkg = context.getPackageName();
        return new String[]{uuid("oaid" + androidId), uuid("vaid" + androidId + pkg), uuid("aaid" + androidId + pkg)};
    }

    private static String uuid(String s) {
        return UUID.nameUUIDFromBytes(s.getBytes()).toString();
    }
}
