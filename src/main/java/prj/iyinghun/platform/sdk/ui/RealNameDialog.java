/*
 * Presents the real-name verification form in an AlertDialog whose content is inflated from a
 * layout resource looked up by name. An alternate layout is used when the channel config sets
 * BN_SDK_UI_TYPE to 4. Callers may set the close label, prompt text and ResultCallback before
 * showDialog, and the setters also update views that already exist. Submission goes to
 * AuthClickListener, whose callbacks reach back through the package-private fields to hide
 * progress and close the dialog.
 */
package prj.iyinghun.platform.sdk.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.common.UIManager;
import prj.iyinghun.platform.sdk.entity.InfoData;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.MyCommon;

/**
 * @ClassName: RealNameDialog
 * @Description: 实名认证弹窗
 */

public final class RealNameDialog extends LinearLayout {
    /**
     * Null until showDialog binds them to views in the inflated layout.
     */
    EditText nameEdit;
    EditText idCardEdit;
    private Button submitButton;
    private Button closeButton;
    /**
     * dismissProgress does nothing while this is null or not showing, so it may be called on any
     * path.
     */
    ProgressDialog progressDialog;
    /**
     * Gets flag 0 with a cancel message from the close button, and flag 1 with a success message
     * from RequestInfoCallback.
     */
    ICallback finishCallback;
    Context context;
    private AlertDialog dialog;
    private TextView promptView;
    private TextView failView;

    private LinearLayout rootLayout;
    /**
     * Optional; dismissWithResult skips it when null. The success path sends 1 and the close
     * button sends 2.
     */
    private ResultCallback resultCallback;
    /**
     * Kept so a label set before showDialog can be applied once the close button exists; empty
     * keeps the layout's own label.
     */
    private String closeText = "";
    private CharSequence promptText = "";
    private int code = 0;

    public RealNameDialog(Context context, ICallback finishCall) {
        super(context);
        this.context = context;
        this.finishCallback = finishCall;
        this.rootLayout = this;
    }

    private AlertDialog getDialog() {
        return dialog;
    }

