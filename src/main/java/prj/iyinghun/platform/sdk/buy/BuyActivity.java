/*
 * Shows a native checkout screen for one order, passed as a JSON string in the intent extra
 * "order_info". The user picks the ALI or WX option, and the outcome is reported through the
 * callback that BuyManager holds. onCreate binds the views and parses the order into payParams,
 * which the OK button turns back into JSON for startPay. startPay shows a progress dialog, tags
 * JavaInterface with the chosen type and hands off to BuyManager.invokePay, whose result codes
 * become a toast, an outer callback code and usually finish(). The static isPaying flag and
 * progressDialog are shared by all instances and are reset by dismissProgress.
 */
package prj.iyinghun.platform.sdk.buy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltano.sdk.utils_sdk.data.HashMapUtils;

import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.common.HttpParam;
import prj.iyinghun.platform.sdk.common.UIManager;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.MyCommon;
import prj.iyinghun.platform.sdk.statistics.UploadCrash;
import prj.iyinghun.platform.sdk.ui.webview.JavaInterface;

public class BuyActivity extends Activity implements View.OnClickListener {
    /**
     * Must equal the literal extra name that BuyManager.startPay writes; if only one side changes,
     * every order arrives empty and takes the empty-data path.
     */
    private static String ORDER_INFO_KEY = "order_info";
    Activity activity;
    private String tag = getClass().getSimpleName();

    private HashMap<String, Object> payParams;

    private TextView titleView;
    private TextView aliTextView;
    private TextView wxTextView;
    private TextView productNameView;
    private TextView productAmountView;
    private ImageView aliIconView;
    private ImageView wxIconView;
    private ImageView aliSelectView;
    private ImageView wxSelectView;
    private RelativeLayout aliLayout;
    private RelativeLayout wxLayout;
    private Button okButton;
    private Button closeButton;

    /**
     * Starts as ALI_TYPE to match the default selection that parseOrder draws; onClick changes it,
     * and the OK button passes it to startPay.
     */
    private int buyType = BuyTypeCodes.ALI_TYPE;
    /**
     * Order amount in hundredths of the displayed unit; stays -1 until parseOrder reads it.
     */
    private int amount = -1;
    /**
     * These codes are only compared within this class; setJavaInterfaceType turns 1 into
     * JavaInterface type 1000 and 20 into 2000.
     */
    final class BuyTypeCodes{
        private static final int ALI_TYPE = 1;//阿里 1
        private static final int WX_TYPE = 20;//微信 20
    }

