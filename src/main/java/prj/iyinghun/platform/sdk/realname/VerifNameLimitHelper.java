/*
 * Decides whether a payment may go ahead and reports 1 for success or 2 with a message through
 * OnVerifNameHelperListener. For type 3, getLimitResult checks the verify_v3 config, the SDK
 * pay-limit switch, the verified status and whether a name and ID are on file. Users with no name
 * or ID who are not free-period visitors go through BnRnManager.payLimit first. getLimitFromPay
 * then posts the order to the pre-request URL and turns the reply into the result. Results are
 * dropped while no listener is set, so set it before calling getLimitResult.
 */
package prj.iyinghun.platform.sdk.realname;

import android.content.Context;
import android.text.TextUtils;

import com.jaltano.sdk.network_sdk.iapi.OkHttpInterface;
import com.jaltano.sdk.network_sdk.network.OkHttpClientInstance;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.common.HttpParam;
import prj.iyinghun.platform.sdk.entity.InfoData;
import prj.iyinghun.platform.sdk.manager.COMMON_URL;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.MyCommon;
import prj.iyinghun.platform.sdk.manager.YH_Common;
import prj.iyinghun.platform.sdk.realname.view.HintDialog;
import prj.iyinghun.platform.sdk.statistics.ClientInfoProvider;

public class VerifNameLimitHelper {

    /**
     * Passed to BnRnManager.payLimit when the user has no registration info.
     */
    private Context context;

    private OnVerifNameHelperListener onVerifNameHelperListener;
    /**
     * Read by key in getLimitFromPay: amount, role_id, role_name, server_id, product_id,
     * role_level and vip_level.
     */
    private HashMap<String, Object> order;

    public VerifNameLimitHelper(Context context, HashMap<String, Object> order) {
        this.context = context;
        this.order = order;
    }

