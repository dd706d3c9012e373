/*
 * Lays out children like a RelativeLayout, but paints a filled or outlined rectangle with smooth
 * corners behind them and clips them to the same outline. createSmoothRect builds the outline with
 * an 18dp radius and a 1dp inset and stores it in clipPath. The path is rebuilt on each size
 * change, and dispatchDraw reuses it for both the background and the clip.
 */
package com.telveto.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.telveto.StyleableIds;
import com.telveto.utils.Dimens;

public class NetRelativeLayout extends RelativeLayout {
	
	private Paint paint = new Paint();
	private int color;
	/**
	 * dispatchDraw reads this on every draw, so it is already built during construction.
	 */
	private Path clipPath;
	
	public NetRelativeLayout(Context context) {
		super(context);
		initAttributes(context, null);
	}

	public NetRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public NetRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}
	
	private void initAttributes(Context context, AttributeSet attrs) {
		if(attrs != null) {
			TypedArray attributeArray = context.getTheme().obtainStyledAttributes(attrs, StyleableIds.SmoothView, 0, 0);
			
			if(attributeArray.hasValue(5)) {
				int id = attributeArray.getInt(5, 0);
				FillMode mode = FillMode.fromId(id);
				
				setMode(mode);
			}
			
			if(attributeArray.hasValue(3)) {
				color = attributeArray.getColor(3, Color.WHITE);
			}else {
				color = Color.WHITE;
			}
			
			
			attributeArray.recycle();
			
		}
		paint.setAntiAlias(true);
		paint.setColor(color);

		// The measured size is still zero during construction, so onSizeChanged replaces this
		// first path once real dimensions are known.
		clipPath = createSmoothRect(
				Dimens.dp(1),
				Dimens.dp(1),
				getMeasuredWidth()-Dimens.dp(1),
				getMeasuredHeight()-Dimens.dp(1),
				Dimens.dp(18),
				Dimens.dp(18));
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn before the clip and before the children, so the shape forms the background and the
		// children paint over it inside the outline.
		canvas.drawPath(clipPath, paint);
		canvas.clipPath(clipPath);
		super.dispatchDraw(canvas);
	}
	
	
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		clipPath = createSmoothRect(
				Dimens.dp(1),
				Dimens.dp(1),
				getMeasuredWidth()-Dimens.dp(1),
				getMeasuredHeight()-Dimens.dp(1),
				Dimens.dp(18),
				Dimens.dp(18));
	}
	
	public enum FillMode {
		Stroke(0),Solid(1);
		
		int id;
		
		FillMode(int id) {
			this.id = id;
		}
		
		/**
		 * 0 gives Stroke, 1 gives Solid, and any other id throws IllegalArgumentException.
		 */
		static FillMode fromId(int id) {
			for(FillMode mode : values()) {
				if(mode.id == id) {
					return mode;
				}
			}
			
			throw new IllegalArgumentException();

			
		}
	}
		public void setMode(FillMode mode) {
		switch(mode) {
		case Solid:
			paint.setStyle(Paint.Style.FILL);
			break;
		case Stroke:
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(Dimens.dp(1));
			break;
		}
		
		invalidate();
	}


	/**
	 * This method smoothes rect
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 * @param rx	left.x radius
	 * @param ry	left.y radius
	 * @return	Path clipPath
	 */

	public Path createSmoothRect(float left, float top, float right, float bottom, float rx, float ry) {
		
		Path clipPath = new Path();
		
		// Negative radii become 0, and below they are capped at half the side, so both leg lengths
		// stay non-negative for a rectangle of positive size.
		if (rx < 0) {
			rx = 0;
	    }
		
		if (ry < 0) {
			ry = 0;
	    }

		
		
		// SOLUTION BASE ELEMENTS
		float width = right - left;
		float height = bottom - top;
			
		float halfWidth = width / 2;
		float halfHeight = height / 2;
	
		
		if (rx > halfWidth) {
			rx = halfWidth;
		}
		
		if (ry > halfHeight) {
			ry = halfHeight;
		}
		
		float xSmoothValueLeft = rx;
		
		float xSmoothValueRight = rx;
		
		float ySmoothValueLeft = ry;
		
		float ySmoothValueRight = ry;
		
		// Straight parts between the corners: a width of 100 with rx 18 leaves top and bottom legs
		// 64 long.
		float legX = width - xSmoothValueLeft * 2;
		
		float legy = height - ySmoothValueLeft * 2;
		
		// STARTING POINT based on radius
		float x = right;
		float y = top + ySmoothValueLeft;
	
		// Starts on the right edge where the top-right corner begins, then goes counter-clockwise
		// through the top-right corner, top leg, top-left corner, left leg, bottom-left corner,
		// bottom leg and bottom-right corner, then back up the right side.
		clipPath.moveTo(x, y);
	
		// move up
		x = right;
		y = y - smoothRadius(ySmoothValueRight);
		float x1 = x - xSmoothValueRight;
		float y1 = top;
		// Each corner is one cubic rather than a circular arc; its control points lie
		// smoothRadius(r) from each end point, towards the corner.
		clipPath.cubicTo(x, y, smoothRadius(xSmoothValueRight) + x1, y1, x1, y1);
	
		// top leg
		x = x1 - legX;
		y = y1;
		// Legs are relative moves, so each one starts exactly where the previous corner ended.
		clipPath.rLineTo(-legX, 0);
	
		// top left corner
		x = left;
		y = y1 + ySmoothValueLeft;
		x1 = x1 - legX - smoothRadius(xSmoothValueLeft);
		y1 = y - ySmoothValueLeft;
		clipPath.cubicTo(x1, top, x, y - smoothRadius(ySmoothValueLeft), x, y);
		
		// left leg
		x1 = x;
		y1 = y + legy;
		clipPath.rLineTo(0, legy);
	
		// bottom left corner
		y1 = y1 + smoothRadius(ySmoothValueLeft);
		x1 = x + xSmoothValueLeft;
		clipPath.cubicTo(x, y1, x1 - smoothRadius(xSmoothValueLeft), bottom, x1 , bottom);
		
		// bottom leg
		x1 = x1 + legX + smoothRadius(xSmoothValueLeft);
		y1 = bottom;
		clipPath.rLineTo(legX, 0);
		
		//right corner
		y = bottom - ySmoothValueLeft;
		clipPath.cubicTo(x1, y1, right, y + smoothRadius(ySmoothValueLeft), right, y);
		
		clipPath.rLineTo(0, - legy);
		clipPath.close();
		
		
		
		return clipPath;
	}
	
	private float smoothRadius(float radius) {
        // About 0.552 of the radius; for 18 it gives 9 + 0.942 = 9.94.
        return radius / 2 + radius/60 * (float) Math.PI;
    }
	
}
