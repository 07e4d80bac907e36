/*
 * Picks a working identifier provider from a fixed list ordered 1.2.1, 1.0.22, 1.0.13, 1.0.10, and
 * then serves its OAID, VAID and AAID. init builds the list, and getData asks the head entry to
 * initialise. On FAIL, getData drops that entry and recurses to the next one; on SUCCESS or
 * CERT_ERROR, it stores the provider in mMiitApi. A later init after CERT_ERROR retries the same
 * head entry, while after SUCCESS it returns without doing any work.
 */
package com.jaltano.sdk.utils_sdk.oaid;

import android.content.Context;

import com.jaltano.sdk.utils_sdk.BnLog;
import com.jaltano.sdk.utils_sdk.iapi.UtilsCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MiitUtils {

    private volatile static MiitUtils bnMiitHelper;

    private List<MiitApi> list;

    public static MiitUtils getInstance() {

        if (bnMiitHelper == null) {
            synchronized (MiitUtils.class) {
                if (bnMiitHelper == null)
                    bnMiitHelper = new MiitUtils();
            }
        }
        return bnMiitHelper;
    }

    private MiitApi mMiitApi = null;

    private boolean cert_error = false;

    public boolean isCert_error() {
        return cert_error;
    }

    public void init(Context context) {
        try {
            BnLog.d("[MiitUtils] init MiitUtils start");
            // After a certificate error the provider that reported it is still at index 0, so
            // calling getData re-runs that provider instead of rebuilding the list.
            if (cert_error) {
                getData(context);
                return;
            }
            // isInit is set only on SUCCESS, so if every provider failed and the list is empty, a
            // new init rebuilds the list and tries again.
            if (isInit) {
                BnLog.d("[MiitUtils] init MiitUtils Fail , isInit = true");
                return;
            }
            list = new ArrayList<MiitApi>();
            // getMiitApi returns null when a version's classes are absent, so the list can hold
            // null entries.
            list.add(getMiitApi("1.2.1"));
            list.add(getMiitApi("1.0.22"));
            list.add(getMiitApi("1.0.13"));
            list.add(getMiitApi("1.0.10"));
            getData(context);
        } catch (Throwable e) {
            BnLog.catchLog("[MiitUtils] init MiitUtils error " + e.getMessage(), e);
        }
    }

    private boolean isInit = false;

    public void getData(final Context context) {
        try {
            if (list == null || list.size() <= 0) {
                BnLog.d("[MiitUtils] init MiitUtils Fail, oaid list size = 0");
                return;
            }
            // A null entry is a version whose classes were not found; it is removed and the next
            // entry is tried without calling init.
            if (list.get(0) == null) {
                list.remove(0);
                getData(context);
                return;
            }
            final MiitApi api = list.get(0);
            api.init(context, new UtilsCallback() {
                @Override
                public void onFinished(int code, JSONObject jsonObject) {
                    if (code == MiitApi.Type.SUCCESS) {
                        BnLog.d("[MiitUtils] init MiitUtils End");
                        mMiitApi = api;
                        cert_error = false;
                        isInit = true;
                    } else if (code == MiitApi.Type.CERT_ERROR) {
                        BnLog.d("[MiitUtils] init MiitUtils End, CERT_ERROR");
                        mMiitApi = api;
                        cert_error = true;
                    } else {
                        // Any code other than SUCCESS or CERT_ERROR discards this provider. With
                        // four entries, at most four nested getData calls happen before the list
                        // is empty.
                        list.remove(0);
                        getData(context);
                    }
                }
            });
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }


    /**
     * Maps a version string to that provider's singleton after checking with Class.forName for a
     * class the provider depends on. For example, "1.0.13" requires
     * com.bun.supplier.IIdentifierListener. An unknown version or a missing class returns null.
     */
    public MiitApi getMiitApi(String version) {
        int code = -1;
        switch (version) {
            case "1.0.10":
                code = 0;
                break;
            case "1.0.13":
                code = 1;
                break;
            case "1.0.22":
                code = 2;
                break;
            case "1.2.1":
                code = 3;
                break;
        }
        if (code == 0) {
            try {
                Class.forName("com.bun.miitmdid.core.IIdentifierListener");
            } catch (Throwable e) {
                BnLog.catchLog("[MiitUtils] does not exist file, version : v1.0.10", e);
                return null;
            }
            return MiitUtilsV1010.getInstance();
        } else if (code == 1) {
            try {
                Class.forName("com.bun.supplier.IIdentifierListener");
            } catch (Throwable e) {
                BnLog.catchLog("[MiitUtils] does not exist file, version : v1.0.13", e);
                return null;
            }
            return MiitUtilsV1013.getInstance();
        } else if (code == 2) {
            try {
                Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            } catch (Throwable e) {
                BnLog.catchLog("[MiitUtils] does not exist file, version : v1.0.22", e);
                return null;
            }
            return MiitUtilsV1022.getInstance();
        } else if (code == 3) {
            try {
                Class.forName("com.bun.miitmdid.pojo.IdSupplierImpl");
            } catch (Throwable e) {
                BnLog.catchLog("[MiitUtils] does not exist file, version : v1.2.1", e);
                return null;
            }
            return MiitUtilsV1210.getInstance();
        } else {
            return null;
        }
    }


    /**
     * Reads through the chosen provider, which may be one that reported CERT_ERROR and may
     * therefore hold empty values.
     */
    public String getOaid() {
        String mOaid = "";
        try {
            if (mMiitApi != null) {
                mOaid = mMiitApi.getOaid();
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return mOaid;
    }

    public String getVaid() {
        String mVaid = "";
        try {
            if (mMiitApi != null) {
                mVaid = mMiitApi.getVaid();
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return mVaid;
    }

    public String getAaid() {
        String mAaid = "";
        try {
            if (mMiitApi != null) {
                mAaid = mMiitApi.getAaid();
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return mAaid;
    }
}
