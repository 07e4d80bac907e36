/*
 * Implements a test channel on top of ChannelAPI with a local login screen and no payment. init
 * records the activity in a static field, marks the SDK initialized and reports code 64. login
 * shows TestLoginView, and its result is turned into login callback codes through finishLogin. The
 * static requestLogin and requestRegister helpers post credentials over OkHttp and report back
 * through the callback they are given. On success they close the matching view and save the
 * account. exit offers quit, continue, switch and log out, and the switch and log-out choices
 * answer through the callback saved by login.
 */
package prj.iyinghun.platform.sdk.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.jaltano.sdk.network_sdk.iapi.OkHttpInterface;
import com.jaltano.sdk.network_sdk.network.OkHttpClientInstance;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.COMMON_URL;
import prj.iyinghun.platform.sdk.manager.ChannelAPI;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.MyCommon;
import prj.iyinghun.platform.sdk.manager.YH_Common;

/**
 * 测试渠道
 */
public class TestActivity extends ChannelAPI {

    /**
     * Static and shared by every instance. init sets it, and the static request helpers use it for
     * toasts and SharedPreferences, so they depend on init having run.
     */
    private static Activity activity;

    private String className = getClass().getSimpleName();
    private ICallback initCallback, pendingCallback, exitCallback;
    /**
     * Set by login. The exit menu checks it to tell whether a login has been started, and
     * finishLogin reports through it.
     */
    ICallback loginCallback;

    static TestLoginView loginView;
    private static TestRegView regView;

    public static TestLoginView getLoginView() {
        return loginView;
    }

    static TestRegView getRegView() {
        return regView;
    }

    //region 初始化
    @Override
    public void init(Activity activity, int orientation, boolean isDebug, String channelId, final ICallback callback) {
        BnLog.d("Test Init");
        this.activity = activity;
        initCallback = callback;

        ChannelManager.getInstance().setPlatform("test");

        YH_Common.getInstance().setInitStatus(true);

        // Init always succeeds here, reported as code 64 with a message.
        callback.onFinished(64, MyCommon.jsonMsg("初始化成功"));
    }

    //endregion

    @Override
    public void login(Activity activity, final ICallback callback) {
        BnLog.d("Test Login");
        loginCallback = callback;
        // Both views are rebuilt on every login, which replaces the static ones used by the
        // request helpers and by the exit menu's account switch.
        loginView = new TestLoginView(activity);
        regView = new TestRegView(activity);
        activity.runOnUiThread(new Runnable() {
                                   public final void run() {
                                       try {
                                           loginView.show(new ICallback() {
                                               @Override
                                               public void onFinished(int code, JSONObject jsonObject) {
                                                   // View code 0 means success and goes through
                                                   // finishLogin. Code 2 is passed on unchanged, and
                                                   // every other code is reported as 1.
                                                   if(code == 0) {
                                                       String uid = jsonObject.optString("uid","");
                                                       String sid = jsonObject.optString("sid","");
                                                       finishLogin(sid,uid,0);
                                                   } else if(code == 2) {
                                                       callback.onFinished(2,jsonObject);
                                                   } else {
                                                       callback.onFinished(1,jsonObject);
                                                   }
                                               }
                                           });
                                       } catch (Throwable e) {
                                           BnLog.catchLog(e);
                                       }
                                       return;
                                   }
                               }
        );
    }

