/*
 * Exercises MovieFragment as ActivityMain opens it, against the stub server and the ObjectBox
 * store. Each test opens a page through DetailsTestBase.open. It then taps its tags, credits,
 * similar movies and buttons and checks the page pushed on ActivityMain's stack, the rows written,
 * the intents started and the requests received. A movie page can sit under other pages: back must
 * restore it, and the shared toolbar button must follow whichever page is on top. One test
 * recreates every stacked page from its kept arguments alone.
 */
package com.telveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telveto.fragment.ActorsFragment;
import com.telveto.fragment.MovieFragment;
import com.telveto.model.WatchLaterModel;
import com.telveto.model.WatchingModel;
import com.telveto.utils.AppConfig;
import com.telveto.utils.ObjectBoxManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** The movie page (MovieFragment), opened as the app opens it: ActivityMain.navigateTo(R.id.video, name, id). */
public class MovieDetailsTest extends DetailsTestBase {

    @Test
    public void moviePageShowsTheMovieAndItsTagsCreditsAndSimilarOpenTheirPages() {
        // open blocks until the title is on screen, so every text below comes from the loaded
        // detail.
        View page = open(R.id.video, "The Last Harbor", 101);
        List<String> texts = shownTexts(page);
        // contains compares whole strings, so each value must be the entire text of some view, not
        // a part of one.
        for (String shown : new String[]{"2019", "7.4", "+13", "118", "دوبله", "درام", "جنایی", "آمریکا",
                "ناخدای بازنشسته‌ای برای آخرین سفر به بندری برمی‌گردد که از آن گریخته بود.", "Ava Marlow",
                "Jack Rayner", "Mia Collins", "Tom Briggs", "Sara Niknam", "Silent Garden", "Paris at Dawn"})
            assertTrue(shown + " in " + texts, texts.contains(shown));
        // The detail carries four of the six actors; the fifth comes only with the cast list.
        assertFalse(texts.contains("Leo Grant"));

        tap(page, "درام");
        // A genre tag pushes a listing titled with the genre name after a fixed prefix.
        assertEquals("فیلم های درام", topTitle());
        // Listings show the Persian names.
        waitForTop("باغ خاموش");
        back();

        tap(page, "Jack Rayner");
        // The expected title keeps two spaces between the prefix and the actor's name;
        // assertEquals needs them exactly.
        assertEquals("فیلم های  Jack Rayner", topTitle());
        waitForTop("تابستان موشکی");
        back();

        // The more link after the credits pushes ActorsFragment, titled with the movie's name.
        tap(page, main.getString(R.string.more));
        assertTrue(top() instanceof ActorsFragment);
        assertEquals("بازیگران The Last Harbor", topTitle());
        waitForTop("Leo Grant");
        // All six actors of the stand-in, not only the page's four.
        assertEquals(6, ((RecyclerView) top().getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        back();

        tap(page, "Silent Garden");
        // A similar movie pushes a second MovieFragment; the first stays below it in the stack.
        assertTrue(top() instanceof MovieFragment);
        waitForTop("Silent Garden");
        // Two actors: credits without the "more" link.
        List<String> similar = shownTexts(top().getView());
        assertTrue(similar.toString(), similar.contains("Ali Kaveh") && similar.contains("Maryam Sadri"));
        assertFalse(similar.contains(main.getString(R.string.more)));
    }

    @Test
    public void movieWithoutActorsHidesTheCastAndItsCountryAndDirectorOpenTheirListings() {
        View page = open(R.id.video, "Deep Ocean Diaries", 109);
        List<String> texts = shownTexts(page);
        // Subtitled only: the type label says so; +3 gets its badge.
        assertTrue(texts.toString(), texts.contains("زیرنویس") && texts.contains("+3") && texts.contains("Claire Dubois"));
        // The +3 age is drawn on the green badge, checked by the drawable resource the background
        // was created from.
        assertEquals(R.drawable.background_age_green, shadowOf(page.findViewById(R.id.age).getBackground()).getCreatedFromResId());
        // isShown is false when the view or any ancestor is hidden, so the whole cast block is
        // gone.
        assertFalse(page.findViewById(R.id.actorsStatic).isShown());
        assertFalse(texts.contains(main.getString(R.string.more)));

        // The country tag pushes a listing titled with the country; the director's name then opens
        // that person's listing.
        tap(page, "فرانسه");
        assertEquals("کشور فرانسه", topTitle());
        waitForTop("پاریس در سپیده‌دم");
        back();

        tap(page, "Claire Dubois");
        waitForTop("موضوع خنده");
    }

    @Test
    public void watchLaterButtonAddsAndRemovesTheMovieAndFollowsTheStoreWhenReopened() {
        View page = open(R.id.video, "The Last Harbor", 101);
        TextView button = page.findViewById(R.id.addToWatchList);
        assertEquals(main.getString(R.string.add_to_watchlist), button.getText().toString());

        // Adding writes one WatchLaterModel row with the movie's id, English name and isSeries
        // false, and the label switches at once.
        click(button);
        List<WatchLaterModel> saved = rows(WatchLaterModel.class);
        assertEquals(1, saved.size());
        assertEquals(101, saved.get(0).mainId);
        assertFalse(saved.get(0).isSeries);
        assertEquals("The Last Harbor", saved.get(0).nameEn);
        assertEquals(main.getString(R.string.remove_from_watchlist), button.getText().toString());

        back();
        // A new page for the same id reads the row back, so it starts with the remove label and
        // icon.
        page = open(R.id.video, "The Last Harbor", 101);
        button = page.findViewById(R.id.addToWatchList);
        assertEquals(main.getString(R.string.remove_from_watchlist), button.getText().toString());
        assertEquals(R.drawable.ic_remove_from_queue_white_24dp,
                shadowOf(button.getCompoundDrawables()[0]).getCreatedFromResId());

        // Removing deletes the row and brings back the add label and icon.
        click(button);
        assertTrue(rows(WatchLaterModel.class).isEmpty());
        assertEquals(main.getString(R.string.add_to_watchlist), button.getText().toString());
        assertEquals(R.drawable.ic_add_to_queue_white_24dp,
                shadowOf(button.getCompoundDrawables()[0]).getCreatedFromResId());
    }

    @Test
    public void reportNeedsAReasonThenSendsItAndThanks() throws Exception {
        View page = open(R.id.video, "The Last Harbor", 101);
        // Counted first so that only the reports this test sends are checked.
        int reports = server.reports.size();
        click(page.findViewById(R.id.report));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Done with no reason chosen only shows a toast; the dialog stays open and nothing is
        // sent.
        click(dialog.findViewById(R.id.done));
        assertEquals(main.getString(R.string.must_select_option_to_submit), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        click(dialog.findViewById(R.id.qualityProblem));
        ((EditText) dialog.findViewById(R.id.description)).setText("blurry picture");
        click(dialog.findViewById(R.id.done));
        assertFalse(dialog.isShowing());
        // The thank-you toast comes only after the server answers, so the test waits for it.
        waitUntil("the thank-you toast", () -> main.getString(R.string.thank_for_your_report).equals(ShadowToast.getTextOfLatestToast()));
        // Only the report with a reason reached the server.
        assertEquals(reports + 1, server.reports.size());
        apistub.ApiServer.Report report = server.reports.get(reports);
        assertEquals(101, report.movieId);
        // The quality option is sent as problem id 3, together with the typed description.
        assertEquals(3, report.problemId);
        assertEquals("blurry picture", report.description);

        // A report whose answer comes after the page was left thanks no one and breaks nothing.
        ShadowToast.reset();
        click(page.findViewById(R.id.report));
        dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.playProblem));
        // performClick without idling, so the request is still in flight when back leaves the
        // page.
        dialog.findViewById(R.id.done).performClick();
        back();
        // The server still receives the report; only its answer arrives after the page is gone.
        waitUntil("the second report", () -> server.reports.size() == reports + 2);
        stopLoads();
        // reset cleared the earlier toasts, so zero means the late answer showed none.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void pagesTheSystemMakesAgainShowTheSameItem() {
        View page = open(R.id.video, "The Last Harbor", 101);
        tap(page, main.getString(R.string.more));
        waitForTop("Leo Grant");
        // A series page on top leaves the stack as home, the movie, its actors and the series,
        // which the loop reads from index 1.
        open(R.id.series, "Desert Nights", 201);
        // After a rotation or a process restore the system makes each page again through its
        // no-argument constructor, with the arguments it kept.
        String[] shown = {"The Last Harbor", "Leo Grant", "Desert Nights"};
        for (int i = 0; i < shown.length; i++) {
            Fragment kept = main.fragmentStack.get(i + 1).getFragment();
            // Made as the system makes it, from the class name through the FragmentFactory, then
            // given only the kept arguments.
            Fragment again = main.getSupportFragmentManager().getFragmentFactory().instantiate(main.getClassLoader(), kept.getClass().getName());
            again.setArguments(kept.getArguments());
            // Each recreated page is pushed on top and must load the same item from those
            // arguments.
            main.showFragment(again, shown[i], true, false, false, false);
            waitForTop(shown[i]);
        }
    }

    @Test
    public void shareSendsTheCachedCoverAndTextOfTheShownMovieAndLogsIt() {
        View page = open(R.id.video, "The Last Harbor", 101);
        // Sharing needs the cover file first, so the click waits for one cached .jpg.
        waitForCachedCovers(1);
        // The share button sits in ActivityMain's toolbar and shares whichever page is on top.
        click(main.shareButton);
        Intent send = sharedIntent();
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("«The Last Harbor»"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.telveto"));
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("FirebaseAnalytics");
        // The last FirebaseAnalytics log line must be the share event, carrying the movie's id and
        // the movie source.
        String event = events.get(events.size() - 1).msg;
        assertTrue(event, event.startsWith("logEvent share") && event.contains("item_id=101") && event.contains("source=movie"));

        // A similar movie takes the share button over; back on the first page it shares the first again.
        tap(page, "Silent Garden");
        // Two covers now, since the similar movie cached its own.
        waitForCachedCovers(2);
        click(main.shareButton);
        assertTrue(sharedIntent().getStringExtra(Intent.EXTRA_TEXT).contains("«Silent Garden»"));
        back();
        // After back, the first page is on top again, and the same button shares it.
        click(main.shareButton);
        assertTrue(sharedIntent().getStringExtra(Intent.EXTRA_TEXT).contains("«The Last Harbor»"));
    }

    /** The ACTION_SEND inside the chooser the app started; its stream is a cached JPEG behind the FileProvider. */
    private Intent sharedIntent() {
        // The app starts a chooser that wraps the ACTION_SEND intent.
        Intent chooser = nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.telveto.provider", stream.getAuthority());
        // The content URI's last segment is the cache file's name; the file must hold some bytes.
        File jpeg = new File(main.getExternalCacheDir(), stream.getLastPathSegment());
        assertTrue(jpeg + " cached", jpeg.length() > 0);
        return send;
    }

    @Test
    public void playRecordsTheMovieAsWatchingKeepsItsProgressAndStartsThePlayer() {
        View page = open(R.id.video, "The Last Harbor", 101);
        // Play starts ActivityVideo with the source and id extras, and records the movie as
        // watching.
        click(page.findViewById(R.id.play));
        Intent player = nextStartedActivity();
        assertEquals(ActivityVideo.class.getName(), player.getComponent().getClassName());
        assertEquals("movie", player.getStringExtra("source"));
        assertEquals(101, player.getIntExtra("id", 0));
        List<WatchingModel> watching = rows(WatchingModel.class);
        assertEquals(1, watching.size());
        assertEquals(101, watching.get(0).mainId);
        assertEquals("tt9000101", watching.get(0).titleImdb);
        // A first play stores lastTime 0 along with the movie's IMDb title id.
        assertEquals(0, watching.get(0).lastTime);

        // Played before: the row keeps its progress.
        watching.get(0).lastTime = 4200;
        ObjectBoxManager.getStore().boxFor(WatchingModel.class).put(watching.get(0));
        // Playing again must neither add a second row nor reset the stored lastTime.
        click(page.findViewById(R.id.play));
        assertEquals(101, nextStartedActivity().getIntExtra("id", 0));
        watching = rows(WatchingModel.class);
        assertEquals(1, watching.size());
        assertEquals(4200, watching.get(0).lastTime);
    }

    @Test
    public void withoutLoPlayOpensTheImdbPageAndTheReportRowIsHidden() {
        main = startApp();
        // Turned off after startApp, which open then reuses, so the page is built with lo off.
        AppConfig.loEnabled = false;
        View page = open(R.id.video, "The Last Harbor", 101);
        List<String> texts = shownTexts(page);
        // Without lo, the page shows the English summary, genre and country.
        assertTrue(texts.toString(), texts.contains("A retired captain returns to the harbor he once fled for one last voyage.")
                && texts.contains("Drama") && texts.contains("USA"));
        // The type label and the report row are both hidden.
        assertFalse(page.findViewById(R.id.type).isShown());
        assertFalse(page.findViewById(R.id.report).isShown());

        // Play opens the title's IMDb page instead of the player, and records nothing as watching.
        click(page.findViewById(R.id.play));
        Intent imdb = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, imdb.getAction());
        assertEquals("https://www.imdb.com/title/tt9000101", imdb.getDataString());
        assertTrue(rows(WatchingModel.class).isEmpty());
    }
}
