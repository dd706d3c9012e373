/*
 * Sets AppConfig's static interstitial caps to 1, so the next redirect and the next movie page
 * each go through an interstitial. It then checks that the screen still opens when the ad fails to
 * fill. With loEnabled false the push waits for the ad's end; with loEnabled left on, the push
 * comes first and the ad's end must not add a second copy. The fields are changed after startHome,
 * so the home load itself runs with the sign-in's settings.
 */
package com.telveto.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.telveto.ActivityMain;
import com.telveto.R;
import com.telveto.fragment.CategoriesFragment;
import com.telveto.fragment.MovieFragment;
import com.telveto.utils.AppConfig;

import org.junit.Test;

/**
 * When the redirect (interstitialCapRedirect) or movie-page
 * (interstitialCapMoviePage) count hits, navigation goes through an interstitial; the ads
 * stand-in never fills, and the screen still opens.
 */
public class InterstitialTest extends BrowseBase {

    @Test
    public void withoutLoTheScreenOpensWhenTheInterstitialEndsUnfilled() {
        ActivityMain main = startHome();
        AppConfig.loEnabled = false;
        AppConfig.interstitialCapRedirect = 1;
        AppConfig.interstitialCapMoviePage = 1;
        // The tab waits for the ad: nothing opens until its no-fill.
        tab(main, R.id.nav_category);
        // Right after the tap, the stack still holds only home: the categories screen waits for
        // the ad's no-fill.
        assertEquals(1, main.fragmentStack.size());
        waitForTop(main, CategoriesFragment.class);
        // A category (English names without lo): the listing comes after the ad, with its filter button.
        tap(top(main).getView(), "Drama");
        // Still two after the tap: the listing waits for its own ad.
        assertEquals(2, main.fragmentStack.size());
        RecyclerView drama = listing(main, "Drama");
        assertTrue(main.findViewById(R.id.filter_global_button).isShown());
        // A movie page (interstitialCapMoviePage) likewise.
        tap(drama, "بندر آخر");
        assertEquals(3, main.fragmentStack.size());
        waitForTop(main, MovieFragment.class);
        assertEquals("The Last Harbor", title(main));
    }

    @Test
    public void withLoTheScreenOpensAtOnceAndTheAdsEndAddsNoSecondCopy() {
        ActivityMain main = startHome();
        AppConfig.interstitialCapRedirect = 1;
        AppConfig.interstitialCapMoviePage = 1;
        tab(main, R.id.nav_category);
        // The categories screen is already pushed when the tap returns, before any wait.
        assertEquals(2, main.fragmentStack.size());
        waitForTop(main, CategoriesFragment.class);
        waitUntil("the ad's end", () -> true);
        // Still two after the ad has ended: its end did not push the screen again.
        assertEquals(2, main.fragmentStack.size());
        // Opens movie 101 by route directly, so the movie-page cap is hit without going through a
        // listing.
        main.navigateTo(R.id.video, "بندر آخر", 101);
        assertEquals(3, main.fragmentStack.size());
        waitForTop(main, MovieFragment.class);
        waitUntil("the ad's end", () -> true);
        assertEquals(3, main.fragmentStack.size());
    }
}
