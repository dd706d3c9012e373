/*
 * Inserts an empty, full-width view whose height equals the theme's action bar size into a parent,
 * so views added after it start below that height.
 */
package com.telveto.View;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class ActionBarSpacer {
    public ActionBarSpacer(Context context, ViewGroup parent) {


        int actionBarHeight = 0;


        TypedValue tv = new TypedValue();
        // If the theme does not define actionBarSize, the height stays 0 and the spacer takes no
        // space.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,context.getResources().getDisplayMetrics());
        }

        View spacer = new View(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                actionBarHeight
        );
        spacer.setLayoutParams(params);
        parent.addView(spacer);


    }
}
