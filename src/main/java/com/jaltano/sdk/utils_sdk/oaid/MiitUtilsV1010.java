/*
 * Provider for the 1.0.10 identifier library. init loads the library through JLibrary.InitEntry,
 * and getData calls MdidSdkHelper.InitSdk by reflection with this object as the listener. SUCCESS
 * is reported as soon as that call returns, whatever code it yields, and FAIL only if it throws.
 * The identifiers arrive separately through OnSupport and are stored in the inherited fields.
 */
package com.jaltano.sdk.utils_sdk.oaid;

import android.content.Context;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.supplier.IdSupplier;
import com.jaltano.sdk.utils_sdk.BnLog;
import com.jaltano.sdk.utils_sdk.SdkUtils;
import com.jaltano.sdk.utils_sdk.iapi.UtilsCallback;

import java.lang.reflect.Method;

public class MiitUtilsV1010 extends MiitApi implements IIdentifierListener {

    private volatile static MiitUtilsV1010 bnMiitHelper;
    private int code;

    public static MiitUtilsV1010 getInstance() {

        if (bnMiitHelper == null) {
            synchronized (MiitUtilsV1010.class) {
                if (bnMiitHelper == null)
                    bnMiitHelper = new MiitUtilsV1010();
            }
        }
        return bnMiitHelper;
    }

    @Override
    public void init(Context context, UtilsCallback callback) {
        try {
            BnLog.d("[MiitUtils] init MiitUtils start, version : v1.0.10");
            mCallback = callback;

            // Uses the context held by SdkUtils, not the one passed in. If InitEntry throws,
            // getData is skipped and no callback is made, so MiitUtils neither stores this
            // provider nor moves on to the next one.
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
            // The returned code is only logged and does not change the SUCCESS report.
            code = (int) method.invoke(null, SdkUtils.getInstance().getContext(), false, this);
            BnLog.d("[MiitUtils] get data result is " + code);
            BnLog.d("[MiitUtils] init MiitUtils Success, version : v1.0.10");
            callback(Type.SUCCESS);
        } catch (Throwable e) {
            BnLog.catchLog("[MiitUtils] init MiitUtils fail, version : v1.0.10", e);
            callback(Type.FAIL);
        }
    }


    @Override
    public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
        // An unsupported device or a null supplier leaves the stored identifiers unchanged.
        if (!isSupport || idSupplier == null) return;
        try {
            setOaid(idSupplier.getOAID());
            setVaid(idSupplier.getVAID());
            setAaid(idSupplier.getAAID());
            BnLog.d("[MiitUtils] get data , OAID : " + getOaid() + " , VAID : " + getVaid() + " , AAID : " + getAaid());
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }
}
