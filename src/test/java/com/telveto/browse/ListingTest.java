/*
 * Drives PageFragment in its listing modes: a page of items, a category, a person's or a country's
 * movies, and a page of blocks. Each is opened through ActivityMain.navigateTo or through taps on
 * the home and movie screens. The tests check paging by tens, row taps and play buttons, filter
 * results and chips, and retry after failures. The shared helpers filter and chips open the dialog
 * and read the chip bar. The page-9 test edits the server's catalog and restores it in finally.
 */
package com.telveto.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telveto.ActivityMain;
import com.telveto.ActivityVideo;
import com.telveto.R;
import com.telveto.View.BlockView;
import com.telveto.adapter.FilterAdapter;
import com.telveto.fragment.MovieFragment;
import com.telveto.fragment.PageFragment;
import com.telveto.fragment.SeriesDetailFragment;
import com.telveto.utils.AppConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

/** Listings (Page, Category, Actor, Director, Country), their paging, rows and filter. */
public class ListingTest extends BrowseBase {

    @Test
    public void pageListingLoadsPagesOfTenAsTheUserScrollsUntilAShortPage() {
        ActivityMain main = startHome();
        // Scoped to the header of that block, since each block's header has its own more link.
        tap((ViewGroup) text(top(main).getView(), "تازه‌ها").getParent(), "بیشتر");
        RecyclerView list = listing(main, "تازه‌ها");
        assertEquals(10, count(list));
        assertEquals(Arrays.asList("تابستان موشکی", "2021"), shownTexts(list).subList(0, 2));
        scrollToEnd(list);
        waitUntil("second page", () -> count(list) == 12);
        // The second page was short (2): scrolling on shows its rows and asks for nothing more.
        scrollToEnd(list);
        waitUntil("a while", () -> true);
        // The count is read after the wait, so any third request would have had time to add rows.
        assertEquals(12, count(list));
        assertTrue(shownTexts(list).containsAll(Arrays.asList("کاروان نیمه‌شب", "خاطرات اقیانوس ژرف")));
        // A row of the second page opens its movie.
        tap(list, "خاطرات اقیانوس ژرف");
        waitForTop(main, MovieFragment.class);
        assertEquals("خاطرات اقیانوس ژرف", title(main));
    }

