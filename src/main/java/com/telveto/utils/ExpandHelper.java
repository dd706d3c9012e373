/*
 * Gives a LinearLayout a LayoutTransition with the CHANGING type enabled, which is off by default,
 * so the layout animates child size changes even when no child is added or removed.
 */
package com.telveto.utils;

import android.animation.LayoutTransition;
import android.widget.LinearLayout;

/**
 * Animates size changes inside a layout, such as a season list growing or shrinking as one of its
 * rows expands or collapses.
 */
public final class ExpandHelper {

    public static void animateLayout(LinearLayout layout) {
        LayoutTransition transition = new LayoutTransition();
        transition.enableTransitionType(LayoutTransition.CHANGING);
        layout.setLayoutTransition(transition);
    }
}
