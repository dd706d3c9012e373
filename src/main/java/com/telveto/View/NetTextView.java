/*
 * Shows text over a filled or outlined rectangle with smooth corners, where any corner can be made
 * square through attributes. initAttributes reads the mode, the four corner flags and the colour.
 * onDraw rebuilds the outline from the current measured height on every draw and paints it before
 * the text. setEnabled switches both shape and text colour between the configured colour and
 * grey_5.
 */
package com.telveto.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.telveto.R;
import com.telveto.StyleableIds;
import com.telveto.utils.Dimens;

public class NetTextView extends AppCompatTextView {
	
	private Paint paint = new Paint();
	/**
	 * Corner flags, all rounded unless an attribute turns one off; createSmoothRect reads them on
	 * each draw.
	 */
	boolean roundTopRight = true;
	boolean roundTopLeft = true;
	boolean roundBottomRight = true;
	boolean roundBottomLeft = true;
	int color;
	
	public NetTextView(Context context) {
		super(context);
		initAttributes(context, null);
	}

	public NetTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public NetTextView(Context context, AttributeSet attrs, int defStyle) {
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
			
			// Indices 7, 6, 1 and 0 set top-right, top-left, bottom-right and bottom-left in that
			// order.
			if(attributeArray.hasValue(7)) {
				 roundTopRight = attributeArray.getBoolean(7,true);
			}
			
			if(attributeArray.hasValue(6)) {
				 roundTopLeft = attributeArray.getBoolean(6,true);
			}
			
			if(attributeArray.hasValue(1)) {
				 roundBottomRight = attributeArray.getBoolean(1,true);
			}
			
			if(attributeArray.hasValue(0)) {
				 roundBottomLeft = attributeArray.getBoolean(0,true);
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
		// Runs after the paint colour is set above, so the grey for a disabled view is not
		// overwritten by it.
		if (!isEnabled()) setEnabled(false);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Both radii are height / 2.7, so the corners scale with the height; a 54px-tall view gets
		// 20px radii, under the half-height clamp as long as the 2dp inset leaves at least 40px.
		canvas.drawPath(createSmoothRect(Dimens.dp(1), Dimens.dp(1), getMeasuredWidth() - Dimens.dp(1), getMeasuredHeight() - Dimens.dp(1), getMeasuredHeight()/2.7f, getMeasuredHeight()/2.7f), paint);
		super.onDraw(canvas);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		if (paint == null) {
			// Reached from the base constructor for the enabled attribute, before the fields are
			// set. initAttributes applies a disabled state afterwards.
		} else if (enabled) {
			paint.setColor(color);
			setTextColor(color);
		}else{
			paint.setColor(getResources().getColor(R.color.grey_5));
			setTextColor(getResources().getColor(R.color.grey_5));
		}
		super.setEnabled(enabled);
	}
	
	
	public enum FillMode {
		Stroke(0),Solid(1);
		
		int id;
		
		FillMode(int id) {
			this.id = id;
		}
		
		/**
		 * 0 gives Stroke, 1 gives Solid, and any other id throws IllegalArgumentException, which
		 * fails inflation.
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
	
	/**
	 * Stroke also sets a 1dp width that stays on the paint after a later switch back to Solid.
	 */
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
	
	
	// Builds a rectangle path with smooth corners; corners switched off are drawn square
	public Path createSmoothRect(float left, float top, float right, float bottom, float rx, float ry) {
		
		Path clipPath = new Path();
		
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
	
		
		// Capping at half the side keeps legX and legy non-negative for a rectangle of positive
		// size.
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
		
		float legX = width - xSmoothValueLeft * 2;
		
		float legy = height - ySmoothValueLeft * 2;
		
		// STARTING POINT based on radius
		float x = right;
		float y = top + ySmoothValueLeft;
	
		// Goes counter-clockwise from the start of the top-right corner, with the same order of
		// corners and legs as the fully rounded shape.
		clipPath.moveTo(x, y);
	
		// move up
		x = right;
		y = y - smoothRadius(ySmoothValueRight);
		float x1 = x - xSmoothValueRight;
		float y1 = top;
		
		// Both branches must end at (right - rx, top), because every later leg is a relative move;
		// a corner ending anywhere else would shift the rest of the outline.
		if(roundTopRight) {
			clipPath.cubicTo(x, y, smoothRadius(xSmoothValueRight) + x1, y1, x1, y1);
		}else {
			// Square corner: up ry to the corner point, then left rx, tracing the two sides of the
			// corner.
			clipPath.rLineTo(0, -ySmoothValueRight);
			clipPath.rLineTo(-xSmoothValueRight,0);
		}
		
	
		// top leg
		x = x1 - legX;
		y = y1;
		clipPath.rLineTo(-legX, 0);
	
		// top left corner
		x = left;
		y = y1 + ySmoothValueLeft;
		x1 = x1 - legX - smoothRadius(xSmoothValueLeft);
		y1 = y - ySmoothValueLeft;
		
		// Goes from (left + rx, top) to (left, top + ry) in either branch.
		if(roundTopLeft) {
		clipPath.cubicTo(x1, top, x, y - smoothRadius(ySmoothValueLeft), x, y);
		}else {
			clipPath.rLineTo(-xSmoothValueLeft,0);
			clipPath.rLineTo(0,ySmoothValueLeft);
		}
		
		// left leg
		x1 = x;
		y1 = y + legy;
		clipPath.rLineTo(0, legy);
	
		// bottom left corner
		y1 = y1 + smoothRadius(ySmoothValueLeft);
		x1 = x + xSmoothValueLeft;
		
		// Ends at (left + rx, bottom) in either branch.
		if(roundBottomLeft) {
		clipPath.cubicTo(x, y1, x1 - smoothRadius(xSmoothValueLeft), bottom, x1 , bottom);
		}else {
			clipPath.rLineTo(0, ySmoothValueLeft);
			clipPath.rLineTo(xSmoothValueLeft,0);
		}
		
		// bottom leg
		x1 = x1 + legX + smoothRadius(xSmoothValueLeft);
		y1 = bottom;
		clipPath.rLineTo(legX, 0);
		
		//right corner
		y = bottom - ySmoothValueLeft;
	
		// Ends at (right, bottom - ry), from where the final rLineTo climbs legy back to the
		// start.
		if(roundBottomRight) {
			clipPath.cubicTo(x1, y1, right, y + smoothRadius(ySmoothValueLeft), right, y);
		}else {
			clipPath.rLineTo(xSmoothValueRight, 0);
			clipPath.rLineTo(0, -ySmoothValueRight);
		}
		
		clipPath.rLineTo(0, - legy);
		clipPath.close();
		
		
		return clipPath;
	}
	
	
	private float smoothRadius(float radius) {
        // About 0.552 of the radius, the distance of each control point from its end point; 20
        // gives 10 + 1.047 = 11.05.
        return radius / 2 + radius/60 * (float) Math.PI;
    }
	
}
