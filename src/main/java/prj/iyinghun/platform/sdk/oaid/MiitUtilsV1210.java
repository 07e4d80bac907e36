/*
 * Gets the device identifiers OAID, VAID and AAID through the mdid SDK and stores them on the
 * inherited MiitApi holder. getInstance hands out one shared object. init loads the native
 * library, reads the SDK version, keeps the caller's callback and runs getData. getData loads the
 * certificate once, calls InitSdk by reflection with this object as listener, and turns the return
 * code into callback(0), callback(1) or callback(-1). The SDK hands identifiers back through
 * onSupport, either during getData or later when the result is delayed.
 */
package prj.iyinghun.platform.sdk.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

import com.jaltano.sdk.network_sdk.common.ApkInfo;
import com.jaltano.sdk.network_sdk.data.SharePreDataUtils;
import com.jaltano.sdk.utils_sdk.iapi.UtilsCallback;
import com.jaltano.sdk.utils_sdk.oaid.MiitApi;

import prj.iyinghun.platform.sdk.common.BnLog;

public class MiitUtilsV1210 extends MiitApi implements IIdentifierListener {

    /**
     * volatile so the double-checked locking in getInstance never sees a partly built object.
     */
    private static volatile MiitUtilsV1210 bnMiitHelper = null;
    /**
     * Return code of the most recent InitSdk call.
     */
    private int code;
    /**
     * Set to true only when InitCert succeeds, so a failed certificate load is tried again on the
     * next getData call.
     */
    private boolean isCertInit = false;
    /**
     * Default of 121, replaced by the SDK's own version code when that can be read; used only in
     * log text.
     */
    private int version = 121;

    /**
     * The second null check inside the lock stops two threads from each creating an instance on
     * the first call.
     */
    public static MiitUtilsV1210 getInstance() {
        if (bnMiitHelper == null) {
            synchronized (MiitUtilsV1210.class) {
                if (bnMiitHelper == null) {
                    bnMiitHelper = new MiitUtilsV1210();
                }
            }
        }
        return bnMiitHelper;
    }

    private void showLog(String msg) {
        BnLog.d("MiitHelper", msg);
    }

    public void init(Context context, UtilsCallback mCallback) {

        try {
            // A load failure is only logged, so initialisation still goes on to getData.
            System.loadLibrary("msaoaidsec");
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }

        try {
            // Any Throwable here, for example when the SDK class is absent, leaves the default of
            // 121 in place.
            version = MdidSdkHelper.SDK_VERSION_CODE;
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }

        try {
            showLog("init MiitUtils start, version : v"+version);
            // Stored on the inherited field before getData runs, since getData reports its outcome
            // through callback().
            this.mCallback = mCallback;
            getData(context);

        } catch (Throwable e) {
            showLog("init MiitUtils error " + e.getMessage());
            BnLog.catchLog(e);
        }
    }

    public void getData(Context context){

        try {
            if(!isCertInit){
                String cert = "";
                // A certificate saved under key "cert" in the "oaid" preferences takes priority.
                // If none is saved, the asset named after the package is read instead, e.g.
                // "com.example.game" becomes "com.example.game.cert.pem".
                cert = new SharePreDataUtils("oaid").getString("cert");
                if (!TextUtils.isEmpty(cert)){
                    showLog("get SharePreData oaid cert");
                }else {
                    cert = loadPemFromAssetFile(context, ApkInfo.getApkPackageName(context)+".cert.pem");
                }
                // An empty string from a failed asset read is still passed to InitCert.
                isCertInit = MdidSdkHelper.InitCert(context, cert);
                showLog("InitCert, result "+isCertInit);
            }

            // 通过反射调用 InitSdk
            Class<?> idSdk = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            // If the class or method cannot be found, the exception falls to the catch below,
            // which reports callback(-1).
            Method initSdk = idSdk.getMethod("InitSdk", Context.class, boolean.class, boolean.class, boolean.class, boolean.class, IIdentifierListener.class);
            // The Integer result is unboxed into code, and this object is registered as the
            // listener that receives onSupport.
            code = (Integer) initSdk.invoke(null, context, false, true, true, true, this);

            showLog("get data result is " + code);

            IdSupplierImpl emptySupplier = new IdSupplierImpl();

            // Codes ...16, ...12, ...13, ...11 and ...15 all pass an empty supplier to onSupport.
            // ...16 reports callback(1) (cert error), the others callback(-1). The delayed code ...14
            // and the success code ...10 report callback(0) at once; for the delayed case the ids
            // arrive later through onSupport.
            if (code == 1008616) {
                showLog("cert not init or check not pass");
                this.onSupport(emptySupplier);
                callback(1);
            } else if (code == 1008612) {
                showLog("device not supported");
                this.onSupport(emptySupplier);
                callback(-1);
            } else if (code == 1008613) {
                showLog("failed to load config file");
                this.onSupport(emptySupplier);
                callback(-1);
            } else if (code == 1008611) {
                showLog("manufacturer not supported");
                this.onSupport(emptySupplier);
                callback(-1);
            } else if (code == 1008614) {
                showLog("result delay (async)");
                callback(0);
            } else if (code == 1008615) {
                showLog("sdk call error");
                this.onSupport(emptySupplier);
                callback(-1);
            } else if (code == 1008610) {
                showLog("init MiitUtils Success, version : v"+version);
                callback(0);
            } else {
                // An unrecognised code is only logged, so no callback result is reported for it.
                showLog("getDeviceIds: unknown code: " + code);
            }

        }catch (Throwable e){
            // Any failure during the certificate step, the reflection lookup or the invoke reports
            // -1.
            BnLog.catchLog(e);
            showLog("init MiitUtils fail, version : v"+version);
            callback(-1);
        }

    }

    @Override
    public void onSupport(IdSupplier idSupplier) {
        // 设置获取到的OAID 参数
        try {
            // A null or unsupported supplier leaves earlier stored identifiers unchanged.
            if (idSupplier != null && idSupplier.isSupported()) {
                setOaid(idSupplier.getOAID());
                setVaid(idSupplier.getVAID());
                setAaid(idSupplier.getAAID());
                showLog("get data , OAID : " + getOaid() + " , VAID : " + getVaid() + " , AAID : " + getAaid());
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    // 获取 assets 中 cert 文件内容
    public String loadPemFromAssetFile(Context context, String fileName){
        try {
            // Each line is re-terminated with '\n', so the PEM keeps its line structure. Any
            // error, such as a missing asset, returns "".
            InputStream is = context.getAssets().open(fileName);
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder builder = new StringBuilder();
            String line;

            while ((line = br.readLine()) != null) {
                builder.append(line);
                builder.append('\n');
            }
            return builder.toString();
        } catch (Throwable e) {
            showLog("loadPemFromAssetFile failed");
            return "";
        }
    }
}
