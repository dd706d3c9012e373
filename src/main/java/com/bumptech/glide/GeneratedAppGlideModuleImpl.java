/*
 * Forwards Glide's option, component and manifest-parsing hooks to one MyGlideApp built in the
 * constructor. It excludes no module classes and gives Glide a request manager factory whose
 * request managers are GlideRequests.
 */
package com.bumptech.glide;

// Written by hand in place of the class Glide's annotation processor would generate for
// MyGlideApp (the processor would also write a second GlideRequests). Glide 4.11 looks this
// class up by name and takes its request manager factory, so Glide.with(...) hands out the
// project's GlideRequests.

import android.content.Context;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.telveto.utils.GlideRequests;
import com.telveto.utils.MyGlideApp;

import java.util.Collections;
import java.util.Set;

final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final MyGlideApp appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new MyGlideApp();
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // An empty set leaves every module found by manifest parsing in place, whenever that
        // parsing is enabled.
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // The constructor reference works as the factory because GlideRequests takes the same
        // arguments as RequestManagerFactory.build.
        return GlideRequests::new;
    }
}
