/*
 * Creates a 1 dp grey line that fills the parent's width minus 16 dp on each side, appends it to
 * the parent at construction and keeps it in the divider field.
 */
package com.telveto.View;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telveto.R;
import com.telveto.utils.AppConfig;

public class DividerView {
    private View divider;


    public DividerView(Context context, ViewGroup parentLayout) {
        divider = new View(context);
        divider.setBackgroundColor(context.getResources().getColor(R.color.grey_divider));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppConfig.dpToPx(1,context));
        layoutParams.setMargins(AppConfig.dpToPx(16,context), 0, AppConfig.dpToPx(16,context), 0);
        divider.setLayoutParams(layoutParams);
        parentLayout.addView(divider);
    }
}
