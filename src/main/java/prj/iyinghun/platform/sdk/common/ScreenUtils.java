package prj.iyinghun.platform.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.jaltano.sdk.utils_sdk.ui.ImageUtils;

/**
 * 屏幕相关操作类
 */
public class ScreenUtils {
	
	/**
	 * 得到屏幕宽度
	 * @param context
	 * @return
	 */
	public static int getScreenWidth(Context context){
		// These methods pass through to the utils_sdk ScreenUtils of the same name, which is why
		// that class is fully qualified here.
		return com.jaltano.sdk.utils_sdk.device.ScreenUtils.getScreenWidth();
	}
	
	/**
	 * 得到屏幕高度
	 * @param context
	 * @return
	 */
    public static int getScreenHeight(Context context) {
        return com.jaltano.sdk.utils_sdk.device.ScreenUtils.getScreenHeight();
    }
    
    /**
     * 屏幕分辨率
     * @param context
     * @return
     */
    public static String getScreen(Context context){
        return com.jaltano.sdk.utils_sdk.device.ScreenUtils.getScreen();
    }

    /**
     * 是否为横屏
     * @param context
     * @return
     */
    public static boolean isLandscape(Context context) {
    	return com.jaltano.sdk.utils_sdk.device.ScreenUtils.isLandscape();
    }

    /**
     * 获取状态栏高度
     * @param activity
     * @return
     */
	public static int getStatusBarHeight(Activity activity) {
		// Takes an Activity, not a Context, because the call it delegates to needs the Activity.
		return com.jaltano.sdk.utils_sdk.device.ScreenUtils.getStatusBarHeight(activity);
	}

	/**
	 * 根据用户设置图片旋转角度
	 * @param context
	 * @param drawableImgId 获取图片的资源id
	 * @param iconRotateBatch 图片
	 * @return
	 */
	public static Drawable getRotationImage(Context context, int drawableImgId, Bitmap iconRotateBatch, int logoRotateBatch) {
		// The drawable id and both rotate values go through unchanged to
		// ImageUtils.getRotationImage.
		return ImageUtils.getRotationImage(drawableImgId, iconRotateBatch, logoRotateBatch);
	}
}
