/*
 * Fans statistics events out to two optional reporters. Events go to YouYiSDK when the channel
 * config marks YouYi as a sub-SDK, and to GdtLogSDK when ChannelManager reports a GDT build for
 * the given context. applicationInit loads the YouYi flag and must run before init and the event
 * methods. init stores the context that onResume later uses. Most lifecycle hooks only log.
 */
package prj.iyinghun.platform.sdk.statistics.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import prj.iyinghun.platform.sdk.advert.GdtLogSDK;
import prj.iyinghun.platform.sdk.advert.entity.AdvertEntity;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.entity.InitData;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.statistics.iapi.StatisticsApi;
import prj.iyinghun.platform.sdk.youyi.statistics.YouYiSDK;

public final class StatisticsManager implements StatisticsApi {
    private static final StatisticsManager instance;

    private final String logPrefix;

    //region 渠道相关配置
    private final String youYiAsSdkKey = "IS_YOU_YI_AS_SDK";//游艺作为子渠道的
    /**
     * Defaults to false, and only loadYouYiAsSdkFlag changes it.
     */
    private boolean youYiAsSdk;
    /**
     * Set by init and read only by onResume, which gets no context of its own.
     */
    private Context context;
    //endregion

    static {
        instance = new StatisticsManager();
    }

    public StatisticsManager() {
        logPrefix = "[StatisticsManager] ";
        youYiAsSdk = false;
    }


    public final static StatisticsManager getInstance() {
        return StatisticsManager.instance;
    }


    //region SDK初始化
    @Override
    public final void applicationInit(Context context) {
        BnLog.d(logPrefix + "applicationInit start");
        // If this step is skipped, the YouYi branches in every later method stay off.
        loadYouYiAsSdkFlag(context);

        if (ChannelManager.getInstance().isGdtSdk(context)) {
            GdtLogSDK.getInstance().init(context);
        }
    }

    @Override
    public final void init(Context context) {
        BnLog.d(logPrefix + "init start");

        this.context = context;

        if(youYiAsSdk) {
            YouYiSDK.getInstance().init(context);
        }
    }

    @Override
    public final void activation() {
        BnLog.d(logPrefix + "activation start");

        if(youYiAsSdk) {
            YouYiSDK.getInstance().activation();
        }
    }

    @Override
    public final void setUid(Context context, AdvertEntity advertEntity) {
        BnLog.d(logPrefix + "setUid start");
        // On GDT builds advertEntity.login must be set, because its uid is read without a check.
        if (ChannelManager.getInstance().isGdtSdk(context)) GdtLogSDK.getInstance().setUid(advertEntity.login.uid);
    }

    @Override
    public final void createRole(Context context, HashMap<String, Object> map) {
        BnLog.d(logPrefix + "createRole start");
        if(youYiAsSdk) {
            YouYiSDK.getInstance().createRole(map);
        }

        if (ChannelManager.getInstance().isGdtSdk(context)) {
            GdtLogSDK.getInstance().createRole(map);
        }
    }

    @Override
    public final void enterServer(HashMap<String, Object> map) {
        BnLog.d(logPrefix + "enterServer start");

        if(youYiAsSdk) {
            YouYiSDK.getInstance().enterServer(map);
        }
    }

    @Override
    public final void roleUpdate(Context context,HashMap<String, Object> map) {
        BnLog.d(logPrefix + "roleUpdate start");
        if(youYiAsSdk) {
            YouYiSDK.getInstance().roleUpdate(map);
        }
        if (ChannelManager.getInstance().isGdtSdk(context)) {
            GdtLogSDK.getInstance().roleUpdate(map);
        }
    }


    //endregion

    //region 登录
    @Override
    public final void loginStart() {
        BnLog.d(logPrefix + "loginStart");
    }

    @Override
    public final void login(Context context) {
        BnLog.d(logPrefix + "login");
        if(youYiAsSdk) {
            YouYiSDK.getInstance().login();
        }
        if (ChannelManager.getInstance().isGdtSdk(context)) {
            GdtLogSDK.getInstance().login();
        }
    }

    @Override
    public final void loginFinish() {
        BnLog.d(logPrefix + "loginFinish");
    }

