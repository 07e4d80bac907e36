/*
 * Serves as a base for payment handlers: its pay, onActivityResult and onDestroy hooks do nothing
 * here. It also holds OrderRequester, the singleton that asks the server to create an order before
 * payment starts. requestOrder renames the game's snake_case purchase fields into a camelCase
 * request map. It then adds channel ids, the user id and URL-encoded client and channel info,
 * signs the map and posts it. The server's reply becomes one Constants.Buy code passed to the
 * caller's ICallback, and any returned bnOrderId is also stored in YH_Common's extra data as
 * yh_order_id.
 */
package prj.iyinghun.platform.sdk.buy.product;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.jaltano.sdk.network_sdk.iapi.OkHttpInterface;
import com.jaltano.sdk.network_sdk.network.OkHttpClientInstance;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.common.Constants;
import prj.iyinghun.platform.sdk.common.HttpParam;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.COMMON_URL;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.MyCommon;
import prj.iyinghun.platform.sdk.manager.YH_Common;
import prj.iyinghun.platform.sdk.statistics.ClientInfoProvider;
import prj.iyinghun.platform.sdk.statistics.UploadCrash;

/**
 * 商品信息基类
 */
public class ProductBuy {


    /**
     * Callback handed to pay; it stays null until a subclass stores one.
     */
    protected ICallback callback;
    private static String logTag = "GAMESDK";

    public ProductBuy() {
        callback = null;
    }

    /**
     * Empty hook; a subclass that starts a payment activity overrides it to read the result.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void pay(Activity activity, HashMap<String, Object> params, ICallback callback) {
    }

    public void onDestroy() {
    }

    public static final class OrderRequester {
        /**
         * Created eagerly when the class loads, so getInstance never returns null.
         */
        private static OrderRequester instance = new OrderRequester();


        private OrderRequester() {
        }

        public static OrderRequester getInstance() {
            return instance;
        }


