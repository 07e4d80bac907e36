/*
 * Exposes the game-facing SDK entry point as one eagerly created singleton that implements
 * IAppStatus with its Permission and Update sub-interfaces. Nearly every call goes straight to
 * YH_Platform.getInstance() with the same arguments. Account, payment, role-reporting, permission
 * and Activity lifecycle calls therefore share whatever state YH_Platform keeps, and this class
 * keeps none of its own. Three calls differ: buy wraps the callback, exit forwards only the quit
 * result, and onResume first notifies PermissionManager.
 */
package com.jaltano.sdk.platform;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.platform.sdk.common.Constants;
import prj.iyinghun.platform.sdk.iapi.IAppStatus;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.InitConfig;
import prj.iyinghun.platform.sdk.manager.PermissionManager;

public class BN_Platform implements IAppStatus, IAppStatus.Permission, IAppStatus.Update{
	
	/**
	 * Created when the class loads, so getInstance needs no locking and always returns this same
	 * object.
	 */
	private static final BN_Platform instance = new BN_Platform();
	
	public static BN_Platform getInstance() {

		return instance;
	}

	/**
	 * 横屏
	 */
	public static final int LANDSCAPE = 6;
	/**
	 * 竖屏
	 */
	public static final int PORTRAIT = 7;
	/**
	 * 跟随系统方向
	 */
	public static final int SENSOR = 4;
	
	/**
	 * Both permission calls forward their arguments as received; matching request codes to results
	 * is left to YH_Platform.
	 */
	@Override
	public void onRequestRunPermission(Activity ac, List<String> lPermission, ICallback callback) {
		
		YH_Platform.getInstance().onRequestRunPermission(ac, lPermission, callback);
	}

	@Override
	public void onRequestPermissionsResult(Activity ac, int requestCode, String[] permissions, int[] grantResults) {
		
		YH_Platform.getInstance().onRequestPermissionsResult(ac, requestCode, permissions, grantResults);
	}

	/**
	 * There are two init overloads: one takes orientation, debug flag and an extra string
	 * separately, the other a prepared InitConfig. Each forwards to the matching YH_Platform
	 * overload.
	 */
	@Override
	public void init(Activity ac, int orientation, boolean debug, String extraParam, ICallback callback) {
		
		YH_Platform.getInstance().init(ac, orientation, debug, extraParam, callback);
	}

	@Override
	public void init(Activity ac, InitConfig initConfig, ICallback callback) {

		YH_Platform.getInstance().init(ac, initConfig, callback);
	}

	@Override
	public void login(Activity ac, ICallback callback) {
		
		YH_Platform.getInstance().login(ac, callback);
	}

	@Override
	public void showRealName(Activity ac, ICallback callback) {

		YH_Platform.getInstance().showRealName(ac, callback);
	}

	@Override
	public void getUserInfo(Activity ac, ICallback callback) {

		YH_Platform.getInstance().getUserInfo(ac, callback);
	}

	@Override
	public void showUserCenter(Activity ac) {

		YH_Platform.getInstance().showUserCenter(ac);
	}

	@Override
	public void updateUserInfo(Activity ac, HashMap<String, Object>infor) {

		YH_Platform.getInstance().updateUserInfo(ac, infor);
	}

	@Override
	public void setOnRnListener(Activity ac, ICallback callback) {

		YH_Platform.getInstance().setOnRnListener(ac, callback);
	}

	/**
	 * onLoginRsp comes in a form without and a form with an extendParams map; each passes uid and
	 * the caller's callback through unchanged.
	 */
	@Override
	public void onLoginRsp(String uid, final ICallback callback) {
		
		YH_Platform.getInstance().onLoginRsp(uid, callback);
	}
	
	@Override
	public void onLoginRsp(String uid, HashMap<String, Object> extendParams, final ICallback callback) {

		YH_Platform.getInstance().onLoginRsp(uid, extendParams, callback);
	}
	
	@Override
	public void logout(Activity ac, ICallback callback) {
		
		YH_Platform.getInstance().logout(ac,callback);
	}

	@Override
	public void buy(Activity ac, HashMap<String, Object> obj, final ICallback callback) {

		// The anonymous wrapper hands back ret_code and obj exactly as received, so the caller
		// sees YH_Platform's result. callback must be non-null, as the wrapper calls it without a
		// check.
		YH_Platform.getInstance().buy(ac, obj, new ICallback() {
			@Override
			public void onFinished(int ret_code, JSONObject obj) {

				callback.onFinished(ret_code, obj);
			}
		});
	}

