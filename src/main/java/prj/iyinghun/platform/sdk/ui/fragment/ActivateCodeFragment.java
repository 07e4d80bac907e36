/*
 * Shows a dialog where the user types an activation code for an account that is not yet activated,
 * then sends the code with session and device data to the bind-activation endpoint. Tapping next
 * hides the keyboard and posts the request. The decoded reply is turned into result code 0, 1 or
 * -1. On 0 the dialog passes the result to the callback from BaseDialog and closes; otherwise it
 * shows the server message and stays open. Cancel closes the dialog and reports code 1. The caller
 * must set userId and sid before the dialog is shown, because the request reads them when next is
 * tapped.
 */
package prj.iyinghun.platform.sdk.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltano.sdk.network_sdk.iapi.OkHttpInterface;
import com.jaltano.sdk.network_sdk.network.OkHttpClientInstance;
import com.jaltano.sdk.network_sdk.network.OkHttpInfo;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.common.HttpParam;
import prj.iyinghun.platform.sdk.common.RC4;
import prj.iyinghun.platform.sdk.common.UIManager;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.COMMON_URL;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.MyCommon;
import prj.iyinghun.platform.sdk.statistics.ClientInfoProvider;

public class ActivateCodeFragment extends BaseDialog {  
    private static final String TAG = "ActivateCodeFragment";  
    private View rootView;  
    private Button btnCancel, btnNext;  
    private ImageView ivClear;  
    EditText edtCode;  
    private TextView tvHintName, tvPrompt;  
    /**
     * Text shown in the hint label, read once in initView; set it before the view is first created
     * or it has no effect.
     */
    private String msg = "";  
    String userId = "";  
    String sid = "";  
  
    public void setMsg(String msg) {  
        this.msg = msg;  
    }  
  
    public void setUserId(String userId) {  
        this.userId = userId;  
    }  
  
    public void setSid(String sid_) {  
        this.sid = sid_;  
    }  
  
    @Override  
    protected int getLayoutResId() {  
        return UIManager.getLayout(getActivity(), "iyh_fragment_activate_code");  
    }  
  