    public final void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    private void createLayout() {
        LinearLayout.LayoutParams rootLp = new LinearLayout.LayoutParams(
                dpToPx(context, 400), dpToPx(context, 50));
        LinearLayout.LayoutParams inRootLp = new LinearLayout.LayoutParams(
                dpToPx(context, 340), dpToPx(context, 50));
        rootLp.bottomMargin = dpToPx(context, 10);

        LinearLayout linearLayout1 = new LinearLayout(context);
        linearLayout1.setLayoutParams(rootLp);
        TextView textView = new TextView(context);
        textView.setTextColor(Color.parseColor("#3E3E3E"));
        textView.setText("实名认证");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        linearLayout1.setGravity(Gravity.CENTER);
        linearLayout1.setBackgroundColor(Color.parseColor("#F1F1F1"));
        linearLayout1.addView(textView);

        LinearLayout linearLayout2 = new LinearLayout(context);
        linearLayout2.setLayoutParams(rootLp);
        nameEdit = new EditText(context);
        nameEdit.setHint("请输入姓名");
        nameEdit.setBackgroundColor(Color.parseColor("#FFFFFF"));
        nameEdit.setLayoutParams(inRootLp);
        linearLayout2.setGravity(Gravity.CENTER);
        linearLayout2.addView(nameEdit);

        LinearLayout linearLayout3 = new LinearLayout(context);
        linearLayout3.setLayoutParams(rootLp);
        idCardEdit = new EditText(context);
        idCardEdit.setHint("请输入身份证号码");
        idCardEdit.setBackgroundColor(Color.parseColor("#FFFFFF"));
        idCardEdit.setLayoutParams(inRootLp);
        linearLayout3.setGravity(Gravity.CENTER);
        linearLayout3.addView(idCardEdit);

        LinearLayout.LayoutParams rootLp1 = new LinearLayout.LayoutParams(
                dpToPx(context, 340), dpToPx(context, 50));
        rootLp1.bottomMargin = dpToPx(context, 10);

        LinearLayout.LayoutParams inRootLp1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
        inRootLp1.rightMargin = dpToPx(context, 10);

        LinearLayout.LayoutParams inRootLp2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
        inRootLp2.leftMargin = dpToPx(context, 10);

        LinearLayout linearLayout4 = new LinearLayout(context);
        linearLayout4.setWeightSum(2);
        Button submitBtn = new Button(context);
        Button laterBtn = new Button(context);

        submitBtn.setText("立即认证");
        laterBtn.setText("下次再说");

        submitBtn.setLayoutParams(inRootLp1);
        laterBtn.setLayoutParams(inRootLp2);

        linearLayout4.setLayoutParams(rootLp1);
        linearLayout4.addView(submitBtn);
        linearLayout4.addView(laterBtn);


        LinearLayout.LayoutParams rootLp2 = new LinearLayout.LayoutParams(
                dpToPx(context, 400), dpToPx(context, 300));
        rootLayout.setLayoutParams(rootLp2);
        rootLayout.setGravity(Gravity.CENTER);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(linearLayout1);
        rootLayout.addView(linearLayout2);
        rootLayout.addView(linearLayout3);
        rootLayout.addView(linearLayout4);
        rootLayout.setBackgroundColor(Color.parseColor("#FCFCFC"));

        submitBtn.setOnClickListener(new SubmitClickListener(this));
        laterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithResult(2);
            }
        });
    }

    /**
     * Empty or null input is ignored, so the previous label stays; otherwise it is stored and, if
     * showDialog already ran, applied right away.
     */
    public final void setCloseText(String closeText) {
        if (!TextUtils.isEmpty(closeText)) {
            this.closeText = closeText;
            if (closeButton != null) {
                closeButton.setText(closeText);
            }
        }
    }

    /**
     * Same rule as setCloseText: empty text is ignored, otherwise it is stored for showDialog and
     * shown at once if the prompt view already exists.
     */
    public final void setPromptText(CharSequence text) {
        if (!TextUtils.isEmpty(text) && promptText != null) {
            this.promptText = text;
            if (promptView != null) {
                promptView.setText(text);
            }
        }
    }

    /**
     * Each call builds a new AlertDialog and inflates a fresh view, rebinding the edit, text and
     * button fields to it.
     */
    public final void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Translucent);
        dialog = builder.create();
        // With this key listener and outside touches disabled, back presses and taps outside don't
        // dismiss the dialog.
        dialog.setOnKeyListener(keylistener);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getWindow().setLayout(dpToPx(context, 350), WindowManager.LayoutParams.WRAP_CONTENT);

        LayoutInflater inflater = LayoutInflater.from(context);
        // The default layout is always inflated; when BN_SDK_UI_TYPE is "4" it is replaced by the
        // variant, which must contain the same view IDs looked up below.
        View view = inflater.inflate(UIManager.getLayout(context, "iyh_fx_real_name"), null);
        if("4".equals(ChannelManager.getInstance().getChannelXml(context,"BN_SDK_UI_TYPE"))){
            view = inflater.inflate(UIManager.getLayout(context, "iyh_fx_real_name_4"), null);
        }
        dialog.setContentView(view);

        // An AlertDialog built without input views sets FLAG_ALT_FOCUSABLE_IM, which keeps the
        // soft keyboard away; clearing it lets the name and ID fields take typing.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        nameEdit = view.findViewById(UIManager.getID(context, "iyh_real_etx_name"));
        idCardEdit = view.findViewById(UIManager.getID(context, "iyh_real_etx_idc"));
        promptView = view.findViewById(UIManager.getID(context, "iyh_tv_real_name_prompt"));
        failView = view.findViewById(UIManager.getID(context, "iyh_tv_fail_prompt"));
        submitButton = view.findViewById(UIManager.getID(context, "iyh_real_btn_ok"));
        closeButton = view.findViewById(UIManager.getID(context, "iyh_real_btn_close"));
        if (!TextUtils.isEmpty(closeText)) {
            closeButton.setText(closeText);
        }
        // No custom prompt, so the default notice is built, with the unverified play-time limit
        // from InfoData inserted when it parses.
        if (promptText == null || TextUtils.isEmpty(promptText)) {
            String limitText = "";
            // Missing InfoData pieces or a non-numeric value throw inside this try; the error is
            // logged and the notice is built without a limit.
            try {
                InfoData.Content.VerifyV3 bean = InfoData.getInfoData().getContent().getVerify_v3();
                // Worked values of not_verify_limit_hour: "2" gives "2.0小时"; "0.5" gives
                // (int)30.0, so "30分钟"; "1" takes the second branch as "60分钟"; zero or negative
                // leaves the text empty.
                if (bean != null && !TextUtils.isEmpty(bean.getNot_verify_limit_hour())) {
                    double hour = Double.parseDouble(bean.getNot_verify_limit_hour());
                    if (hour > 1) {
                        limitText = hour + "小时";
                    } else if (hour <= 1 && hour > 0) {
                        limitText = (int) (hour * 60) + "分钟";
                    }
                }
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }

            SpannableStringBuilder style = new SpannableStringBuilder("根据国家相关法规，网游用户需要使用有效身份证件进行实名认证，未实名验证的用户会受到充值功能和" + limitText + "游戏时长限制。");
            style.setSpan(new ForegroundColorSpan(Color.RED), 0, style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            promptView.setText(style);
        } else {
            promptView.setText(promptText);
        }

        // The failure prompt starts hidden and is shown only when verify_v3 exists and its status
        // is "2".
        failView.setVisibility(View.GONE);
        if (InfoData.getInfoData().getContent().getVerify_v3() != null) {
            String status = InfoData.getInfoData().getContent().getVerify_v3().getStatus();
            if ("2".equals(status)) {
                failView.setVisibility(View.VISIBLE);
            }
        }
        submitButton.setOnClickListener(new AuthClickListener(this));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports 2 to the ResultCallback first, then passes flag 0 and a cancel message
                // to finishCallback.
                dismissWithResult(2);
                finishCallback.onFinished(0, MyCommon.jsonMsg("实名取消"));
            }
        });
    }

    private final DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Consumes every back-key event with repeat count zero, including the key-up that
            // would otherwise cancel the dialog; auto-repeats of a held key pass on.
            return keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0;
        }
    };

    public final boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public final void dismissWithResult(int result) {
        // Dismisses only a showing dialog, but notifies resultCallback whenever it is set, so a
        // second call reports the result again.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (resultCallback != null) {
            resultCallback.onResult(result);
        }
    }

    public final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void setCode(int code) {
        this.code = code;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 350 dp at density 2.75 is
     * 962.5, and adding 0.5 gives 963.
     */
    private static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public interface ResultCallback {
        void onResult(int result);
    }
}
