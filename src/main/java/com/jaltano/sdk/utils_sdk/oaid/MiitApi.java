/*
 * Base for device-identifier providers. Subclasses override init, store OAID, VAID and AAID
 * through the setters, and report the outcome through callback, which forwards a Type code to the
 * listener held in mCallback. The getters turn unset or null values into "", so callers never
 * receive null.
 */
package com.jaltano.sdk.utils_sdk.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.jaltano.sdk.utils_sdk.iapi.UtilsCallback;

public class MiitApi {

    private String oaid = "";
    private String vaid = "";
    private String aaid = "";

    public UtilsCallback mCallback;

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setVaid(String vaid) {
        this.vaid = vaid;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public String getOaid() {
        if (TextUtils.isEmpty(oaid)) return "";
        return oaid;
    }

    public String getVaid() {
        if (TextUtils.isEmpty(vaid)) return "";
        return vaid;
    }

    public String getAaid() {
        if (TextUtils.isEmpty(aaid)) return "";
        return aaid;
    }

    public void init(Context context,UtilsCallback callback){

    }

    /**
     * If mCallback was never assigned, the result is dropped and nobody is notified.
     */
    public void callback(int code){
        if (mCallback != null) {
            mCallback.onFinished(code, null);
        }
    }

    public class Type{
        public static final int FAIL = -1;
        public static final int SUCCESS = 0;
        public static final int CERT_ERROR = 1;
    }
}
