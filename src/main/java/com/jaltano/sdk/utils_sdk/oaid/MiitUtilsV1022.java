/*
 * Provider for version 1.0.22 that initialises nothing: init records the listener and immediately
 * reports FAIL, so MiitUtils drops it and tries the next version.
 */
package com.jaltano.sdk.utils_sdk.oaid;

import android.content.Context;

import com.jaltano.sdk.utils_sdk.BnLog;
import com.jaltano.sdk.utils_sdk.iapi.UtilsCallback;

public class MiitUtilsV1022 extends MiitApi {

    private volatile static MiitUtilsV1022 bnMiitHelper;
    private int code;
    private String version = "1.0.22";

    public static MiitUtilsV1022 getInstance() {

        if (bnMiitHelper == null) {
            synchronized (MiitUtilsV1022.class) {
                if (bnMiitHelper == null)
                    bnMiitHelper = new MiitUtilsV1022();
            }
        }
        return bnMiitHelper;
    }

    // 1.0.22 has no integration here: report FAIL so MiitUtils moves on to the next version
    @Override
    public void init(Context context, UtilsCallback callback) {
        BnLog.d("[MiitUtils] init MiitUtils fail, version : v" + version + " not supported");
        // mCallback must be assigned before callback runs, or the FAIL report would be dropped.
        mCallback = callback;
        callback(Type.FAIL);
    }
}
