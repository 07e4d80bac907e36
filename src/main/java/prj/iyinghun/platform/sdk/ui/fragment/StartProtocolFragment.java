/*
 * Shows a consent dialog for the user agreement and privacy policy. onCreateView builds a
 * FrameLayout once, and initView inflates a channel-dependent layout into it, wiring two buttons
 * and two tappable links. Agree stores IS_SHOW as true, reports code 0 to the callback and
 * dismisses. Cancel waits, then calls kill(), which ends the dialog, the activity and the process.
 * Each link calls showProtocol with a default or channel-supplied URL plus identifying query
 * parameters.
 */
package prj.iyinghun.platform.sdk.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaltano.sdk.network_sdk.data.SharePreDataUtils;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.common.UIManager;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.ui.mwebview.WebViewDialogLauncher;

public class StartProtocolFragment extends BaseDialog {

    public static String IS_AGREE = "is_agree_start_protocol";
    public static String IS_SHOW = "is_show_start_protocol";

    private FrameLayout rootView;
    public boolean isAgree = false;


    @Override
    protected int getLayoutResId() {
        // Returns 0 because onCreateView builds the view in code instead of from a layout
        // resource.
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The root is created and filled only once, so a repeated onCreateView call returns the
        // same FrameLayout and does not inflate the prompt again.
        if (this.rootView == null) {
            this.rootView = new FrameLayout(getActivity());
            initView();
        }

        return this.rootView;
    }

    public void initView() {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        // The default layout is always inflated first and replaced when the channel setting
        // BN_SDK_UI_TYPE is "4". Both layouts need the yh_tv_content, yh_btn_left and yh_btn_right
        // ids, or the listener calls below throw.
        View view = layoutInflater.inflate(UIManager.getLayout(getActivity(), "iyh_fragment_user_policy_prompt"), null);
        if ("4".equals(ChannelManager.getInstance().getChannelXml(getActivity(), "BN_SDK_UI_TYPE"))) {
            view = layoutInflater.inflate(UIManager.getLayout(getActivity(), "iyh_fragment_user_policy_prompt_4"), null);
        }
        TextView tv_content = view.findViewById(UIManager.getID(getActivity(), "yh_tv_content"));
        Button btn_cancel = view.findViewById(UIManager.getID(getActivity(), "yh_btn_left"));
        Button btn_agree = view.findViewById(UIManager.getID(getActivity(), "yh_btn_right"));
        btn_cancel.setOnClickListener(new CancelClickListener(this));
        btn_agree.setOnClickListener(view1 -> {
            BnLog.d("[StartProtocolFragment] onClick agree");
            SharePreDataUtils preDataUtils = new SharePreDataUtils("user", "bn_");
            preDataUtils.putBoolean(IS_SHOW, true);
            // Result code 0 with null data tells the callback's owner that the user agreed, before
            // the dialog is dismissed.
            getCallBack().onFinished(0, null);
            dismiss(); // 销毁弹窗
        });


        SpannableString spannableString = new SpannableString("《用户协议》");
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                BnLog.d("StartProtocolFragment", "onClick agreement");
                String url = "https://oauth.gamesdk.example/index/agreement";
                // Channel ID "16" may replace the link with the agreement field of its channel
                // info; an empty or missing field keeps the default URL.
                if ("16".equals(ChannelManager.getInstance().getChannelID()) && !TextUtils.isEmpty(ChannelManager.getInstance().getChannelInfo().optString("agreement"))) {
                    url = ChannelManager.getInstance().getChannelInfo().optString("agreement");
                }
                showProtocol(url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Link color uses the same BN_SDK_UI_TYPE check as the layout choice, so the links
                // match the inflated style.
                if ("4".equals(ChannelManager.getInstance().getChannelXml(getActivity(), "BN_SDK_UI_TYPE"))) {
                    ds.setColor(Color.parseColor("#E6B877"));
                } else {
                    ds.setColor(Color.parseColor("#29B6EB"));
                }
            }
        }, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString spannableString2 = new SpannableString("《隐私政策》");
        spannableString2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                BnLog.d("StartProtocolFragment", "onClick privacy");
                String url = "https://oauth.gamesdk.example/index/privacy";
                // Same override rule as the agreement link, reading the privacy field instead.
                if ("16".equals(ChannelManager.getInstance().getChannelID()) && !TextUtils.isEmpty(ChannelManager.getInstance().getChannelInfo().optString("privacy"))) {
                    url = ChannelManager.getInstance().getChannelInfo().optString("privacy");
                }
                showProtocol(url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                if ("4".equals(ChannelManager.getInstance().getChannelXml(getActivity(), "BN_SDK_UI_TYPE"))) {
                    ds.setColor(Color.parseColor("#E6B877"));
                } else {
                    ds.setColor(Color.parseColor("#29B6EB"));
                }
            }
        }, 0, spannableString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The text is built in order: plain text, agreement link, plain text, privacy link, plain
        // text; append keeps each span, so both links stay clickable.
        tv_content.setText("为了更好的保护您的隐私和信息安全，根据国家相关法律规定和国家标准进行更新了");
        tv_content.append(spannableString);
        tv_content.append("并专门制作了");
        tv_content.append(spannableString2);
        tv_content.append("，请您在使用前务必仔细阅读并透彻理解。\n" +
                "若您同意前述用户协议及隐私政策，请点击“同意”并开始使用我们的产品和服务，我们会全力保护您的个人信息安全。");
        // LinkMovementMethod sends taps inside the TextView to the ClickableSpan onClick handlers.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        // Consuming the long click blocks the TextView's default long-press behavior.
        tv_content.setOnLongClickListener(view1 -> {
            // 取消系统默认行为
            return true;
        });


        // The view was inflated with a null parent, so it is attached here to the FrameLayout that
        // onCreateView returns.
        rootView.addView(view);

    }

    private void showProtocol(String url) {
        try {
            // Appends game, app, channel, game version, os and SDK values without encoding; for
            // example, base/index/privacy becomes
            // base/index/privacy?gameId=..&appId=..&channelId=..&gv=..&os=android&sdk=..
            String new_url = url
                    + "?gameId="
                    + ChannelManager.getInstance().getGameID()
                    + "&appId="
                    + ChannelManager.getInstance().getAppID()
                    + "&channelId="
                    + ChannelManager.getInstance().getChannelID()
                    + "&gv="
                    + ChannelManager.getInstance().getGameVersion()
                    + "&os=android"
                    + "&sdk="
                    + ChannelManager.getInstance().getMySDKVersion();
            WebViewDialogLauncher.getInstance().show(getActivity(), new_url, true, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs from KillRunnable after the cancel delay. It dismisses the dialog, finishes the host
     * activity, then ends the app's own process.
     */
    void kill() {
        try {
            dismiss();
            getActivity().finish();
            int pid = android.os.Process.myPid();
            // Any throwable, such as a null activity after detachment, is logged and swallowed
            // rather than propagated.
            if (pid != 0) {
                android.os.Process.killProcess(pid);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }
}
