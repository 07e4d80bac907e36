/*
 * Builds and shows the three dialog fragments (game view, error, queue prompt) through the
 * activity's fragment manager, each under its own tag.
 */
package prj.iyinghun.platform.sdk.aliyungame.utils;

import android.app.Activity;
import android.graphics.Color;

import prj.iyinghun.platform.sdk.aliyungame.fragment.AliGameViewFragment;
import prj.iyinghun.platform.sdk.aliyungame.fragment.ErrorViewFragment;
import prj.iyinghun.platform.sdk.aliyungame.fragment.PromptViewFragment;
import prj.iyinghun.platform.sdk.iapi.ICallback;

public class AliYunGameUtils {

    /**
     * Full screen on black with back press disabled; the fragment is returned so the caller can
     * hold it.
     */
    public static AliGameViewFragment launchGame(Activity activity) {
        AliGameViewFragment viewFragment = new AliGameViewFragment();
        viewFragment.setViewType("aliyungame");
        viewFragment.disableBackPress(true);
        viewFragment.setFullScreen(true);
        viewFragment.setDialogBackgroundColor(Color.BLACK);
        viewFragment.show(activity.getFragmentManager(), "aliyungame");
        return viewFragment;
    }

    /**
     * Back press stays enabled, and the callback receives the dialog's result.
     */
    public static void showError(Activity activity, String warning, ICallback callback) {
        ErrorViewFragment viewFragment = new ErrorViewFragment();
        viewFragment.setViewType("error");
        viewFragment.setCallBack(callback);
        viewFragment.disableBackPress(false);
        viewFragment.setText(warning);
        viewFragment.show(activity.getFragmentManager(), "error");
    }

    /**
     * AliYunGameSdk keeps the returned fragment and later replaces this starting text through
     * upDataView.
     */
    public static PromptViewFragment showPrompt(Activity activity, ICallback callback) {
        PromptViewFragment viewFragment = new PromptViewFragment();
        viewFragment.setViewType("prompt");
        viewFragment.setCallBack(callback);
        viewFragment.disableBackPress(false);
        viewFragment.setText("开始进行排队, 请稍候");
        viewFragment.show(activity.getFragmentManager(), "prompt");
        return viewFragment;
    }
}
