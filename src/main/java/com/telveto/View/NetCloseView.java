/*
 * Draws a circular close button: a circle filled to the view's width, and when enabled a grey
 * cross and a pre-blurred shadow bitmap, with the TextView's own text painted last on top.
 * initAttributes reads the fill mode and colour, sets up the paints and renders the shadow once
 * into shadowBitmap. onSizeChanged rebuilds the cross for each new size, so onDraw only composes
 * pieces that are already prepared. setEnabled switches the fill and text colour between the
 * configured colour and grey.
 */
package com.telveto.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.telveto.R;
import com.telveto.StyleableIds;
import com.telveto.utils.Dimens;

public class NetCloseView extends AppCompatTextView {

	/**
	 * Shadow shape in bitmap pixels; it sits 6px inside bitmapRect on every side, leaving room for
	 * the 6px blur.
	 */
	final static RectF viewBounds = new RectF(0, 0, 200, 200);
	/**
	 * 212x212 bitmap size, also used as the source rectangle when the shadow is scaled onto the
	 * view.
	 */
	final static Rect bitmapRect = new Rect(0, 0, 200 + 12, 200 + 12);
	/**
	 * Shared by all instances and rewritten in each onDraw; left and top stay 0, so only right and
	 * bottom follow the view's size.
	 */
	static RectF destRect = new RectF(0, 0, 0, 0);
	int color;
	Bitmap shadowBitmap;
	private Path crossPath = new Path();
	private Paint strokePaint = new Paint();
	private RectF bounds = new RectF();
	private Paint fillPaint = new Paint();
	Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Drives both the shadow alpha set during init and the shadow offset used in onDraw.
	 */
	float progress = 3;

	public NetCloseView(Context context) {
		super(context);
		initAttributes(context, null);
	}
	
	
	public NetCloseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public NetCloseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}
	
	private void initAttributes(Context context, AttributeSet attrs) {
		if(attrs != null) {
			TypedArray attributeArray = context.getTheme().obtainStyledAttributes(attrs, StyleableIds.SmoothView, 0, 0);
			
			if(attributeArray.hasValue(5)) {
				int id = attributeArray.getInt(5, 0);
				// Ids other than 0 and 1 throw IllegalArgumentException here, which aborts
				// inflation of the view.
				FillMode mode = FillMode.fromId(id);
				
				setMode(mode);
			}
			
			if(attributeArray.hasValue(7)) {
				boolean info = attributeArray.getBoolean(7,true);
			}
			
			if(attributeArray.hasValue(6)) {
				boolean info = attributeArray.getBoolean(6,true);
			}
			
			if(attributeArray.hasValue(1)) {
				boolean info = attributeArray.getBoolean(1,true);
			}
			
			if(attributeArray.hasValue(0)) {
				boolean info = attributeArray.getBoolean(0,true);
			}
			
			// The fallback to white applies only when attributes are present; a view built from
			// code keeps color at its default 0.
			if(attributeArray.hasValue(3)) {
				color = attributeArray.getColor(3, Color.WHITE);
			}else {
				color = Color.WHITE;
			}
			
			
			attributeArray.recycle();
			
		}
		fillPaint.setAntiAlias(true);
        fillPaint.setColor(color);
        // Runs after the fill colour is set above, so the grey chosen for a disabled view is not
        // overwritten by it.
        if (!isEnabled()) setEnabled(false);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(Dimens.dp(2));
        strokePaint.setColor(getResources().getColor(R.color.grey_2));
        shadowPaint.setColor(Color.BLACK);
        shadowPaint.setStyle(Paint.Style.FILL);
    	shadowPaint.setAlpha((int) (100+150*(1-progress)));
    	setWillNotDraw(false);
        
        shadowBitmap = Bitmap.createBitmap(bitmapRect.width(), bitmapRect.height(), Bitmap.Config.ARGB_8888);
		Canvas canvasPath = new Canvas(shadowBitmap);
		shadowPaint.setMaskFilter(new BlurMaskFilter(6, BlurMaskFilter.Blur.NORMAL));
		
		
		// Shifts the 200x200 shape into the 212x212 bitmap; its corner radius is 200 / 40 = 5px.
		canvasPath.translate(6, 6);
		canvasPath.drawRoundRect(viewBounds, viewBounds.width() / 40, viewBounds.height() / 40, shadowPaint);

	}

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the measured width, so the circle's size follows the width alone.
        canvas.drawCircle(getMeasuredWidth() / 2f, getMeasuredHeight() / 2f, getMeasuredWidth() / 2f, fillPaint);


        if (isEnabled()) {
        	canvas.drawPath(crossPath, strokePaint);
            
        	// With progress 3 the shadow is shifted 3 * 80 = 240px right and down before it is
        	// drawn.
        	int margin = (int) (progress * 80);
        	canvas.save();
            canvas.translate(margin, margin);
            destRect.right = getMeasuredWidth() ;
            destRect.bottom = getMeasuredHeight();
        	// Scales the whole 212x212 bitmap onto the view's measured size, so the blur grows
        	// with the view.
        	canvas.drawBitmap(shadowBitmap, bitmapRect, destRect, shadowPaint);
        	canvas.restore();

        }
        // Called last so the text lies above the circle, the cross and the shadow.
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.set(0, 0, w, h);
        crossPath.reset();
        // Two diagonals, each spanning 4dp either side of (w/2, w/2); the reset above drops
        // strokes from the previous size.
        crossPath.moveTo(w/2f - Dimens.dp(4), w/2f - Dimens.dp(4));
        crossPath.lineTo(w/2f + Dimens.dp(4), w/2f + Dimens.dp(4));
        crossPath.moveTo(w/2f + Dimens.dp(4), w/2f - Dimens.dp(4));
        crossPath.lineTo(w/2f - Dimens.dp(4), w/2f + Dimens.dp(4));
        invalidate();

    }
    
    public enum FillMode {
		Stroke(0),Solid(1);
		
		int id;
		
		FillMode(int id) {
			this.id = id;
		}
		
		/**
		 * Linear search over the constants: 0 gives Stroke, 1 gives Solid.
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
    
    public void setColor(int color) {
    	this.color = color;
    	fillPaint.setColor(color);
    	invalidate();
    }
    
	/**
	 * Disabled uses grey_2 for both fill and text, while enabled restores color; super is called
	 * in every branch, so the platform's enabled state is always updated.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		if (fillPaint == null) {
			// Reached from the base constructor for the enabled attribute, before the fields are
			// set. initAttributes applies a disabled state afterwards.
		} else if (enabled) {
			fillPaint.setColor(color);
			setTextColor(color);
		}else{
			fillPaint.setColor(getResources().getColor(R.color.grey_2));
			setTextColor(getResources().getColor(R.color.grey_2));
		}
		super.setEnabled(enabled);
	}
    
    
    public void setMode(FillMode mode) {
		// Solid only switches to FILL; Stroke also sets a 1dp stroke width, which stays on the
		// paint if the mode later returns to Solid.
		switch(mode) {
		case Solid:
			fillPaint.setStyle(Paint.Style.FILL);
			break;
		case Stroke:
			fillPaint.setStyle(Paint.Style.STROKE);
			fillPaint.setStrokeWidth(Dimens.dp(1));
			break;
		}
		
		invalidate();
	}
    
}