    @Override
    public final void logout() {
        BnLog.d(logPrefix + "logout start");
        if(youYiAsSdk) {
            YouYiSDK.getInstance().logout();
        }
    }
    //endregion

    //region 注册 & 购买
    @Override
    public final void signUp(Context context, AdvertEntity advertEntity) {
        BnLog.d(logPrefix + "signUp start");

        if(youYiAsSdk) {
            YouYiSDK.getInstance().signUp(context);
        }

        if (ChannelManager.getInstance().isGdtSdk(context)) {
            // GDT gets the sign-up only when the channel is not a switch channel and the platform
            // is not "bingniao"; YouYi has already been told either way.
            if ( ChannelManager.getInstance().getSwitchChannel() || ChannelManager.getInstance().getPlatform().equals("bingniao") ) {
                return;
            } else {
                GdtLogSDK.getInstance().signUp(false);
            }
        }
    }

    @Override
    public final void buyStart() {
        BnLog.d(logPrefix + "buyStart");

    }

    @Override
    public final void buy(Context context, AdvertEntity advertEntity, HashMap<String, Object> map) {
        BnLog.d(logPrefix + "buy");

        if(youYiAsSdk) {
            YouYiSDK.getInstance().buy(advertEntity,map);
        }
        if (ChannelManager.getInstance().isGdtSdk(context)) {
            // GDT gets the purchase only when gdtReport is exactly 1; any other value, such as 0,
            // just logs.
            if (InitData.getInitData().getContent().getGdtReport() == 1 ){
                GdtLogSDK.getInstance().buy( advertEntity.buy.isSuccess, advertEntity.buy.amount );
            }else{
                BnLog.d(logPrefix + "GdtLogSDK buy , Api Report");
            }
        }
    }

    @Override
    public final void buyFinish() {
        BnLog.d(logPrefix + "buyFinish");
    }
    //endregion

    //region 关闭SDK
    //自定义事件
    @Override
    public final void customEvent() {
        BnLog.d(logPrefix + "customEvent start");

    }

    @Override
    public final void exitGame() {
        BnLog.d(logPrefix + "exitGame start");

    }

    /**
     * This hook and the other empty lifecycle hooks below only log; onResume is the one hook that
     * reaches an SDK.
     */
    @Override
    public final void onCreate() {
        BnLog.d(logPrefix + "onCreate start");

    }

    @Override
    public final void onStart() {
        BnLog.d(logPrefix + "onStart start");

    }

    @Override
    public final void onResume(Activity activity) {
        BnLog.d(logPrefix + "onResume start");
        // Uses the context saved by init rather than the activity argument, so init must have run
        // for the GDT check to see a context.
        if (ChannelManager.getInstance().isGdtSdk(context)) GdtLogSDK.getInstance().onResume(activity);
    }

    @Override
    public final void onRestart() {
        BnLog.d(logPrefix + "onRestart start");

    }

    @Override
    public final void onPause() {
        BnLog.d(logPrefix + "onPause start");

    }

    @Override
    public final void onStop() {
        BnLog.d(logPrefix + "onStop start");

    }

    @Override
    public final void onDestroy() {
        BnLog.d(logPrefix + "onDestroy start");

    }

    @Override
    public final void onNewIntent() {
        BnLog.d(logPrefix + "onNewIntent start");

    }

    @Override
    public final void onWindowFocusChanged() {
        BnLog.d(logPrefix + "onWindowFocusChanged start");

    }

    @Override
    public final void onActivityResult() {
        BnLog.d(logPrefix + "onActivityResult start");

    }
    //endregion

    public void loadYouYiAsSdkFlag(Context context)
    {
        try {
            String youYiAsSdkString = ChannelManager.getInstance().getChannelXml(context, youYiAsSdkKey);
            // An empty or missing value leaves the current flag unchanged. Otherwise
            // Boolean.parseBoolean applies, so "TRUE" gives true and "yes" or "1" gives false.
            if(!TextUtils.isEmpty(youYiAsSdkString)) {
                youYiAsSdk = Boolean.parseBoolean(youYiAsSdkString);
            }
        }
        catch(Throwable err)
        {
        }
        // Errors in the lookup are swallowed above, so this log shows whichever value the flag
        // kept.
        BnLog.d(logPrefix + "getYouYiAsSdk = " + youYiAsSdk);
    }
}
