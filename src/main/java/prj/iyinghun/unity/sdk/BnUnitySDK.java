/*
 * Bridges calls from a Unity game to the YH_Platform SDK and returns each result to the game as a
 * Unity message. Most actions move onto the current Unity activity's UI thread and call the
 * matching YH_Platform method. The ICallback result then goes to one of the *CallBack methods,
 * which add the result code as "retCode" and pass the JSON text to UnityPlayer.UnitySendMessage,
 * addressed to the game object named in callback. init has to run first because it stores that
 * name; until then every result method finds callback empty and drops its result. Role and order
 * data arrive as JSON strings and are copied key by key into HashMaps before they are handed to
 * the platform.
 */
package prj.iyinghun.unity.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.common.SdkInfo;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.InitConfig;
import prj.iyinghun.platform.sdk.manager.MyCommon;
import prj.iyinghun.platform.sdk.statistics.UploadCrash;
import prj.iyinghun.unity.sdk.iapi.BnUnityAction;
import prj.iyinghun.unity.sdk.iapi.BnUnityCallBack;
import prj.iyinghun.unity.sdk.iapi.BnUploadAction;

/**
 * One object serves as the action entry point, the result sink and the upload entry point, so each
 * action can hand its platform result straight to its own *CallBack method.
 */
public class BnUnitySDK implements BnUnityAction, BnUnityCallBack, BnUploadAction {
    /**
     * Shared instance, created lazily by getInstance and never replaced once set.
     */
    private static BnUnitySDK bnUnitySdk;
    /**
     * Name of the Unity game object that receives every UnitySendMessage. It is set by init and
     * read by every result method, and while it is null or empty those methods send nothing.
     */
    private String callback;

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each building an instance.
     */
    public static BnUnitySDK getInstance() {
        if (bnUnitySdk == null) {
            synchronized (BnUnitySDK.class) {
                if (bnUnitySdk == null) {
                    bnUnitySdk = new BnUnitySDK();
                }
            }
        }
        return bnUnitySdk;
    }

    /**
     * Every bridge log line goes to the FX_UNITY tag with a "[BnUnitySdk]" prefix, so it can be
     * filtered apart from the platform's own logs.
     */
    final void showLog(String msg) {
        Log.d("FX_UNITY", "[BnUnitySdk] " + msg);
    }

