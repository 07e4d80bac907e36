/*
 * Grid view that ignores the parent's height limit and grows tall enough to show every item at
 * once.
 */
package com.jaltano.sdk.utils_sdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 以最大高度测量，展开显示全部条目
 */
public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context) {
		super(context);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps the mode in its top two bits, so Integer.MAX_VALUE >> 2 is the largest
		// size it can hold. With AT_MOST, the grid takes its whole content height.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

}
