/*
 * Helpers shared by the my-lists, player and messaging tests on top of AppTestBase. They find a
 * TextView whether or not it is shown, read row titles through row(), and wait until a detail
 * screen's button has its click listener.
 */
package com.telveto.player;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telveto.AppTestBase;
import com.telveto.R;

import java.util.ArrayList;
import java.util.List;

/** Steps shared by the my-lists, player and messaging tests: ActivityMain's top screen, its lists and taps. */
abstract class Screens extends AppTestBase {

    /**
     * The TextView with exactly this text under root, shown or not (AppTestBase.text finds shown
     * ones only): the player tests assert with it that a text is not there at all.
     */
    public static TextView text(View root, String text) {
        // contentEquals compares characters, so a styled CharSequence with the same text also
        // matches.
        for (TextView view : all(root, TextView.class))
            if (text.contentEquals(view.getText())) return view;
        return null;
    }

    /** The R.id.title text of each row, in adapter order. */
    static List<String> rowTitles(RecyclerView rv) {
        List<String> titles = new ArrayList<>();
        // Iterates up to the adapter's item count, not the visible children, binding each row
        // through row().
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++)
            titles.add(((TextView) row(rv, i).findViewById(R.id.title)).getText().toString());
        return titles;
    }

    /** Waits for a movie or series detail screen to have its answer (its buttons get their actions). */
    static View loaded(Fragment detail, int button) {
        View view = detail.getView();
        // A button without a click listener means the detail answer has not been applied yet.
        waitUntil("the detail answer", () -> view.findViewById(button).hasOnClickListeners());
        return view;
    }
}
