package com.telveto.browse;

import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telveto.ActivityMain;
import com.telveto.AppTestBase;
import com.telveto.R;
import com.telveto.adapter.AdapterMovieList;
import com.telveto.api.models.SubcategoryModel;
import com.telveto.fragment.PageFragment;
import com.telveto.utils.AppConfig;

import org.junit.After;
import org.junit.Before;

import java.util.ArrayList;
import java.util.List;

/** Shared steps of the browsing tests: the top screen of ActivityMain's stack, its lists and taps. */
abstract class BrowseBase extends AppTestBase {

    private boolean loEnabled;
    private int countB, countC;
    private List<SubcategoryModel> subcategories;

    @Before
    public void keepStatics() {
        loEnabled = AppConfig.loEnabled;
        countB = AppConfig.countB;
        countC = AppConfig.countC;
        subcategories = AppConfig.subcategories;
    }

    @After
    public void restoreStatics() {
        AppConfig.loEnabled = loEnabled;
        AppConfig.countB = countB;
        AppConfig.countC = countC;
        AppConfig.subcategories = subcategories;
    }

    /** Starts the app as a new user and waits for the home page's blocks. */
    static ActivityMain startHome() {
        ActivityMain main = startApp();
        waitUntil("home blocks", () -> shownTexts(main.findViewById(R.id.frame_content)).contains("The Last Harbor"));
        return main;
    }

    static Fragment top(ActivityMain main) {
        return main.fragmentStack.get(main.fragmentStack.size() - 1).getFragment();
    }

    static String title(ActivityMain main) {
        return ((TextView) main.findViewById(R.id.toolbar).findViewById(R.id.title)).getText().toString();
    }

    /** Waits until the top of the stack is a fragment of the given type with its view built. */
    static <T extends Fragment> T waitForTop(ActivityMain main, Class<T> type) {
        waitUntil(type.getSimpleName(), () -> type.isInstance(top(main)) && top(main).getView() != null && top(main).getView().isShown());
        return type.cast(top(main));
    }

    static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(all(((ViewGroup) root).getChildAt(i), type));
        return found;
    }

    /** The shown TextView with exactly this text. */
    static TextView text(View root, String text) {
        for (TextView view : all(root, TextView.class))
            if (view.isShown() && text.contentEquals(view.getText())) return view;
        return null;
    }

    /** Taps the text's nearest view that listens for taps, as a finger on that text would. */
    static void tap(View root, String text) {
        View view = text(root, text);
        assertNotNull("no shown text " + text + " in " + shownTexts(root), view);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    /** The shown list whose adapter is of the given type. */
    static RecyclerView list(View root, Class<?> adapter) {
        for (RecyclerView rv : all(root, RecyclerView.class))
            if (rv.isShown() && adapter.isInstance(rv.getAdapter())) return rv;
        return null;
    }

    /** Goes back as the back key does and waits for the screen below to show again. */
    static void back(ActivityMain main) {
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
        waitUntil("listing " + title, () -> top(main) instanceof PageFragment && title.equals(title(main))
                && list(top(main).getView(), AdapterMovieList.class) != null && count(list(top(main).getView(), AdapterMovieList.class)) > 0);
        return list(top(main).getView(), AdapterMovieList.class);
    }

    /** The row at a position of a list, scrolled into view. */
    static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        waitUntil("row " + position, () -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static int count(RecyclerView rv) {
        return rv.getAdapter().getItemCount();
    }

    /** Scrolls a list to its end, as a finger would, and lets the app answer. */
    static void scrollToEnd(RecyclerView rv) {
        rv.scrollBy(0, 100000);
        waitUntil("scroll", () -> true);
    }
}
