/*
 * Relative layout that measures itself and its children as a square. Each constructor fixes the
 * side along width, and onMeasure passes the width measure spec for both dimensions, so the layout
 * is as tall as it is wide.
 */
package com.evdavo.android.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {
	private int squareDimen;
	private FixedAlong fixedAlong;

	public enum FixedAlong {
		width, height;
	}

	public SquareRelativeLayout(Context context) {
		super(context);
		squareDimen = 1;
		fixedAlong = FixedAlong.width;
	}

	public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		squareDimen = 1;
		fixedAlong = FixedAlong.width;
	}

	public SquareRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		squareDimen = 1;
		fixedAlong = FixedAlong.width;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The same spec goes to both sides, so RelativeLayout lays out children inside a square
		// box set by the parent's width.
		int sizeToUse = fixedAlong == FixedAlong.width ? widthMeasureSpec : heightMeasureSpec;
		if (sizeToUse > squareDimen) {
			squareDimen = sizeToUse;
		}
		super.onMeasure(sizeToUse, sizeToUse);
	}
}
