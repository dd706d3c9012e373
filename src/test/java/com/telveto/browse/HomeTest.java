/*
 * Exercises the home tab as the server describes it: which blocks, cards and genres appear, how
 * many items each list and pager holds, and where each banner, more link, genre and card leads. It
 * also checks how a failed load is retried. Every navigation step ends with back, which waits for
 * home to show again, so later steps can reuse the same home view. clickable is also used by
 * ListingTest to find the view in a row that owns the tap listener.
 */
package com.telveto.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.asksira.loopingviewpager.LoopingViewPager;
import com.gigamole.infinitecycleviewpager.HorizontalInfiniteCycleViewPager;
import com.telveto.ActivityMain;
import com.telveto.R;
import com.telveto.View.SmallBannerSection;
import com.telveto.fragment.HomeFragment;
import com.telveto.fragment.MovieFragment;
import com.telveto.fragment.SeriesDetailFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The home tab draws page/main's blocks; banners, "more", genres and cards open what they name. */
public class HomeTest extends BrowseBase {

    @Test
    public void homeShowsTheServersBlocksAndACardOpensItsSeries() {
        ActivityMain main = startHome();
        View home = top(main).getView();
        assertTrue(top(main) instanceof HomeFragment);
        // Block names (Persian: the sign-in turned loEnabled on), card titles, the eight genres.
        assertTrue(shownTexts(home).containsAll(Arrays.asList("تازه‌ها", "ژانرها", "سریال‌ها", "مجموعه‌ها", "دوبله فارسی",
                "Rocket Summer", "Desert Nights", "Orbit Station", "The Last Harbor",
                "اکشن", "درام", "کمدی", "علمی تخیلی", "جنایی", "انیمیشن", "مستند", "عاشقانه")));
        // Lists in block order: New releases (10 of its 12), Series 2, Collections' 3 small banners, Dubbed 8.
        List<Integer> counts = new ArrayList<>();
        // Comparing the counts as one list checks the order of the blocks as well as their sizes.
        for (RecyclerView rv : all(home, RecyclerView.class)) counts.add(count(rv));
        assertEquals(Arrays.asList(10, 2, 3, 8), counts);
        assertEquals(3, all(home, HorizontalInfiniteCycleViewPager.class).get(0).getAdapter().getCount());
        // Two medium banners, looping: a copy at each end.
        assertEquals(4, all(home, LoopingViewPager.class).get(0).getAdapter().getCount());

        tap(home, "Orbit Station");
        waitForTop(main, SeriesDetailFragment.class);
        assertEquals("Orbit Station", title(main));
    }

    @Test
    public void bannersMoreGenresAndCardsOpenWhatTheyName() {
        ActivityMain main = startHome();
        View home = top(main).getView();

        // Big banner, first page: New releases (page 1).
        all(home, HorizontalInfiniteCycleViewPager.class).get(0).getChildAt(0).performClick();
        assertEquals(10, count(listing(main, "تازه‌ها")));
        // back returns to the same HomeFragment, so the home reference still points at the live
        // view for the next banner.
        back(main);
        // Medium banner, first real page: Dubbed (page 2).
        LoopingViewPager medium = all(home, LoopingViewPager.class).get(0);
        // The click goes to the page's image view, not to the page itself.
        medium.getChildAt(0).findViewById(R.id.image).performClick();
        assertEquals(8, count(listing(main, "دوبله فارسی")));
        back(main);
        // Small banner, third card: Family (page 4).
        for (RecyclerView rv : all(home, RecyclerView.class)) {
            // The adapter type check skips every list but the small-banner one; row 2 is its third
            // card.
            if (rv.getAdapter() instanceof SmallBannerSection.SmallBannerAdapter) clickable(row(rv, 2)).performClick();
        }
        assertEquals(4, count(listing(main, "خانوادگی")));
        back(main);
        // The Series block's "more": Series (page 3).
        ViewGroup header = (ViewGroup) text(home, "سریال‌ها").getParent();
        tap(header, "بیشتر");
        assertEquals(2, count(listing(main, "سریال‌ها")));
        back(main);
        // A genre row opens its category listing, with the filter button: Comedy has 3.
        tap(home, "کمدی");
        assertEquals(3, count(listing(main, "کمدی")));
        assertTrue(main.findViewById(R.id.filter_global_button).isShown());
        back(main);
        // A movie card opens the movie page.
        tap(home, "Rocket Summer");
        waitForTop(main, MovieFragment.class);
        assertEquals("Rocket Summer", title(main));
        // Only home and the movie page are left, which shows that each earlier back popped exactly
        // what it pushed.
        assertEquals(2, main.fragmentStack.size());
    }

    @Test
    public void aFailedLoadShowsTheRetryViewWhoseButtonLoadsAgain() throws Exception {
        ActivityMain main = startHome();
        int port = server.port();
        server.stop();
        try {
            // Leaving home and coming back builds a new home page, whose load now fails.
            tab(main, R.id.nav_category);
            tab(main, R.id.nav_home);
            // The new home fragment may not have its view yet when polling starts, hence the null
            // check before the lookup.
            waitUntil("retry view", () -> top(main) instanceof HomeFragment && top(main).getView() != null
                    && top(main).getView().findViewById(R.id.retry) != null);
        } finally {
            // The server is restarted before the retry tap, so the reload reaches it again.
            server.start(port);
        }
        View home = top(main).getView();
        assertTrue(shownTexts(home).contains(main.getString(R.string.retry_description_txt)));
        // While the retry view is up no card titles show: the failed load drew no blocks.
        assertFalse(shownTexts(home).contains("The Last Harbor"));
        home.findViewById(R.id.retry).performClick();
        waitUntil("home blocks", () -> shownTexts(home).contains("The Last Harbor"));
        // After a good load the retry parent is removed from the tree, not merely hidden.
        assertNull(home.findViewById(R.id.retryParent));
    }

    /** The first view under root that listens for taps. */
    static View clickable(View root) {
        // Returns the first view with a listener, in the order all yields them, and fails the test
        // when none in the subtree has one.
        for (View view : all(root, View.class)) if (view.hasOnClickListeners()) return view;
        throw new AssertionError("nothing to tap");
    }
}
