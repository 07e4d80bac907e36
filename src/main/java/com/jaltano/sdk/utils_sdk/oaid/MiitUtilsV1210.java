/*
 * Provider for the 1.2.1 identifier library, which needs a certificate before it hands out
 * identifiers. init loads the native library and reads the SDK version. getData installs the
 * certificate once, taken from shared preferences or else from an asset named after the package.
 * It then calls MdidSdkHelper.InitSdk by reflection, with this object as the listener. The
 * returned code is mapped onto the MiitApi result types, and identifiers are stored either at once
 * or when the library later calls onSupport.
 */
package com.jaltano.sdk.utils_sdk.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;
import com.jaltano.sdk.utils_sdk.BnLog;
import com.jaltano.sdk.network_sdk.data.SharePreDataUtils;
import com.jaltano.sdk.network_sdk.common.ApkInfo;
import com.jaltano.sdk.utils_sdk.iapi.UtilsCallback;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class MiitUtilsV1210 extends MiitApi implements IIdentifierListener {

    private volatile static MiitUtilsV1210 bnMiitHelper;
    private int code;
    /**
     * Starts at 121 and is replaced by MdidSdkHelper.SDK_VERSION_CODE when that field can be read;
     * it only feeds log messages.
     */
    private int version = 121;
    /**
     * Set only when InitCert succeeds, so a rejected certificate is installed again on the next
     * getData, which MiitUtils triggers after CERT_ERROR.
     */
    private boolean isCertInit = false;

    public static MiitUtilsV1210 getInstance() {

        if (bnMiitHelper == null) {
            synchronized (MiitUtilsV1210.class) {
                if (bnMiitHelper == null)
                    bnMiitHelper = new MiitUtilsV1210();
            }
        }
        return bnMiitHelper;
    }

    private void showLog(String msg) {
        BnLog.d("BnMiitHelper", msg);
    }

    @Override
    public void init(Context context, UtilsCallback callback) {

        try {
            // A loading failure is only logged; init continues, and any error that results inside
            // getData is caught there and reported as FAIL.
            System.loadLibrary("msaoaidsec");
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        try {
            version = MdidSdkHelper.SDK_VERSION_CODE;
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        try {
            this.showLog("init MiitUtils start, version : v" + version);
            mCallback = callback;
            getData(context);
        } catch (Throwable e) {
            this.showLog("init MiitUtils error " + e.getMessage());
            BnLog.catchLog(e);
        }
    }

    public void getData(Context context) {
        try {
            if (!isCertInit) {
                // A non-empty stored certificate takes priority over the bundled asset, whose name
                // is the package name followed by ".cert.pem".
                SharePreDataUtils preferences = new SharePreDataUtils("oaid", "fx");
                String certValue = preferences.getString("cert");
                if (!TextUtils.isEmpty(certValue)) {
                    this.showLog("get SharePreData oaid cert");
                } else {
                    certValue = loadPemFromAssetFile(context, ApkInfo.getApkPackageName() + ".cert.pem");
                }

                isCertInit = MdidSdkHelper.InitCert(context, certValue);
                this.showLog("InitCert, result " + isCertInit);
            }

            Class clazz2 = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Method method = clazz2.getMethod("InitSdk", Context.class, boolean.class, boolean.class, boolean.class, boolean.class, IIdentifierListener.class);
            // The arguments must match the six-parameter signature passed to getMethod. A mismatch
            // makes the lookup or the invoke throw, which ends in FAIL.
            code = (int) method.invoke(null, context, false, true, true, true, this);
            this.showLog("get data result is " + code);
            IdSupplierImpl iss = new IdSupplierImpl();
            // Only the code logged as a certificate problem yields CERT_ERROR, which makes
            // MiitUtils keep this provider. The other logged failures yield FAIL, and MiitUtils
            // moves on.
            if (code == 1008616) {
                this.showLog("cert not init or check not pass");
                onSupport(iss);
                //证书未初始化或证书无效
                callback(Type.CERT_ERROR);
            } else if (code == 1008612) {
                this.showLog("device not supported");
                onSupport(iss);
                callback(Type.FAIL);
            } else if (code == 1008613) {
                this.showLog("failed to load config file");
                onSupport(iss);
                callback(Type.FAIL);
            } else if (code == 1008611) {
                this.showLog("manufacturer not supported");
                onSupport(iss);
                callback(Type.FAIL);
            } else if (code == 1008615) {
                this.showLog("sdk call error");
                onSupport(iss);
                callback(Type.FAIL);
            } else if (code == 1008614) {
                // Identifiers come later through onSupport, so SUCCESS is reported before they
                // exist and the getters return "" until then.
                this.showLog("result delay (async)");
                callback(Type.SUCCESS);
            } else if (code == 1008610) {
                this.showLog("init MiitUtils Success, version : v" + version);
                callback(Type.SUCCESS);
            } else {
                // No callback is made for an unrecognised code, so MiitUtils neither keeps this
                // provider nor tries the next one.
                this.showLog("getDeviceIds: unknown code: " + code);
            }

        } catch (Throwable e) {
            BnLog.catchLog(e);
            this.showLog("init MiitUtils fail, version : v" + version);
            callback(Type.FAIL);
        }
    }

    @Override
    public void onSupport(IdSupplier ids) {
        try {
            if (ids == null || !ids.isSupported())
                return;
            setOaid(ids.getOAID());
            setVaid(ids.getVAID());
            setAaid(ids.getAAID());
            this.showLog("get data , OAID : " + getOaid() + " , VAID : " + getVaid() + " , AAID : " + getAaid());
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * Appends a newline after every line read and returns "" if the asset is missing or
     * unreadable, which then becomes the certificate passed to InitCert.
     */
    public String loadPemFromAssetFile(Context context, String assetsFile) {
        String res = "";
        try {
            InputStream is = context.getAssets().open(assetsFile);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder builder = new StringBuilder();
            String line = "";
            while ((line = reader.readLine()) != null) {
                builder.append(line);
                builder.append('\n');
            }
            res = builder.toString();
        } catch (Throwable e) {
            this.showLog("loadPemFromAssetFile failed");
        }
        return res;
    }

}
