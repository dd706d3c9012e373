/*
 * Shape-masked image view whose height is always forced to a fixed fraction of its measured width,
 * whatever height the parent requests.
 */
package com.telveto.View;

import android.content.Context;
import android.util.AttributeSet;

import com.github.siyamed.shapeimageview.mask.PorterShapeImageView;

public class FeatureImageView extends PorterShapeImageView {

    public FeatureImageView(Context context) {
        super(context);
    }

    public FeatureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeatureImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //設定高度
// if width is 500, height will be 244
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first so getMeasuredWidth reflects the width spec; the height it measured is
        // then overwritten.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, (int) (width * .48828125f));
    }
}
