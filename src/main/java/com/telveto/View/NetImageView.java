/*
 * Draws an image over a filled or outlined square shape with smooth corners, and optionally clips
 * the image to that shape. initAttributes reads the fill mode, colour and clip flag into the paint
 * and fields. On each pass onDraw builds the shape from the current measured size, clips to it
 * when clip is set, draws it with the paint, and lets the image view paint its drawable over it.
 * createSquirclePath is static and depends only on its arguments.
 */
package com.telveto.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.telveto.StyleableIds;
import com.telveto.utils.Dimens;

public class NetImageView extends AppCompatImageView {
	
	private Paint paint = new Paint();
	private int color;
	private boolean clip;
	
	public NetImageView(Context context) {
		super(context);
		initAttributes(context, null);
	}
	
	public NetImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public NetImageView(Context context, AttributeSet attrs, int defStyle) {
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
			
			// Read without a hasValue check, so a missing colour attribute yields white; with no
			// attributes at all the colour stays 0.
			color = attributeArray.getColor(3, Color.WHITE);
			
			// The clip flag is off unless the attribute sets it.
			clip = attributeArray.getBoolean(2, false);
			
			
			attributeArray.recycle();		
		}
		
		paint.setAntiAlias(true);
		paint.setColor(color);
	}
	
	/**
	 * Returns the colour read from attributes, which setMode does not change.
	 */
	public int getColor() {
		return color;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		if(clip) {
			// The clip is applied before drawing, so both the shape and the image drawn by super
			// are confined to it. The side is the width less 2dp and the radius is width / 2.7, so
			// the height only affects the centring.
			canvas.clipPath(createSquirclePath((float)getMeasuredWidth()/2,(float)getMeasuredHeight()/2, getMeasuredWidth() - Dimens.dp(2), getMeasuredWidth()/2.7f));
		}
		canvas.drawPath(createSquirclePath((float)getMeasuredWidth()/2,(float)getMeasuredHeight()/2, getMeasuredWidth() - Dimens.dp(2), getMeasuredWidth()/2.7f), paint);

		
		super.onDraw(canvas);
	}
	
	
	public enum FillMode {
		Stroke(0),Solid(1);
		
		int id;
		
		FillMode(int id) {
			this.id = id;
		}
		
		/**
		 * Ids other than 0 and 1 throw, which aborts inflation when reached from initAttributes.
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
	 * invalidate makes the new flag take effect on the next draw.
	 */
	public void setClip(boolean clip) {
		this.clip = clip;
		invalidate();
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

	
	// Builds a square path of the given width centred at (cx, cy) with smooth (continuous) corners
	public static Path createSquirclePath(float cx, float cy, float width, float radius) {
		
		Path path = new Path();
		
		// Only width shapes the path, so it always spans from (left, top) to (left + width, top +
		// width).
		float halfWidth = width / 2;
		
		float left = cx - halfWidth;
		float top = cy - halfWidth;
		float right = halfWidth + cx;
		
		float square = Math.min(halfWidth, halfWidth);
		
		// Worked for the onDraw arguments: a radius of w / 2.7 over a half side of about w / 2
		// gives roughly 0.74.
		float squirclePercent = radius / square;
		
		float squircleBase;
		
		//square -> circle transformation
		if (squirclePercent > 0.5) {
			// Above 0.5 the ratio maps linearly onto 0..1 and is capped at 1 from 0.9 upward; for
			// 0.74 that is 0.6, times 0.13877845 is about 0.083, so squircleBase is about 0.917.
			squircleBase = Math.min(1f,(squirclePercent - 0.5f) / 0.4f);
			squircleBase *= 0.13877845;
			squircleBase = 1 - squircleBase;
		}else {
			squircleBase = 1.0f;
		}
		
		//square -> rounded square transformation
		float roundedConstant = 1;
		if (squirclePercent > 0.6) {
			// Same mapping, starting at 0.6 and capped at 1 from 0.9 upward; for 0.74 it is about
			// 0.47, which gives roundedConstant of about 1.0198.
			roundedConstant = Math.min(1,(squirclePercent - 0.6f) / 0.3f);
			roundedConstant *= 0.042454004;
			roundedConstant = 1 + roundedConstant;
		}
		
		// Starts at the middle of the top edge, then goes clockwise on screen through the four
		// corners.
		path.moveTo(left + halfWidth,top);		
		
		// From here on, each coefficient scales one hundredth of the requested radius.
		radius = radius / 100;
		
		// Math.max with halfWidth keeps the straight edge from running back past the centre when a
		// corner would be wider than half the side; every other edge end is bounded the same way,
		// mirrored with Math.min.
		path.lineTo(Math.max(halfWidth,width - radius * squircleBase * 128.19f) + left, top);
		
		
		// Each corner is three cubic segments, mirrored in both axes for the other corners, so all
		// four corners share the same control offsets.
		path.cubicTo(
				width + left - (radius * roundedConstant * 83.62f), top,
				width + left - (radius * 67.45f), top + radius * 4.64f,
				width + left - (radius * 51.16f), top + radius * 13.36f
				);
		
		path.cubicTo(
				width + left - (radius * 34.86f), top + radius * 22.07f,
				width + left - (radius * 22.07f), top + radius * 34.86f,
				width + left - (radius * 13.36f), top + radius * 51.16f
				);
		
		path.cubicTo(
				width + left - (radius * 4.64f), top + radius * 67.45f,
				right, top + radius * 83.62f * roundedConstant,
				right, top + Math.min(halfWidth, radius * squircleBase * 128.19f)
				);
		
		// Right edge down to where the bottom-right corner begins.
		path.lineTo(width + left, top + Math.max(halfWidth, width - radius * squircleBase * 128.19f));
		
		
		path.cubicTo(
				width + left, top + width - radius * 83.62f * roundedConstant,
				width + left - (radius * 4.64f), top + width - radius * 67.45f,
				width + left - (radius * 13.36f), top + width - radius * 51.16f
				);
		
		path.cubicTo(
				width + left - (radius * 22.07f), top + width - radius * 34.86f,
				width + left - (radius * 34.86f), top + width - radius * 22.07f,
				width + left - (radius * 51.16f), top + width - radius * 13.36f
				);
		
		path.cubicTo(
				width + left - (radius * 67.45f), top + width - radius * 4.64f,
				width + left - (radius * 83.62f * roundedConstant), top + width,
				left + Math.max(halfWidth, width - radius * squircleBase * 128.19f), top + width
				);
		
		path.lineTo(Math.min(halfWidth, radius * squircleBase * 128.19f) + left, top + width);
		
		
		path.cubicTo(
				left + radius * 83.62f * roundedConstant, top + width,
				left + (radius * 67.45f), top + width - radius * 4.64f,
				left + (radius * 51.16f), top + width - radius * 13.36f
				);
		
		path.cubicTo(
				left + (radius * 34.86f), top + width - radius * 22.07f,
				left + (radius * 22.07f), top + width - radius * 34.86f,
				left + (radius * 13.36f), top + width - radius * 51.16f
				);
		
		path.cubicTo(
				left + (radius * 4.64f), top + width - radius * 67.45f,
				left, top + width - radius * 83.62f * roundedConstant,
				left, top + Math.max(halfWidth, width - radius * squircleBase * 128.19f)
				);
		
		path.lineTo(left, top + Math.min(halfWidth, radius * squircleBase * 128.19f));
		
		
		path.cubicTo(
				left, top + (radius * 83.62f * roundedConstant),
				left + (radius * 4.64f), top + (radius * 67.45f),
				left + (radius * 13.36f), top + (radius * 51.16f)
				);
		
		path.cubicTo(
				left + (radius * 22.07f), top + (radius * 34.86f),
				left + (radius * 34.86f), top + (radius * 22.07f),
				left + (radius * 51.16f), top + (radius * 13.36f)
				);
		
		path.cubicTo(
				left + (radius * 67.45f), top + (radius * 4.64f),
				left + (radius * 83.62f * roundedConstant), top,
				left + Math.min(halfWidth, radius * squircleBase * 128.19f), top
				);
		
		
		// Joins the last corner back to the starting point at the top middle.
		path.close();				
		
		return path;
	}


}
