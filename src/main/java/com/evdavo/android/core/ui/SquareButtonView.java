/*
 * Button that measures itself square. Each constructor fixes the side along width, and onMeasure
 * passes the width measure spec as both width and height, so the button is as tall as it is wide.
 */
package com.evdavo.android.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SquareButtonView extends Button {
	private int squareDimen;
	private FixedAlong fixedAlong;

	public enum FixedAlong {
		width, height;
	}

	public SquareButtonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		squareDimen = 1;
		fixedAlong = FixedAlong.width;
	}

	public SquareButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		squareDimen = 1;
		fixedAlong = FixedAlong.width;
	}

	public SquareButtonView(Context context) {
		super(context);
		squareDimen = 1;
		fixedAlong = FixedAlong.width;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With fixedAlong set to width by every constructor, the width spec goes in for both
		// sides, so a wide spec also gives a tall button.
		int sizeToUse = fixedAlong == FixedAlong.width ? widthMeasureSpec : heightMeasureSpec;
		if (sizeToUse > squareDimen) {
			squareDimen = sizeToUse;
		}
		super.onMeasure(sizeToUse, sizeToUse);
	}
}
