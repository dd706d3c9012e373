/*
 * Subclasses Glide's RequestOptions so every option method returns GlideRequestOptions, which is
 * the type GlideRequests.setRequestOptions installs. Each override calls the superclass, and all
 * except lock() cast the superclass's result.
 */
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

public final class GlideRequestOptions extends RequestOptions implements Cloneable {

    /**
     * Unlike the rest, this ignores what super.lock() returns and returns this. It relies on
     * super.lock() changing this object in place.
     */
    @Override
    public GlideRequestOptions lock() {
        super.lock();
        return (GlideRequestOptions) this;
    }

    @Override
    public GlideRequestOptions optionalCenterCrop() {
        // Each cast assumes the superclass returns this object or one of the same runtime class,
        // such as a clone; otherwise ClassCastException is thrown.
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public GlideRequestOptions optionalCenterInside() {
        return (GlideRequestOptions) super.optionalCenterInside();
    }

    @Override
    public GlideRequestOptions optionalFitCenter() {
        return (GlideRequestOptions) super.optionalFitCenter();
    }

    @Override
    public GlideRequestOptions useAnimationPool(boolean val) {
        return (GlideRequestOptions) super.useAnimationPool(val);
    }

    @Override
    public GlideRequestOptions clone() {
        // Gives an independent copy whose later changes leave this object untouched. Object.clone
        // keeps the runtime class, which the cast needs.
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
    public GlideRequestOptions placeholder(int resourceId) {
        return (GlideRequestOptions) super.placeholder(resourceId);
    }

    @Override
    public GlideRequestOptions skipMemoryCache(boolean val) {
        // Passing true bypasses the memory cache for requests using these options;
        // diskCacheStrategy governs the disk cache separately.
        return (GlideRequestOptions) super.skipMemoryCache(val);
    }

    @Override
    public GlideRequestOptions override(int arg0, int arg1) {
        // arg0 is the width and arg1 the height, both in pixels.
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
    public GlideRequestOptions transform(Transformation<Bitmap> arg0) {
        return (GlideRequestOptions) super.transform(arg0);
    }

    @Override
    public GlideRequestOptions apply(BaseRequestOptions<?> arg0) {
        // Copies the values set on arg0 over this object's values. Passing a plain RequestOptions
        // therefore yields a GlideRequestOptions with the same settings, and GlideRequests relies
        // on this.
        return (GlideRequestOptions) super.apply(arg0);
    }

    @Override
    public GlideRequestOptions autoClone() {
        // After autoClone, later changes are made on a copy rather than on this object, so callers
        // must use the instance each call returns. The casts above then depend on those copies
        // coming from the clone() override here.
        return (GlideRequestOptions) super.autoClone();
    }

}