    /**
     * Requests the run-time permissions listed in the game's permission config, then tells the
     * listener the platform's result code with a null result object. For example, the config
     * ["A","B","A"] becomes the request list [A, B].
     */
    public void getPermission(Activity activity, final ICallback listener) {
        // This checks the app's targetSdkVersion, not the API level of the device. Apps targeting
        // below 23 skip the request entirely.
        if (activity.getApplicationInfo().targetSdkVersion >= 23) {
            List<String> permissionList = new ArrayList<String>();
            try {

                // If reading or parsing the config throws, the catch below logs the error and the
                // request still goes ahead with whatever names were collected before the failure,
                // possibly none.
                String permissionJsonStr = SdkInfo.getInstance().getGamePermissionConfig(activity);
                showLog("Game Permission : " + permissionJsonStr);
                if (!TextUtils.isEmpty(permissionJsonStr)) {
                    JSONArray permissionArray = new JSONArray(permissionJsonStr);
                    for (int i = 0; i < permissionArray.length(); i++) {
                        // The contains check drops duplicate names, so each permission is
                        // requested once.
                        if (!permissionList.contains(permissionArray.get(i).toString())) {
                            permissionList.add(permissionArray.get(i).toString());
                        }
                    }
                }
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
            showLog("onRequestRunPermission Start , PermissionList : " + permissionList);
            YH_Platform.getInstance().onRequestRunPermission(activity, permissionList, new ICallback() {
                @Override
                public void onFinished(int code, JSONObject result) {
                    // Only the code is passed on. The platform's result object is dropped and
                    // replaced with null.
                    listener.onFinished(code, null);
                }
            });
        } else {
            showLog("onRequestRunPermission Start , api < 23");
            // No request is made on this path; the listener is answered at once with code 66 on
            // the calling thread.
            listener.onFinished(66, null);
        }

    }

    @Override
    public void init(final int orientation, boolean isDebug, String gameVersion, String callback) {
        // The name is stored before the UI-thread hop, so any result that arrives later can
        // already find its target. Calling init again overwrites the earlier name.
        this.callback = callback;
        showLog("Init Start , Orientation : " + orientation + " , isDebug : " + isDebug + " , gameVersion : " + gameVersion + " , callback : " + callback);

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The Unity orientation value goes straight into InitConfig. The permission list
                // is set to an empty list rather than to the list getPermission builds.
                InitConfig initInfo = new InitConfig(orientation);
                initInfo.setPermissions(new ArrayList<String>());
                YH_Platform.getInstance().init(UnityPlayer.currentActivity, initInfo, new ICallback() {
                    @Override
                    public void onFinished(int code, JSONObject result) {
                        initCallBack(code, result);
                    }
                });
            }
        });

    }

    @Override
    public void getSDKConfigInfo() {
        showLog("getSDKConfigInfo Start");
        // Runs on the caller's thread with no UI-thread hop, and replies at once instead of
        // waiting on a platform callback.
        getSDKConfigInfoCallBack(YH_Platform.getInstance().getGameID(), YH_Platform.getInstance().getChannelID(), YH_Platform.getInstance().getAppID());
    }


    @Override
    public void login() {
        showLog("login Start");
        // The login result branches. Codes 6 and 5 become a logout message with code 21. Code 0
        // goes to the game directly, except for one game ID, which first needs a user token. Every
        // other code is forwarded unchanged.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                YH_Platform.getInstance().login(UnityPlayer.currentActivity, new ICallback() {
                    @Override
                    public void onFinished(final int code, final JSONObject data) {
                        // codes 6 and 5 are reported to the game as a logout
                        if (code == 6 || code == 5) {
                            logoutCallBack(21, MyCommon.jsonMsg("\u6ce8\u9500\u6210\u529f"));
                        } else if (code == 0) {
                            // optString yields an empty string when sid or extra is missing, so
                            // the token request always receives non-null text.
                            String sid = data.optString("sid");
                            final String extra = data.optString("extra");
                            // only this game fetches a user token before the login result is sent
                            if (!YH_Platform.getInstance().getGameID().equals("120000160")) {
                                loginCallBack(code, data);
                                return;
                            }
                            BnLog.d("login end, start userToken");
                            // The game only hears about the login after the token request
                            // finishes. Token code 7 sends the original login code with the login
                            // data; any other token code sends code 1 with the token result
                            // instead.
                            BnUnitySdkManager.getInstance().getUserToken(sid, extra, new ICallback() {
                                @Override
                                public void onFinished(int tokenCode, JSONObject tokenResult) {
                                    BnLog.d("getUserToken success, code: " + code);
                                    if (tokenCode == 7) {
                                        try {
                                            // The uid from UserInfo is added to the platform's
                                            // login data as "userId". If the put throws, the error
                                            // is only printed and the login is still reported
                                            // below.
                                            data.put("userId", UserInfo.getInstance().getUid());
                                        } catch (Throwable throwable) {
                                            throwable.printStackTrace();
                                        }
                                        loginCallBack(code, data);
                                    } else {
                                        // A failed token request reports code 1, and the game
                                        // receives the token result in place of the login data.
                                        loginCallBack(1, tokenResult);
                                    }
                                }
                            });

                        } else {
                            // Login codes other than 0, 5 and 6 reach the game untouched.
                            loginCallBack(code, data);
                        }

                    }
                });
            }
        });
    }

    @Override
    public void loginRsp(final String data) {
        showLog("loginRsp Start , Data : " + data);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                YH_Platform.getInstance().onLoginRsp(data, new ICallback() {
                    @Override
                    public void onFinished(int code, JSONObject result) {
                        loginRspCallBack(code, result);
                    }
                });
            }
        }) ;

    }

    @Override
    public void showUserCenter() {
        showLog("showUserCenter Start");

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No callback is registered here, so the game receives no result from opening the
                // user center.
                YH_Platform.getInstance().showUserCenter(UnityPlayer.currentActivity);
            }
        });

    }

    @Override
    public void getUserInfo() {
        showLog("getUserInfo Start");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                YH_Platform.getInstance().getUserInfo(UnityPlayer.currentActivity, new ICallback() {
                    @Override
                    public void onFinished(int code, JSONObject data) {
                        getUserInfoCallBack(code, data);
                    }
                });
            }
        });

    }

    @Override
    public void showRealName() {
        showLog("showRealName Start");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                YH_Platform.getInstance().showRealName(UnityPlayer.currentActivity, new ICallback() {
                    @Override
                    public void onFinished(int code, JSONObject data) {
                        showRealNameCallBack(code, data);
                    }
                });
            }
        });

    }

    @Override
    public void getProductList() {
        showLog("getProductList Start");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                YH_Platform.getInstance().getProductList(UnityPlayer.currentActivity, new ICallback() {
                    @Override
                    public void onFinished(int code, JSONObject result) {
                        getProductCallBack(code, result);
                    }
                });
            }
        });

    }

    @Override
    public void exchangeProduct(final String productInfo) {
        showLog("exchangeProduct Start");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                YH_Platform.getInstance().exchangeProduct(UnityPlayer.currentActivity, productInfo, new ICallback() {
                    @Override
                    public void onFinished(int code, JSONObject result) {
                        exchangeProductCallBack(code, result);
                    }
                });
            }
        });

    }

    @Override
    public void queryProduct(final String productIds) {
        showLog("queryProduct Start, productIds: " + productIds);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The list starts empty and stays empty if the text is not a JSON array, if the
                // array has no items, or if parsing throws. The query is still sent in each of
                // those cases. For example, '["a","b"]' yields the list [a, b].
                List<String> productInfo = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(productIds);
                    if (jsonArray.length() > 0) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<String>>() {
                        }.getType();
                        // Gson turns the array's JSON text back into a List<String>, which is the
                        // type queryProduct takes.
                        productInfo = gson.fromJson(jsonArray.toString(), type);
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                YH_Platform.getInstance().queryProduct(UnityPlayer.currentActivity, productInfo, new ICallback() {
                    @Override
                    public void onFinished(int code, JSONObject result) {
                        queryProductCallBack(code, result);
                    }
                });
            }
        });

    }

    @Override
    public void logout() {
        showLog("logout Start");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                YH_Platform.getInstance().logout(UnityPlayer.currentActivity, new ICallback() {
                    @Override
                    public void onFinished(int code, JSONObject result) {
                        logoutCallBack(code, result);
                    }
                });
            }
        });

    }

    @Override
    public void pay(final String orderInfo) {
        showLog("pay Start , OrderInfo :  " + orderInfo);
        // Parsing happens before the UI-thread hop. If orderInfo is not valid JSON, the catch
        // below only logs the error, no purchase starts and payCallBack is never called, so the
        // game gets no reply.
        try {
            JSONObject object = new JSONObject(orderInfo);
            // Only these fifteen keys are passed to buy; any other key in the order is dropped.
            // opt returns null for a missing key, so that key is still in the map with a null
            // value.
            final HashMap<String, Object> buyInfo = new HashMap<>();
            buyInfo.put("cp_order_id", object.opt("cp_order_id"));
            buyInfo.put("role_id", object.opt("role_id"));
            buyInfo.put("role_name", object.opt("role_name"));
            buyInfo.put("role_level", object.opt("role_level"));
            buyInfo.put("vip_level", object.opt("vip_level"));
            buyInfo.put("server_id", object.opt("server_id"));
            buyInfo.put("server_name", object.opt("server_name"));
            buyInfo.put("amount", object.opt("amount"));
            buyInfo.put("product_count", object.opt("product_count"));
            buyInfo.put("product_name", object.opt("product_name"));
            buyInfo.put("product_type", object.opt("product_type"));
            buyInfo.put("product_id", object.opt("product_id"));
            buyInfo.put("desc", object.opt("desc"));
            buyInfo.put("rate", object.opt("rate"));
            buyInfo.put("notify_url", object.opt("notify_url"));
            // The map is final because the Runnable reads it later on the UI thread.
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    YH_Platform.getInstance().buy(UnityPlayer.currentActivity, buyInfo, new ICallback() {
                        @Override
                        public void onFinished(int code, JSONObject result) {
                            payCallBack(code, result);
                        }
                    });
                }
            });
        } catch (Throwable e) {
            showLog("pay Fail , Msg :  " + e.getMessage());
            BnLog.catchLog(e);
        }

    }

    @Override
    public void isShowGameSpiritButton() {
        showLog("isShowGameSpiritButton Start");
        // Reads the flag synchronously on the caller's thread and replies at once.
        isShowGameSpiritButtonCallBack(YH_Platform.getInstance().isShowGameSpiritButton());
    }

    @Override
    public void showGameSpirit() {
        showLog("showGameSpirit Start");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                YH_Platform.getInstance().showGameSpirit(UnityPlayer.currentActivity);
            }
        });

    }

    @Override
    public void isShowSvipButton() {
        showLog("isShowGameSpiritButton Start");
        // Same pattern as isShowGameSpiritButton: reads the SVIP flag on the caller's thread and
        // replies at once.
        isShowSvipButtonCallBack(YH_Platform.getInstance().isShowSvipButton());
    }

    @Override
    public void showSvipWindow() {
        showLog("showSvipWindow Start");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                YH_Platform.getInstance().showSvipWindow(UnityPlayer.currentActivity);
            }
        });

    }

    @Override
    public void exit() {

        showLog("exit Start");

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                YH_Platform.getInstance().exit(UnityPlayer.currentActivity, new ICallback() {
                    @Override
                    public void onFinished(int code, JSONObject result) {
                        // Code 27 ends the app: the activity is finished, the process is killed
                        // and the VM exits. In that case exitCallBack is never sent. Every other
                        // code is forwarded to the game.
                        if (code == 27) {
                            try {
                                showLog("exit Success , kill process");
                                UnityPlayer.currentActivity.finish();
                                int pid = android.os.Process.myPid();
                                // killProcess is only called when myPid returned a nonzero id.
                                if (pid != 0) {
                                    android.os.Process.killProcess(pid);
                                }
                                System.exit(0);
                            } catch (Throwable throwable) {
                                BnLog.catchLog(throwable);
                            }

                        } else {
                            exitCallBack(code, result);
                        }
                    }
                });
            }
        });

    }

    @Override
    public void onUploadCreateRole(String roleInfo) {
        showLog("start onUploadCreateRole , RoleInfo : " + roleInfo);
        try {
            HashMap<String, Object> map = getRoleInfo(roleInfo);
            YH_Platform.getInstance().onUploadCreateRole(UnityPlayer.currentActivity, map);
        } catch (Throwable e) {
            showLog("onUploadCreateRole Fail , Msg : " + e.getMessage());
            BnLog.catchLog(e);
        }

    }

    @Override
    public void onLoginRoleInfo(String roleInfo) {
        showLog("start onLoginRoleInfo , RoleInfo : " + roleInfo);
        try {
            HashMap<String, Object> map = getRoleInfo(roleInfo);
            YH_Platform.getInstance().onLoginRoleInfo(UnityPlayer.currentActivity, map);
        } catch (Throwable e) {
            showLog("onLoginRoleInfo Fail , Msg : " + e.getMessage());
            BnLog.catchLog(e);
        }

    }

    @Override
    public void onUpdateRoleInfo(String roleInfo) {
        showLog("start onUpdateRoleInfo , RoleInfo : " + roleInfo);
        try {
            HashMap<String, Object> map = getRoleInfo(roleInfo);
            YH_Platform.getInstance().onUpdateRoleInfo(UnityPlayer.currentActivity, map);
        } catch (Throwable e) {
            showLog("onUpdateRoleInfo Fail , Msg : " + e.getMessage());
            BnLog.catchLog(e);
        }

    }

    /**
     * Copies ten fixed role keys from the JSON text. Keys missing from the JSON stay in the map
     * with null values, and extra keys are dropped. For example, {"uid":"1","rid":"9"} gives uid
     * "1", rid "9" and the other eight keys null. Text that is not a JSON object throws, and each
     * caller catches that.
     */
    private HashMap<String, Object> getRoleInfo(String roleInfo) throws Throwable {
        JSONObject object = new JSONObject(roleInfo);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("uid", object.opt("uid"));
        map.put("rid", object.opt("rid"));
        map.put("rn", object.opt("rn"));
        map.put("rl", object.opt("rl"));
        map.put("vl", object.opt("vl"));
        map.put("sid", object.opt("sid"));
        map.put("sn", object.opt("sn"));
        map.put("rcoin", object.opt("rcoin"));
        map.put("party", object.opt("party"));
        map.put("rctime", object.opt("rctime"));
        return map;
    }


    @Override
    public void onReportTaskEvent(String roleInfo, String taskName) {
        showLog("onReportTaskEvent Start , taskName : " + taskName + " , RoleInfo : " + roleInfo);
        try {
            HashMap<String, Object> map = getRoleInfo(roleInfo);
            YH_Platform.getInstance().onReportTaskEvent(UnityPlayer.currentActivity, taskName, map);
        } catch (Throwable e) {
            showLog("onReportTaskEvent Fail , Msg : " + e.getMessage());
            BnLog.catchLog(e);
        }
    }

    @Override
    public void onBuyItem(String roleInfo, String orderInfo) {
        showLog("onBuyItem Start , RoleInfo : " + roleInfo + " , OrderInfo : " + orderInfo);
        try {
            HashMap<String, Object> roleMap = getRoleInfo(roleInfo);
            HashMap<String, Object> orderMap = getBuyInfo(orderInfo);
            YH_Platform.getInstance().onBuyItem(UnityPlayer.currentActivity, roleMap, orderMap);
        } catch (Throwable e) {
            showLog("onBuyItem Fail , Msg : " + e.getMessage());
            BnLog.catchLog(e);
        }

    }

    /**
     * Copies nine fixed item keys in the same way as getRoleInfo: a missing key maps to null,
     * extra keys are dropped, and text that is not a JSON object throws to the caller.
     */
    private HashMap<String, Object> getBuyInfo(String orderInfo) throws Throwable {
        JSONObject object = new JSONObject(orderInfo);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("isPay", object.opt("isPay"));
        map.put("isGain", object.opt("isGain"));
        map.put("bind", object.opt("bind"));
        map.put("coin", object.opt("coin"));
        map.put("rcoin", object.opt("rcoin"));
        map.put("icount", object.opt("icount"));
        map.put("idecs", object.opt("idecs"));
        map.put("iname", object.opt("iname"));
        map.put("aname", object.opt("aname"));
        return map;
    }

    @Override
    public void initCallBack(int code, JSONObject result) {
        if (!TextUtils.isEmpty(callback)) {
            try {
                if (null == result) {
                    result = new JSONObject();
                }
                result.put("retCode", code);
                showLog("initCallBack Start , callback : " + result.toString());
                UnityPlayer.UnitySendMessage(callback, "initCallBack", result.toString());
            } catch (Throwable e) {
                showLog("initCallBack Fail , Msg : " + e.getMessage());
                BnLog.catchLog(e);
                // A failure while building or sending the message is logged, then uploaded as an
                // error report with a fixed description. The game still receives nothing.
                UploadCrash.getInstance().uploadErrInfo("Unity-\u56de\u8c03\u521d\u59cb\u5316\u7ed3\u679c\u7ed9\u7814\u53d1\u5931\u8d25", e);
            }
        }
    }

    @Override
    public void getSDKConfigInfoCallBack(String gameId, String channelId, String appId) {
        JSONObject object = new JSONObject();
        try {
            object.put("gameID", YH_Platform.getInstance().getGameID());
            object.put("channelID", YH_Platform.getInstance().getChannelID());
            object.put("appID", YH_Platform.getInstance().getAppID());
            if (!TextUtils.isEmpty(callback)) {
                showLog("getSDKConfigInfoCallBack Start , callback : " + object.toString());
                UnityPlayer.UnitySendMessage(callback, "getSDKConfigInfoCallBack", object.toString());
            }
        } catch (Throwable e) {
            showLog("getSDKConfigInfoCallBack Fail , Msg : " + e.getMessage());
            BnLog.catchLog(e);
            UploadCrash.getInstance().uploadErrInfo("Unity-\u56de\u8c03SDK\u53c2\u6570\u7ed9\u7814\u53d1\u5931\u8d25", e);
        }
    }

    @Override
    public void loginCallBack(int code, JSONObject result) {
        if (!TextUtils.isEmpty(callback)) {
            try {
                if (null == result) {
                    result = new JSONObject();
                }
                result.put("retCode", code);
                showLog("loginCallBack Start , callback : " + result.toString());
                UnityPlayer.UnitySendMessage(callback, "loginCallBack", result.toString());
            } catch (Throwable e) {
                showLog("loginCallBack Fail , Msg : " + e.getMessage());
                BnLog.catchLog(e);
                UploadCrash.getInstance().uploadErrInfo("Unity-\u56de\u8c03\u767b\u5f55\u7ed3\u679c\u7ed9\u7814\u53d1\u5931\u8d25", e);
            }
        }
    }

    @Override
    public void loginRspCallBack(int code, JSONObject result) {
        if (!TextUtils.isEmpty(callback)) {
            try {
                if (null == result) {
                    result = new JSONObject();
                }
                result.put("retCode", code);
                showLog("loginRspCallBack Start , callback : " + result.toString());
                UnityPlayer.UnitySendMessage(callback, "loginRspCallBack", result.toString());
            } catch (Throwable e) {
                BnLog.catchLog(e);
                showLog("loginRspCallBack Fail , Msg : " + e.getMessage());
                UploadCrash.getInstance().uploadErrInfo("Unity-\u56de\u8c03\u4e8c\u6b21\u9a8c\u8bc1\u7ed3\u679c\u7ed9\u7814\u53d1\u5931\u8d25", e);
            }
        }
    }

    @Override
    public void getUserInfoCallBack(int code, JSONObject result) {
        if (!TextUtils.isEmpty(callback)) {
            try {
                if (null == result) {
                    result = new JSONObject();
                }
                result.put("retCode", code);
                showLog("getUserInfoCallBack Start , callback : " + result.toString());
                UnityPlayer.UnitySendMessage(callback, "getUserInfoCallBack", result.toString());
            } catch (Throwable e) {
                showLog("getUserInfoCallBack Fail , Msg : " + e.getMessage());
                BnLog.catchLog(e);
                UploadCrash.getInstance().uploadErrInfo("Unity-\u56de\u8c03\u7528\u6237\u4fe1\u606f\u7ed3\u679c\u7ed9\u7814\u53d1\u5931\u8d25", e);
            }
        }

    }

    @Override
    public void showRealNameCallBack(int code, JSONObject result) {
        if (!TextUtils.isEmpty(callback)) {
            try {
                if (null == result) {
                    result = new JSONObject();
                }
                result.put("retCode", code);
                showLog("showRealNameCallBack Start , callback : " + result.toString());
                UnityPlayer.UnitySendMessage(callback, "showRealNameCallBack", result.toString());
            } catch (Throwable e) {
                showLog("showRealNameCallBack Fail , Msg : " + e.getMessage());
                BnLog.catchLog(e);
                UploadCrash.getInstance().uploadErrInfo("Unity-\u56de\u8c03\u5b9e\u540d\u8ba4\u8bc1\u7ed3\u679c\u7ed9\u7814\u53d1\u5931\u8d25", e);
            }
        }

    }

    @Override
    public void getProductCallBack(int code, JSONObject result) {
        if (!TextUtils.isEmpty(callback)) {
            try {
                if (null == result) {
                    result = new JSONObject();
                }

                result.put("retCode", code);
                showLog("getProductCallBack Start , callback : " + result.toString());
                UnityPlayer.UnitySendMessage(callback, "getProductCallBack", result.toString());
            } catch (Throwable e) {
                showLog("getProductCallBack Fail , Msg : " + e.getMessage());
                BnLog.catchLog(e);
                UploadCrash.getInstance().uploadErrInfo("Unity-\u56de\u8c03\u83b7\u53d6\u5546\u54c1\u5217\u8868\u7ed3\u679c\u7ed9\u7814\u53d1\u5931\u8d25", e);
            }
        }
    }

    @Override
    public void exchangeProductCallBack(int code, JSONObject result) {
        if (!TextUtils.isEmpty(callback)) {
            try {
                if (null == result) {
                    result = new JSONObject();
                }

                result.put("retCode", code);
                showLog("exchangeProductCallBack Start , callback : " + result.toString());
                UnityPlayer.UnitySendMessage(callback, "exchangeProductCallBack", result.toString());
            } catch (Throwable e) {
                showLog("exchangeProductCallBack Fail , Msg : " + e.getMessage());
                BnLog.catchLog(e);
                UploadCrash.getInstance().uploadErrInfo("Unity-\u56de\u8c03\u5151\u6362\u5546\u54c1\u7ed3\u679c\u7ed9\u7814\u53d1\u5931\u8d25", e);
            }
        }
    }

    @Override
    public void queryProductCallBack(int code, JSONObject result) {
        if (!TextUtils.isEmpty(callback)) {
            try {
                if (null == result) {
                    result = new JSONObject();
                }
                result.put("retCode", code);
                showLog("queryProductCallBack Start , callback : " + result.toString());
                UnityPlayer.UnitySendMessage(callback, "queryProductCallBack", result.toString());
            } catch (Throwable e) {
                showLog("queryProductCallBack Fail , Msg : " + e.getMessage());
                BnLog.catchLog(e);
                UploadCrash.getInstance().uploadErrInfo("Unity-\u56de\u8c03\u67e5\u8be2\u8d2d\u4e70\u5546\u54c1\u7ed3\u679c\u7ed9\u7814\u53d1\u5931\u8d25", e);
            }
        }
    }

    @Override
    public void logoutCallBack(int code, JSONObject result) {
        if (!TextUtils.isEmpty(callback)) {
            try {
                if (null == result) {
                    result = new JSONObject();
                }
                result.put("retCode", code);
                showLog("logoutCallBack Start , callback : " + result.toString());
                UnityPlayer.UnitySendMessage(callback, "logoutCallBack", result.toString());
            } catch (Throwable e) {
                showLog("logoutCallBack Fail , Msg : " + e.getMessage());
                BnLog.catchLog(e);
                UploadCrash.getInstance().uploadErrInfo("Unity-\u56de\u8c03\u6ce8\u9500\u7ed3\u679c\u7ed9\u7814\u53d1\u5931\u8d25", e);
            }
        }
    }

    @Override
    public void payCallBack(int code, JSONObject result) {
        if (!TextUtils.isEmpty(callback)) {
            try {
                if (null == result) {
                    result = new JSONObject();
                }
                result.put("retCode", code);
                showLog("payCallBack Start , callback : " + result.toString());
                UnityPlayer.UnitySendMessage(callback, "payCallBack", result.toString());
            } catch (Throwable e) {
                showLog("payCallBack Fail , Msg : " + e.getMessage());
                BnLog.catchLog(e);
                UploadCrash.getInstance().uploadErrInfo("Unity-\u56de\u8c03\u652f\u4ed8\u7ed3\u679c\u7ed9\u7814\u53d1\u5931\u8d25", e);
            }
        }
    }

    @Override
    public void isShowGameSpiritButtonCallBack(boolean isShow) {
        if (!TextUtils.isEmpty(callback)) {
            showLog("isShowGameSpiritButtonCallBack Start , " + isShow);
            UnityPlayer.UnitySendMessage(callback, "isShowGameSpiritButtonCallBack", "" + isShow);
        }
    }

    @Override
    public void isShowSvipButtonCallBack(boolean isShow) {
        if (!TextUtils.isEmpty(callback)) {
            showLog("isShowSvipButtonCallBack Start , " + isShow);
            UnityPlayer.UnitySendMessage(callback, "isShowSvipButtonCallBack", "" + isShow);
        }
    }

    @Override
    public void exitCallBack(int code, JSONObject result) {
        if (!TextUtils.isEmpty(callback)) {
            try {
                if (null == result) {
                    result = new JSONObject();
                }
                result.put("retCode", code);
                showLog("exitCallBack Start , callback : " + result.toString());
                UnityPlayer.UnitySendMessage(callback, "exitCallBack", result.toString());
            } catch (Throwable e) {
                showLog("exitCallBack Fail , Msg : " + e.getMessage());
                BnLog.catchLog(e);
                UploadCrash.getInstance().uploadErrInfo("Unity-\u56de\u8c03\u9000\u51fa\u6e38\u620f\u7ed3\u679c\u7ed9\u7814\u53d1\u5931\u8d25", e);
            }
        }
    }


    /**
     * Sends the game ID as raw text to the game's "getGameId" method, with no JSON wrapper and no
     * retCode.
     */
    public void getGameId() {
        showLog("getGameId Start");
        if (!TextUtils.isEmpty(callback)) {
            UnityPlayer.UnitySendMessage(callback, "getGameId", YH_Platform.getInstance().getGameID());
        }

    }

    /**
     * Sends the channel ID as raw text to "getChannelId", in the same way as getGameId.
     */
    public void getChannelId() {
        showLog("getChannelId Start");
        if (!TextUtils.isEmpty(callback)) {
            UnityPlayer.UnitySendMessage(callback, "getChannelId", YH_Platform.getInstance().getChannelID());
        }

    }

    /**
     * Sends the app ID as raw text to "getAppId", in the same way as getGameId.
     */
    public void getAppId() {
        showLog("getAppId Start");
        if (!TextUtils.isEmpty(callback)) {
            UnityPlayer.UnitySendMessage(callback, "getAppId", YH_Platform.getInstance().getAppID());
        }

    }

}
