// Stand-in for com.gigamole.infinitecycleviewpager.HorizontalInfiniteCycleViewPager, which no
// registry serves. A plain ViewPager that pages through its adapter's pages; it does not cycle
// past the ends and has none of the library's scaling effects.
package com.gigamole.infinitecycleviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class HorizontalInfiniteCycleViewPager extends ViewPager {

    public HorizontalInfiniteCycleViewPager(Context context) {
        super(context);
    }

    public HorizontalInfiniteCycleViewPager(Context context, AttributeSet attrs) {
        // Ignores the library's attributes; paging stops at both ends.
        super(context, attrs);
    }
}
