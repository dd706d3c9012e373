/*
 * Checks that tapping a row in AdapterScreenshot's horizontal list starts ImageShowActivity with
 * every address in the "images" extra. The gallery then builds one thumbnail per address and
 * replaces the placeholder with the loaded portrait picture in each thumbnail and in the first
 * page. Without the extra it shows no ImageView at all. The second test launches RegisterActivity
 * and expects the app name as its only shown text. Both rely on the launch, row, all, waitUntil
 * and shownTexts helpers and on the shared server.
 */
package com.telveto.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telveto.ImageShowActivity;
import com.telveto.R;
import com.telveto.RegisterActivity;
import com.telveto.adapter.AdapterScreenshot;
import com.veinhorn.scrollgalleryview.ScrollGalleryView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The image gallery (AdapterScreenshot -> ImageShowActivity) and the register screen. */
public class GalleryAndRegisterTest extends Screens {

    @Test
    public void tappingAScreenshotOpensTheGalleryWithAllOfThem() {
        // Nothing in the app lists screenshots yet, so a bare screen hosts AdapterScreenshot's list.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The picture addresses come from the test server's API address with its "/api/v1/"
        // segment swapped for "/img/shot/", so the gallery loads them from the same server.
        String img = server.url().replace("/api/v1/", "/img/shot/");
        List<String> shots = Arrays.asList(img + "1.jpg", img + "2.jpg", img + "3.jpg");
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(new AdapterScreenshot(host, shots));
        host.setContentView(list);
        // Row 1 is the second address, yet the started intent must still carry all three, in
        // order.
        row(list, 1).findViewById(R.id.image).performClick();

        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(ImageShowActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(shots, open.getStringArrayListExtra("images"));
        ImageShowActivity gallery = launch(ImageShowActivity.class, open);
        ScrollGalleryView view = gallery.findViewById(R.id.scroll_gallery_view);
        // Thumbnails are the ImageViews inside the gallery's first HorizontalScrollView, so their
        // count must equal the three addresses.
        List<ImageView> thumbnails = all(all(view, HorizontalScrollView.class).get(0), ImageView.class);
        assertEquals(3, thumbnails.size());
        // Every thumbnail and the shown page get the stand-in's (portrait) picture, not the square placeholder.
        for (ImageView thumbnail : thumbnails) waitUntil("a thumbnail", () -> isPicture(thumbnail.getDrawable()));
        // The first ImageView anywhere under the gallery view is taken as the shown page.
        ImageView page = all(view, ImageView.class).get(0);
        waitUntil("the first page", () -> isPicture(page.getDrawable()));

        // Without the list the screen stays empty.
        ImageShowActivity empty = launch(ImageShowActivity.class, new Intent(RuntimeEnvironment.getApplication(), ImageShowActivity.class));
        assertEquals(0, all(empty.findViewById(R.id.scroll_gallery_view), ImageView.class).size());
    }

    @Test
    public void registerScreenShowsItsLayout() {
        RegisterActivity register = launch(RegisterActivity.class, new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        // The content root's shown texts must be exactly a one-element list holding the app name.
        assertEquals(Arrays.asList(register.getString(R.string.app_name)), shownTexts(register.findViewById(android.R.id.content)));
    }

    /**
     * True only for a BitmapDrawable taller than it is wide; a square bitmap (height == width) or
     * any other drawable gives false, so waitUntil keeps polling until the loaded picture replaces
     * the placeholder.
     */
    private static boolean isPicture(Drawable drawable) {
        if (!(drawable instanceof BitmapDrawable)) return false;
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getHeight() > bitmap.getWidth();
    }
}