        /**
         * Any key missing from params, such as role_id or amount, is put into the request as null
         * rather than rejected. The post is asynchronous, so the outcome reaches the caller only
         * through callback.
         */
        public final void requestOrder(final Activity activity, final int payType, HashMap<String, Object> params, final ICallback callback) {
            BnLog.i("IPay, requestOrder, params from web: " + params);
            String info = HttpParam.map2JsonURLEncodeString(ClientInfoProvider.getClientInfo());

            HashMap<String, Object> jsonMap = new HashMap<String, Object>();
            jsonMap.put("gameId", ChannelManager.getInstance().getGameID());
            jsonMap.put("channelId", ChannelManager.getInstance().getChannelID());
            jsonMap.put("appId", ChannelManager.getInstance().getAppID());
            jsonMap.put("roleUid", params.get("role_id"));
            jsonMap.put("roleName", params.get("role_name"));
            jsonMap.put("serverId", params.get("server_id"));
            jsonMap.put("payType", payType);
            jsonMap.put("productId", params.get("product_id"));
            jsonMap.put("productName", params.get("product_name"));
            jsonMap.put("productCount", params.get("product_count"));
            jsonMap.put("amount", params.get("amount"));
            jsonMap.put("notifyUrl", params.get("notify_url"));
            jsonMap.put("cpOrderId", params.get("cp_order_id"));
            jsonMap.put("userId", UserInfo.getInstance().getUid());
            // Channel params get jh_channel added, then the whole map is flattened into one
            // URL-encoded JSON string sent as the single value of channel.
            HashMap<String, Object> mapMsg =  ClientInfoProvider.getChannelParams();
            String jh_channel = ChannelManager.getInstance().getJHChannelGdt();
            mapMsg.put("jh_channel",jh_channel);
            String strChennel = HttpParam.map2JsonURLEncodeString(mapMsg);
            jsonMap.put("channel", strChennel);
            jsonMap.put("info", info);
            // aliAppPay is sent only when the Alipay check resolves; otherwise the key is absent
            // rather than set to another value.
            if (isAlipayInstalled(activity)) {
                jsonMap.put("aliAppPay", "Y");
            }
            // The sign covers only the fields put so far; sandbox is added after this line and so
            // is not part of the sign input.
            jsonMap.put("sign", MyCommon.getSign(jsonMap));

            // 获取沙盒环境配置
            String sandbox = ChannelManager.getInstance().getChannelXml(activity, "YH_IS_SANDBOX");
            // The configured value is sent as a string when present; otherwise the integer 2 is
            // sent.
            if (!TextUtils.isEmpty(sandbox)) {
                jsonMap.put("sandbox", sandbox);
            } else {
                jsonMap.put("sandbox", 2);
            }
            //请求服务器生成订单
            OkHttpClientInstance.getInstance().post(COMMON_URL.URL.YH_GET_ORDER_URL, jsonMap, new OkHttpInterface.CallBack() {
                @Override
                public void onSuccess(int retCode, Call call, Response response, Object data) {
                    BnLog.i("requestOrder, server response: " + data);
                    try {
                        JSONObject js = new JSONObject(data.toString());
                        // A reply without ret defaults to 1 and so counts as a failure; only ret 0
                        // goes on to read the order.
                        int ret = js.optInt("ret", 1);
                        if (ret != 0) {
                            // 订单生成失败
                            JSONObject obj = new JSONObject();
                            // getString throws when msg is absent, which lands in the catch below,
                            // and the caller then gets GET_ORDER_FAIL with a null object instead.
                            obj.put("msg", js.getString("msg"));
                            callback.onFinished(Constants.Buy.GET_ORDER_FAIL, obj);
                            return;
                        }
                        // When content is missing, orderObj is null and has() throws, so the catch
                        // reports GET_ORDER_FAIL and uploads the error.
                        JSONObject orderObj = js.optJSONObject("content");
                        // 记录订单id
                        if (orderObj.has("bnOrderId")) {
                            YH_Common.getInstance().getExtraData().put("yh_order_id", orderObj.optString("bnOrderId"));
                        }
                        callback.onFinished(Constants.Buy.GET_ORDER_SUCCESS, orderObj);
                    } catch (Throwable th) {
                        // This also catches anything thrown by the caller's own onFinished on the
                        // success path, in which case the callback is called a second time with
                        // GET_ORDER_FAIL.
                        BnLog.catchLog(th);
                        UploadCrash.getInstance().uploadErrInfo("支付-下单接口数据解析错误", th, true);
                        callback.onFinished(Constants.Buy.GET_ORDER_FAIL, null);
                    }
                }

                @Override
                public void onFailure(int retCode, Call call, String msg) {
                    // A network failure is reported as BUY_NET_WORK_ERROR, the status code and
                    // message are shown in a Toast, and the error text is uploaded.
                    BnLog.e("connect to server fail, msg : " + msg);
                    callback.onFinished(Constants.Buy.BUY_NET_WORK_ERROR, null);
                    Toast.makeText(activity, "状态码:" + retCode + "\n信息:" + msg, Toast.LENGTH_SHORT).show();
                    String errMsg = "可能由于网络原因导致, " + msg;
                    UploadCrash.getInstance().uploadErrInfo("支付-下单接口请求失败", errMsg, true);
                }
            });
        }

        //check weather installed alipay app
        public static boolean isAlipayInstalled(Context context) {
            // The target URI is kept Base64-encoded and decoded at run time; only whether some
            // activity can handle it matters.
            String encodeStr = "YWxpcGF5czovL3BsYXRmb3JtYXBpL3N0YXJ0QXBw";
            byte[] encodeStrBytes = Base64.decode(encodeStr, Base64.DEFAULT);
            Uri aliPayUri = Uri.parse(new String(encodeStrBytes));

            Intent aliPayIntent = new Intent(Intent.ACTION_VIEW, aliPayUri);


            // resolveActivity returns null when no installed activity handles the URI, so the
            // method returns true exactly when one does.
            ComponentName resolve = aliPayIntent.resolveActivity(context.getPackageManager());

            if (resolve == null) {
                return false;
            } else {
                return true;
            }
        }
    }

}
