/*
 * Extends Glide's RequestBuilder so that chained option and load calls keep returning
 * GlideRequestBuilder. Most overrides call the superclass method and cast its result.
 * setTransition, addListener, load(Object) and load(String) instead discard that result and return
 * this. Instances are built by GlideRequests.as().
 */
package com.telveto.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType>
        implements Cloneable {

    /**
     * The constructor is package-private, so code outside this package obtains builders through
     * GlideRequests.as() rather than constructing them.
     */
    GlideRequestBuilder(Glide glide, RequestManager requestManager,
                               Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Not an override. It gives super.centerInside() a named entry point that returns this builder type.
     */
    @SuppressWarnings({
            "unchecked",
            "CheckResult"
    })
    public GlideRequestBuilder<TranscodeType> cloneBuilder() {
        // Like every cast in this class, this assumes the superclass returns this builder or an
        // object of the same runtime class; any other object makes the cast throw
        // ClassCastException.
        return (GlideRequestBuilder<TranscodeType>) super.centerInside();
    }

    /**
     * The overrides from here on only narrow the return type; their behaviour is the
     * superclass's.
     */
    @SuppressWarnings({"unchecked", "CheckResult"})
    @Override
    public GlideRequestBuilder<TranscodeType> optionalCenterCrop() {
        return (GlideRequestBuilder<TranscodeType>) super.optionalCenterCrop();
    }

    @SuppressWarnings({"unchecked", "CheckResult"})
    @Override
    public GlideRequestBuilder<TranscodeType> optionalCenterInside() {
        return (GlideRequestBuilder<TranscodeType>) super.optionalCenterInside();
    }

    @SuppressWarnings({"unchecked", "CheckResult"})
    @Override
    public GlideRequestBuilder<TranscodeType> optionalFitCenter() {
        return (GlideRequestBuilder<TranscodeType>) super.optionalFitCenter();
    }

    @SuppressWarnings({"unchecked", "CheckResult"})
    @Override
    public GlideRequestBuilder<TranscodeType> useAnimationPool(boolean val) {
        return (GlideRequestBuilder<TranscodeType>) super.useAnimationPool(val);
    }

    /**
     * Not an override. It gives super.centerCrop() a named entry point that returns this builder type.
     */
    @SuppressWarnings({
            "unchecked",
            "CheckResult"
    })
    public GlideRequestBuilder<TranscodeType> copyBuilder() {
        return (GlideRequestBuilder<TranscodeType>) super.centerCrop();
    }

    @SuppressWarnings({
            "unchecked",
            "CheckResult",
            "MethodDoesntCallSuperMethod"
    })
    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        // The result is a separate builder, so options set on it afterwards don't reach this one.
        // The cast relies on the superclass clone keeping the runtime class.
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    @SuppressWarnings({"unchecked", "CheckResult"})
    @Override
    public GlideRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> arg0) {
        // listener() replaces any listeners already set, whereas addListener() below appends to
        // them.
        return (GlideRequestBuilder<TranscodeType>) super.listener(arg0);
    }

    @SuppressWarnings({"unchecked", "CheckResult"})
    @Override
    public GlideRequestBuilder<TranscodeType> sizeMultiplier(float val) {
        // Glide accepts multipliers from 0 to 1 and throws IllegalArgumentException outside that
        // range. For example, 0.5 on a 400 x 300 target loads a 200 x 150 image.
        return (GlideRequestBuilder<TranscodeType>) super.sizeMultiplier(val);
    }

    @SuppressWarnings({"unchecked", "CheckResult"})
    @Override
    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy arg0) {
        return (GlideRequestBuilder<TranscodeType>) super.diskCacheStrategy(arg0);
    }

    @SuppressWarnings({"unchecked", "CheckResult"})
    @Override
    public GlideRequestBuilder<TranscodeType> priority(Priority arg0) {
        return (GlideRequestBuilder<TranscodeType>) super.priority(arg0);
    }

    @SuppressWarnings({"unchecked", "CheckResult"})
    @Override
    public GlideRequestBuilder<TranscodeType> placeholder(int resourceId) {
        // resourceId names a drawable resource that is shown while the load is in progress.
        return (GlideRequestBuilder<TranscodeType>) super.placeholder(resourceId);
    }

    @SuppressWarnings({"unchecked", "CheckResult"})
    @Override
    public GlideRequestBuilder<TranscodeType> skipMemoryCache(boolean val) {
        return (GlideRequestBuilder<TranscodeType>) super.skipMemoryCache(val);
    }

    @SuppressWarnings({"unchecked", "CheckResult"})
    @Override
    public GlideRequestBuilder<TranscodeType> override(int arg0, int arg1) {
        // arg0 is the target width and arg1 the height, both in pixels. They replace the size
        // Glide would otherwise take from the target view.
        return (GlideRequestBuilder<TranscodeType>) super.override(arg0, arg1);
    }

    @SuppressWarnings({"unchecked", "CheckResult"})
    @Override
    public GlideRequestBuilder<TranscodeType> signature(Key arg0) {
        return (GlideRequestBuilder<TranscodeType>) super.signature(arg0);
    }

    @SuppressWarnings({"unchecked", "CheckResult"})
    @Override
    public <Y> GlideRequestBuilder<TranscodeType> set(Option<Y> arg0, Y arg1) {
        // Stores one typed option value; the Y parameter ties the value's type to the Option's
        // type at compile time.
        return (GlideRequestBuilder<TranscodeType>) super.set(arg0, arg1);
    }

    @SuppressWarnings({"unchecked", "CheckResult"})
    @Override
    public GlideRequestBuilder<TranscodeType> decode(Class<?> arg0) {
        // Sets the resource class Glide decodes into before transcoding to TranscodeType.
        return (GlideRequestBuilder<TranscodeType>) super.decode(arg0);
    }

    @SuppressWarnings({"unchecked", "CheckResult"})
    @Override
    public GlideRequestBuilder<TranscodeType> downsample(DownsampleStrategy arg0) {
        return (GlideRequestBuilder<TranscodeType>) super.downsample(arg0);
    }

    @SuppressWarnings({"unchecked", "CheckResult"})
    @Override
    public GlideRequestBuilder<TranscodeType> transform(Transformation<Bitmap> arg0) {
        return (GlideRequestBuilder<TranscodeType>) super.transform(arg0);
    }

    @SuppressWarnings({"unchecked", "CheckResult"})
    @Override
    public GlideRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> arg0) {
        // Merges another options object into this builder's options, and the incoming values take
        // precedence.
        return (GlideRequestBuilder<TranscodeType>) super.apply(arg0);
    }

    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<TranscodeType> setTransition(
            TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        // setTransition is a new name rather than an override of transition(), so direct calls to
        // transition() still return the superclass type.
        super.transition(transitionOptions);
        return this;
    }

    /**
     * Returns this instead of the superclass result. That relies on super.addListener(requestListener)
     * modifying this builder in place.
     */
    @SuppressWarnings("unchecked")
    @Override
    public GlideRequestBuilder<TranscodeType> addListener(
            RequestListener<TranscodeType> requestListener) {
        super.addListener(requestListener);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(
            Object model) {
        // The Object overload receives any model type that has no more specific overload here, and
        // Glide resolves it through its registered model loaders.
        super.load(model);
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public GlideRequestBuilder<TranscodeType> load(Drawable drawable) {
        return (GlideRequestBuilder<TranscodeType>) super.load(drawable);
    }

    @SuppressWarnings("unchecked")
    @Override
    public GlideRequestBuilder<TranscodeType> load(String url) {
        // Java overload resolution picks this over load(Object) for String arguments, and the
        // string is passed to Glide as the model.
        super.load(url);
        return this;
    }

}
