/*
 * Checks the categories tab and the category listing it opens: the eight categories, the tap into
 * one, paging of that listing, and the layout and behaviour of its toolbar. fingerTap sends real
 * down and up events through the toolbar instead of calling performClick on a view. That way the
 * test fails if another view covers the one it aims at.
 */
package com.telveto.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.telveto.ActivityMain;
import com.telveto.R;
import com.telveto.adapter.AdapterCategory;
import com.telveto.fragment.CategoriesFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The categories tab lists the sign-in's categories; a tap opens that category's listing. */
public class CategoriesTest extends BrowseBase {

    @Test
    public void categoriesTabListsTheSignInCategoriesAndOpensOnesPagedListing() {
        ActivityMain main = startHome();
        tab(main, R.id.nav_category);
        View categories = waitForTop(main, CategoriesFragment.class).getView();
        assertEquals("دسته‌بندی‌ها", title(main));
        // The adapter holds eight rows, but only the first four names are compared, in order.
        assertEquals(8, count(list(categories, AdapterCategory.class)));
        assertEquals(Arrays.asList("اکشن", "درام", "کمدی", "علمی تخیلی"), shownTexts(categories).subList(0, 4));

        tap(categories, "درام");
        RecyclerView drama = listing(main, "درام");
        assertTrue(main.findViewById(R.id.filter_global_button).isShown());
        // Drama has 11: a page of 10, then the 11th as the user scrolls.
        assertEquals(10, count(drama));
        assertEquals("بندر آخر", shownTexts(drama).get(0));
        scrollToEnd(drama);
        // Eleven, the ten plus the one remaining item, shows the second page was appended; a
        // reload of page 1 would leave ten.
        waitUntil("second page", () -> count(drama) == 11);
        assertTrue(shownTexts(drama).contains("شب‌های کویر"));
    }

    @Test
    public void aCategoryListingsToolbarShowsBackTitleAndFilterApartAndEachTapDoesItsOwnJob() {
        ActivityMain main = startHome();
        tab(main, R.id.nav_category);
        tap(waitForTop(main, CategoriesFragment.class).getView(), "درام");
        listing(main, "درام");
        View toolbar = main.findViewById(R.id.toolbar);
        View back = main.findViewById(R.id.back);
        View filter = main.findViewById(R.id.filter_global_button);
        View title = main.findViewById(R.id.global_toolbar);
        // Edges are compared only after layout, because getLeft and getRight are not final until
        // the toolbar has been measured and placed.
        waitUntil("the toolbar laid out", () -> !toolbar.isLayoutRequested());
        // Persian runs right to left: back at the right edge, filter at the left, the title between.
        assertEquals(toolbar.getWidth(), back.getRight());
        assertEquals(0, filter.getLeft());
        assertEquals(filter.getRight(), title.getLeft());
        assertEquals(back.getLeft(), title.getRight());

        fingerTap(toolbar, filter);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        // With cancel turned off, the back press must leave the dialog open; the explicit dismiss
        // then clears it before the back arrow is tapped.
        dialog.setCancelable(false);
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        fingerTap(toolbar, back);
        waitForTop(main, CategoriesFragment.class);
        assertEquals("دسته‌بندی‌ها", title(main));
    }

    /** A finger's tap on the toolbar at the middle of one of its views: it goes to whatever lies on top there. */
    private static void fingerTap(View toolbar, View target) {
        // The target's centre is in the toolbar's coordinates only while the target is a direct
        // child of the toolbar, since getLeft and getTop are relative to the parent.
        float x = (target.getLeft() + target.getRight()) / 2f, y = (target.getTop() + target.getBottom()) / 2f;
        long now = SystemClock.uptimeMillis();
        toolbar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down, so it reads as a tap, not a long press.
        toolbar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        waitUntil("the tap", () -> true);
    }
}
