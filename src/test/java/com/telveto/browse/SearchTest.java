/*
 * Tests SearchFragment through ActivityMain's searchInput, searchButton and filterButton.
 * searchTab opens the tab, and search types a query, sends it with the button or the keyboard
 * action, and returns the results list; chips reads the chip bar. Results arrive in pages of ten
 * as the list scrolls, and a new query or filter replaces them from page 1. The tests check that a
 * failed or in-flight page load does not leak into the next search. Some tests change
 * AppConfig.subcategories and loEnabled.
 */
package com.telveto.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telveto.ActivityMain;
import com.telveto.ActivityVideo;
import com.telveto.R;
import com.telveto.adapter.AdapterSearchList;
import com.telveto.adapter.FilterAdapter;
import com.telveto.api.models.SubcategoryModel;
import com.telveto.fragment.MovieFragment;
import com.telveto.fragment.SearchFragment;
import com.telveto.fragment.SeriesDetailFragment;
import com.telveto.utils.AppConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The search tab's query, paging, filter dialog and chips, and what its rows open. */
public class SearchTest extends BrowseBase {

    @Test
    public void searchButtonFindsTheQuerysTitlesPagedAsTheUserScrolls() {
        ActivityMain main = searchTab();
        // The list is found right after sending, before any answer, so the same list must hold
        // every later page and every later search.
        RecyclerView results = search(main, "a", () -> main.searchButton.performClick());
        // "a" is in 13 titles: a page of 10, then 3 more.
        waitUntil("first page", () -> count(results) == 10);
        assertEquals(Arrays.asList("بندر آخر", "2019"), shownTexts(results).subList(0, 2));
        scrollToEnd(results);
        waitUntil("second page", () -> count(results) == 13);
        // A further scroll after the short second page; the titles checked come from both pages.
        scrollToEnd(results);
        assertTrue(shownTexts(results).containsAll(Arrays.asList("عروسی آرام", "گربه برفی", "ایستگاه مداری")));
    }

