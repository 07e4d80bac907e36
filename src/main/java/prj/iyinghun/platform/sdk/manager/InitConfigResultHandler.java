/*
 * Continues SDK init once the server config arrives. The handler keeps the YH_Common instance,
 * activity, debug flag, extra parameter and game callback, and uses them to start the channel's
 * IAppStatus.init or to show a dialog. It then starts periodic work, posts the game-start upload
 * and flushes statistics. The game callback gets the final init result either from the channel
 * init or directly here on failure.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.common.Constants;
import prj.iyinghun.platform.sdk.entity.InitData;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.statistics.StatisticsReporter;
import prj.iyinghun.platform.sdk.statistics.manager.PeriodManager;
import prj.iyinghun.platform.sdk.ui.NoticeDialogView;
import prj.iyinghun.platform.sdk.ui.UpdateDialog;

/**
 * Handles the config result from SdkStatusManager.init. 0 runs channel init. 1 shows a notice that
 * calls back into this same handler. 2 shows an update dialog and runs channel init only when the
 * dialog returns 0. 3 switches channel and then inits. 65 reports failure and clears
 * initInProgress. Other codes report nothing.
 */
final class InitConfigResultHandler implements ICallback {
    final YH_Common common;
    final Activity activity;
    final boolean isDebug;
    final String extraParam;
    /**
     * The game's init callback: it is handed to the channel's init or, on failure, called directly
     * here.
     */
    final ICallback callback;

    InitConfigResultHandler(YH_Common common, Activity activity, boolean isDebug, String extraParam, ICallback callback) {
        this.common = common;
        this.activity = activity;
        this.isDebug = isDebug;
        this.extraParam = extraParam;
        this.callback = callback;
    }

    @Override
    public final void onFinished(int resultCode, JSONObject data) {
        if (resultCode == Constants.Server.ENTER_GAME) {
            BnLog.i("init Config ENTER_GAME");
            // common.orientation is read at this point, so a setOrientation call made after init
            // started still takes effect.
            common.channelApi.getIAppStatus().init(this.activity, common.orientation, this.isDebug, this.extraParam, this.callback);
        } else if (resultCode == Constants.Server.NO_OPEN_SERVICE) {
            BnLog.i("init Config NO_OPEN_SERVICE");
            // The force-message value from the init data sets the notice dialog's type.
            int yhType = InitData.getInitData().getContent().getForceMsg();
            NoticeDialogView noticeDialog = new NoticeDialogView(activity, yhType);
            noticeDialog.setContent(InitData.getInitData().getContent().getBoardMsg());
            // The notice dialog's result re-enters onFinished. Whatever code it returns is
            // dispatched again, and the steps after the chain run then.
            noticeDialog.setCallback(this);
            noticeDialog.showDialog();
            return;
        } else if (resultCode == Constants.Server.UPDATE_GAME) {
            BnLog.i("init Config UPDATE_GAME");
            String updateUrl = InitData.getInitData().getContent().getUpdateUrl();
            String updateMsg = InitData.getInitData().getContent().getUpdateMsg();
            String isForce = InitData.getInitData().getContent().getIsForce();
            // The steps after this chain run as soon as the dialog is shown, not after the user
            // chooses, and a non-zero dialog result never starts channel init.
            new UpdateDialog(activity).show(isForce, updateMsg, updateUrl, new ICallback() {
            @Override
            public final void onFinished(int resultCode, JSONObject data) {
                if (resultCode == 0) {
                    common.channelApi.getIAppStatus().init(activity, common.orientation, isDebug, extraParam, callback);
                }

            }
            });
        } else if (resultCode == Constants.Server.SWITCH_CHANNELS) {
            BnLog.i("init Config SWITCH_CHANNELS");
            // The switch happens before init so the channel init runs with the switched channel.
            common.switchChannel();
            common.channelApi.getIAppStatus().init(activity, common.orientation, isDebug, extraParam, callback);
        } else if (resultCode == Constants.Init.INIT_FAIL) {
            // data must not be null for this code, because optString is called on it before the
            // callback runs.
            BnLog.i("init Config INIT_FAIL, " + data.optString("msg"));
            callback.onFinished(Constants.Init.INIT_FAIL, data);
            // Cleared only after the callback returns, so code run inside the callback still sees
            // init as in progress.
            common.initInProgress = false;
            return;
        }
        // These steps run after every code except 65, and for 1 only once the notice dialog
        // re-enters with its result.
        PeriodManager.getInstance().init();
        // Posted so the upload runs on the main thread after this callback returns. Errors are
        // logged, so they cannot escape the message.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
                try {
                    common.onUploadGameStart(activity, null);
                } catch (Throwable throwable) {
                    BnLog.catchLog(throwable);
                }

            }
        });
        // flush runs right away, before the posted upload, because the upload has to wait for the
        // main looper.
        StatisticsReporter.getInstance().flush();

    }
}
