/*
 * A view that outlines one rectangle with a white two-pixel stroke, and draws nothing while no
 * rectangle is set.
 */
package com.jallelia.visorlibrary.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class DrawRectangleView extends View {
	private Rect mRect = null;
	private Paint mPaint = new Paint();

	public DrawRectangleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(2);
		mPaint.setStyle(Style.STROKE);

		setFocusable(true);
	}

	public DrawRectangleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mRect != null) {
			canvas.drawRect(mRect, mPaint);
		}
	}

	/**
	 * Stores the rectangle, or null to clear it, without requesting a redraw, so the change shows
	 * only on the next draw pass.
	 */
	public void setRectangleToDraw(Rect mRect) {
		this.mRect = mRect;
	}
}
