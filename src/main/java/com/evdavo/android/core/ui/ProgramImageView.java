/*
 * Image view that trims its measured size to a square fitting inside its padding, using the
 * smaller of the inner width and height.
 */
package com.evdavo.android.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ProgramImageView extends ImageView {

	public ProgramImageView(Context context) {
		super(context);
	}

	public ProgramImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProgramImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Set a square layout.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int measuredWidth = getMeasuredWidth();
		int measuredHeight = getMeasuredHeight();
		int newMeasuredWidth = measuredWidth - getPaddingLeft() - getPaddingRight();
		int newMeasuredHeight = measuredHeight - getPaddingTop() - getPaddingBottom();
		// Measured 200 by 150 with padding 10 on each side gives an inner 180 by 130, so the side
		// is 130 and the view becomes 150 by 150.
		int sizeToUse = newMeasuredWidth > newMeasuredHeight ? newMeasuredHeight : newMeasuredWidth;

		// Padding is added back so it stays outside the square content.
		setMeasuredDimension(getPaddingLeft() + sizeToUse + getPaddingRight(), getPaddingTop() + sizeToUse + getPaddingBottom());
	}

}