    /**
     * isSwitchLogin is the code reported to loginCallback: 0 for a normal login and 5 for an
     * account switch from the exit menu. A JSON put failure is only logged, and the callback still
     * fires.
     */
    private void finishLogin(String sid,String uid,int isSwitchLogin) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sid",sid);
            jsonObject.put("uid",uid);
            jsonObject.put("msg","登录成功");
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        // The session ID is stored before the callback runs, so the callback can already read it.
        UserInfo.getInstance().setSessionID(sid);
        loginCallback.onFinished(isSwitchLogin, jsonObject);
    }

    @Override
    public void logout(Activity activity, ICallback iCallback) {
        // An empty channel uid reports 22 without touching UserInfo; otherwise the user is logged
        // out and 21 is reported.
        if(TextUtils.isEmpty(UserInfo.getInstance().getcUid())) {
            iCallback.onFinished(22,MyCommon.jsonMsg("渠道账号 未登录"));
        } else {
            UserInfo.getInstance().Logout();
            iCallback.onFinished(21,MyCommon.jsonMsg("注销成功"));
        }

    }

    @Override
    public void buy(Activity activity, HashMap<String, Object> map, ICallback callback) {
        BnLog.d("Test Pay");
        // Only logs; the callback is never invoked.
        if(activity != null) {
            BnLog.d("当前母包测试渠道 不包含支付功能 , 可联系技术 打开支付功能");
        }
    }

    @Override
    public void exit(final Activity activity, final ICallback callback) {
        exitCallback = callback;
        // Item indices drive the branches below: 0 quits with code 27, 1 only dismisses the
        // dialog, 2 switches account and 3 logs out.
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"退出游戏", "继续游戏","切换账号","注销账号"}, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == 0) {
                            callback.onFinished(27, MyCommon.jsonMsg("退出游戏"));
                        } else if( which == 2 ){
                            // Switching needs a prior login, both for loginCallback and for the
                            // loginView it re-shows.
                            if(loginCallback == null) {
                                Toast.makeText(activity,"当前未进行登录, 切换账号失败",Toast.LENGTH_SHORT).show();
                                return;
                            }
                            activity.runOnUiThread(
                                    new Runnable() {
                                        public final void run() {
                                            try {
                                                loginView.show(new ICallback() {
                                                    @Override
                                                    public void onFinished(int code, JSONObject jsonObject) {
                                                        if(code == 0) {
                                                            // The old user is logged out only after the new
                                                            // login succeeds. Any non-zero result from the view
                                                            // is ignored, leaving the current login in place.
                                                            UserInfo.getInstance().Logout();
                                                            String uid = jsonObject.optString("uid","");
                                                            String sid = jsonObject.optString("sid","");
                                                            finishLogin(sid,uid,5);
                                                        }
                                                    }
                                                });
                                            } catch (Throwable e) {
                                                BnLog.catchLog(e);
                                            }
                                            return;
                                        }
                                    }
                            );
                        }else if( which == 3 ){
                            if(loginCallback != null) {
                                UserInfo.getInstance().Logout();
                                // Log-out from this menu is reported through the login callback
                                // with code 6, not through the exit callback.
                                loginCallback.onFinished(6, MyCommon.jsonMsg("注销成功"));
                            } else {
                                Toast.makeText(activity,"当前未进行登录 , 注销账号失败",Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }).show();
    }

    // 请求登录
    public static void requestLogin(final String flag, String phone, String pwd, final ICallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("username", phone);
        map.put("password", pwd);
        OkHttpClientInstance.getInstance().post(COMMON_URL.URL.TEST_LOGIN, map, new OkHttpInterface.CallBack() {
            @Override
            public void onSuccess(int requestCode, Call call, Response response, Object data) {
                try {
                    JSONObject object = new JSONObject(data.toString());
                    // A missing "ret" defaults to 1, so only an explicit 0 counts as success.
                    if (object.optInt("ret", 1) == 0) {
                        // A missing "content" object makes the next line throw, which ends in the
                        // catch below as a generic failure with code 1.
                        JSONObject content = object.optJSONObject("content");
                        String sid = content.optString("sid", "");
                        // An empty sid is treated as a failed login even though ret was 0. The
                        // early return skips the shared hideLoading at the end.
                        if (TextUtils.isEmpty(sid)) {
                            if (flag.equals("reg")) {
                                getRegView().hideLoading();
                            } else {
                                getLoginView().hideLoading();
                            }
                            callback.onFinished(1, MyCommon.jsonMsg("登录失败,用户信息异常"));
                            MyCommon.showText(activity, "登录失败,用户信息异常");
                            return;
                        }
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("sid", sid);
                        // The server returns only a sid, so uid is sent empty; login's handler
                        // turns it into finishLogin(sid, "", 0).
                        jsonObject.put("uid", "");
                        if (flag.equals("reg")) {
                            getRegView().hideLoading();
                            getRegView().close();
                        } else {
                            getLoginView().hideLoading();
                            getLoginView().close();
                        }
                        // Credentials are saved only on a successful login that has a sid.
                        saveAccount(phone, pwd);
                        callback.onFinished(0, jsonObject);
                        MyCommon.showText(activity, "登录成功");
                    } else {
                        callback.onFinished(1, MyCommon.jsonMsg(object.optString("msg")));
                        if (object.has("msg")) {
                            MyCommon.showText(activity, object.optString("msg"));
                        } else {
                            MyCommon.showText(activity, "登录失败");
                        }
                    }
                } catch (Throwable e) {
                    callback.onFinished(1, MyCommon.jsonMsg("登录失败"));
                    MyCommon.showText(activity, "登录失败");
                }

                // Runs after success, server errors and exceptions alike, so the loading state
                // clears on every path except the empty-sid return.
                if (flag.equals("reg")) {
                    getRegView().hideLoading();
                } else {
                    getLoginView().hideLoading();
                }
            }

            @Override
            public void onFailure(int requestCode, Call call, String e) {
                // The flag chooses which view's loading state to clear: "reg" for the registration
                // view, anything else for the login view.
                if (flag.equals("reg")) {
                    getRegView().hideLoading();
                } else {
                    getLoginView().hideLoading();
                }
                callback.onFinished(1, MyCommon.jsonMsg("登录失败,网络异常~"));
            }
        });
    }


    /**
     * 注册
     *
     * @param phone    账号
     * @param pwd      密码
     */
    public static void requestRegister(final String phone, final String pwd, final ICallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("username", phone);
        map.put("password", pwd);
        OkHttpClientInstance.getInstance().post(COMMON_URL.URL.TEST_REG, map, new OkHttpInterface.CallBack() {
            @Override
            public void onSuccess(int requestCode, Call call, Response response, Object data) {
                try {
                    JSONObject object = new JSONObject(data.toString());
                    if (object.optInt("ret", 1) == 0) {
                        MyCommon.showText(activity, "注册成功 开始登录");
                        // A successful registration chains straight into a login with flag "reg"
                        // and the same callback. The caller gets the login result, and
                        // requestLogin closes the registration view.
                        requestLogin("reg", phone, pwd, callback);
                    } else {
                        // On a server rejection, a parse error or a network failure, registration
                        // only shows a toast and hides loading; the callback is not called on
                        // these paths.
                        String msg = object.optString("msg", "");
                        MyCommon.showText(activity, "注册失败 , " + msg);
                        getRegView().hideLoading();
                    }
                } catch (Throwable e) {
                    MyCommon.showText(activity, "注册失败");
                    getRegView().hideLoading();
                }
            }

            @Override
            public void onFailure(int requestCode, Call call, String e) {
                MyCommon.showText(activity, "注册失败 , 网络异常~");
                getRegView().hideLoading();
            }
        });
    }


    /**
     * 保存账号密码
     *
     * @param phone 账号
     * @param pwd   密码
     */
    private static void saveAccount(String phone, String pwd) {
        // Writes to the private "userInfo" preferences under "name" and "pass". apply() commits in
        // the background, so the method returns before the write finishes.
        SharedPreferences.Editor edit = activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
        edit.putString("name", phone);
        edit.putString("pass", pwd);
        edit.apply();
    }

}
