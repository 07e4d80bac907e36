/*
 * Holds the application and context shared by utilities such as PermissionUtils in an eager
 * singleton; both getters return null until init runs.
 */
package com.jaltano.sdk.utils_sdk;

import android.app.Application;
import android.content.Context;

public class SdkUtils {

    private static final SdkUtils instance = new SdkUtils();

    public static SdkUtils getInstance() {
        return instance;
    }

    private Application application;
    private Context context;

    public Application getApplication(){
        return application;
    }

    public Context getContext(){
        return context;
    }


    /**
     * Also sets BnLog's global tag, so the init log line and all later ones use it.
     */
    public void init(Application inApplication, Context inContext, String TAG){
        this.application = inApplication;
        this.context = inContext;
        BnLog.setTAG(TAG);
        BnLog.d("sdkUtils, init success");

    }
}
