/*
 * Runs the app twice in one process, following each launch from the splash to whatever it shows,
 * and records a screenshot and the visible texts of that screen. Each run launches the splash with
 * a launcher intent and waits until its retry button shows or it starts another activity. It then
 * launches ActivityMain with that intent and waits for the home texts and a fixed two seconds for
 * images.
 */
package com.telveto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import apistub.ApiServer;

/**
 * The start, not a test: `mvn -q -B test -Dtest=AppStart` launches the app in its host here,
 * Robolectric, as Android would: the Application, then ActivitySplash, then whatever activity the
 * app itself starts. It starts the API stand-in unless -Dtelveto.api.url points elsewhere, and
 * writes a PNG of each screen it reaches, with the texts it shows, to target/start/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class AppStart extends AppTestBase {

    @Override
    public void startServer() throws Exception {
        if (System.getProperty(ApiServer.URL_PROPERTY) == null) super.startServer();
    }

    @Test
    public void start() throws Exception {
        System.out.println("API: " + System.getProperty(ApiServer.URL_PROPERTY));
        run("first-run");
        // A second launch in the same app session: the stored user logs in.
        run("second-run");
    }

    private void run(String name) throws Exception {
        ActivitySplash splash;
        try {
            splash = launch(ActivitySplash.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        } catch (RuntimeException e) {
            // The login path computes its key from the signing hash of the package the app checks
            // for; this build is not installed under it, so the app's own check stops it here.
            System.out.println("== " + name + ": ActivitySplash stopped in onCreate: " + e);
            return;
        }
        // A one-element array lets the lambda keep the intent it finds.
        Intent[] next = new Intent[1];
        View retry = splash.findViewById(R.id.button);
        // getNextStartedActivity removes the intent it returns, so the intent is saved in next[0]
        // the first time it appears.
        waitUntil("the main screen or the retry button", () -> retry.isShown()
                || (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Activity shown = splash;
        if (next[0] != null) {
            shown = launch(ActivityMain.class, next[0]);
            View content = shown.findViewById(R.id.frame_content);
            // The home page is there once its blocks (and their texts) are laid out.
            waitUntil("the home page", () -> shownTexts(content).size() > 3);
            // Images arrive from the stand-in after the texts.
            long end = System.currentTimeMillis() + 2000;
            // The condition turns true after two real seconds; until then, waitUntil keeps running
            // the main looper.
            waitUntil("the images", () -> System.currentTimeMillis() > end);
        }
        File png = new File("target/start/" + name + ".png");
        screenshot(shown, png);
        System.out.println("== " + name + ": " + shown.getClass().getSimpleName() + " (" + png + ")");
        for (String text : shownTexts(shown)) System.out.println("   " + text);
    }
}
