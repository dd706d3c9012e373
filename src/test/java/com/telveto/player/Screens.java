package com.telveto.player;

import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telveto.ActivityMain;
import com.telveto.AppTestBase;
import com.telveto.R;
import com.telveto.utils.AppConfig;

import org.junit.After;
import org.junit.Before;

import java.util.ArrayList;
import java.util.List;

/** Steps shared by the my-lists, player and messaging tests: ActivityMain's top screen, its lists and taps. */
abstract class Screens extends AppTestBase {

    private boolean loEnabled;
    private int countB, countC;
    private String authToken;

    @Before
    public void keepStatics() {
        loEnabled = AppConfig.loEnabled;
        countB = AppConfig.countB;
        countC = AppConfig.countC;
        authToken = AppConfig.authToken;
    }

    @After
    public void restoreStatics() {
        AppConfig.loEnabled = loEnabled;
        AppConfig.countB = countB;
        AppConfig.countC = countC;
        AppConfig.authToken = authToken;
    }

    static Fragment top(ActivityMain main) {
        return main.fragmentStack.get(main.fragmentStack.size() - 1).getFragment();
    }

    static String title(ActivityMain main) {
        return ((TextView) main.findViewById(R.id.toolbar).findViewById(R.id.title)).getText().toString();
    }

    /** Waits until the top of the stack is a fragment of the given type with its view shown. */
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

    /** The TextView with exactly this text under root (shown or not). */
    static TextView text(View root, String text) {
        for (TextView view : all(root, TextView.class))
            if (text.contentEquals(view.getText())) return view;
        return null;
    }

    /** Taps the text's nearest view that listens for taps, as a finger on that text would. */
    static void tap(View root, String text) {
        View view = text(root, text);
        assertNotNull("no text " + text + " in " + shownTexts(root), view);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    /** The list under root whose adapter is of the given type. */
    static RecyclerView list(View root, Class<?> adapter) {
        for (RecyclerView rv : all(root, RecyclerView.class))
            if (adapter.isInstance(rv.getAdapter())) return rv;
        return null;
    }

    /** The row at a position of a list, scrolled into view. */
    static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        waitUntil("row " + position, () -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The R.id.title text of each row, in adapter order. */
    static List<String> rowTitles(RecyclerView rv) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++)
            titles.add(((TextView) row(rv, i).findViewById(R.id.title)).getText().toString());
        return titles;
    }

    /** Waits for a movie or series detail screen to have its answer (its buttons get their actions). */
    static View loaded(Fragment detail, int button) {
        View view = detail.getView();
        waitUntil("the detail answer", () -> view.findViewById(button).hasOnClickListeners());
        return view;
    }
}
