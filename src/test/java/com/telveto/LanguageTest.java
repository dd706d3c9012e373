/*
 * Checks how ActivitySplash and ActivityMain settle the interface language. The splash reads the
 * stub server's token claims and sets AppConfig.loEnabled. ActivityMain then compares the wanted
 * language with the one LocaleHelper saved. When they differ, it saves the new one and restarts
 * itself once, after which its locale, layout direction and texts follow. The claims are copied
 * before each test and put back after, because tests change them on the shared server.
 */
package com.telveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.telveto.utils.AppConfig;
import com.telveto.utils.LocaleHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The token's lo claim chooses Persian or English; the choice is kept. */
public class LanguageTest extends AppTestBase {

    private JsonObject claims;

    @Before
    public void keep() {
        // deepCopy is needed because addProperty edits the same JsonObject the server keeps.
        claims = server.settings().getAsJsonObject("claims").deepCopy();
    }

    @After
    public void restore() {
        server.settings().add("claims", claims);
    }

    /** Creates ActivityMain from the splash's intent without following a restart. */
    private static ActivityMain create(Intent intent) {
        // setup runs create, start and resume; a restart the activity asks for stays queued as a
        // started intent and is not followed.
        return Robolectric.buildActivity(ActivityMain.class, intent).setup().get();
    }

    private static void assertRestartedItself(ActivityMain main) {
        assertTrue(main.isFinishing());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), restart.getComponent().getClassName());
    }

    private static void assertStays(ActivityMain main, String language, int direction, String home) {
        assertFalse(main.isFinishing());
        assertEquals(language, main.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(direction, main.getWindow().getDecorView().getLayoutDirection());
        assertTrue(shownTexts(main).toString(), shownTexts(main).contains(home));
        assertEquals(language, LocaleHelper.getSavedLanguage(main));
    }

    private static String searchTab(ActivityMain main) {
        return ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).getMenu().findItem(R.id.nav_search).getTitle().toString();
    }

    @Test
    public void theLoClaimSwitchesMainToPersianOnceAndTheNextStartKeepsIt() {
        launch(ActivitySplash.class, new Intent(Intent.ACTION_MAIN));
        Intent intent = nextStartedActivity();
        // The splash has turned lo on but has not touched the saved language; the switch is left
        // to ActivityMain.
        assertTrue(AppConfig.loEnabled);
        assertEquals("en", LocaleHelper.getSavedLanguage(RuntimeEnvironment.getApplication()));

        // The first creation finds English saved while Persian is wanted, so it finishes and
        // restarts; the second, from the same intent, stays in Persian, right to left.
        assertRestartedItself(create(intent));
        ActivityMain main = create(intent);
        assertStays(main, "fa", View.LAYOUT_DIRECTION_RTL, "خانه");
        assertEquals("جستجو", searchTab(main));

        // The next start: the saved Persian is applied at once, with no restart.
        main.finish();
        assertStays(create(intent), "fa", View.LAYOUT_DIRECTION_RTL, "خانه");
    }

    @Test
    public void withoutTheLoClaimASavedPersianChoiceSwitchesBackToEnglish() {
        // Starts from a saved Persian choice and a cleared flag; with lo set to 1 in the claims
        // the splash keeps loEnabled false, so ActivityMain must bring English back.
        server.settings().getAsJsonObject("claims").addProperty("lo", 1);
        AppConfig.loEnabled = false;
        LocaleHelper.setLocale(RuntimeEnvironment.getApplication(), "fa");
        launch(ActivitySplash.class, new Intent(Intent.ACTION_MAIN));
        Intent intent = nextStartedActivity();
        assertFalse(AppConfig.loEnabled);

        assertRestartedItself(create(intent));
        ActivityMain main = create(intent);
        assertStays(main, "en", View.LAYOUT_DIRECTION_LTR, "Home");
        assertEquals("Search", searchTab(main));
    }
}
