/*
 * Stand-in for the auto-layout library's AutoRelativeLayout: a plain RelativeLayout with the
 * constructors this module calls, without screen-size scaling.
 */
package com.support.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AutoRelativeLayout extends RelativeLayout {
	public AutoRelativeLayout(Context context) {
		super(context);
	}

	public AutoRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
