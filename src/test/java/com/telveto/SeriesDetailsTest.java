/*
 * Drives the series page for series 201 through DetailsTestBase's open(). Each test checks one
 * action: seasons expanding and collapsing, following, adding an episode to watch later,
 * reporting, sharing, or playing an episode. Follow and watch-later are checked in the store
 * (rows()) and again after back() and a reopen, which proves the page reads stored state. The last
 * test switches AppConfig.loEnabled off after start-up and checks the English texts and the IMDb
 * link.
 */
package com.telveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.LayoutTransition;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.telveto.model.FollowModel;
import com.telveto.model.WatchLaterModel;
import com.telveto.model.WatchingModel;
import com.telveto.utils.AppConfig;
import com.telveto.utils.UserPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The series page (SeriesDetailFragment and its SeasonAdapter), opened with ActivityMain.navigateTo(R.id.series, name, id). */
public class SeriesDetailsTest extends DetailsTestBase {

    /** The row (item_episode) of the shown episode with this name. */
    private static View episode(View page, String name) {
        // text() gives null when no shown TextView has this text, and failing here names the
        // missing episode; the row is taken as the title's direct parent.
        TextView title = text(page, name);
        if (title == null) throw new AssertionError("episode not shown: " + name);
        return (View) title.getParent();
    }

    /**
     * Compares icons by the drawable resource they were created from, read through Robolectric's
     * shadow, not by pixels.
     */
    private static int iconOf(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.addToWatchList)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void seriesPageShowsTheSeriesAndItsSeasonsExpandAndCollapse() {
        View page = open(R.id.series, "Desert Nights", 201);
        List<String> texts = shownTexts(page);
        // Metadata, cast, the Persian description, the follow label, both season headers and the
        // episodes of the last season, which starts open.
        for (String shown : new String[]{"2018", "8.0", "+13", "دوبله", "درام", "ایران", "Reza Tehrani", "Ali Kaveh",
                "خانواده‌ای در حاشیه کویر و رازهایی که شب‌ها بیدار می‌شوند.", main.getString(R.string.follow),
                "فصل اول", "فصل دوم", "سراب", "سحر"})
            assertTrue(shown + " in " + texts, texts.contains(shown));
        // Only the last season starts open.
        assertFalse(texts.contains("شن"));
        assertEquals("دوبله", ((TextView) episode(page, "سراب").findViewById(R.id.type)).getText().toString());

        // Tapping a season header toggles that season; the test waits because the list changes
        // through a layout transition.
        tap(page, "فصل اول");
        waitUntil("season 1 open", () -> shownTexts(page).containsAll(List.of("شن", "باد", "ستاره")));
        // Dubbed wins over subtitled; subtitled alone says so.
        assertEquals("دوبله", ((TextView) episode(page, "شن").findViewById(R.id.type)).getText().toString());
        assertEquals("زیرنویس", ((TextView) episode(page, "ستاره").findViewById(R.id.type)).getText().toString());

        // An open season's arrow is rotated 270 degrees and a closed one 90 (checked after closing
        // season two below).
        assertEquals(270f, ((View) text(page, "فصل اول").getParent()).findViewById(R.id.arrow).getRotation(), 0f);
        // ExpandHelper animates the season list's own size change.
        assertTrue(((ViewGroup) page.findViewById(R.id.season_holder)).getLayoutTransition().isTransitionTypeEnabled(LayoutTransition.CHANGING));

        // The header is held before the tap so its arrow can be read after the season closes.
        View season2 = (View) text(page, "فصل دوم").getParent();
        tap(page, "فصل دوم");
        waitUntil("season 2 closed", () -> !shownTexts(page).contains("سراب"));
        assertEquals(90f, season2.findViewById(R.id.arrow).getRotation(), 0f);
        // Closing season two leaves season one open, so seasons expand and collapse independently.
        assertTrue(shownTexts(page).contains("شن"));
    }

