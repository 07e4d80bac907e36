/*
 * Looks up resource IDs at runtime by name in the package of the context held by SdkUtils, so code
 * can reach resources without compiled R constants. Each method passes a different resource type
 * to getIdentifier.
 */
package com.jaltano.sdk.utils_sdk.ui;

import com.jaltano.sdk.utils_sdk.SdkUtils;

public class UIManager {
	
	/**
	 * SdkUtils must already hold a context. getIdentifier returns 0 when no resource of that type
	 * and name exists, so callers must check for 0. For example, getID("btn_ok") resolves the id
	 * named btn_ok in the host package.
	 */
	public static int getID(String id) {
		return SdkUtils.getInstance().getContext().getResources().getIdentifier(id, "id",SdkUtils.getInstance().getContext().getPackageName());
	}

	public static int getLayout(String layout) {
		return SdkUtils.getInstance().getContext().getResources().getIdentifier(layout, "layout",SdkUtils.getInstance().getContext().getPackageName());
	}

	public static int getAttr(String attr) {
		return SdkUtils.getInstance().getContext().getResources().getIdentifier(attr, "attr",SdkUtils.getInstance().getContext().getPackageName());
	}

	public static int getColor(String color) {
		return SdkUtils.getInstance().getContext().getResources().getIdentifier(color, "color",SdkUtils.getInstance().getContext().getPackageName());
	}

	public static int getDimen(String dimen) {
		return SdkUtils.getInstance().getContext().getResources().getIdentifier(dimen, "dimen",SdkUtils.getInstance().getContext().getPackageName());
	}

	public static int getDrawable(String drawable) {
		return SdkUtils.getInstance().getContext().getResources().getIdentifier(drawable, "drawable",SdkUtils.getInstance().getContext().getPackageName());
	}

	public static int getMenu(String menu) {
		return SdkUtils.getInstance().getContext().getResources().getIdentifier(menu, "menu",SdkUtils.getInstance().getContext().getPackageName());
	}

	public static int getString(String string) {
		return SdkUtils.getInstance().getContext().getResources().getIdentifier(string, "string",SdkUtils.getInstance().getContext().getPackageName());
	}

	public static int getStyle(String style) {
		return SdkUtils.getInstance().getContext().getResources().getIdentifier(style, "style",SdkUtils.getInstance().getContext().getPackageName());
	}
}