    @Test
    public void theKeyboardsSearchActionSearchesAndANewQueryReplacesTheResults() {
        ActivityMain main = searchTab();
        // An empty query goes out as it is: every title matches it (15), a page of 10.
        RecyclerView results = search(main, "", () -> main.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH));
        waitUntil("everything", () -> count(results) == 10);
        // The returned list is not kept: it is the same view as results, which now fills with the
        // new query's rows.
        search(main, "harbor", () -> main.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH));
        waitUntil("harbor", () -> count(results) == 2);
        // Each row yields five texts in order: title, year, a decimal figure, a language label,
        // then the button's label.
        assertEquals(Arrays.asList("بندر آخر", "2019", "7.4", "دوبله", "پخش", "بندر ستاره", "2021", "7.0", "زیرنویس", "پخش"), shownTexts(results));
    }

    @Test
    public void aNewSearchAfterAFailedPageLoadStillLoadsItsNextPages() throws Exception {
        ActivityMain main = searchTab();
        RecyclerView results = search(main, "a", () -> main.searchButton.performClick());
        waitUntil("first page", () -> count(results) == 10);
        // Leaves the search for a with its second page failed.
        scrollToEndOffline(main, results);
        search(main, "", () -> main.searchButton.performClick());
        waitUntil("everything", () -> count(results) == 10);
        // Fifteen shows the new search pages normally after the earlier failure.
        scrollToEnd(results);
        waitUntil("second page", () -> count(results) == 15);
    }

    @Test
    public void aNewSearchWhileTheNextPageLoadsShowsOnlyItsOwnResults() throws Exception {
        ActivityMain main = searchTab();
        RecyclerView results = search(main, "a", () -> main.searchButton.performClick());
        waitUntil("first page", () -> count(results) == 10);
        // The next page is asked for as the list scrolls, and the new search goes out before it answers.
        results.scrollBy(0, 100000);
        search(main, "harbor", () -> main.searchButton.performClick());
        stopLoads();
        // Two, the harbor results alone: the old query's late page was not added to them.
        assertEquals(2, count(results));
    }

    @Test
    public void filterDialogChipsNarrowTheResultsAndReopenWithTheChosenCategory() {
        ActivityMain main = searchTab();
        RecyclerView results = search(main, "a", () -> main.searchButton.performClick());
        waitUntil("first page", () -> count(results) == 10);
        SearchFragment search = (SearchFragment) top(main);

        // The categories as a server may order them, not by id: Comedy (id 3) is the spinner's
        // 7th entry (after "all").
        List<SubcategoryModel> reordered = new ArrayList<>(AppConfig.subcategories);
        Collections.reverse(reordered);
        // Set after the first search, so it affects only the filter dialog opened next.
        AppConfig.subcategories = reordered;
        // Movies only, in Comedy: 3.
        Dialog dialog = openFilter(main);
        // Made non-cancelable while shown, back leaves it open.
        dialog.setCancelable(false);
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        ((CheckBox) dialog.findViewById(R.id.showSeries)).setChecked(false);
        ((Spinner) dialog.findViewById(R.id.category)).setSelection(6);
        // Index 6 is checked by its name, which shows the spinner follows the reordered list
        // rather than the ids.
        assertEquals("کمدی", ((Spinner) dialog.findViewById(R.id.category)).getSelectedItem());
        dialog.findViewById(R.id.done).performClick();
        waitUntil("comedy movies", () -> count(results) == 3);
        assertEquals(Arrays.asList("فیلم", "کمدی"), chips(search));
        // categoryId holds the category's id, 3, not the spinner index 6.
        assertEquals(3, search.categoryId);

        // Reopened, the dialog shows the chosen category and type; subtitled in 2021, any category: 1.
        dialog = openFilter(main);
        // The reopened dialog shows the chosen category and type, so its state comes from the
        // fragment rather than from fresh defaults.
        assertEquals("کمدی", ((Spinner) dialog.findViewById(R.id.category)).getSelectedItem());
        assertFalse(((CheckBox) dialog.findViewById(R.id.showSeries)).isChecked());
        ((Spinner) dialog.findViewById(R.id.category)).setSelection(0);
        ((CheckBox) dialog.findViewById(R.id.subtitled)).setChecked(true);
        ((Spinner) dialog.findViewById(R.id.year)).setSelection(1);
        dialog.findViewById(R.id.done).performClick();
        waitUntil("subtitled movies of 2021", () -> count(results) == 1);
        // The category chip is gone after choosing all; the type chip stays.
        assertEquals(Arrays.asList("فیلم", "زیرنویس", "2021"), chips(search));
        assertEquals("بندر ستاره", shownTexts(results).get(0));

        // Closing the year chip clears the year: subtitled movies with "a" are 8.
        closeChip(search, "2021");
        waitUntil("subtitled movies", () -> count(results) == 8);
        // -1 is the year field's value once the year chip is closed.
        assertEquals(-1, search.year);
        assertEquals(Arrays.asList("فیلم", "زیرنویس"), chips(search));
    }

    @Test
    public void rowsOpenTheirMovieOrSeriesAndTheButtonPlaysOrOpensTheSeries() {
        ActivityMain main = searchTab();
        RecyclerView results = search(main, "harbor", () -> main.searchButton.performClick());
        waitUntil("harbor", () -> count(results) == 2);
        tap(results, "بندر آخر");
        waitForTop(main, MovieFragment.class);
        assertEquals("بندر آخر", title(main));
        back(main);
        row(results, 0).findViewById(R.id.positive).performClick();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityVideo.class.getName(), play.getComponent().getClassName());
        assertEquals("movie", play.getStringExtra("source"));
        assertEquals(101, play.getIntExtra("id", 0));
        // Without loEnabled the button opens the movie's IMDb page instead.
        AppConfig.loEnabled = false;
        // Same kind of row, different result: loEnabled is read when the button is clicked, not
        // when the row was bound.
        row(results, 1).findViewById(R.id.positive).performClick();
        Intent imdb = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, imdb.getAction());
        assertEquals("https://www.imdb.com/title/tt9000111", imdb.getDataString());
        // Restored so the series button below is checked with loEnabled on.
        AppConfig.loEnabled = true;

        search(main, "orbit", () -> main.searchButton.performClick());
        waitUntil("orbit", () -> count(results) == 1);
        // On a series row the button has a different label and opens the series page instead of
        // playing.
        assertEquals("قسمت‌ها", ((TextView) row(results, 0).findViewById(R.id.positive)).getText().toString());
        row(results, 0).findViewById(R.id.positive).performClick();
        waitForTop(main, SeriesDetailFragment.class);
        assertEquals("ایستگاه مداری", title(main));
        back(main);
        tap(results, "ایستگاه مداری");
        waitForTop(main, SeriesDetailFragment.class);
    }

    private static ActivityMain searchTab() {
        ActivityMain main = startHome();
        tab(main, R.id.nav_search);
        waitForTop(main, SearchFragment.class);
        assertEquals("جستجو", title(main));
        assertTrue(main.searchInput.isShown());
        return main;
    }

    /** Types the query into the search box, sends it as told, and returns the results list. */
    private static RecyclerView search(ActivityMain main, String query, Runnable send) {
        // setText only fills the box; nothing is searched until send runs.
        main.searchInput.setText(query);
        send.run();
        View view = top(main).getView();
        // The first RecyclerView with the search adapter is taken; the type check skips the chip
        // bar, which is also a RecyclerView.
        for (RecyclerView rv : all(view, RecyclerView.class)) if (rv.getAdapter() instanceof AdapterSearchList) return rv;
        throw new AssertionError("no results list");
    }

    private static Dialog openFilter(ActivityMain main) {
        main.filterButton.performClick();
        // The newest dialog is taken to be the filter just opened.
        return ShadowDialog.getLatestDialog();
    }

    private static RecyclerView chipBar(SearchFragment search) {
        for (RecyclerView rv : all(search.getView(), RecyclerView.class)) if (rv.getAdapter() instanceof FilterAdapter) return rv;
        throw new AssertionError("no chip bar");
    }

    private static List<String> chips(SearchFragment search) {
        // Gives the chip bar its update after the filter before the chips are read.
        waitUntil("chips", () -> true);
        return shownTexts(chipBar(search));
    }

    /**
     * Finds the chip by its label text and clicks the close view inside that label's parent.
     */
    private static void closeChip(SearchFragment search, String label) {
        ((View) text(chipBar(search), label).getParent()).findViewById(R.id.close).performClick();
    }
}