    @Test
    public void followSubscribesTheSeriesTopicAndUnfollowUndoesIt() {
        View page = open(R.id.series, "Desert Nights", 201);
        TextView follow = page.findViewById(R.id.follow);
        // A UserPreferences on the same context reads the topic flags the page writes.
        UserPreferences preferences = new UserPreferences(main);
        click(follow);
        waitUntil("unfollow", () -> main.getString(R.string.unfollow).equals(follow.getText().toString()));
        // Following does three things: subscribes the FCM topic "series" + id ("series201"), marks
        // that topic in preferences, and stores one FollowModel with the series id and English
        // name.
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("series201"));
        assertTrue(preferences.isTopicSubscribed("series201"));
        List<FollowModel> followed = rows(FollowModel.class);
        assertEquals(1, followed.size());
        assertEquals(201, followed.get(0).mainId);
        assertEquals("Desert Nights", followed.get(0).nameEn);

        // Going back and reopening shows the label comes from stored state, not from the old view.
        back();
        View again = open(R.id.series, "Desert Nights", 201);
        TextView unfollow = again.findViewById(R.id.follow);
        assertEquals(main.getString(R.string.unfollow), unfollow.getText().toString());
        click(unfollow);
        waitUntil("follow", () -> main.getString(R.string.follow).equals(unfollow.getText().toString()));
        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains("series201"));
        assertFalse(preferences.isTopicSubscribed("series201"));
        // Unfollowing undoes all three: the topic, the preference and the FollowModel row.
        assertTrue(rows(FollowModel.class).isEmpty());
    }

    @Test
    public void episodeWatchLaterAddsAndRemovesTheEpisodeAndFollowsTheStoreWhenReopened() {
        View page = open(R.id.series, "Desert Nights", 201);
        View mirage = episode(page, "سراب");
        // The add icon means the episode is not stored; the remove icon means it is.
        assertEquals(R.drawable.ic_add_to_queue_white_24dp, iconOf(mirage));
        click(mirage.findViewById(R.id.addToWatchList));
        // One WatchLaterModel is stored: mainId is the series (201), seriesId is the episode
        // (2004), isSeries is true and nameEn is the series name plus "s2e1".
        List<WatchLaterModel> saved = rows(WatchLaterModel.class);
        assertEquals(1, saved.size());
        assertEquals(201, saved.get(0).mainId);
        assertTrue(saved.get(0).isSeries);
        assertEquals(2004, saved.get(0).seriesId);
        assertEquals("Desert Nights s2e1", saved.get(0).nameEn);
        assertEquals(R.drawable.ic_remove_from_queue_white_24dp, iconOf(mirage));

        back();
        View again = open(R.id.series, "Desert Nights", 201);
        mirage = episode(again, "سراب");
        // After reopening, only the saved episode shows the remove icon, so each row's icon is
        // read from the store.
        assertEquals(R.drawable.ic_remove_from_queue_white_24dp, iconOf(mirage));
        assertEquals(R.drawable.ic_add_to_queue_white_24dp, iconOf(episode(again, "سحر")));
        click(mirage.findViewById(R.id.addToWatchList));
        // A second click on a stored episode deletes its row and restores the add icon.
        assertTrue(rows(WatchLaterModel.class).isEmpty());
        assertEquals(R.drawable.ic_add_to_queue_white_24dp, iconOf(mirage));
    }

    @Test
    public void reportNeedsAReasonAndADescriptionOfMoreThanThreeCharacters() {
        View page = open(R.id.series, "Desert Nights", 201);
        // Counts earlier reports so that only the report added here is checked.
        int reports = server.reports.size();
        click(page.findViewById(R.id.report));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText description = dialog.findViewById(R.id.description);

        // A long description is not enough: without a chosen reason, done only shows a toast.
        description.setText("no sound at all");
        click(dialog.findViewById(R.id.done));
        assertEquals(main.getString(R.string.must_select_option_to_submit), ShadowToast.getTextOfLatestToast());

        click(dialog.findViewById(R.id.otherProblem));
        // "abc" (3 characters) is refused and keeps the dialog open; "abcd" (4) is accepted below.
        description.setText("abc");
        click(dialog.findViewById(R.id.done));
        assertEquals(main.getString(R.string.must_enter_description_to_submit), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        description.setText("abcd");
        click(dialog.findViewById(R.id.done));
        // On valid input the dialog closes at once, while the thank-you toast waits for the
        // server's answer.
        assertFalse(dialog.isShowing());
        waitUntil("the thank-you toast", () -> main.getString(R.string.thank_for_your_report).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(reports + 1, server.reports.size());
        // The report carries the series id as movieId, the chosen otherProblem option as problemId
        // 5, and the description as typed.
        apistub.ApiServer.Report report = server.reports.get(reports);
        assertEquals(201, report.movieId);
        assertEquals(5, report.problemId);
        assertEquals("abcd", report.description);
    }

    @Test
    public void shareSendsTheCachedCoverAndTheSeriesText() {
        View page = open(R.id.series, "Desert Nights", 201);
        // Sharing attaches the cover from the disk cache, so the test waits for one cached cover
        // before tapping.
        waitForCachedCovers(1);
        click(main.shareButton);
        Intent chooser = nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The image goes out as a content Uri under the app's own provider authority.
        assertEquals("com.telveto.provider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("«Desert Nights»"));
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("FirebaseAnalytics");
        String event = events.get(events.size() - 1).msg;
        // The series page reports its shares with source "series".
        assertTrue(event, event.startsWith("logEvent share") && event.contains("item_id=201") && event.contains("source=series"));
    }

    @Test
    public void episodePlayRecordsTheEpisodeAsWatchingAndStartsThePlayer() {
        View page = open(R.id.series, "Desert Nights", 201);
        // Play on the row of episode s2e1.
        click(episode(page, "سراب").findViewById(R.id.play));
        Intent player = nextStartedActivity();
        assertEquals(ActivityVideo.class.getName(), player.getComponent().getClassName());
        // The player gets source "series" and the episode's id 2004, not the series id.
        assertEquals("series", player.getStringExtra("source"));
        assertEquals(2004, player.getIntExtra("id", 0));
        // Playing also stores one WatchingModel row with the same ids and name as the watch-later
        // row.
        List<WatchingModel> watching = rows(WatchingModel.class);
        assertEquals(1, watching.size());
        assertEquals(201, watching.get(0).mainId);
        assertEquals(2004, watching.get(0).seriesId);
        assertTrue(watching.get(0).isSeries);
        assertEquals("Desert Nights s2e1", watching.get(0).nameEn);
    }

    @Test
    public void withoutLoTheSeriesPlayOpensImdbAndEpisodesHaveNoPlayOrLabel() {
        // startApp() runs first because sign-in applies the token's claims, and applyConfig sets
        // loEnabled; switching it off afterwards keeps it off for this page.
        main = startApp();
        AppConfig.loEnabled = false;
        View page = open(R.id.series, "Desert Nights", 201);
        List<String> texts = shownTexts(page);
        // With lo off the page shows English season, episode and description texts.
        assertTrue(texts.toString(), texts.contains("Season 2") && texts.contains("Mirage")
                && texts.contains("A family on the edge of the desert and the secrets that wake at night."));
        View mirage = episode(page, "Mirage");
        // Episode rows hide play and the dubbed/subtitled label, and the page hides report.
        assertFalse(mirage.findViewById(R.id.play).isShown());
        assertFalse(mirage.findViewById(R.id.type).isShown());
        assertFalse(page.findViewById(R.id.report).isShown());

        // The page's own play button opens the series' IMDb page instead of the player.
        click(page.findViewById(R.id.play));
        Intent imdb = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, imdb.getAction());
        assertEquals("https://www.imdb.com/title/tt9000201", imdb.getDataString());
        // The IMDb view is the only activity started, so no player follows it.
        assertNull(shadowOf(main).peekNextStartedActivity());
    }
}
