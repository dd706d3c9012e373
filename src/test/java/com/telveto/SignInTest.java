/*
 * Runs ActivitySplash's sign-in paths against the test server. A first run registers a new user,
 * stores the server's credentials, applies the config from the token and body, and opens
 * ActivityMain after a delay. A stored user takes the login path, which this build stops in
 * onCreate. Network failures are retried before the retry button shows, while a refused
 * registration shows it at once. keepServer and restoreServer save and restore server.minVersion
 * around each test, because one test changes it on the shared server.
 */
package com.telveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.telveto.utils.AppConfig;
import com.telveto.utils.UserPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;

import apistub.ApiServer;

/** The splash registers a first-run user, logs a stored one in, and retries. */
public class SignInTest extends AppTestBase {

    /**
     * server.minVersion as it was before the test, put back in restoreServer.
     */
    private int minVersion;

    @Before
    public void keepServer() {
        minVersion = server.minVersion;
    }

    @After
    public void restoreServer() {
        server.minVersion = minVersion;
    }

    private static ActivitySplash splash() {
        return launch(ActivitySplash.class, new Intent(Intent.ACTION_MAIN));
    }

    @Test
    public void firstRunRegistersStoresTheServersUserAppliesTheConfigAndOpensMain() {
        // These fields are cleared so the values asserted below can only come from this run.
        AppConfig.authToken = null;
        AppConfig.interstitialCapOpenApp = 0;
        AppConfig.startYear = 0;
        int users = server.users.size();
        ActivitySplash splash = splash();
        UserPreferences prefs = new UserPreferences(RuntimeEnvironment.getApplication());
        // isRegistered becomes true once the registration answer has been stored.
        waitUntil("the registration", prefs::isRegistered);
        // The splash stays up for Constants.delayMillis (1500 ms) after the answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(users + 1, server.users.size());
        // The server's users are keyed by username; the password stored on the device matches the
        // server's and has 10 characters.
        ApiServer.User user = server.users.get(prefs.getUsername());
        assertEquals(user.password, prefs.getPassword());
        assertEquals(10, prefs.getPassword().length());
        // The token's claims and the body's counters and years.
        assertTrue(AppConfig.authToken.startsWith("Bearer ey"));
        assertEquals("1000000001", AppConfig.bannerAdId);
        assertEquals(2005, AppConfig.startYear);
        assertEquals(2021, AppConfig.endYear);
        // In order: countA, then the interstitial caps for redirect, movie page, open app and
        // search.
        assertEquals(Arrays.asList(2, 5, 4, 3, 3),
                Arrays.asList(AppConfig.countA, AppConfig.interstitialCapRedirect, AppConfig.interstitialCapMoviePage, AppConfig.interstitialCapOpenApp, AppConfig.interstitialCapSearch));
        // One subcategory is kept per catalog category.
        assertEquals(server.catalog.getAsJsonArray("categories").size(), AppConfig.subcategories.size());
        assertTrue(AppConfig.bannerEnabled && AppConfig.adsEnabled);
    }

    @Test
    public void aStoredUserTakesTheLoginPathWhichTheAppsSignatureCheckStops() {
        // startApp() registers and stores a user, so the next splash finds stored credentials and
        // takes the login path.
        startApp();
        UserPreferences prefs = new UserPreferences(RuntimeEnvironment.getApplication());
        String username = prefs.getUsername();
        String token = AppConfig.authToken;

        // The login path's key comes from the signing hash of the package the app checks for; this
        // build is not that package, so the hash is empty and the app's own check stops onCreate
        // before the login request is made.
        RuntimeException stop = assertThrows(RuntimeException.class, SignInTest::splash);
        // The launch wraps the failure, so the cause chain is walked until the
        // StringIndexOutOfBoundsException or its end.
        Throwable cause = stop;
        while (!(cause instanceof StringIndexOutOfBoundsException) && cause.getCause() != null) cause = cause.getCause();
        assertTrue(String.valueOf(stop), cause instanceof StringIndexOutOfBoundsException);
        assertTrue(Log.getStackTraceString(cause).contains("PersianUtils.scrambleCode"));

        // The stopped login changed nothing: same token, same stored username, and no activity
        // started.
        assertEquals(token, AppConfig.authToken);
        assertEquals(username, prefs.getUsername());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aServerDownIsTriedFiveTimesThenTheRetryButtonTriesAgain() throws Exception {
        // The port is kept so the server restarts where the app's client reaches it.
        int port = server.port();
        int users = server.users.size();
        ActivitySplash splash;
        // The server is down before the splash starts; finally restarts it even if waiting fails,
        // so later tests have a server.
        server.stop();
        try {
            splash = splash();
            View retry = splash.findViewById(R.id.button);
            waitUntil("the retry button", retry::isShown);
        } finally {
            server.start(port);
        }
        // Each of the five attempts is logged once under bLog-response and once for Crashlytics.
        assertEquals(5, ShadowLog.getLogsForTag("bLog-response").size());
        assertEquals(5, ShadowLog.getLogsForTag("FirebaseCrashlytics").size());
        assertTrue(splash.findViewById(R.id.text).isShown());
        assertEquals(View.GONE, splash.findViewById(R.id.progressBar).getVisibility());
        // The failed attempts created no user on the server and stored none on the device.
        assertEquals(users, server.users.size());
        assertFalse(new UserPreferences(splash).isRegistered());

        // Retry shows the progress bar and hides the button, and with the server back,
        // registration succeeds and ActivityMain starts.
        splash.findViewById(R.id.button).performClick();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.progressBar).getVisibility());
        assertFalse(splash.findViewById(R.id.button).isShown());
        assertEquals(ActivityMain.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertEquals(users + 1, server.users.size());
    }

    @Test
    public void aRegistrationRefusedByTheServerShowsTheRetryAtOnce() {
        // Registration answers 426 (an old version); unlike network failures it is not retried.
        server.minVersion = Integer.MAX_VALUE;
        ActivitySplash splash = splash();
        waitUntil("the retry button", () -> splash.findViewById(R.id.button).isShown());
        assertEquals(Arrays.asList(splash.getString(R.string.retry_description_txt), splash.getString(R.string.retry_txt)),
                shownTexts(splash));
        // No bLog-response entries: the refused registration made no retries.
        assertTrue(ShadowLog.getLogsForTag("bLog-response").isEmpty());
        assertFalse(new UserPreferences(splash).isRegistered());

        // Restored before the retry so that the second registration is accepted.
        server.minVersion = minVersion;
        splash.findViewById(R.id.button).performClick();
        nextStartedActivity();
        assertTrue(new UserPreferences(splash).isRegistered());
    }
}
