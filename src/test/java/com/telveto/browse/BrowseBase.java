/*
 * Helpers that every browsing test builds on. startHome launches the app and waits until the home
 * content shows. The other helpers then act on, or read, whatever fragment sits on top of
 * ActivityMain's fragmentStack. back and listing poll with waitUntil instead of asserting at once,
 * because loads and fragment transactions finish after the call that starts them.
 * scrollToEndOffline stops the shared server and always restarts it in finally, so later requests
 * find it again even when the wait fails.
 */
package com.telveto.browse;

import androidx.recyclerview.widget.RecyclerView;

import com.telveto.ActivityMain;
import com.telveto.AppTestBase;
import com.telveto.R;
import com.telveto.adapter.AdapterMovieList;
import com.telveto.fragment.PageFragment;

/** Shared steps of the browsing tests: the top screen of ActivityMain's stack, its lists and taps. */
abstract class BrowseBase extends AppTestBase {

    /** Starts the app as a new user and waits for the home page's blocks. */
    static ActivityMain startHome() {
        ActivityMain main = startApp();
        waitUntil("home blocks", () -> shownTexts(main.findViewById(R.id.frame_content)).contains("The Last Harbor"));
        return main;
    }

    /** Goes back as the back key does and waits for the screen below to show again. */
    static void back(ActivityMain main) {
        // The size is read before goBack so the wait can require exactly one fewer entry; checking
        // the top view alone could pass before the pop has happened.
        int size = main.fragmentStack.size();
        main.goBack();
        waitUntil("back", () -> main.fragmentStack.size() == size - 1 && top(main).getView().isShown());
    }

    /** Taps a bottom navigation tab. */
    static void tab(ActivityMain main, int id) {
        main.findViewById(R.id.bottomNavigationView).findViewById(id).performClick();
    }

    /** Waits for a listing titled so and its list with at least one row, and returns that list. */
    static RecyclerView listing(ActivityMain main, String title) {
        // The list is looked up again on every poll, since the page's adapter may be attached only
        // after its first answer, and an empty adapter would still pass a bare non-null check.
        waitUntil("listing " + title, () -> top(main) instanceof PageFragment && title.equals(title(main))
                && list(top(main).getView(), AdapterMovieList.class) != null && count(list(top(main).getView(), AdapterMovieList.class)) > 0);
        return list(top(main).getView(), AdapterMovieList.class);
    }

    /** Scrolls a list to its end while the API stand-in is down, and waits for the failed page's retry view. */
    void scrollToEndOffline(ActivityMain main, RecyclerView rv) throws Exception {
        // Saved so the restart in finally listens on the same port as before.
        int port = server.port();
        server.stop();
        try {
            scrollToEnd(rv);
            waitUntil("retry view", () -> top(main).getView().findViewById(R.id.retry) != null);
        } finally {
            server.start(port);
        }
    }

    static int count(RecyclerView rv) {
        return rv.getAdapter().getItemCount();
    }

    /** Scrolls a list to its end, as a finger would, and lets the app answer. */
    static void scrollToEnd(RecyclerView rv) {
        // 100000 pixels is far past the height of any listing these tests load, so a single call
        // reaches the last row.
        rv.scrollBy(0, 100000);
        waitUntil("scroll", () -> true);
    }
}
