/*
 * Walks from the home page to a movie page, from its actor row to the full cast, and from one
 * actor to that actor's listing. At each step the test waits for the new top fragment before
 * reading it, since each screen fills in only after its own load.
 */
package com.telveto.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.telveto.ActivityMain;
import com.telveto.R;
import com.telveto.fragment.ActorsFragment;
import com.telveto.fragment.MovieFragment;

import org.junit.Test;

import java.util.Arrays;

/** A movie's "more" under its four shown actors opens its whole cast; an actor opens their listing. */
public class CastTest extends BrowseBase {

    @Test
    public void castListShowsAllTheMoviesActorsAndAnActorOpensTheirListing() {
        ActivityMain main = startHome();
        tap(top(main).getView(), "The Last Harbor");
        View movie = waitForTop(main, MovieFragment.class).getView();
        LinearLayout actors = movie.findViewById(R.id.actors);
        // The trailing more label appears only once the actor row is filled, so it marks the row
        // as complete.
        waitUntil("actors", () -> text(actors, "بیشتر") != null);
        // The page shows four of The Last Harbor's six actors, then "more".
        assertEquals(Arrays.asList("Jack Rayner", "Mia Collins", "Tom Briggs", "Sara Niknam", "بیشتر"), shownTexts(actors));

        tap(actors, "بیشتر");
        View cast = waitForTop(main, ActorsFragment.class).getView();
        assertEquals("بازیگران The Last Harbor", title(main));
        RecyclerView list = cast.findViewById(R.id.recyclerView);
        // Six is the whole cast, two more than the movie page showed.
        waitUntil("cast", () -> list.getAdapter() != null && count(list) == 6);
        assertTrue(shownTexts(list).containsAll(Arrays.asList("Jack Rayner", "Mia Collins", "Tom Briggs")));
        // Row 5, the last one, holds an actor the movie page did not show, so the list is more
        // than the four shown names.
        assertEquals("Nora Wells", shownTexts(row(list, 5)).get(0));

        tap(row(list, 0), "Jack Rayner");
        RecyclerView movies = listing(main, "فیلم های Jack Rayner");
        assertEquals(5, count(movies));
        assertTrue(shownTexts(movies).contains("بندر آخر"));
    }
}
