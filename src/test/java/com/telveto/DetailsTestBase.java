/*
 * Helpers shared by the movie and series page tests. open pushes a detail page through
 * ActivityMain.navigateTo and blocks until that page shows its title. The tap, click and back
 * helpers each idle the main looper afterwards, so the next assertion sees the resulting screen.
 * main is created by the first open, and a test that assigns it earlier keeps its own activity.
 */
package com.telveto;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.telveto.utils.ObjectBoxManager;

import java.util.List;

/** Shared steps of the movie and series page tests: open a page through ActivityMain, find and tap views. */
abstract class DetailsTestBase extends AppTestBase {

    ActivityMain main;

    /** Starts the app (once per test), opens a detail page with ActivityMain.navigateTo and waits for its title. */
    View open(int page, String title, int id) {
        if (main == null) main = startApp();
        main.navigateTo(page, title, id);
        // Taken right after navigateTo, so the wait below watches this page even if another one is
        // pushed on top later.
        Fragment fragment = top();
        waitUntil(title, () -> fragment.getView() != null && shownTexts(fragment.getView()).contains(title));
        return fragment.getView();
    }

    /** The fragment on top of ActivityMain's own stack. */
    Fragment top() {
        return top(main);
    }

    String topTitle() {
        // The last stack entry is the page on top; its stored title is what the toolbar shows.
        return main.fragmentStack.get(main.fragmentStack.size() - 1).getTitle();
    }

    /** Waits until the top page shows the text. */
    void waitForTop(String text) {
        waitUntil(text, () -> top().getView() != null && shownTexts(top().getView()).contains(text));
    }

    /** AppTestBase.tap, then lets the main looper run what the tap posted. */
    public static void tap(View root, String text) {
        AppTestBase.tap(root, text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's own back step (toolbar arrow and back key). */
    void back() {
        main.goBack();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the pages have written this many covers to the cache (what sharing needs first). */
    void waitForCachedCovers(int count) {
        waitUntil(count + " cached covers", () -> {
            // Only .jpg files count; list returns null when the cache directory is missing or
            // unreadable, which counts as not yet.
            String[] files = main.getExternalCacheDir().list((dir, name) -> name.endsWith(".jpg"));
            return files != null && files.length >= count;
        });
    }

    static <T> List<T> rows(Class<T> type) {
        // Every stored row of the type, read straight from the ObjectBox store.
        return ObjectBoxManager.getStore().boxFor(type).query().build().find();
    }
}
