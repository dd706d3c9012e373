package com.telveto.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.telveto.ActivityMain;
import com.telveto.R;
import com.telveto.adapter.AdapterCategory;
import com.telveto.fragment.CategoriesFragment;

import org.junit.Test;

import java.util.Arrays;

/** Issue 6, job 2: the categories tab lists the sign-in's categories; a tap opens that category's listing. */
public class CategoriesTest extends BrowseBase {

    @Test
    public void categoriesTabListsTheSignInCategoriesAndOpensOnesPagedListing() {
        ActivityMain main = startHome();
        tab(main, R.id.nav_category);
        View categories = waitForTop(main, CategoriesFragment.class).getView();
        assertEquals("دسته‌بندی‌ها", title(main));
        assertEquals(8, count(list(categories, AdapterCategory.class)));
        assertEquals(Arrays.asList("اکشن", "درام", "کمدی", "علمی تخیلی"), shownTexts(categories).subList(0, 4));

        tap(categories, "درام");
        RecyclerView drama = listing(main, "درام");
        assertTrue(main.findViewById(R.id.filter_global_button).isShown());
        // Drama has 11: a page of 10, then the 11th as the user scrolls.
        assertEquals(10, count(drama));
        assertEquals("بندر آخر", shownTexts(drama).get(0));
        scrollToEnd(drama);
        waitUntil("second page", () -> count(drama) == 11);
        assertTrue(shownTexts(drama).contains("شب‌های کویر"));
    }
}
