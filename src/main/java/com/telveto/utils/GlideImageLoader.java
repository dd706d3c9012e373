/*
 * Supplies images to the scroll gallery view by loading one URL through GlideHelper into an
 * ImageView, once as a small thumbnail and once at full size. Both paths show the placeholder
 * drawable while loading, but only the full-size path reports back through the gallery's
 * SuccessCallback, and only when loading succeeds.
 */
package com.telveto.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.telveto.R;
import com.veinhorn.scrollgalleryview.loader.MediaLoader;

public class GlideImageLoader implements MediaLoader {

    private String url;
    private Integer width;
    private Integer height;

    public GlideImageLoader(String url) {
        this.url = url;
    }

    @Override
    public void loadThumbnail(Context context, ImageView imageView, MediaLoader.SuccessCallback callback) {
        // Resizes the thumbnail to width by height, using 100 pixels for whichever of the two is
        // null.
        GlideHelper.with(context)
                .load(this.url)
                .override(
                        width == null ? 100 : width,
                        height == null ? 100 : height
                )
                .placeholder(R.drawable.placeholder_image)
                .cloneBuilder()
                .into(imageView);
    }

    /**
     * callback.onSuccess() is called only from the listener method that receives a Drawable. Both
     * callbacks return false.
     */
    @Override
    public void loadMedia(Context context, ImageView imageView, MediaLoader.SuccessCallback callback) {
        GlideHelper.with(context)
                .load(this.url)
                .placeholder(R.drawable.placeholder_image)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // On failure the callback is not invoked, so the gallery gets no success
                        // signal, and Glide handles the failure itself.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Runs once the full image has decoded; since the listener does not
                        // consume the event, Glide still places the drawable into imageView
                        // itself.
                        callback.onSuccess();
                        return false;
                    }
                })
                .into(imageView);
    }
}
