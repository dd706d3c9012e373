/*
 * Checks how the open-app interstitial and the banner shape the start. keep() saves a deep copy of
 * the server settings, turns soaEnabled off and stores openAppCount 2; restore() puts each saved
 * key back. openAppAdDue finds the splash's exact "must show open app" log line. One test takes
 * the default lo path with the banner; the other edits the token claims so only soa is on and the
 * banner is off.
 */
package com.telveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.gson.JsonObject;
import com.telveto.fragment.HomeFragment;
import com.telveto.utils.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The banner and the open-app interstitial end in the stand-in's no-fill. */
public class StartAdsTest extends AppTestBase {

    private JsonObject settings;

    @Before
    public void keep() {
        // A deep copy is needed because the tests change the nested claims object in place.
        settings = server.settings().deepCopy();
        AppConfig.soaEnabled = false;
        // The splash counts this start as the 3rd open, and the stand-in's ic_ioa
        // (interstitialCapOpenApp) is 3.
        RuntimeEnvironment.getApplication().getSharedPreferences("Preferences", 0).edit().putInt("openAppCount", 2).commit();
    }

    @After
    public void restore() {
        // Every saved top-level key is put back; a key a test adds that was not in the copy would
        // stay.
        for (String key : settings.keySet()) server.settings().add(key, settings.get(key));
    }

    private static boolean openAppAdDue(String log) {
        // Only an exact match of the whole bLog message counts.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("bLog")) if (item.msg.equals(log)) return true;
        return false;
    }

    @Test
    public void onTheOpenAppCountTheAdEndsInNoFillAndHomeOpensWithTheBanner() {
        ActivityMain main = startApp();
        // The cap of 3 with a stored count of 2 makes this start the one where the open-app ad is
        // due.
        assertEquals(3, AppConfig.interstitialCapOpenApp);
        assertTrue(openAppAdDue("must show open app , lo => true , soa false"));
        // Idling the main looper lets the ad end in no-fill and home open.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, main.fragmentStack.size());
        assertTrue(main.fragmentStack.get(0).getFragment() instanceof HomeFragment);
        waitUntil("home blocks", () -> shownTexts(main.findViewById(R.id.frame_content)).contains("The Last Harbor"));

        // With the banner on, adHolder holds exactly one AdView and it is shown.
        ViewGroup holder = main.findViewById(R.id.adHolder);
        assertEquals(1, holder.getChildCount());
        assertTrue(holder.getChildAt(0) instanceof AdView);
        assertTrue(main.findViewById(R.id.adView).isShown());
    }

    @Test
    public void withOnlySoaTheAdDefersHomeUntilItsEndAndBannerOffHidesTheHolder() {
        JsonObject claims = server.settings().getAsJsonObject("claims");
        // lo 1 is odd and turns loEnabled off; soa 0 is even and turns it on.
        claims.addProperty("lo", 1);
        claims.addProperty("soa", 0);
        server.settings().addProperty("banner", false);
        // Both flags start off, so the values checked below come from the claims.
        AppConfig.loEnabled = false;
        AppConfig.soaEnabled = false;
        // The splash signs in and applies the edited claims before ActivityMain starts with the
        // intent it forwarded.
        launch(ActivitySplash.class, new Intent(Intent.ACTION_MAIN));
        Intent intent = nextStartedActivity();
        assertTrue(AppConfig.soaEnabled && !AppConfig.loEnabled && !AppConfig.bannerEnabled);

        // On this path onCreate leaves navigation to the ad's listener (its end is the no-fill).
        ActivityMain main = launch(ActivityMain.class, intent);
        assertTrue(openAppAdDue("must show open app , lo => false , soa true"));
        // ActivityMain is not finishing and home is still pushed once the ad's no-fill ends.
        assertFalse(main.isFinishing());
        assertEquals(1, main.fragmentStack.size());
        assertTrue(main.fragmentStack.get(0).getFragment() instanceof HomeFragment);
        assertTrue(main.findViewById(R.id.bottomNavigationView).isShown());
        // With banner false, the ad view is GONE.
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
    }
}
