// Stand-in for the UC game SDK (cn.uc.gamesdk.UCGameSdk, sign-in and billing). Each call answers by
// posting its event to the registered receiver's @Subscribe method on the main thread: init succeeds
// (1), login gives a session id (4), logout (13), exit (15); pay closes unpaid (8). submitRoleData keeps the last role data;
// requestSwitchAccount stands for the player choosing "switch account" in the UC window (23).
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.UUID;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.param.SDKParams;

public class UCGameSdk {

    private static final UCGameSdk sdk = new UCGameSdk();

    private SDKEventReceiver receiver;
    private boolean inited = false;
    private SDKParams roleData;

    public static UCGameSdk defaultSdk() {
        return sdk;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        this.receiver = receiver;
    }

    public SDKParams getRoleData() {
        return roleData;
    }

    public void requestSwitchAccount() {
        post(23, "");
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        inited = true;
        post(1);
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        // This stub posts a random session id at once and shows no login window, while the real UC
        // SDK has the player sign in before it sends a session id.
        post(4, "sid_" + UUID.randomUUID().toString().replace("-", ""));
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        post(13);
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        post(15, "");
    }

    public void pay(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        check(activity);
        float amount = Float.parseFloat(String.valueOf(params.get("amount")));
        OrderInfo orderInfo = new OrderInfo(String.valueOf(params.get("cpOrderId")), amount, 0, "");
        // Each pay here reports the order closed at once with pay way 0 and an empty pay way name,
        // and shows no payment window, unlike the real UC SDK, which lets the player pay first.
        post(8, orderInfo);
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        check(activity);
        roleData = params;
    }

    private void check(Activity activity) throws AliLackActivityException, AliNotInitException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        if (!inited) {
            throw new AliNotInitException();
        }
    }

    private void post(final int event, final Object... args) {
        final SDKEventReceiver target = receiver;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Method method : target.getClass().getDeclaredMethods()) {
                    Subscribe subscribe = method.getAnnotation(Subscribe.class);
                    if (subscribe != null && subscribe.event() == event) {
                        try {
                            method.setAccessible(true);
                            method.invoke(target, args);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
            }
        });
    }
}
