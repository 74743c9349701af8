/*
 * Image view for program pictures in the grid that measures itself square. Each constructor fixes
 * the side along width, and onMeasure passes that dimension's measure spec for both width and
 * height.
 */
package com.evdavo.android.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ProgramImageGridView extends ImageView {
	private int squareDimen;
	private FixedAlong fixedAlong;

	private enum FixedAlong {
		width, height;
	}

	public ProgramImageGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		squareDimen = 1;
		fixedAlong = FixedAlong.width;
	}

	public ProgramImageGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		squareDimen = 1;
		fixedAlong = FixedAlong.width;
	}

	public ProgramImageGridView(Context context) {
		super(context);
		squareDimen = 1;
		fixedAlong = FixedAlong.width;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Every constructor sets fixedAlong to width, so the width spec is used twice and the view
		// is as tall as it is wide.
		int sizeToUse = fixedAlong == FixedAlong.width ? widthMeasureSpec : heightMeasureSpec;
		if (sizeToUse > squareDimen) {
			squareDimen = sizeToUse;
		}
		super.onMeasure(sizeToUse, sizeToUse);
	}
}