    @Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  
                             Bundle savedInstanceState) {  
        // The view is inflated once and kept, so a later onCreateView returns the same view, and
        // listeners are never attached twice.
        if (rootView == null) {  
            rootView = inflater.inflate(getLayoutResId(), null);  
            initView();  
            initListener();  
        }  
        return rootView;  
    }  
  
    private void initView() {  
        edtCode = rootView.findViewById(UIManager.getID(getActivity(), "yh_edt_code"));  
        btnCancel = rootView.findViewById(UIManager.getID(getActivity(), "yh_btn_left"));  
        btnNext = rootView.findViewById(UIManager.getID(getActivity(), "yh_btn_right"));  
        ivClear = rootView.findViewById(UIManager.getID(getActivity(), "yh_iv_clear"));  
        tvHintName = rootView.findViewById(UIManager.getID(getActivity(), "yh_tv_hint"));  
        tvPrompt = rootView.findViewById(UIManager.getID(getActivity(), "yh_tv_prompt"));  
  
        // The clear icon is loaded by file name through UIManager, not from a drawable resource
        // id.
        ivClear.setBackgroundDrawable(UIManager.getDrawableImg(getActivity(), "iyh_btn_close_white.png"));  
  
        // An empty msg keeps the label text from the layout.
        if (!TextUtils.isEmpty(msg)) {  
            tvHintName.setText(msg);  
        }  
    }  
  
  
    private void initListener() {  
  
        edtCode.addTextChangedListener(new TextWatcher() {  
            @Override  
            public void onTextChanged(CharSequence s, int start, int before, int count) {  
            }  
  
            @Override  
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
            }  
  
            @Override  
            public void afterTextChanged(Editable s) {  
                // The clear icon is only visible while the field holds text, so clearing it, by
                // hand or through the icon, also hides the icon.
                if (edtCode.getText().length() > 0) {  
                    ivClear.setVisibility(View.VISIBLE);  
                } else {  
                    ivClear.setVisibility(View.GONE);  
                }  
            }  
        });  
  
        btnNext.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
                final String code = edtCode.getText().toString();  
                // An empty field never reaches the network; a prompt is shown and the dialog stays
                // open.
                if (TextUtils.isEmpty(code)) {  
                    MyCommon.showText(getActivity(), "请先填写激活码");  
                    return;  
                }  
                // The keyboard is hidden before the request starts, so it is gone even if the
                // request fails.
                intentToNext();  
                startActivateCode(getActivity(), sid, userId, code, new ICallback() {  
                    @Override  
                    public void onFinished(int code, JSONObject obj) {  
                        if (code == 0) {  
                            // The result is passed on before dismiss, so the caller receives it
                            // even if dismiss throws, because BaseDialog logs that and continues.
                            getCallBack().onFinished(code, obj);  
                            dismiss();  
                        } else {  
                            // Any non-zero result keeps the dialog open so the user can retry; if
                            // the object has no msg, a fixed error text is shown instead.
                            String msg = obj.optString("msg", "激活码填写错误");  
                            MyCommon.showText(ActivateCodeFragment.this.getActivity(), msg);  
                        }  
                    }  
                });  
            }  
        });  
  
        btnCancel.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
                dismiss();  
                // The dialog is dismissed first, then code 1 is reported, so the caller sees the
                // dialog closed when it gets the failure.
                getCallBack().onFinished(1, MyCommon.jsonMsg("登录失败, 未激活账号"));  
            }  
        });  
  
        ivClear.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
                edtCode.setText("");  
            }  
        });  
    }  
  
  
    final void intentToNext() {  
        hideInput();  
    }  
  
  
    private void hideInput() {  
        try {  
            // Any failure here, such as a null activity after detach, is caught and logged, so
            // hiding the keyboard never breaks the click handler.
            InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
            if (imm != null) {  
                imm.hideSoftInputFromWindow(edtCode.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
            }  
        } catch (Throwable e) {  
            BnLog.catchLog(e);  
        }  
    }  
  
    /**
     * Builds the signed form and posts it with a 5-second setting, then reports through callback.
     * Reply handling: ret 1 with content holding needActivateCode 1 gives 1; ret 1 otherwise gives
     * -1; any other ret gives 0, including a missing ret, which optInt reads as 0. A transport
     * failure or an error while decoding or parsing gives -1. It does not touch any view, so it
     * can be called without a dialog.
     */
    public static void startActivateCode(final Activity activity, final String sid, final String userId, String code, final ICallback callback) {  
        BnLog.d(TAG, "startActivateCode, uid: " + userId + ", code: " + code + ", sid: " + sid);  
        HashMap<String, Object> map = new HashMap<>();  
        map.put("gameId", ChannelManager.getInstance().getGameID());  
        map.put("channelId", ChannelManager.getInstance().getChannelID());  
        map.put("appId", ChannelManager.getInstance().getAppID());  
        map.put("gameVersion", ChannelManager.getInstance().getGameVersion());  
        map.put("sdkVersion", ChannelManager.getInstance().getMySDKVersion());  
        map.put("os", 1);  
        map.put("info", HttpParam.map2JsonURLEncodeString(ClientInfoProvider.getClientInfo()));  
        map.put("sid", sid);  
        map.put("userId", userId);  
  
        // An empty code leaves activeCode out of the form, so the signature only covers keys that
        // are actually sent.
        if (!TextUtils.isEmpty(code)) {  
            map.put("activeCode", code);  
        }  
        // The signature is computed after every other field is in the map, so a field added below
        // this line would not be covered by it.
        map.put("sign", MyCommon.getSign(map));  
  
        OkHttpClientInstance.getInstance().post(COMMON_URL.URL.BIND_ACTIVE, map, new OkHttpInfo().setTime(5L), new OkHttpInterface.CallBack() {  
  
            @Override  
            public void onSuccess(int id, Call call, Response response, Object data) {  
                BnLog.d(TAG, "activateCode success, data: " + data.toString());  
                try {  
                    // The reply body is RC4-decoded with the channel's pay sign as key before it
                    // is parsed as JSON.
                    String decodeData = RC4.decodeRC4(data.toString(), ChannelManager.getInstance().getPaySign());  
                    JSONObject obj = new JSONObject(decodeData);  
                    int ret = obj.optInt("ret");  
                    String msg = obj.optString("msg", "账号未激活, 请输入激活码来激活当前账号");  
                    if (ret == 1) {  
                        BnLog.d(TAG, "bindActivateCode fail, msg: " + msg);  
                        // content is a JSON string nested inside the reply and is parsed a second
                        // time; a malformed content throws and reaches the catch, which reports
                        // -1.
                        if (!TextUtils.isEmpty(obj.optString("content")) &&  
                                new JSONObject(obj.optString("content")).optInt("needActivateCode") == 1) {  
                            callback.onFinished(1, MyCommon.jsonMsg(msg));  
                        } else {  
                            callback.onFinished(-1, MyCommon.jsonMsg(msg));  
                        }  
                    } else {  
                        BnLog.d(TAG, "bindActivateCode success");  
                        callback.onFinished(0, MyCommon.jsonMsg("登录成功"));  
                    }  
                } catch (Throwable e) {  
                    BnLog.catchLog(e);  
                    callback.onFinished(-1, MyCommon.jsonMsg("数据解析异常"));  
                }  
            }  
  
            @Override  
            public void onFailure(int id, Call call, String msg) {  
                BnLog.d(TAG, "bindActivateCode fail, msg: " + msg);  
                callback.onFinished(-1, MyCommon.jsonMsg(msg));  
            }  
        });  
    }  
  
    /** 
     * 关闭dialog 
     */  
    public static void closeDialog(ProgressDialog dialog) {  
        // Dismisses only a dialog that is still showing; a null or already-closed dialog is
        // ignored, and anything thrown is logged.
        try {  
            if (dialog != null && dialog.isShowing()) {  
                dialog.dismiss();  
            }  
        } catch (Throwable e) {  
            BnLog.catchLog(e);  
        }  
    }  
}
