/*
 * Provider for the 1.0.13 identifier library, following the same flow as the 1.0.10 provider but
 * using listener and supplier types from com.bun.supplier. init loads the library through
 * JLibrary.InitEntry, then getData calls MdidSdkHelper.InitSdk by reflection with this object as
 * the listener. SUCCESS is reported once that call returns and FAIL if it throws. The identifiers
 * are delivered later to OnSupport.
 */
package com.jaltano.sdk.utils_sdk.oaid;

import android.content.Context;

import com.bun.miitmdid.core.JLibrary;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.jaltano.sdk.utils_sdk.BnLog;
import com.jaltano.sdk.utils_sdk.SdkUtils;
import com.jaltano.sdk.utils_sdk.iapi.UtilsCallback;

import java.lang.reflect.Method;

public class MiitUtilsV1013 extends MiitApi implements IIdentifierListener {

    private volatile static MiitUtilsV1013 bnMiitHelper;
    private int code;

    public static MiitUtilsV1013 getInstance() {

        if (bnMiitHelper == null) {
            synchronized (MiitUtilsV1013.class) {
                if (bnMiitHelper == null)
                    bnMiitHelper = new MiitUtilsV1013();
            }
        }
        return bnMiitHelper;
    }

    @Override
    public void init(Context context, UtilsCallback callback) {
        try {
            BnLog.d("[MiitUtils] init MiitUtils start, version : v1.0.13");
            mCallback = callback;

            // The passed context is ignored in favour of the SdkUtils context. If this call
            // throws, getData is skipped and no result code reaches MiitUtils.
            JLibrary.InitEntry(SdkUtils.getInstance().getContext());

            getData();
        } catch (Throwable e) {
            BnLog.catchLog("[MiitUtils] init MiitUtils error " + e.getMessage(), e);
        }
    }

    public void getData() {
        try {
            Class clazz2 = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Method method = clazz2.getMethod("InitSdk", Context.class, boolean.class, IIdentifierListener.class);
            // InitSdk's return value is logged but does not affect the SUCCESS report.
            code = (int) method.invoke(null, SdkUtils.getInstance().getContext(), false, this);
            BnLog.d("[MiitUtils] get data result is " + code);
            BnLog.d("[MiitUtils] init MiitUtils Success, version : v1.0.13");
            callback(Type.SUCCESS);
        } catch (Throwable e) {
            BnLog.catchLog("[MiitUtils] init MiitUtils fail, version : v1.0.13", e);
            callback(Type.FAIL);
        }
    }


    @Override
    public void OnSupport(boolean isSupported, IdSupplier supplier) {
        // Nothing is stored when the device is unsupported or no supplier is given.
        if (!isSupported || supplier == null) return;
        try {
            setOaid(supplier.getOAID());
            setVaid(supplier.getVAID());
            setAaid(supplier.getAAID());
            BnLog.d("[MiitUtils] get data , OAID : " + getOaid() + " , VAID : " + getVaid() + " , AAID : " + getAaid());
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }
}
