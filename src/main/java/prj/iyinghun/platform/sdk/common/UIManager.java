/*
 * Static helpers that look up resource IDs by name, convert between dp and px, and load images
 * from assets. Each helper forwards to the matching method in the utils_sdk ui package.
 */
package prj.iyinghun.platform.sdk.common;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.jaltano.sdk.utils_sdk.ui.DisplayUtils;
import com.jaltano.sdk.utils_sdk.ui.ImageUtils;

/**
 * Ui资源管理类
 */
public class UIManager {

	public static int getID(Context context, String idName) {
		// The fully qualified name is required because the utils_sdk class has the same simple
		// name, UIManager, as this class.
		return com.jaltano.sdk.utils_sdk.ui.UIManager.getID(idName);
	}

	public static int getLayout(Context context, String layoutName) {
		return com.jaltano.sdk.utils_sdk.ui.UIManager.getLayout(layoutName);
	}

	public static int getAttr(Context context, String attrName) {
		return com.jaltano.sdk.utils_sdk.ui.UIManager.getAttr(attrName);
	}

	public static int getColor(Context context, String colorName) {
		return com.jaltano.sdk.utils_sdk.ui.UIManager.getColor(colorName);
	}

	public static int getDimen(Context context, String dimenName) {
		return com.jaltano.sdk.utils_sdk.ui.UIManager.getDimen(dimenName);
	}

	public static int getDrawable(Context context, String drawableName) {
		return com.jaltano.sdk.utils_sdk.ui.UIManager.getDrawable(drawableName);
	}

	public static int getMenu(Context context, String menuName) {
		return com.jaltano.sdk.utils_sdk.ui.UIManager.getMenu(menuName);
	}

	public static int getString(Context context, String stringName) {
		return com.jaltano.sdk.utils_sdk.ui.UIManager.getString(stringName);
	}

	public static int getStyle(Context context, String styleName) {
		return com.jaltano.sdk.utils_sdk.ui.UIManager.getStyle(styleName);
	}

	
	/**
	 * The int result and its rounding come from DisplayUtils.dp2px; px2dip does the reverse
	 * through DisplayUtils.px2dp.
	 */
	public static int dip2px(Context context, float dipValue) {
		return DisplayUtils.dp2px(dipValue);
	}
	
	/**
	 * px转dip
	 * @param context
	 * @param pxValue
	 * @return
	 */
	public static int px2dip(Context context, float pxValue) {
		return DisplayUtils.px2dp(pxValue);
	}
	
	public static Drawable getDrawableImg(Context context, String drawableImgStringPath) {
		// Prepends the fixed asset folder, so callers pass a relative name: "logo.png" becomes
		// "yhsdk/config/img/logo.png".
		return ImageUtils.getDrawableImg("yhsdk/config/img/"+drawableImgStringPath);
	}
}
