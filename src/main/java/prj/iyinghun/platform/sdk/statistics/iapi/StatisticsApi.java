/*
 * Contract that each third-party statistics adapter implements. It covers application and SDK
 * startup, account and role events, purchase events, and the Activity lifecycle hooks that are
 * forwarded to the adapter. Role and purchase details arrive as a map of field names to values,
 * and the uid, sign-up and purchase calls also receive an AdvertEntity.
 */
package prj.iyinghun.platform.sdk.statistics.iapi;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

import prj.iyinghun.platform.sdk.advert.entity.AdvertEntity;

/**
 * 第三方统计SDK接入接口
 */
public interface StatisticsApi {

    void applicationInit(Context context);

    void init(Context context);

    void activation();

    void setUid(Context context, AdvertEntity advertEntity);

    void createRole(Context context, HashMap<String, Object> map);

    void enterServer(HashMap<String, Object> map);

    void roleUpdate(Context context, HashMap<String, Object> map);

    void loginStart();

    void login(Context context);

    void loginFinish();

    void logout();

    void signUp(Context context, AdvertEntity advertEntity);

    void buyStart();

    void buy(Context context, AdvertEntity advertEntity, HashMap<String, Object> map);

    void buyFinish();

    void customEvent();

    void exitGame();

    void onCreate();

    void onStart();

    /**
     * Only onResume gets the Activity; the other lifecycle hooks take no arguments, so an adapter
     * that needs the Activity there has to keep its own reference.
     */
    void onResume(Activity activity);

    void onRestart();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent();

    void onWindowFocusChanged();

    void onActivityResult();
}
