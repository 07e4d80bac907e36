/*
 * Handles the SDK init-config reply requested by SdkStatusManager.initSdk and turns it into one
 * init outcome for the caller. The parsed reply is stored in the shared InitData singleton. Its
 * content then sets the orientation, game-spirit and channel-switch flags on ChannelManager before
 * an outcome is picked. Network failures are retried through InitRetryRunnable, which increments
 * sdk.retryCount and calls initSdk again with this callback's ICallback until three retries are
 * spent. The sdk and callback fields are package-visible so InitRetryRunnable can reach them.
 */
package prj.iyinghun.platform.sdk.manager;

import android.os.Handler;
import android.text.TextUtils;

import com.jaltano.sdk.network_sdk.iapi.OkHttpInterface;
import com.jaltano.sdk.network_sdk.data.SharePreDataUtils;
import com.jaltano.sdk.utils_sdk.oaid.MiitUtils;

import okhttp3.Call;
import okhttp3.Response;

import prj.iyinghun.platform.sdk.gson.GsonFactory;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.common.Constants;
import prj.iyinghun.platform.sdk.entity.InitData;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.statistics.UploadCrash;
import prj.iyinghun.platform.sdk.ui.ExitWarningView;

final class InitConfigCallback implements OkHttpInterface.CallBack {
    final SdkStatusManager sdk;
    final ICallback callback;

    InitConfigCallback(SdkStatusManager sdk, ICallback callback) {
        this.sdk = sdk;
        this.callback = callback;
    }

    @Override
    public void onSuccess(int requestCode, Call call, Response response, Object result) {
        try {
            // The reply is parsed with Gson and stored in InitData first, and every later read
            // here goes through that store. A malformed body throws into the catch below and
            // reports INIT_FAIL.
            InitData.getInitData().setInitData(GsonFactory.create().fromJson(result.toString(), InitData.class));
            int ret = InitData.getInitData().getRet();
            String retMsg = InitData.getInitData().getMsg();

            if (ret == 0) {
                ChannelManager.getInstance().setOrientation(InitData.getInitData().getContent().getOrientation());
                int showGame = InitData.getInitData().getContent().getShowGameSpirit();
                ChannelManager.getInstance().setShowGameSpiritButton(showGame == 1);

                boolean isSwitchChannel = (InitData.getInitData().getContent().getIsSwBn() == 1);
                ChannelManager.getInstance().setSwitchChannel(isSwitchChannel);
                BnLog.i("isSwBn : " + isSwitchChannel);

                // Re-init OAID with the server cert (or the stored one) after a cert error
                if (MiitUtils.getInstance().isCert_error()) {
                    BnLog.d("oaid init fail, certError afresh init");
                    String cert = InitData.getInitData().getContent().getOaid_cert();
                    // A missing server cert falls back to the one kept under the oaid preference
                    // store. Only when a cert is found is it written to that store and MiitUtils
                    // initialised again with YH_Common's activity.
                    if (TextUtils.isEmpty(cert)) {
                        SharePreDataUtils tools = new SharePreDataUtils("oaid", "fx");
                        cert = tools.getString("cert");
                    }
                    if (!TextUtils.isEmpty(cert)) {
                        SharePreDataUtils tools = new SharePreDataUtils("oaid", "fx");
                        tools.putString("cert", cert);
                        MiitUtils.getInstance().init(YH_Common.getInstance().getActivity());
                    }
                }

                // With switching on, a non-Fx game reports SWITCH_CHANNELS with a null payload and
                // returns, so the announcement and update choice below is skipped. An Fx game
                // switches channel through YH_Common and carries on.
                if (isSwitchChannel) {
                    if (!ChannelManager.getInstance().isFxGame()) {
                        BnLog.i("Current is BnGame And SwBn");
                        callback.onFinished(Constants.Server.SWITCH_CHANNELS, null);
                        return;
                    }
                    YH_Common.getInstance().switchChannel();
                }
                // Priority order: a non-empty board message reports NO_OPEN_SERVICE; otherwise an
                // empty update URL reports ENTER_GAME; otherwise UPDATE_GAME.
                if (!TextUtils.isEmpty(InitData.getInitData().getContent().getBoardMsg())) {
                    callback.onFinished(Constants.Server.NO_OPEN_SERVICE, MyCommon.jsonMsg("\u5f00\u542f\u516c\u544a"));
                } else if (TextUtils.isEmpty(InitData.getInitData().getContent().getUpdateUrl())) {
                    callback.onFinished(Constants.Server.ENTER_GAME, MyCommon.jsonMsg("\u5f00\u59cb\u6e38\u620f"));
                } else {
                    callback.onFinished(Constants.Server.UPDATE_GAME, MyCommon.jsonMsg("\u5f00\u59cb\u66f4\u65b0"));
                }
            } else if (ret == 2) {
                ExitWarningView view = new ExitWarningView(YH_Common.getInstance().getActivity());
                view.setMessage(retMsg);
                view.show();
            } else {
                callback.onFinished(Constants.Init.INIT_FAIL, MyCommon.jsonMsg(retMsg));
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
            callback.onFinished(Constants.Init.INIT_FAIL, MyCommon.jsonMsg("\u521d\u59cb\u5316\u914d\u7f6e\u9519\u8bef"));
            UploadCrash.getInstance().uploadErrInfo("\u521d\u59cb\u5316-\u521d\u59cb\u5316\u63a5\u53e3\u6570\u636e\u89e3\u6790\u5931\u8d25", e);
        }
    }

    @Override
    public void onFailure(int requestCode, Call call, String errorInfo) {
        // Each failure while the count is below 3 schedules a retry one second later on the
        // current thread's looper. With counts 0, 1 and 2 that makes three retries, and the
        // failure seen at count 3 reports INIT_FAIL.
        if (sdk.retryCount < 3) {
            new Handler().postDelayed(new InitRetryRunnable(this), 1000);
        } else {
            callback.onFinished(Constants.Init.INIT_FAIL, MyCommon.jsonMsg("\u8bf7\u6c42\u521d\u59cb\u5316\u914d\u7f6e\u5931\u8d25"));
        }
    }
}
