package prj.iyinghun.platform.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import java.util.HashMap;
import java.util.List;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.iapi.IAppStatus;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.InitConfig;
import prj.iyinghun.platform.sdk.manager.PermissionManager;
import prj.iyinghun.platform.sdk.manager.YH_Common;

/**
 * 游戏SDK对外接口类
 *	请先初始化 init 再调用其他方法
 */
public class YH_Platform implements IAppStatus, IAppStatus.GameInfo, IAppStatus.Permission, IAppStatus.Update {

    // 竖屏---和Activity中屏幕方向一样
    public static final int PORTRAIT = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
    // 横屏---和Activity中屏幕方向一样
    public static final int LANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    // 支持横竖屏切换---和Activity中屏幕方向一样
    public static final int SENSOR = ActivityInfo.SCREEN_ORIENTATION_SENSOR;

    /**
     * Created eagerly when the class loads, so every caller shares this one instance and no
     * lazy-initialisation race is possible.
     */
    private static final YH_Platform instance = new YH_Platform();

    public static YH_Platform getInstance() {
        return instance;
    }

    /**
     * 请求权限
     * @param activity
     * @param permissionList
     * @param callback
     */
    @Override
    public void onRequestRunPermission(Activity activity, List<String> permissionList, ICallback callback) {
        // Every entry point wraps its delegate in a catch of Throwable, so no SDK failure (Errors
        // included) reaches the game. A failure is only logged here, and this class never calls
        // the callback itself when that happens.
        try {
            YH_Common.getInstance().onRequestRunPermission(activity, permissionList, callback);
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * 权限申请回调
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        try {
            // Forward the Activity's onRequestPermissionsResult here unchanged so the request
            // started by onRequestRunPermission can be matched by its requestCode.
            YH_Common.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

	/**
	 * 初始化接口
     *
	 * @param activity
	 * @param orient 屏幕方向
	 * @param isDebug 是否Debug模式，显示Log
	 * @param packageName 包名
	 * @param callback 回调，请实现 ICallback
	 */
	@Override
	public void init(final Activity activity, int orient, boolean isDebug, String packageName, final ICallback callback) {
		try {
			// Orient is expected to be one of PORTRAIT, LANDSCAPE or SENSOR above. Init should run
			// before any other method here, per the class note.
			YH_Common.getInstance().init(activity, orient, isDebug, packageName, callback);
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
	}

	/**
	 * 初始化方式2 ，传入 InitConfig
	 *
	 * @param activity
	 * @param initConfig 配置信息 InitConfig
	 * @param callback 回调，请实现 ICallback
	 */
	@Override
	public void init(final Activity activity, InitConfig initConfig, final ICallback callback) {
		try {
			// Alternative to the five-argument init; the same settings travel inside InitConfig.
			YH_Common.getInstance().init(activity, initConfig, callback);
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
	}

	/**
	 * 登录接口
     *
	 * @param activity
	 * @param callback 回调，请实现 ICallback
	 */
	@Override
	public void login(final Activity activity, final ICallback callback) {
		try {
			YH_Common.getInstance().login(activity, callback);
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
	}

	/**
	 * 处理登录返回结果
	 *
	 * @param result 登录返回结果
	 * @param callback 回调，请实现 ICallback
	 */
	@Override
	public void onLoginRsp(String result, ICallback callback) {
		try {
			// Both onLoginRsp overloads forward to YH_Common; this one has no extra data map.
			YH_Common.getInstance().onLoginRsp(result, callback);
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
	}

	/**
	 * 处理登录返回结果
	 *
	 * @param result 登录返回结果
	 * @param data 附加参数
	 * @param callback 回调，请实现 ICallback
	 */
	@Override
	public void onLoginRsp(String result, HashMap<String, Object> data, ICallback callback) {
		try {
			YH_Common.getInstance().onLoginRsp(result, data, callback);
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
	}

	/**
	 * 退出登录接口
	 *
	 * @param activity
	 * @param callback 回调，请实现 ICallback
	 */
	@Override
	public void logout(Activity activity, final ICallback callback) {
		try {
			YH_Common.getInstance().logout(activity, callback);
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
	}

	/**
	 * 支付接口
	 *
	 * @param activity
	 * @param buyInfo 支付参数
	 * @param callback 回调，请实现 ICallback
	 */
	@Override
	public void buy(Activity activity, HashMap<String, Object> buyInfo, final ICallback callback) {
		try {
			// BuyInfo is passed through as given; its keys are read by YH_Common, not here.
			YH_Common.getInstance().buy(activity, buyInfo, callback);
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
	}

	/**
	 * 商品列表
	 *
	 * @param activity
	 * @param callback 回调，请实现 ICallback
	 */
	@Override
	public void getProductList(Activity activity, final ICallback callback){
		try {
			YH_Common.getInstance().getProductList(activity, callback);
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
	}

	/**
	 * 指定商品列表
	 *
	 * @param activity
	 * @param itemIds 商品id列表
	 * @param callback 回调，请实现 ICallback
	 */
	@Override
	public void queryProduct(Activity activity, List<String> itemIds, final ICallback callback){
		try {
			YH_Common.getInstance().queryProduct(activity, itemIds, callback);
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
	}

	/**
	 * 兑换接口
	 *
	 * @param activity
	 * @param exchangeCode 兑换码
	 * @param callback 回调，请实现 ICallback
	 */
	@Override
	public void exchangeProduct(Activity activity, String exchangeCode, final ICallback callback){
		try {
			YH_Common.getInstance().exchangeProduct(activity, exchangeCode, callback);
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
	}

	/**
	 * 显示游戏精灵
	 *
	 * @param activity
	 */
	@Override
	public void showGameSpirit(Activity activity){
		try {
			YH_Common.getInstance().showGameSpirit(activity);
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
	}

	/**
	 * 显示svip窗口
	 *
	 * @param activity
	 */
	@Override
	public void showSvipWindow(Activity activity){
		try {
			YH_Common.getInstance().showSvipWindow(activity);
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
	}

	/**
	 * 退出接口
	 *
	 * @param activity
	 * @param callback 回调，请实现 ICallback
	 */
	@Override
	public void exit(Activity activity, final ICallback callback) {
		try {
			YH_Common.getInstance().exit(activity, callback);
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
	}

	/**
	 * 返回游戏id
     *
	 * @return
	 */
	@Override
	public String getGameID() {
		try {
			// The getters return "" rather than null when ChannelManager throws, so callers should
			// treat an empty ID as unavailable.
			return ChannelManager.getInstance().getGameID();
		} catch (Throwable e) {
			BnLog.catchLog(e);
			return "";
		}
	}

	/**
	 * 返回渠道id
	 *
	 * @return
	 */
	@Override
	public String getChannelID() {
		try {
			return ChannelManager.getInstance().getChannelID();
		} catch (Throwable e) {
			BnLog.catchLog(e);
			return "";
		}
	}

	/**
	 * 返回应用id
	 *
	 * @return
	 */
	@Override
	public String getAppID() {
		try {
			return ChannelManager.getInstance().getAppID();
		} catch (Throwable e) {
			BnLog.catchLog(e);
			return "";
		}
	}

	/**
	 * 判断是否有游戏精灵悬浮窗
	 * @return true 显示   false不显示
 	 */
	@Override
	public boolean isShowGameSpiritButton() {
		try {
			// A failure reads as false, which means the floating button is treated as not shown.
			return ChannelManager.getInstance().isShowGameSpiritButton();
		} catch (Throwable e) {
			BnLog.catchLog(e);
			return false;
		}
	}

	/**
	 * 判断是否有svip悬浮窗
	 * @return true 显示   false不显示
	 */
	@Override
	public boolean isShowSvipButton() {
		try {
			return ChannelManager.getInstance().isShowSvipButton();
		} catch (Throwable e) {
			BnLog.catchLog(e);
			return false;
		}
	}

	/**
	 * 显示实名认证信息
	 *
	 * @param activity
	 * @param callback 回调，请实现 ICallback
	 */
	@Override
	public void showRealName(Activity activity, final ICallback callback) {
		try {
			YH_Common.getInstance().showRealName(activity, callback);
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
	}

	/**
	 * 获取用户信息
     *
	 * @param activity
	 * @param callback 回调，请实现 ICallback
	 */
	@Override
	public void getUserInfo(final Activity activity, final ICallback callback) {
		try {
			YH_Common.getInstance().getUserInfo(activity, callback);
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
	}

	/**
	 * 打开会员中心
	 *
	 * @param activity
	 */
	@Override
	public void showUserCenter(Activity activity) {
		try {
			YH_Common.getInstance().showUserCenter(activity);
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
	}

	/**
	 * 更新用户信息
	 *
	 * @param activity
	 * @param data
	 */
	@Override
	public void updateUserInfo(Activity activity, HashMap<String, Object> data) {
		try {
			YH_Common.getInstance().updateUserInfo(activity, data);
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
	}

	/**
	 * 设置监听回调
	 *
	 * @param activity
	 * @param callback 回调，请实现 ICallback
	 */
	@Override
	public void setOnRnListener(final Activity activity, final ICallback callback) {
		try {
			YH_Common.getInstance().setOnRnListener(activity, callback);
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
	}

	/**
	 * 所有Activity的生命周期统缴此方法
	 *
	 * @param activity
	 */
	@Override
	public void onCreate(Activity activity) {
		// Each of these lifecycle forwards is meant to be called from every Activity's matching
		// callback, not only the launcher's.
		try {
			YH_Common.getInstance().onCreate(activity);
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
	}

	/**
	 * 所有Activity的生命周期统缴此方法
	 *
	 * @param activity
	 */
	@Override
	public void onStart(Activity activity) {
		try {
			YH_Common.getInstance().onStart(activity);
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
	}

	/**
	 * 所有Activity的生命周期统缴此方法
	 *
	 * @param activity
	 */
	@Override
	public void onRestart(Activity activity) {
		try {
			YH_Common.getInstance().onRestart(activity);
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
	}

	/**
	 * 所有Activity的生命周期统缴此方法
	 *
	 * @param activity
	 */
	@Override
	public void onPause(Activity activity) {
		try {
			YH_Common.getInstance().onPause(activity);
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
	}

	/**
	 * 所有Activity的生命周期统缴此方法
	 *
	 * @param activity
	 */
	@Override
	public void onResume(Activity activity) {
		try {
			// PermissionManager sees the resume before YH_Common. Both calls share one try, so an
			// exception in PermissionManager skips YH_Common.onResume for this call.
			PermissionManager.getInstance().onResume(activity);
			YH_Common.getInstance().onResume(activity);
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
	}

	/**
	 * 所有Activity的生命周期统缴此方法
	 *
	 * @param activity
	 */
	@Override
	public void onStop(Activity activity) {
		try {
			YH_Common.getInstance().onStop(activity);
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
	}

	/**
	 * 所有Activity的生命周期统缴此方法
	 *
	 * @param activity
	 */
	@Override
	public void onDestroy(Activity activity) {
		try {
			YH_Common.getInstance().onDestroy(activity);
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
	}

	/**
	 * 所有Activity的生命周期统缴此方法
     *
	 * @param activity
	 * @param intent
	 */
	@Override
	public void onNewIntent(Activity activity, Intent intent) {
		try {
			YH_Common.getInstance().onNewIntent(activity, intent);
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
	}

	/**
	 * 窗口焦点改变
	 * Activity中会在onWindowFocusChanged中调用
    *
	 * @param activity
	 * @param hasFocus
	 */
	@Override
	public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
		try {
			// Call this from the Activity's own onWindowFocusChanged with the same hasFocus value.
			YH_Common.getInstance().onWindowFocusChanged(activity, hasFocus);
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
	}

	/**
	 * 所有Activity的生命周期统缴此方法
	 *
	 * @param activity
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		try {
			// Forward every Activity's onActivityResult here, including request codes the game did
			// not start itself.
			YH_Common.getInstance().onActivityResult(activity, requestCode, resultCode, data);
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
	}

	/**
	 * 数据上传创建角色
     *
	 * @param activity
	 * @param roleInfo
	 */
	@Override
	public void onUploadCreateRole(Activity activity, HashMap<String, Object> roleInfo) {
		try {
			YH_Common.getInstance().onUploadCreateRole(activity, roleInfo);
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
	}

	/**
	 * 数据上传登录角色
     *
	 * @param activity
	 * @param roleInfo
	 */
	@Override
	public void onLoginRoleInfo(Activity activity, HashMap<String, Object> roleInfo) {
		try {
			YH_Common.getInstance().onLoginRoleInfo(activity, roleInfo);
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
	}

	/**
	 * 数据上传更新角色
     *
	 * @param activity
	 * @param roleInfo
	 */
	@Override
	public void onUpdateRoleInfo(Activity activity, HashMap<String, Object> roleInfo) {
		try {
			YH_Common.getInstance().onUpdateRoleInfo(activity, roleInfo);
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
	}

	/**
	 * 上报任务事件
     *
	 * @param activity
	 * @param name 游戏自定义事件ID
	 * @param event 数据上传
	 */
	@Override
	public void onReportTaskEvent(Activity activity, final String name, HashMap<String, Object> event) {
		try {
			// Name is the game's own event ID. Event holds the payload and is passed on unchanged.
			YH_Common.getInstance().onReportTaskEvent(activity, name, event);
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
	}

	/**
	 * 数据上传购买道具
	 *
	 * @param activity
	 * @param buyInfo
	 * @param itemInfo
	 */
	@Override
	public void onBuyItem(Activity activity, HashMap<String, Object> buyInfo, HashMap<String, Object> itemInfo) {
		try {
			YH_Common.getInstance().onBuyItem(activity, buyInfo, itemInfo);
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
	}

}
