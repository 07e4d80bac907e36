/*
 * Contract each advertising integration implements: setup, user and purchase events, and calls
 * that mirror the Activity lifecycle. Event methods take either the current Activity or an
 * AdvertEntity carrying that event's data.
 */
package prj.iyinghun.platform.sdk.advert;

import android.app.Activity;
import android.content.Context;

import prj.iyinghun.platform.sdk.advert.entity.AdvertEntity;

/**
 * 广告SDK接入接口
 */
public interface IAdvertSDK {

    void init(Context context);

    void setUid(AdvertEntity entity);

    void loginStart(Activity activity);

    void loginFinish(Activity activity);

    void signUp(AdvertEntity entity);

    void buyStart(Activity activity);

    void buy(AdvertEntity entity);

    void buyFinish(Activity activity);

    void exitGame(Activity activity);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);
}