    @Override
    public void getProductList(Activity ac, ICallback callback) {

        YH_Platform.getInstance().getProductList(ac, callback);
    }

	@Override
	public void queryProduct(Activity ac, List<String> lproductId, ICallback callback) {

		YH_Platform.getInstance().queryProduct(ac, lproductId, callback);
	}

	@Override
	public void exchangeProduct(Activity ac, String cardNum, ICallback callback) {

		YH_Platform.getInstance().exchangeProduct(ac, cardNum, callback);
	}

	@Override
	public void showGameSpirit(Activity ac) {

		YH_Platform.getInstance().showGameSpirit(ac);
	}

	@Override
	public void showSvipWindow(Activity ac) {

		YH_Platform.getInstance().showSvipWindow(ac);
	}

	@Override
	public void exit(Activity ac, final ICallback callback) {
		
		YH_Platform.getInstance().exit(ac, new ICallback() {
            @Override
            public void onFinished(int iCode, JSONObject jsonObject) {
                // Only the QUIT_GAME code reaches the caller, and then with a null JSONObject. Any
                // other code from YH_Platform's exit flow is dropped, so the caller's callback may
                // never run.
                if(iCode == Constants.User.QUIT_GAME) {
                    callback.onFinished(Constants.User.QUIT_GAME, null);
                }
            }
        });
	}
	
	/**
	 * 获得gameid
	 */
	public String getGameID() {

		// The three ID getters return YH_Platform's values directly, with no caching here.
		return YH_Platform.getInstance().getGameID();
	}

	/**
	 * 获得channelID
	 */
	public String getChannelID() {

		return YH_Platform.getInstance().getChannelID();
	}

	/**
	 * 获得appid
	 */
	public String getAppID() {

		return YH_Platform.getInstance().getAppID();
	}
	
	//生命周期
	@Override
	public void onCreate(Activity ac) {
		
		// Each lifecycle hook forwards its event with the same Activity; only onResume adds a
		// step.
		YH_Platform.getInstance().onCreate(ac);
	}
	
	@Override
	public void onStart(Activity ac) {
		
		YH_Platform.getInstance().onStart(ac);
	}
	
	@Override
	public void onRestart(Activity ac) {
		
		YH_Platform.getInstance().onRestart(ac);
	}
	
	@Override
	public void onPause(Activity ac) {
		
		YH_Platform.getInstance().onPause(ac);
	}
	
	@Override
	public void onResume(Activity ac) {
		
		// PermissionManager sees every resume before YH_Platform does.
		PermissionManager.getInstance().onResume(ac);
		YH_Platform.getInstance().onResume(ac);
	}
	
	@Override
	public void onStop(Activity ac) {
		
		YH_Platform.getInstance().onStop(ac);
	}
	
	@Override
	public void onDestroy(Activity ac) {
		
		YH_Platform.getInstance().onDestroy(ac);
	}
	
	@Override
	public void onNewIntent(Activity ac, Intent intent) {
		
		YH_Platform.getInstance().onNewIntent(ac, intent);
	}
	
	@Override
	public void onWindowFocusChanged(Activity ac, boolean hasFocus) {
		
		YH_Platform.getInstance().onWindowFocusChanged(ac, hasFocus);
	}

    @Override
    public void onActivityResult(Activity ac, int requestCode, int resultCode, Intent data) {

        YH_Platform.getInstance().onActivityResult(ac, requestCode, resultCode, data);
    }

	/**
	 * Role and purchase reports (create, login, update, task, item bought) forward the caller's
	 * maps as given; this class reads and changes none of their keys.
	 */
	@Override
	public void onUploadCreateRole(Activity ac, HashMap<String, Object> obj) {

		YH_Platform.getInstance().onUploadCreateRole(ac, obj);
	}

	@Override
	public void onLoginRoleInfo(Activity ac, HashMap<String, Object> obj) {
		
		YH_Platform.getInstance().onLoginRoleInfo(ac, obj);
	}

	@Override
	public void onUpdateRoleInfo(Activity ac, HashMap<String, Object> obj) {
		
		YH_Platform.getInstance().onUpdateRoleInfo(ac, obj);
	}

	@Override
	public void onReportTaskEvent(Activity ac, String taskID, HashMap<String, Object> obj) {

		YH_Platform.getInstance().onReportTaskEvent(ac, taskID, obj);
	}

	@Override
	public void onBuyItem(Activity ac, HashMap<String, Object> item, HashMap<String, Object> role) {

		YH_Platform.getInstance().onBuyItem(ac, item, role);
	}
}
