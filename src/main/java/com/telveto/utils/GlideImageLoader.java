package com.telveto.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.q.e_2;
import com.bumptech.glide.q.j.h_2;
import com.telveto.R;
import com.veinhorn.scrollgalleryview.g.a;

public class GlideImageLoader implements a {

    private String url;
    private Integer width;
    private Integer height;

    public GlideImageLoader(String url) {
        this.url = url;
    }

    /**
     * When width or height is null, 100 is passed in its place.
     */
    @Override
    public void a(Context context, ImageView imageView, a_2 callback) {
        GlideHelper.with(context)
                .a(this.url)
                .a(
                        width == null ? 100 : width,
                        height == null ? 100 : height
                )
                .a(R.drawable.placeholder_image)
                .cloneBuilder()
                .a(imageView);
    }

    /**
     * listener.a() is called only from the callback that receives a Drawable. Both callbacks
     * return false.
     */
    @Override
    public void b(Context context, ImageView imageView, a_2 listener) {
        GlideHelper.with(context)
                .a(this.url)
                .a(R.drawable.placeholder_image)
                .b(new e_2<Drawable>() {
                    @Override
                    public boolean a(GlideException e, Object model, h_2<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean a(Drawable resource, Object model, h_2<Drawable> target, com.bumptech.glide.load.a dataSource, boolean isFirstResource) {
                        listener.a();
                        return false;
                    }
                })
                .a(imageView);
    }
}
