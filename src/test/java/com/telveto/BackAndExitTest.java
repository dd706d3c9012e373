/*
 * Drives ActivityMain's back handling through its own fragmentStack and checks what each step
 * leaves on screen. The first test pushes two screens and pops them with the toolbar arrow and
 * then the system back key, checking the title, the visible toolbar views and that the activity
 * stays. The other two tests stay on the root. There a first back only hints. A second back within
 * the window either finishes the activity or, on a first open without a rating, raises a feedback
 * prompt whose answers are kept in UserPreferences.
 */
package com.telveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.telveto.fragment.HomeFragment;
import com.telveto.fragment.SearchFragment;
import com.telveto.utils.UserPreferences;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Back pops the app's own screen stack; on the root it hints, then leaves. */
public class BackAndExitTest extends AppTestBase {

    /** A toolbar view (fragments have views with the same ids). */
    private static boolean shown(ActivityMain main, int id) {
        return main.findViewById(R.id.toolbar).findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void backReturnsToThePreviousScreenWithItsTitleAndToolbar() {
        ActivityMain main = startApp();
        String home = main.getString(R.string.title_nav_home);
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.nav_search);
        main.navigateTo(R.id.video, "Paris at Dawn", 104);
        // The fragment transactions are posted to the main looper; without idling, the stack and
        // toolbar would still show the earlier screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, main.fragmentStack.size());
        assertTrue(shown(main, R.id.back) && shown(main, R.id.share) && shown(main, R.id.global_toolbar));

        // The toolbar arrow pops one entry; the search screen must be visible again with its own
        // search toolbar and no back or share button.
        main.findViewById(R.id.toolbar).findViewById(R.id.back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, main.fragmentStack.size());
        assertTrue(main.fragmentStack.get(1).getFragment() instanceof SearchFragment);
        assertTrue(main.fragmentStack.get(1).getFragment().isVisible());
        assertEquals(main.getString(R.string.title_nav_search), title(main));
        assertTrue(shown(main, R.id.search_toolbar));
        assertFalse(shown(main, R.id.global_toolbar) || shown(main, R.id.share) || shown(main, R.id.back));

        // The system back key takes the same path down to home at index 0, and above the root it
        // never finishes the activity.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, main.fragmentStack.size());
        assertTrue(main.fragmentStack.get(0).getFragment() instanceof HomeFragment);
        assertTrue(main.fragmentStack.get(0).getFragment().isVisible());
        assertEquals(home, title(main));
        assertTrue(shown(main, R.id.global_toolbar));
        assertFalse(shown(main, R.id.search_toolbar));
        assertFalse(main.isFinishing());
    }

    @Test
    public void onTheRootTheFirstBackHintsAndASecondWithinTwoSecondsLeaves() throws Exception {
        // A fresh install on an English device: the Persian switch restarts ActivityMain, so the
        // open count is 2 and no feedback prompt is due.
        ActivityMain main = startApp();
        assertEquals(2, new UserPreferences(main).getOpenApp());
        main.onBackPressed();
        assertEquals(main.getString(R.string.press_again_exit_app), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());

        // The window is measured on the wall clock.
        Thread.sleep(2100);
        // More than two seconds after the first press, this press opens a new window and hints
        // again instead of leaving.
        main.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());

        // Pressed at once, inside the window: no new toast, and the activity finishes.
        main.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(main.isFinishing());
    }

    @Test
    @Config(qualifiers = "fa")
    public void onTheFirstOpenAnUnratedUserGetsTheFeedbackPromptInsteadOfLeaving() {
        // A Persian device: no language restart, so this is open number 1.
        ActivityMain main = startApp();
        UserPreferences prefs = new UserPreferences(main);
        assertEquals(1, prefs.getOpenApp());
        // The second quick press would leave, but with open count 1 and no rating it shows the
        // feedback prompt instead, so the activity stays.
        main.onBackPressed();
        main.onBackPressed();
        assertFalse(main.isFinishing());
        View sad = main.findViewById(R.id.feedback_negative);
        assertNotNull(sad);
        assertTrue(shownTexts(main).containsAll(Arrays.asList("دوستش دارم", "نه چندان")));

        // The negative answer closes the prompt, marks feedback as delayed and leaves the user
        // unrated.
        sad.performClick();
        assertNull(main.findViewById(R.id.feedback_negative));
        assertTrue(prefs.isDelayedFeedback() && !prefs.isRated());
        // Delayed feedback counts opens in 13s, and 1 is still on the count.
        main.onBackPressed();
        // This press brings the prompt back; its positive answer marks the user rated and opens
        // the app's store page with ACTION_VIEW.
        main.findViewById(R.id.feedback_positive).performClick();
        assertTrue(prefs.isRated());
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + main.getPackageName(), store.getDataString());

        // Once the user is rated, back on the root finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
