/*
 * Exercises ActivityMain's my-lists tab, reached through the nav_my_cloob item of the bottom
 * navigation. Up to three sections show there (watching, watch later, followed series), each a
 * RecyclerView sitting under a header whose first TextView holds the title. Rows live in the
 * ObjectBox store, written either by the detail screens' buttons or directly through store(). The
 * tests check newest-first order, the cap of 15 rows, when "more" appears, the ten-row paging of
 * the full listing opened as a PageFragment, and which sections remain once AppConfig.loEnabled is
 * false.
 */
package com.telveto.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telveto.ActivityMain;
import com.telveto.ActivityVideo;
import com.telveto.R;
import com.telveto.View.FollowSection;
import com.telveto.View.WatchLaterView;
import com.telveto.View.WatchingSection;
import com.telveto.adapter.AdapterMovieList;
import com.telveto.fragment.MainLayoutFragment;
import com.telveto.fragment.MovieFragment;
import com.telveto.fragment.PageFragment;
import com.telveto.fragment.SeriesDetailFragment;
import com.telveto.model.FollowModel;
import com.telveto.model.WatchLaterModel;
import com.telveto.model.WatchingModel;
import com.telveto.utils.AppConfig;
import com.telveto.utils.ObjectBoxManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The my-lists tab (watching, watch later, followed series) and its full listings. */
public class MyListsTest extends Screens {

    @Test
    public void myListsShowWhatTheDetailScreensStoredNewestFirstAndOpenIt() {
        ActivityMain main = startApp();
        // Silent Garden is added to watch later before The Last Harbor, so the later list reading
        // Harbor first shows newest-first order.
        main.navigateTo(R.id.video, "Silent Garden", 102);
        loaded(waitForTop(main, MovieFragment.class), R.id.play).findViewById(R.id.addToWatchList).performClick();
        main.navigateTo(R.id.video, "The Last Harbor", 101);
        View movie = loaded(waitForTop(main, MovieFragment.class), R.id.play);
        movie.findViewById(R.id.addToWatchList).performClick();
        // Play on The Last Harbor writes its watching row; the started ActivityVideo is only
        // checked, never launched, so the stored length is not filled in.
        movie.findViewById(R.id.play).performClick();
        assertEquals(ActivityVideo.class.getName(), nextStartedActivity().getComponent().getClassName());
        main.navigateTo(R.id.series, "Desert Nights", 201);
        loaded(waitForTop(main, SeriesDetailFragment.class), R.id.follow).findViewById(R.id.follow).performClick();
        // The follow row is written asynchronously, so the test waits for the box count before
        // opening the tab.
        waitUntil("the follow row", () -> ObjectBoxManager.getStore().boxFor(FollowModel.class).count() == 1);

        main.findViewById(R.id.bottomNavigationView).findViewById(R.id.nav_my_cloob).performClick();
        View lists = waitForTop(main, MainLayoutFragment.class).getView();
        // With rows present each header reads title plus a space; compare the empty case below,
        // where the empty-list text follows that space.
        assertEquals(Arrays.asList(main.getString(R.string.watching) + " ", main.getString(R.string.watch_later_list) + " ",
                main.getString(R.string.series_you_follow) + " "), sectionTitles(lists));
        RecyclerView watching = list(lists, WatchingSection.WatchingAdapter.class);
        assertEquals(Arrays.asList("The Last Harbor"), rowTitles(watching));
        // Play stored it at 0 of 1 (the player fills in the length).
        assertEquals(0, all(row(watching, 0), ProgressBar.class).get(0).getProgress());
        // With lo on, the watching and followed rows carry the dubbed label, as watch later's do.
        assertEquals(main.getString(R.string.dubbed), ((TextView) row(watching, 0).findViewById(R.id.type)).getText());
        RecyclerView later = list(lists, WatchLaterView.WatchLaterAdapter.class);
        assertEquals(Arrays.asList("The Last Harbor", "Silent Garden"), rowTitles(later));
        assertEquals(Arrays.asList("Desert Nights"), rowTitles(list(lists, FollowSection.FollowAdapter.class)));
        assertEquals(main.getString(R.string.dubbed), ((TextView) row(list(lists, FollowSection.FollowAdapter.class), 0).findViewById(R.id.type)).getText());
        // Screens.text also searches hidden views, so null means no "more" TextView exists at all.
        assertNull("no 'more' with few rows", text(lists, main.getString(R.string.more)));

        // Row 1 of the watch-later list is Silent Garden, the older entry.
        row(later, 1).findViewById(R.id.parent).performClick();
        waitForTop(main, MovieFragment.class);
        assertEquals("Silent Garden", title(main));
        main.goBack();
        // The follow list is looked up again from the fragment now on top rather than through the
        // earlier lists view.
        row(list(waitForTop(main, MainLayoutFragment.class).getView(), FollowSection.FollowAdapter.class), 0).findViewById(R.id.parent).performClick();
        waitForTop(main, SeriesDetailFragment.class);
        assertEquals("Desert Nights", title(main));
    }