    /**
     * Any type other than 3 skips every check and goes straight to the server request. For type 3,
     * success is reported with no request when verify_v3 is absent, the pay limit is off or status
     * is "1".
     */
    public void getLimitResult(final int type) {
        if (type == 3) {
            InfoData.Content.VerifyV3 verifyV3 = InfoData.getInfoData().getContent().getVerify_v3();
            if (verifyV3 == null) {
                getSuccessResult();
                return;
            }
            if (!VerifyNameManager.getInstance().is_sdk_pay_limit()) {
                getSuccessResult();
                return;
            }
            if ("1".equals(verifyV3.getStatus())) {
                getSuccessResult();
                return;
            }
            // -1 means unknown. A missing or unparsable visitor_free_day keeps it, and free_day >
            // 0 then fails. Example: "3" lets a visitor through, while "abc" sends them to
            // payLimit.
            int free_day = -1;
            try {
                free_day = Integer.parseInt(verifyV3.getVisitor_free_day());
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
            String real_name = UserInfo.getInstance().getReal_name();
            String idCard = UserInfo.getInstance().getIdCard();
            // Both name and ID must be non-empty; a user with both skips the visitor check and
            // goes to the server request.
            boolean hasRegInfoFree = !TextUtils.isEmpty(real_name) && !TextUtils.isEmpty(idCard);
            if (!hasRegInfoFree) {
                //没有填写注册信息 限制
                //判断游客
                if ("1".equals(verifyV3.getIs_visitor()) && free_day > 0) {
                    //游客且仍在免费期内，直接通过
                    getSuccessResult();
                    return;
                } else {
                    BnRnEntity bnRnEntity = new BnRnEntity();
                    // payLimit reports back here: code 1 continues to the server request with the
                    // same type, and any other code fails the payment.
                    bnRnEntity.setOnBnRnCallback(new OnBnRnCallback() {
                        @Override
                        public void onResult(int code, String msg) {
                            if (code == 1) {
                                getLimitFromPay(type);
                            } else {
                                getErrorResult("支付失败");
                            }
                        }
                    });
                    BnRnManager.getInstance().payLimit(context, bnRnEntity);
                    // Returning here means the server request runs only from the callback.
                    return;
                }
            }
        }
        getLimitFromPay(type);
    }

    private void getLimitFromPay(final int type) {

        HashMap<String, Object> customMap = new HashMap<>();

        // Client info is sent as URL-encoded JSON in the info field.
        final String info = HttpParam.map2JsonURLEncodeString(ClientInfoProvider.getClientInfo());

        customMap.put("gameId", ChannelManager.getInstance().getGameID());
        customMap.put("channelId", ChannelManager.getInstance().getChannelID());
        customMap.put("appId", ChannelManager.getInstance().getAppID());
        customMap.put("userId", UserInfo.getInstance().getUid());
        // Order values are copied as they are; a missing key puts null into the request.
        customMap.put("amount", order.get("amount"));
        customMap.put("roleId", order.get("role_id"));
        customMap.put("roleName", order.get("role_name"));
        customMap.put("serverId", order.get("server_id"));
        customMap.put("productId", order.get("product_id"));
        customMap.put("roleLevel", order.get("role_level"));
        customMap.put("sdkVersion", ChannelManager.getInstance().getMySDKVersion());//SDK版本号
        customMap.put("gameVersion", ChannelManager.getInstance().getGameVersion());
        customMap.put("vipLevel", order.get("vip_level"));
        customMap.put("channel", HttpParam.map2JsonURLEncodeString(ClientInfoProvider.getChannelParams()));
        customMap.put("info", info);

        // The sign is computed from the map before it is added to it, so a field put after this
        // line would not be covered by it.
        String sign = MyCommon.getSign(customMap);
        customMap.put("sign", sign);

        OkHttpClientInstance.getInstance().post(COMMON_URL.URL.PRE_REQUEST, customMap, new OkHttpInterface.CallBack() {
            @Override
            public void onSuccess(int code, Call call, Response response, Object obj) {
                try {
                    JSONObject jsonObject = new JSONObject(obj.toString());
                    // ret defaults to 1 when absent, which lands in the generic failure branch;
                    // msg has a default text shown to the user.
                    int ret = jsonObject.optInt("ret", 1);
                    String msg = jsonObject.optString("msg", "该账号 暂时不能使用支付功能");
                    // For types other than 3, a reply reports nothing; only onFailure reports an
                    // error for them.
                    if (type == 3) {
                        if (ret == 0) {
                            getSuccessResult();
                        } else if (ret == 2) {
                            HintDialog dialog = new HintDialog(YH_Common.getInstance().getActivity());
                            dialog.setData("", msg);
                            dialog.isHtmlText(true);
                            dialog.setOnClick("", "暂不充值");
                            dialog.setOnClickListener(new HintDialog.OnClickListener() {
                                @Override
                                public void clickLeft() {
                                    dialog.dismiss();
                                    getErrorResult(msg);
                                }

                                @Override
                                public void clickRight() {
                                    dialog.dismiss();
                                    getErrorResult(msg);
                                }
                            });

                            dialog.showDialog();
                        } else {
                            getErrorResult("充值失败，" + msg);
                        }
                    }
                } catch (Throwable e) {
                    // A bad response fails the type 3 check, like a server error.
                    BnLog.catchLog(e);
                    if (type == 3) {
                        getErrorResult("充值失败 , 服务器异常 请稍候重试");
                    }
                }
            }

            @Override
            public void onFailure(int code, Call call, String msg) {
                // A transport failure reports an error for every type, unlike the success path.
                getErrorResult("充值失败 , 服务器异常 请稍候重试");
            }
        });
    }

    /**
     * With is_delay "1", only is_verify 1 closes the running timer through the adapter and then
     * succeeds; any other value fails. Without that flag it succeeds directly.
     */
    private void afterLimit(int is_verify, String is_delay) {
        //如果是开启时间的  先关闭时间
        if ("1".equals(is_delay)) {
            if (is_verify != 1) {
                //提示操作失败
                getErrorResult("支付失败");
                return;
            }
            VerifyNameManagerAdapter.getInstance().closeTime();
        }

        getSuccessResult();
    }

    final void getSuccessResult() {
        if (onVerifNameHelperListener != null) {
            onVerifNameHelperListener.onLimitResultListener(1, "验证成功");
        }
    }

    final void getErrorResult(String msg) {
        if (onVerifNameHelperListener != null) {
            onVerifNameHelperListener.onLimitResultListener(2, msg);
        }
    }

    public void setOnVerifNameHelperListener(OnVerifNameHelperListener onVerifNameHelperListener) {
        this.onVerifNameHelperListener = onVerifNameHelperListener;
    }

    public interface OnVerifNameHelperListener {
        // type 1 成功  2 失败
        void onLimitResultListener(int type, String msg);
    }

}
