/*
 * Singleton IAdvertSDK whose callbacks mostly just write a debug log. The one with behaviour is
 * signUp, which passes a registration on to GdtLogSDK when ChannelManager's GDT check succeeds for
 * the context stored by init. The lifecycle, login and buy hooks only log. init should run before
 * signUp: until then the context field is null, and that null is what the GDT check receives.
 */
package prj.iyinghun.platform.sdk.advert;

import android.app.Activity;
import android.content.Context;

import prj.iyinghun.platform.sdk.advert.entity.AdvertEntity;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.manager.ChannelManager;

/**
 * 如果需要接入其他广告SDK，请在该类进行具体实现
 *
 * 相关实现请在 advert文件夹下进行
 */

public class AdvertSDK implements IAdvertSDK {

    /**
     * Set only by init and read only by signUp for the GDT channel check.
     */
    private Context context;
    /**
     * Eagerly created single instance; every caller shares the one stored context.
     */
    private static final AdvertSDK advertSDK = new AdvertSDK();

    public static AdvertSDK getInstance() {
        return advertSDK;
    }

    @Override
    public void init(Context context) {                 //初始化
        BnLog.d("AdvertSDK init");
        this.context = context;
    }

    @Override
    public void setUid(AdvertEntity entity) {           //渠道用户id
        BnLog.d("AdvertSDK setUid");
    }

    @Override
    public void loginStart(Activity activity) {         //login 前调用
        BnLog.d("AdvertSDK loginStart");
    }

    @Override
    public void loginFinish(Activity activity) {        //login 后调用
        BnLog.d("AdvertSDK loginFinish");
    }

    @Override
    public void signUp(AdvertEntity entity) {           //注册
        BnLog.d("AdvertSDK signUp");
        // A null entity is reported as a first-time registration (isRepeat false). Otherwise the
        // entity's register.isRepeat flag decides. GdtLogSDK then applies its own init and limit
        // checks, so passing this gate does not mean a report is sent.
        if (ChannelManager.getInstance().isGdtSdk(context)) {
            if (entity == null) {
                GdtLogSDK.getInstance().signUp(false);
            } else {
                GdtLogSDK.getInstance().signUp(entity.register.isRepeat);
            }
        }
    }

    @Override
    public void buyStart(Activity activity) {           //支付前调用
        BnLog.d("AdvertSDK buyStart");
    }

    @Override
    public void buy(AdvertEntity entity) {              //支付
        BnLog.d("AdvertSDK buy");
    }

    @Override
    public void buyFinish(Activity activity) {          //支付后调用
        BnLog.d("AdvertSDK buyFinish");
    }

    @Override
    public void exitGame(Activity activity) {
        BnLog.d("AdvertSDK exitgame");
    }

    @Override
    public void onCreate(Activity activity) {
        BnLog.d("AdvertSDK onCreate");
    }

    @Override
    public void onStart(Activity activity) {
        BnLog.d("AdvertSDK onStart");
    }

    @Override
    public void onResume(Activity activity) {
        BnLog.d("AdvertSDK onResume");
    }

    @Override
    public void onPause(Activity activity) {
        BnLog.d("AdvertSDK onPause");
    }

    @Override
    public void onStop(Activity activity) {
        BnLog.d("AdvertSDK onStop");
    }

    @Override
    public void onDestroy(Activity activity) {
        BnLog.d("AdvertSDK onDestroy");
    }

}