    @Test
    public void moreThanFifteenRowsShowTheNewestFifteenAndMoreOpensLocalPagesOfTen() {
        ActivityMain main = startApp();
        for (int i = 1; i <= 16; i++) {
            // Ids run 101 to 116 and the highest is newest; row 16 stores 1800 of 7200 (25%), row
            // 15 stores 7199 of 7200 (99.98, truncated to 99), and the rest store 0.
            store(WatchingModel.class, new WatchingModel(100 + i, false, 0, "", "Watching " + i, "", "", false, false, 7f, "2020", i == 16 ? 1800 : i == 15 ? 7199 : 0, 7200));
            // Follow rows alternate series ids 202 and 201 but carry distinct titles, 16 rows in
            // all.
            store(FollowModel.class, new FollowModel(i % 2 == 0 ? 202 : 201, true, 0, "", "Follow " + i, "", "", false, false, 8f, "2018"));
            // Watch later gets exactly 15 rows, the size the section shows.
            if (i <= 15) store(WatchLaterModel.class, new WatchLaterModel(100 + i, false, 0, "", "Later " + i, "", "", false, false, 7f, "2020"));
        }
        main.findViewById(R.id.bottomNavigationView).findViewById(R.id.nav_my_cloob).performClick();
        View lists = waitForTop(main, MainLayoutFragment.class).getView();
        RecyclerView watching = list(lists, WatchingSection.WatchingAdapter.class);
        // Sixteen rows are stored but only 15 are shown; the oldest, Watching 1, is dropped, so
        // row 14 is Watching 2.
        assertEquals(15, watching.getAdapter().getItemCount());
        // Newest (highest id) first; progress is lastTime / totalTime, truncated to a percentage.
        assertEquals("Watching 16", titleOf(row(watching, 0)));
        assertEquals(25, all(row(watching, 0), ProgressBar.class).get(0).getProgress());
        assertEquals(99, all(row(watching, 1), ProgressBar.class).get(0).getProgress());
        assertEquals("Watching 2", titleOf(row(watching, 14)));
        RecyclerView later = list(lists, WatchLaterView.WatchLaterAdapter.class);
        assertEquals(15, later.getAdapter().getItemCount());
        RecyclerView follow = list(lists, FollowSection.FollowAdapter.class);
        assertEquals(15, follow.getAdapter().getItemCount());
        // "more" only where the store holds more than the row shows: 16 follows, not 15 watch-later rows.
        assertNull(text((View) later.getParent(), main.getString(R.string.more)));
        // The watching section shows no "more" here even though it holds 16 rows.
        assertNull(text((View) watching.getParent(), main.getString(R.string.more)));
        tap((View) follow.getParent(), main.getString(R.string.more));
        RecyclerView listing = listing(main, main.getString(R.string.series_you_follow));
        assertEquals("Follow 16", titleOf(row(listing, 0)));
        // Scrolling far past the end makes the listing load its next local page, which adds the
        // remaining 6 rows for 16 in all.
        listing.scrollBy(0, 100000);
        waitUntil("the second page", () -> listing.getAdapter().getItemCount() == 16);
        assertEquals("Follow 1", titleOf(row(listing, 15)));
        // A followed row opens its series.
        row(listing, 1).performClick();
        waitForTop(main, SeriesDetailFragment.class);
        assertEquals("Follow 15", title(main));

        // A 16th watch-later row brings its "more", which lists the store by tens too.
        store(WatchLaterModel.class, new WatchLaterModel(116, false, 0, "", "Later 16", "", "", false, false, 7f, "2020"));
        // Navigating again builds the lists from the store anew, so the 16th watch-later row is
        // counted.
        main.navigateTo(R.id.nav_my_cloob, "my lists", 0);
        later = list(waitForTop(main, MainLayoutFragment.class).getView(), WatchLaterView.WatchLaterAdapter.class);
        tap((View) later.getParent(), main.getString(R.string.more));
        RecyclerView laterListing = listing(main, main.getString(R.string.watch_later_list));
        assertEquals(Arrays.asList("Later 16", "Later 15"), Arrays.asList(titleOf(row(laterListing, 0)), titleOf(row(laterListing, 1))));
        laterListing.scrollBy(0, 100000);
        waitUntil("the second page", () -> laterListing.getAdapter().getItemCount() == 16);
        // Row 15 is the oldest entry, Later 1, and a watch-later row opens a movie screen.
        row(laterListing, 15).performClick();
        waitForTop(main, MovieFragment.class);
        assertEquals("Later 1", title(main));
    }

