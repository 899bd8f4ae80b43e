/*
 * ListView whose height is measured to fit every row instead of a bounded viewport.
 */
package com.zaldenor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class JWListView extends ListView {
	public JWListView(Context context) {
		super(context);
	}

	public JWListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JWListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec's 30 size bits;
		// with AT_MOST, the list sizes itself to its items' total height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
