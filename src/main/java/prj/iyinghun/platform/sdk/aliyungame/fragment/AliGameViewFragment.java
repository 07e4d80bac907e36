/*
 * Shows the cloud game inside a dialog. When the view is created, it gives the iyh_frameLayout
 * container and a broadcast receiver to AliYunGameSdk.startGame. When the view is destroyed, it
 * unregisters that receiver. Each broadcast carries a "type" extra that either passes data on to
 * the SDK or closes the dialog.
 */
package prj.iyinghun.platform.sdk.aliyungame.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import prj.iyinghun.platform.sdk.aliyungame.utils.AliYunGameSdk;
import prj.iyinghun.platform.sdk.common.UIManager;
import prj.iyinghun.platform.sdk.ui.fragment.BaseDialog;

/**
 * 云游戏画面: 在 iyh_frameLayout 中开始云游戏, 云端发来的数据交给 AliYunGameSdk 处理
 */
public class AliGameViewFragment extends BaseDialog {

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with any other type, or with no type, are ignored.
            String type = intent.getStringExtra("type");
            if ("data".equals(type)) {
                AliYunGameSdk.getInstance().handleYunData(intent.getStringExtra("data"));
            } else if ("stop".equals(type)) {
                dismiss();
            }
        }
    };

    @Override
    protected int getLayoutResId() {
        return UIManager.getLayout(getActivity(), "iyh_cgame_fragment_view");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FrameLayout container = (FrameLayout) view.findViewById(UIManager.getID(getActivity(), "iyh_frameLayout"));
        AliYunGameSdk.getInstance().startGame(container, receiver);
    }

    @Override
    public void onDestroyView() {
        // Passes the same receiver instance that startGame got, so each view creation is paired
        // with exactly one unregister.
        AliYunGameSdk.getInstance().unRegisterGameEvent(receiver);
        super.onDestroyView();
    }
}