    /**
     * Waits for a PageFragment on top, checks that the main screen's title is the section's title,
     * then waits until the AdapterMovieList has loaded its first page of exactly 10 rows.
     */
    private static RecyclerView listing(ActivityMain main, String title) {
        PageFragment page = waitForTop(main, PageFragment.class);
        assertEquals(title, title(main));
        RecyclerView listing = list(page.getView(), AdapterMovieList.class);
        waitUntil("the first page", () -> listing.getAdapter().getItemCount() == 10);
        return listing;
    }

    private static String titleOf(View row) {
        return ((TextView) row.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void emptyListsSayItAndWithoutLoOnlyWatchLaterIsShown() {
        ActivityMain main = startApp();
        main.findViewById(R.id.bottomNavigationView).findViewById(R.id.nav_my_cloob).performClick();
        View lists = waitForTop(main, MainLayoutFragment.class).getView();
        String empty = main.getString(R.string.empty_list);
        assertEquals(Arrays.asList(main.getString(R.string.watching) + " " + empty, main.getString(R.string.watch_later_list) + " " + empty,
                main.getString(R.string.series_you_follow) + " " + empty), sectionTitles(lists));
        // Every section's adapter must be empty, not just show the empty text.
        for (RecyclerView rv : all(lists, RecyclerView.class)) assertEquals(0, rv.getAdapter().getItemCount());

        AppConfig.loEnabled = false;
        main.navigateTo(R.id.nav_my_cloob, "my lists", 0);
        View plain = waitForTop(main, MainLayoutFragment.class).getView();
        // The tab is built again as a new view, so its sections reflect the changed flag.
        assertTrue(plain != lists);
        assertEquals(Arrays.asList(main.getString(R.string.watch_later_list) + " " + empty), sectionTitles(plain));
    }

    private static <T> void store(Class<T> type, T row) {
        // Writes the row straight into the ObjectBox box for its type, as the detail screens'
        // buttons would.
        ObjectBoxManager.getStore().boxFor(type).put(row);
    }

    private static List<String> sectionTitles(View lists) {
        List<String> titles = new ArrayList<>();
        for (RecyclerView rv : all(lists, RecyclerView.class)) {
            // Each section's header is taken as the first child of its RecyclerView's parent, and
            // that header's first TextView as the title.
            ViewGroup header = (ViewGroup) ((ViewGroup) rv.getParent()).getChildAt(0);
            titles.add(all(header, TextView.class).get(0).getText().toString());
        }
        return titles;
    }
}
