/*
 * Obtains the device's OAID, VAID and AAID through the com.bun.miitmdid identifier SDK and reports
 * the outcome through the callback support inherited from MiitApi. init loads the native library,
 * records the SDK version and stores the callback, then calls getData. getData sets up the
 * certificate once, taking a stored preference first and an asset file second. It then calls
 * InitSdk by reflection with this object as listener and maps the returned code to CERT_ERROR,
 * FAIL or SUCCESS. The identifiers themselves are stored only in onSupport, and only when the
 * supplier reports support.
 */
package com.jaltano.sdk.utils.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;
import com.jaltano.sdk.utils_sdk.BnLog;
import com.jaltano.sdk.network_sdk.common.ApkInfo;
import com.jaltano.sdk.network_sdk.data.SharePreDataUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

import com.jaltano.sdk.utils_sdk.iapi.UtilsCallback;
import com.jaltano.sdk.utils_sdk.oaid.MiitApi;

public class MiitUtilsV1210 extends MiitApi implements IIdentifierListener {

    /**
     * volatile together with the double check in getInstance ensures only one instance is created,
     * even when threads race on the first call.
     */
    private static volatile MiitUtilsV1210 bnMiitHelper;
    private int code;
    /**
     * Set by the InitCert result; while it is false, each getData call retries certificate setup.
     */
    private boolean isCertInit = false;
    /**
     * Defaults to 121 and stays there if SDK_VERSION_CODE cannot be read; it is used only in log
     * text.
     */
    private int version = 121;

    public MiitUtilsV1210(){
    }

    public static MiitUtilsV1210 getInstance(){
        if(bnMiitHelper == null) {
            synchronized(MiitUtilsV1210.class) {
                if(bnMiitHelper == null) {
                    bnMiitHelper = new MiitUtilsV1210();
                }
            }
        }
        return bnMiitHelper;
    }

    private void showLog(String msg) {
        BnLog.d("BnMiitHelper", msg);
    }
    
    public void init(Context context, UtilsCallback mCallback) {
        try{
            // A load failure is logged and init continues; it is not reported through the callback
            // at this point.
            System.loadLibrary("msaoaidsec");
        }catch(Throwable e){
            BnLog.catchLog(e);
        }
        try{
            version = MdidSdkHelper.SDK_VERSION_CODE;
        }catch(Throwable e){
            BnLog.catchLog(e);
        }
        try{
            showLog("init MiitUtils start, version : v"+version);
            this.mCallback = mCallback;
            getData(context);
        }catch(Throwable e){
            showLog("init MiitUtils error "+e.getMessage());
            BnLog.catchLog(e);
        }
    }
    
    public void getData(Context context) {
        try{
            if (!isCertInit) {
                // 获取证书信息
                String certInfo = new SharePreDataUtils("oaid").getString("cert");
                // An empty or missing stored value falls through to the asset file. If that also
                // fails, loadPemFromAssetFile returns an empty string and InitCert receives it.
                if (!TextUtils.isEmpty(certInfo)) {
                    // 获取到oaid证书，使用证书进行初始化
                    showLog("get SharePreData oaid cert");
                } else {
                    // 无法获取到证书，使用assets下证书文件进行初始化，证书文件名为包名+".cert.pem"
                    certInfo = loadPemFromAssetFile(context, ApkInfo.getApkPackageName(context) + ".cert.pem");
                }
                isCertInit = MdidSdkHelper.InitCert(context, certInfo);
                showLog("InitCert, result " + isCertInit);
            }
            // Looked up by reflection. A missing class or signature lands in the catch below and
            // reports FAIL.
            Method initSdkMethod = Class.forName("com.bun.miitmdid.core.MdidSdkHelper").getMethod("InitSdk",
                    new Class[]{Context.class, boolean.class, boolean.class, boolean.class, boolean.class, IIdentifierListener.class});
            // After context come four booleans (false, true, true, true) and this as the
            // IIdentifierListener. The Object result is cast to int, so a null or non-Integer
            // result ends in the catch as FAIL.
            code = (int) initSdkMethod.invoke(null, context, false, true, true, true, this);
            showLog("get data result is " + code);

            //此处判断返回结果，进行相关处理，1008611：不支持的厂商，1008612：不支持的设备，1008613：加载配置文件出错，1008614：获取接口是异步的，1008615：反射调用出错
            IdSupplierImpl idSupplier = new IdSupplierImpl();
            // Failure codes pass a fresh IdSupplierImpl to onSupport, which copies ids only if it
            // reports isSupported(). This one reports CERT_ERROR, the others FAIL.
            if (code == 1008616) {
                showLog("cert not init or check not pass");
                onSupport(idSupplier);
                callback(Type.CERT_ERROR);
            } else if (code == 1008612) {
                showLog("device not supported");
                onSupport(idSupplier);
                callback(Type.FAIL);
            } else if (code == 1008613) {
                showLog("failed to load config file");
                onSupport(idSupplier);
                callback(Type.FAIL);
            } else if (code == 1008611) {
                showLog("manufacturer not supported");
                onSupport(idSupplier);
                callback(Type.FAIL);
            } else if (code == 1008615) {
                showLog("sdk call error");
                onSupport(idSupplier);
                callback(Type.FAIL);
            } else if (code == 1008614) {
                // The async and success codes report SUCCESS at once without calling onSupport
                // here. The ids are set only when the SDK calls onSupport on this listener, which
                // this method does not wait for.
                showLog("result delay (async)");
                callback(Type.SUCCESS);
            } else if (code == 1008610) {
                showLog("init MiitUtils Success, version : v"+version);
                callback(Type.SUCCESS);
            } else {
                // Any other code is only logged; no callback(Type) is made, so the caller hears
                // nothing for it.
                showLog("getDeviceIds: unknown code: " + code);
            }
        }catch(Throwable e){
            BnLog.catchLog(e);
            showLog("init MiitUtils fail, version : v"+version);
            callback(Type.FAIL);
        }
    }

    @Override
    public void onSupport(IdSupplier iDs) {
        try{
            // When ids are unsupported or iDs is null, previously stored values are left as they
            // were.
            if (iDs != null && iDs.isSupported()) {
                setOaid(iDs.getOAID());
                setVaid(iDs.getVAID());
                setAaid(iDs.getAAID());
                showLog("get data , OAID : " + getOaid() + " , VAID : " + getVaid() + " , AAID : " + getAaid());
            }
        }catch(Throwable e){
            BnLog.catchLog(e);
        }
    }

    public String loadPemFromAssetFile(Context context, String assetsName) {
        try {
            InputStream is = context.getAssets().open(assetsName);
            BufferedReader bf = new BufferedReader(new InputStreamReader(is));
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = bf.readLine()) != null) {
                sb.append(line).append('\n');
            }
            return sb.toString();
        } catch (Throwable e) {
            showLog("loadPemFromAssetFile failed");
        }
        // Reached on any read failure, such as a missing asset; the caller cannot tell this apart
        // from an empty file.
        return "";
    }
}
