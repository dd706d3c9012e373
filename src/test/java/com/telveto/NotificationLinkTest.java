/*
 * Checks that a tapped notification is carried through sign-in to the right screen. notification()
 * builds the intent as the messaging service does. open() clears stored preferences, launches
 * ActivitySplash with that intent, then launches ActivityMain with the intent the splash started.
 * Each test then reads the last notification_opened analytics event, the extras ActivityMain
 * received, its fragmentStack and the text it shows. The notification's key chooses the item_id
 * prefix in the event, the "type" extra ActivityMain gets, and whether a movie page or a listing
 * opens.
 */
package com.telveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.telveto.fragment.MovieFragment;
import com.telveto.fragment.PageFragment;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** A tapped notification opens its page, movie or listing after sign-in. */
public class NotificationLinkTest extends AppTestBase {

    /** The intent the messaging service puts in its notification (service/MyFirebaseMessagingService). */
    private static Intent notification(String key, int id, String name) {
        // The "fromNotification" flag is always set; with a null key it is the only extra, which
        // is the home case in the last test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySplash.class).putExtra("fromNotification", true);
        // Extras are named after the key, e.g. key "movie" with 104 gives movieId=104 and
        // movieName="Paris at Dawn"; the splash turns these into ActivityMain's id, name and type
        // extras.
        if (key != null) intent.putExtra(key + "Id", id).putExtra(key + "Name", name);
        return intent;
    }

    /** Opens the notification on a fresh install: the splash registers, then hands over to ActivityMain. */
    private static ActivityMain open(Intent notification) {
        // Clearing "Preferences" makes every open a first run, so the splash registers a new user
        // before forwarding; this also lets the loop in eachOtherKeyOpensItsPageOrListing call
        // open() once per case.
        RuntimeEnvironment.getApplication().getSharedPreferences("Preferences", 0).edit().clear().commit();
        launch(ActivitySplash.class, notification);
        // ActivityMain is started from the very intent the splash started, so it sees exactly the
        // extras the splash forwarded.
        return launch(ActivityMain.class, nextStartedActivity());
    }

    /**
     * Takes the newest FirebaseAnalytics log line and fails unless it is the notification_opened
     * event, so callers only check that event's parameters.
     */
    private static String lastOpenedEvent() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseAnalytics");
        String last = logs.get(logs.size() - 1).msg;
        assertTrue(last, last.startsWith("logEvent notification_opened "));
        return last;
    }

    /**
     * Waits instead of asserting at once because the content is loaded from the server
     * asynchronously.
     */
    private static void content(ActivityMain main, String shown) {
        View frame = main.findViewById(R.id.frame_content);
        waitUntil(shown, () -> shownTexts(frame).contains(shown));
    }

    /**
     * Finds the movie with this id in the server catalog and returns its nameFa; an id not in the
     * catalog fails the test with the id as the message.
     */
    private String nameFa(int movieId) {
        for (JsonElement movie : server.catalog.getAsJsonArray("movies")) {
            if (movie.getAsJsonObject().get("id").getAsInt() == movieId) return movie.getAsJsonObject().get("nameFa").getAsString();
        }
        throw new AssertionError(movieId);
    }

    @Test
    public void aMovieNotificationIsLoggedAndOpensTheMoviePage() {
        ActivityMain main = open(notification("movie", 104, "Paris at Dawn"));
        String event = lastOpenedEvent();
        assertTrue(event, event.contains("item_id=m_104") && event.contains("source=movie") && event.contains("item_name=Paris at Dawn"));

        // For key "movie" the splash forwards id 104 and type "movie", the two extras ActivityMain
        // uses to pick the screen.
        assertTrue(main.getIntent().getIntExtra("id", 0) == 104 && "movie".equals(main.getIntent().getStringExtra("type")));
        assertEquals(1, main.fragmentStack.size());
        assertTrue(main.fragmentStack.get(0).getFragment() instanceof MovieFragment);
        assertEquals("Paris at Dawn", main.fragmentStack.get(0).getTitle());
        content(main, "Paris at Dawn");
    }

    @Test
    public void eachOtherKeyOpensItsPageOrListing() {
        String[][] cases = {
                // key, id, name, logged prefix, the first movie the listing shows (Persian UI)
                {"page", "1", "New releases", "p_", "103"},
                {"category", "7", "Documentary", "ca_", "109"},
                {"country", "4", "Japan", "co_", "106"},
                {"actor", "11", "Ali Kaveh", "a_", "102"},
                {"director", "3", "Claire Dubois", "d_", "104"},
        };
        // Every case reopens on cleared preferences, so each one starts from a new registration
        // with a single fragment on the stack.
        for (String[] c : cases) {
            ActivityMain main = open(notification(c[0], Integer.parseInt(c[1]), c[2]));
            // The id is logged after a per-key prefix, e.g. category 7 is logged as item_id=ca_7.
            assertTrue(lastOpenedEvent().contains("item_id=" + c[3] + c[1]));
            assertEquals(c[0], main.getIntent().getStringExtra("type"));
            assertEquals(1, main.fragmentStack.size());
            assertTrue(main.fragmentStack.get(0).getFragment() instanceof PageFragment);
            assertEquals(c[2], main.fragmentStack.get(0).getTitle());
            // Listings show Persian names, so the expected text is the catalog's nameFa of the
            // movie in c[4].
            content(main, nameFa(Integer.parseInt(c[4])));
            // Only category listings show the filter button.
            assertEquals(c[0].equals("category"), main.filterGlobalButton.isShown());
        }
    }

    @Test
    public void withoutAKnownKeyHomeOpensAndAnUnknownTypeOpensNothing() {
        // With no key only fromNotification is set; the event is logged with source=main, no id is
        // forwarded and home opens.
        ActivityMain main = open(notification(null, 0, null));
        assertTrue(lastOpenedEvent().contains("source=main"));
        assertFalse(main.getIntent().hasExtra("id"));
        assertEquals(main.getString(R.string.title_nav_home), main.fragmentStack.get(0).getTitle());

        // Launched directly, without the splash, to hand ActivityMain a type it has no screen for;
        // nothing is pushed and the content frame stays empty.
        ActivityMain unknown = launch(ActivityMain.class,
                new Intent(main, ActivityMain.class).putExtra("id", 5).putExtra("name", "x").putExtra("type", "trailer"));
        assertTrue(unknown.fragmentStack.isEmpty());
        assertTrue(shownTexts(unknown.findViewById(R.id.frame_content)).isEmpty());
    }
}