    /**
     * These are static, so they are shared by every BuyActivity instance. isPaying is cleared only
     * by dismissProgress, whether or not this dialog is still showing.
     */
    static ProgressDialog progressDialog;
    private static boolean isPaying = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        //获取布局文件
        setContentView(UIManager.getLayout(activity, "iyh_activity_buy"));
        //初始化界面控件
        bindViews();
        // Runs after bindViews because it writes into the bound views; on bad data it finishes the
        // activity itself.
        parseOrder();
    }

    /**
     * Each view is looked up by its resource name through UIManager; a name missing from the
     * layout leaves a null field, which fails at the setOnClickListener calls below.
     */
    private void bindViews() {
        titleView           = findViewById(UIManager.getID(activity, "iyh_tv_buy_head_title"));
        aliTextView         = findViewById(UIManager.getID(activity,"iyh_tv_ali_text"));
        wxTextView          = findViewById(UIManager.getID(activity,"iyh_tv_wx_text"));
        productNameView     = findViewById(UIManager.getID(activity,"iyh_tv_product_name"));
        productAmountView   = findViewById(UIManager.getID(activity,"iyh_tv_product_amount"));
        aliIconView         = findViewById(UIManager.getID(activity,"iyh_iv_ali_icon"));
        wxIconView          = findViewById(UIManager.getID(activity,"iyh_iv_wx_icon"));
        aliSelectView       = findViewById(UIManager.getID(activity, "iyh_iv_ali_buyment_select"));
        wxSelectView        = findViewById(UIManager.getID(activity, "iyh_iv_wx_buyment_select"));
        aliLayout = findViewById(UIManager.getID(activity, "iyh_ali_view"));
        wxLayout  = findViewById(UIManager.getID(activity, "iyh_wx_view"));
        okButton            = findViewById(UIManager.getID(activity, "iyh_btn_ok"));
        closeButton         = findViewById(UIManager.getID(activity, "iyh_btn_close"));

        aliLayout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
        okButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    private void parseOrder() {
        // With no extras the bundle is null, so getString throws and the catch below reports it as
        // abnormal data rather than empty data.
        Bundle bundle = getIntent().getExtras();
        try {
            String order = bundle.getString(ORDER_INFO_KEY);
            // Missing or empty order: finish, show a toast, send code 33 to the outer callback and
            // upload an error record, then return before any view is filled.
            if (TextUtils.isEmpty(order)){
                finish();
                MyCommon.showText(activity, "订单数据为空");
                JSONObject orderObj = MyCommon.jsonData("创建订单失败,订单数据为空",
                        "", 33, tag + ",onBackPressed()");
                BuyManager.getInstance().getCallback()
                        .onFinished(33, orderObj);
                UploadCrash.getInstance().uploadErrInfo("原生支付-订单数据为空", "获取订单数据为空", true);
                return;
            }
            //订单转map
            JSONObject objOrder = new JSONObject(order);
            // Keeping the order as a map lets onClick serialise it back to JSON unchanged when
            // payment starts.
            payParams = HttpParam.jsonToMap(objOrder);
            String name = HashMapUtils.optString(payParams, "product_name");
            amount = HashMapUtils.optInt(payParams, "amount");
            productNameView.setText(name);
            // Shown as amount / 100: an amount of 600 displays "6.0", and 1999 displays "19.99".
            productAmountView.setText(String.valueOf(amount / 100D));

            // Labels are decoded from percent-encoded UTF-8 at runtime; a decoding failure is
            // caught below like any other parse error.
            titleView.setText(URLDecoder.decode("%E5%85%85%E5%80%BC%E4%B8%AD%E5%BF%83", "UTF-8"));
            aliTextView.setText(URLDecoder.decode("%E6%94%AF%E4%BB%98%E5%AE%9D", "UTF-8"));
            wxTextView.setText(URLDecoder.decode("%E5%BE%AE%E4%BF%A1%E6%94%AF%E4%BB%98", "UTF-8"));
            okButton.setText(URLDecoder.decode("%E7%A1%AE%E5%AE%9A%E5%85%85%E5%80%BC", "UTF-8"));
            aliIconView.setImageDrawable(UIManager.getDrawableImg(activity, "iyh_buy_type_icon_01.png"));
            wxIconView.setImageDrawable(UIManager.getDrawableImg(activity, "iyh_buy_type_icon_02.png"));
            closeButton.setBackgroundDrawable(UIManager.getDrawableImg(activity, "iyh_btn_close.png"));

            //默认支付类型
            selectBuyType(BuyTypeCodes.ALI_TYPE);
        }catch (Throwable e){
            // Any failure above, such as invalid JSON or a null bundle, lands here and follows the
            // same steps as empty data, but uploads the exception itself.
            BnLog.catchLog(e);

            finish();
            MyCommon.showText(activity, "订单数据异常");
            JSONObject orderObj = MyCommon.jsonData("创建订单失败,订单数据异常",
                    "", 33, tag + ",onBackPressed()");
            BuyManager.getInstance().getCallback()
                    .onFinished(33, orderObj);
            UploadCrash.getInstance().uploadErrInfo("原生支付-订单数据异常", e, true);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == aliLayout.getId()){
            buyType = BuyTypeCodes.ALI_TYPE;
            // Picking an option only updates buyType and the indicator images; nothing is sent
            // until OK is pressed.
            selectBuyType(buyType);
        }
        if (id == wxLayout.getId()){
            buyType = BuyTypeCodes.WX_TYPE;
            selectBuyType(buyType);
        }
        if (id == okButton.getId()){
            // Repeated taps are filtered by the static isPaying flag inside startPay.
            startPay(buyType, HttpParam.map2JsonString(payParams));
        }
        if (id == closeButton.getId()){
            // Closing counts as a cancel: the outer callback gets code 34 with a message.
            finish();
            //支付取消
            BuyManager.getInstance().getCallback().onFinished(34,MyCommon.jsonMsg("支付取消"));
        }
    }

    /**
     * 选择支付类型
     */
    private void selectBuyType(int type){
        // Both indicators are reset first, so at most one is lit; an unrecognised type leaves both
        // unselected.
        aliSelectView.setBackgroundDrawable(UIManager.getDrawableImg(activity, "iyh_buyment_unselect.png"));
        wxSelectView.setBackgroundDrawable(UIManager.getDrawableImg(activity, "iyh_buyment_unselect.png"));

        if (type == BuyTypeCodes.ALI_TYPE){
            aliSelectView.setBackgroundDrawable(UIManager.getDrawableImg(activity, "iyh_buyment_select.png"));
        }else if (type == BuyTypeCodes.WX_TYPE){
            wxSelectView.setBackgroundDrawable(UIManager.getDrawableImg(activity, "iyh_buyment_select.png"));
        }
    }

    private void startPay(int buyType, String params){
        // The flag is cleared only in dismissProgress, so while a payment has not reported back,
        // any further startPay in any instance returns here.
        if (isPaying){
            return;
        }
        isPaying = true;
        // The dialog and toasts need the UI thread; when called from a click handler the Runnable
        // runs at once on the same thread.
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                BnLog.d("BuyActivity, invokePay");
                try {
                    // show dialog.
                    progressDialog = ProgressDialog.show(activity, null,
                            "努力加载中，请稍候……", true, false);

                    // The chosen method reaches the payment only through the JavaInterface type
                    // set here; the returned PayType is passed to invokePay as it is.
                    PayTypeFactory.PayType payType = setJavaInterfaceType(buyType);
                    JSONObject paramsObj = new JSONObject(params);

                    BuyManager.getInstance().invokePay(activity, payType, paramsObj, new ICallback() {
                        @Override
                        public void onFinished(int code, JSONObject obj) {
                            BnLog.i("BuyActivity, buy finished. retCode: " + code + ", data: " + obj);
                            // 32 means success, 34 cancel, 33 failure (a non-empty "msg" from the
                            // result is shown), and 37 closed with the result unconfirmed; each of
                            // these finishes the screen, and any other code is reported outward as
                            // 33.
                            switch (code) {
                                case 32:
                                    MyCommon.showText(activity, "支付成功");
                                    BuyManager.getInstance().getCallback().onFinished(32, MyCommon.jsonMsg("支付成功"));
                                    activity.finish();
                                    break;
                                case 34:
                                    MyCommon.showText(activity, "支付取消");
                                    BuyManager.getInstance().getCallback().onFinished(34, obj);
                                    activity.finish();
                                    break;
                                case 33:
                                    if (obj.has("msg") && !TextUtils.isEmpty(obj.optString("msg"))){
                                        MyCommon.showText(activity, obj.optString("msg"));
                                    }else{
                                        MyCommon.showText(activity, "支付失败");
                                    }
                                    BuyManager.getInstance().getCallback().onFinished(33, obj);
                                    activity.finish();
                                    break;
                                // Network error: reported outward as 33, but the activity is not
                                // finished, so the user stays on this screen.
                                case 36:
                                    MyCommon.showText(activity, "网络异常~");
                                    BuyManager.getInstance().getCallback().onFinished(33, obj);
                                    break;
                                case 37:
                                    MyCommon.showText(activity, "支付关闭,结果请以游戏币到账为准");
                                    BuyManager.getInstance().getCallback().onFinished(37, obj);
                                    activity.finish();
                                    break;
                                default:
                                    BuyManager.getInstance().getCallback().onFinished(33, obj);
                                    activity.finish();
                                    break;
                            }
                            //关闭loading加载框
                            dismissProgress();
                        }
                    });
                } catch (Throwable e) {
                    // If showing the dialog, parsing the params or invokePay throws, the lock is
                    // released so another tap can retry; no outer callback is sent and the screen
                    // stays open.
                    MyCommon.showText(activity, "获取订单参数出错");
                    BnLog.catchLog("WebViewActivity, invokePay error: " + e.getMessage(), e);
                    dismissProgress();
                    UploadCrash.getInstance().uploadErrInfo("原生支付-获取订单参数出错", e, true);
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Forwards every resume, including the first one after onCreate, to BuyManager.
        BuyManager.getInstance().onResume(activity);
    }

    /**
     * Maps 1 to JavaInterface type 1000 and 20 to 2000, leaves it untouched for other values, and
     * returns PayTypeFactory.PayType.UNKNOWN in every case.
     */
    private static PayTypeFactory.PayType setJavaInterfaceType(int type){
        if (type == BuyTypeCodes.ALI_TYPE){
            JavaInterface.setType(1000);
        }else if (type == BuyTypeCodes.WX_TYPE){
            JavaInterface.setType(2000);
        }
        return PayTypeFactory.PayType.UNKNOWN;
    }

    public static void dismissProgress() {
        // Cleared before the dismiss attempt so that an exception while dismissing cannot leave
        // payments locked.
        isPaying = false;
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity; the cancel is then reported with code 34, in the same way
        // as the close button.
        super.onBackPressed();

        //支付取消
        JSONObject orderObj = MyCommon.jsonData("支付取消", "", 34, tag + ",onBackPressed()");

        BuyManager.getInstance().getCallback().onFinished(34, orderObj);
    }
}
