package com.telveto.utils;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * The overrides only narrow the return type, so chained calls keep GlideRequestOptions without
 * casts. Each one delegates to RequestOptions unchanged.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {

    /**
     * Unlike the rest, this ignores what super.I() returns and returns this. It relies on
     * super.I() changing this object in place.
     */
    @Override
    public GlideRequestOptions I() {
        super.I();
        return (GlideRequestOptions) this;
    }

    @Override
    public GlideRequestOptions J() {
        return (GlideRequestOptions) super.J();
    }

    @Override
    public GlideRequestOptions K() {
        return (GlideRequestOptions) super.K();
    }

    @Override
    public GlideRequestOptions L() {
        return (GlideRequestOptions) super.L();
    }

    @Override
    public GlideRequestOptions b(boolean val) {
        return (GlideRequestOptions) super.b(val);
    }

    /**
     * The cast holds because Object.clone keeps the runtime class, so the copy is also a
     * GlideRequestOptions.
     */
    @Override
    public GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public GlideRequestOptions sizeMultiplier(float val) {
        return (GlideRequestOptions) super.sizeMultiplier(val);
    }

    @Override
    public GlideRequestOptions diskCacheStrategy(DiskCacheStrategy arg0) {
        return (GlideRequestOptions) super.diskCacheStrategy(arg0);
    }

    @Override
    public GlideRequestOptions priority(Priority arg0) {
        return (GlideRequestOptions) super.priority(arg0);
    }

    @Override
    public GlideRequestOptions a(int resourceId) {
        return (GlideRequestOptions) super.a(resourceId);
    }

    @Override
    public GlideRequestOptions a(boolean val) {
        return (GlideRequestOptions) super.a(val);
    }

    @Override
    public GlideRequestOptions override(int arg0, int arg1) {
        return (GlideRequestOptions) super.override(arg0, arg1);
    }

    @Override
    public GlideRequestOptions signature(Key arg0) {
        return (GlideRequestOptions) super.signature(arg0);
    }

    @Override
    public <Y> GlideRequestOptions set(Option<Y> arg0, Y arg1) {
        return (GlideRequestOptions) super.set(arg0, arg1);
    }

    @Override
    public GlideRequestOptions decode(Class<?> arg0) {
        return (GlideRequestOptions) super.decode(arg0);
    }

    @Override
    public GlideRequestOptions downsample(DownsampleStrategy arg0) {
        return (GlideRequestOptions) super.downsample(arg0);
    }

    @Override
    public GlideRequestOptions a(Transformation<Bitmap> arg0) {
        return (GlideRequestOptions) super.a(arg0);
    }

    @Override
    public GlideRequestOptions apply(BaseRequestOptions<?> arg0) {
        return (GlideRequestOptions) super.apply(arg0);
    }

    @Override
    public GlideRequestOptions a() {
        return (GlideRequestOptions) super.a();
    }

}
