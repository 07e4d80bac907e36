/*
 * Reuses the error dialog for queue prompts: the text and button can change while it is shown, and
 * a click reports the type set by setType.
 */
package prj.iyinghun.platform.sdk.aliyungame.fragment;

/**
 * 云游戏排队提示: 文字和按钮随排队状态更新, 按钮回调当前类型(1 退出排队, 2 进入游戏, 3/4 退出游戏)
 */
public class PromptViewFragment extends ErrorViewFragment {

    private int type = 0;

    public void setType(int type) {
        this.type = type;
    }

    public void upDataView(String text, String button) {
        this.text = text;
        this.button = button;
        // Before the view exists only the fields change, and onViewCreated applies them later;
        // both views are assigned together there, so btnOk is set whenever tvPrompt is.
        if (tvPrompt != null) {
            tvPrompt.setText(text);
            btnOk.setText(button);
        }
    }

    @Override
    protected void onButtonClick() {
        // 退出排队后提示留着, 显示取消结果
        if (type != 1) {
            dismiss();
        }
        getCallBack().onFinished(type, null);
    }
}