    @Test
    public void rowsOpenTheirMovieOrSeriesAndTheirButtonPlaysOrOpensTheSeries() {
        ActivityMain main = startHome();
        // Opening page 1 by route, without the home tap, gives the same New releases listing.
        main.navigateTo(R.id.movie_page, "تازه‌ها", 1);
        RecyclerView list = listing(main, "تازه‌ها");
        // Row 0 is the movie Rocket Summer (103), row 3 the series Orbit Station (202).
        HomeTest.clickable(row(list, 0)).performClick();
        waitForTop(main, MovieFragment.class);
        assertEquals("تابستان موشکی", title(main));
        back(main);
        // On a movie row the positive button starts ActivityVideo instead of pushing a fragment;
        // the started intent is read from Robolectric's application shadow.
        row(list, 0).findViewById(R.id.positive).performClick();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityVideo.class.getName(), play.getComponent().getClassName());
        assertEquals("movie", play.getStringExtra("source"));
        assertEquals(103, play.getIntExtra("id", 0));
        // On a series row the same button opens the series page instead of playing.
        row(list, 3).findViewById(R.id.positive).performClick();
        waitForTop(main, SeriesDetailFragment.class);
        assertEquals("ایستگاه مداری", title(main));
        back(main);
        HomeTest.clickable(row(list, 3)).performClick();
        waitForTop(main, SeriesDetailFragment.class);
    }

    @Test
    public void categoryFilterChipsNarrowTheListAndClosingAChipClearsIt() {
        ActivityMain main = startHome();
        tap(top(main).getView(), "درام");
        RecyclerView list = listing(main, "درام");
        // Kept so filterDubbed and the chip bar can be read after each filter run.
        PageFragment drama = (PageFragment) top(main);

        // Series only: Drama's two series, one chip.
        filter(main, dialog -> ((CheckBox) dialog.findViewById(R.id.showMovie)).setChecked(false));
        // Each filter run reloads from the first page, so the expected counts are those of the
        // filtered first page.
        waitUntil("series only", () -> count(list) == 2);
        assertEquals(Collections.singletonList("سریال"), chips(drama));
        assertTrue(shownTexts(list).containsAll(Arrays.asList("شب‌های کویر", "ایستگاه مداری")));
        // Both types again, dubbed only: 6; the type chip goes, the dubbed chip comes.
        filter(main, dialog -> {
            ((CheckBox) dialog.findViewById(R.id.showMovie)).setChecked(true);
            ((CheckBox) dialog.findViewById(R.id.dubbed)).setChecked(true);
        });
        waitUntil("dubbed only", () -> count(list) == 6);
        assertEquals(Collections.singletonList("دوبله"), chips(drama));
        // Closing the chip clears the filter, reloads page 1 and hides the empty chip bar.
        list(drama.getView(), FilterAdapter.class).getChildAt(0).findViewById(R.id.close).performClick();
        // Ten again means page 1 of all of Drama was reloaded, not merely that the chip was
        // removed.
        waitUntil("all of Drama again", () -> count(list) == 10);
        assertFalse(drama.filterDubbed);
        assertTrue(chips(drama).isEmpty());
        // Subtitled in 2021 (the second entry of the years, after "all"): Star Harbor alone.
        filter(main, dialog -> {
            ((CheckBox) dialog.findViewById(R.id.subtitled)).setChecked(true);
            ((Spinner) dialog.findViewById(R.id.year)).setSelection(1);
        });
        waitUntil("subtitled in 2021", () -> count(list) == 1);
        assertEquals(Arrays.asList("زیرنویس", "2021"), chips(drama));
        assertEquals("بندر ستاره", shownTexts(list).get(0));
    }

    @Test
    public void aFilterAfterAFailedPageLoadStillLoadsTheNextPages() throws Exception {
        ActivityMain main = startHome();
        tap(top(main).getView(), "درام");
        RecyclerView list = listing(main, "درام");
        // Leaves the listing with a failed second page and its retry view showing before the
        // filter is applied.
        scrollToEndOffline(main, list);
        // Done with the filter as it is reloads page 1; scrolling then brings Drama's 11th.
        filter(main, dialog -> { });
        waitUntil("first page", () -> count(list) == 10);
        // The reload keeps the list at its end: up, then down again.
        list.scrollBy(0, -100000);
        scrollToEnd(list);
        // Eleven shows paging still works after the failed page: the next page is requested after
        // the filter's reload.
        waitUntil("second page", () -> count(list) == 11);
    }

    @Test
    public void actorDirectorAndCountryListingsShowTheirMovies() {
        ActivityMain main = startHome();
        // The credits and country tags of The Last Harbor (101) lead to the listings.
        main.navigateTo(R.id.video, "The Last Harbor", 101);
        View movie = waitForTop(main, MovieFragment.class).getView();
        waitUntil("credits", () -> text(movie, "Ava Marlow") != null);
        tap(movie.findViewById(R.id.directors), "Ava Marlow");
        // The title has two spaces before the name, unlike the single space CastTest expects when
        // the same actor is opened from the cast list, so the two paths build the title
        // differently.
        assertEquals(5, count(listing(main, "فیلم های  Ava Marlow")));
        back(main);
        tap(movie.findViewById(R.id.countries_flow), "آمریکا");
        assertEquals(6, count(listing(main, "کشور آمریکا")));
        back(main);
        tap(movie.findViewById(R.id.actors), "Jack Rayner");
        RecyclerView actor = listing(main, "فیلم های  Jack Rayner");
        assertEquals(5, count(actor));
        assertTrue(shownTexts(actor).containsAll(Arrays.asList("بندر آخر", "تابستان موشکی")));
    }

    @Test
    public void aBlockPageShowsBlockRowsDividersAndNativeAdFrames() {
        ActivityMain main = startHome();
        // Page 5 of the stand-in is a block page (pageTypeId 2): the Series list, then a native-ad frame.
        main.navigateTo(R.id.movie_page, "ویترین", 5);
        // A block page shows a ScrollView of blocks instead of the movie list, so listing cannot
        // be used to wait for it.
        waitUntil("blocks", () -> top(main) instanceof PageFragment && !all(top(main).getView(), ScrollView.class).isEmpty());
        LinearLayout blocks = (LinearLayout) all(top(main).getView(), ScrollView.class).get(0).getChildAt(0);
        assertEquals(3, blocks.getChildCount());
        View block = blocks.getChildAt(0), divider = blocks.getChildAt(1), ad = blocks.getChildAt(2);
        assertEquals(Arrays.asList("سریال‌ها", "بیشتر", "شب‌های کویر", "ایستگاه مداری"), shownTexts(block));
        assertEquals(2, count(list(block, BlockView.BlockAdapter.class)));
        assertFalse(divider instanceof ViewGroup);
        // dpToPx keeps the one-dp expectation right at any screen density.
        assertEquals(AppConfig.dpToPx(1, main), divider.getLayoutParams().height);
        assertEquals(1, all(ad, UnifiedNativeAdView.class).size());
        // The title sits beside the header's accent bar (the guest's, at the right), not over it.
        ViewGroup header = (ViewGroup) text(block, "سریال‌ها").getParent();
        waitUntil("the header laid out", () -> !header.isLayoutRequested());
        // The title's right edge must not pass the left edge of the header's child 0, the accent
        // bar.
        assertTrue(text(block, "سریال‌ها").getRight() <= header.getChildAt(0).getLeft());
        // A card opens its series.
        tap(block, "ایستگاه مداری");
        waitForTop(main, SeriesDetailFragment.class);
        // In English mode the cards show the English titles, as the block's name does.
        AppConfig.loEnabled = false;
        main.navigateTo(R.id.movie_page, "Showcase", 5);
        waitUntil("English blocks", () -> top(main) instanceof PageFragment && top(main).getView() != null && shownTexts(top(main).getView()).contains("Orbit Station"));
    }

    @Test
    public void aFailedPageLoadShowsRetryAndRetryLoadsThatPage() {
        ActivityMain main = startHome();
        // This is the live catalog the server answers from, so adding to it changes what the next
        // request returns.
        JsonArray pages = server.catalog.getAsJsonArray("pages");
        // Page 9 lists items 201 and 202, so the retried listing has two rows.
        JsonObject page9 = JsonParser.parseString("{\"id\": 9, \"nameFa\": \"x\", \"nameEn\": \"x\", \"items\": [201, 202]}").getAsJsonObject();
        try {
            // The stand-in has no page 9 yet: 404.
            main.navigateTo(R.id.movie_page, "نه", 9);
            waitUntil("retry view", () -> top(main) instanceof PageFragment && top(main).getView() != null
                    && top(main).getView().findViewById(R.id.retry) != null);
            View retry = top(main).getView().findViewById(R.id.retry);
            assertTrue(retry.isShown());
            // Added only after the failure is seen, so the retry's request is the one that finds
            // the page.
            pages.add(page9);
            retry.performClick();
            assertEquals(2, count(listing(main, "نه")));
            assertNull(top(main).getView().findViewById(R.id.retry));
        } finally {
            // Removed in finally so that a failed assertion does not leave page 9 in the catalog.
            pages.remove(page9);
        }
    }

    /** Opens the listing's filter dialog, sets it and presses done. */
    static void filter(ActivityMain main, Consumer<Dialog> choices) {
        // The filter button sits on the activity's toolbar, not in the fragment, so it is looked
        // up through main.
        main.findViewById(R.id.filter_global_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        choices.accept(dialog);
        // done applies whatever choices set; an empty choices reapplies the filter unchanged, as
        // the failed-page test relies on.
        dialog.findViewById(R.id.done).performClick();
    }

    static List<String> chips(PageFragment page) {
        waitUntil("chips", () -> true);
        // The first RecyclerView with a FilterAdapter is taken as the chip bar; the test fails if
        // the page has none.
        for (RecyclerView rv : all(page.getView(), RecyclerView.class))
            if (rv.getAdapter() instanceof FilterAdapter) return shownTexts(rv);
        throw new AssertionError("no chip bar");
    }
}
