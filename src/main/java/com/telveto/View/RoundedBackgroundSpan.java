/*
 * Draws a span's text in white over a rounded rectangle filled with the subtitleBackground color,
 * as a ReplacementSpan that takes over both measuring and drawing of its range.
 */
package com.telveto.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.telveto.R;
import com.telveto.utils.ViewUtils;

public class RoundedBackgroundSpan extends ReplacementSpan {

    /**
     * cornerRadius goes to drawRoundRect as pixels, while horizontalPadding is converted from dp.
     */
    private  static  int cornerRadius = 12;
    private  static  int horizontalPadding = 8;

    private int backgroundColor = 0;
    private int textColor = 0;

    public RoundedBackgroundSpan(Context context) {
        this.backgroundColor = context.getResources().getColor(R.color.subtitleBackground);
        this.textColor = context.getResources().getColor(R.color.white);
    }



    private float measureSegment(Paint paint, CharSequence text, int start, int end) {
        return paint.measureText(text, start, end);
    }


    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // The rectangle spans the line's top to bottom and extends horizontalPadding past the text
        // on each side; with x 100, a 40 px text and 16 px padding it runs from 84 to 156.
        RectF rect = new RectF(x - ViewUtils.dpToPxInt(horizontalPadding), top, x + measureSegment(paint, text, start, end) + ViewUtils.dpToPxInt(horizontalPadding), bottom);
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rect, cornerRadius,cornerRadius, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x, y, paint);
    }

    @Override
    public int getSize(Paint paint,
                       CharSequence text,
                       int start,
                       int end,
                       Paint.FontMetricsInt metricsInt) {
        // Reports only the text width, without the padding, and leaves the font metrics untouched
        // so the line height is unchanged.
        return Math.round(paint.measureText(text, start, end));
    }

}
