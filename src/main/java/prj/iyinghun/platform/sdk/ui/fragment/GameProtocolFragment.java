/*
 * Pre-login dialog that shows the user agreement and privacy policy through ProtocolDialogView.
 * However it is closed, onDismiss reports code 0 so that login continues. isShow lets the caller
 * skip the dialog when the protocol text asset is missing.
 */
package prj.iyinghun.platform.sdk.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import prj.iyinghun.platform.sdk.ui.ProtocolDialogView;

/**
 * function: 登录前的游戏协议弹框 (用户协议 / 隐私政策), 关闭后回调, 登录继续
 */
public class GameProtocolFragment extends BaseDialog {
    /**
     * UserPrefs 中"已同意游戏协议"的标记
     */
    public static String IS_SHOW = "is_show_game_protocol";
    private View rootView;

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    /**
     * 有协议文本 (assets) 时才显示
     */
    public boolean isShow(Activity activity) {
        try {
            // Opening and closing the stream only checks that the file exists; any failure,
            // including a missing file, gives false.
            activity.getAssets().open("yhsdk/config/yh_user_protocol.txt").close();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            FrameLayout frameLayout = new FrameLayout(getActivity());
            ProtocolDialogView protocolView = new ProtocolDialogView(getActivity(), this);
            protocolView.initListeners();
            frameLayout.addView(protocolView);
            rootView = frameLayout;
        }
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Reports code 0 with null data no matter how the dialog was dismissed, so the callback
        // held by BaseDialog must be set before the dialog is shown.
        getCallBack().onFinished(0, null);
    }
}
