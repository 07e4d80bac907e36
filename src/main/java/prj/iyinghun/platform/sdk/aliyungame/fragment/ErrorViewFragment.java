/*
 * Shows a one-button error prompt. The message comes from setText, and the button label, when set,
 * replaces the one in the layout. A click runs onButtonClick, which subclasses override to change
 * what the button reports.
 */
package prj.iyinghun.platform.sdk.aliyungame.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import prj.iyinghun.platform.sdk.common.UIManager;
import prj.iyinghun.platform.sdk.manager.MyCommon;
import prj.iyinghun.platform.sdk.ui.fragment.BaseDialog;

/**
 * 云游戏异常提示: 按钮关闭提示并回调 27(退出游戏)
 */
public class ErrorViewFragment extends BaseDialog {

    protected TextView tvPrompt;
    protected Button btnOk;
    protected String text = "";
    /**
     * Null keeps the label from the layout.
     */
    protected String button;

    /**
     * The text is read once in onViewCreated, so this must be called before the view is created;
     * later calls do not change the text already shown.
     */
    public void setText(String text) {
        this.text = text;
    }

    @Override
    protected int getLayoutResId() {
        return UIManager.getLayout(getActivity(), "iyh_error_fragment_dialog");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvPrompt = (TextView) view.findViewById(UIManager.getID(getActivity(), "iyh_tv_fail_prompt"));
        btnOk = (Button) view.findViewById(UIManager.getID(getActivity(), "iyh_btn_ok"));
        tvPrompt.setText(text);
        if (button != null) {
            btnOk.setText(button);
        }
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick();
            }
        });
    }

    /**
     * Dismisses before reporting and sends the prompt text back as the callback message;
     * subclasses override this to report something else.
     */
    protected void onButtonClick() {
        dismiss();
        getCallBack().onFinished(27, MyCommon.jsonMsg(text));
    }
}
