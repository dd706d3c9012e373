/*
 * Keeps one static ObjectBox BoxStore built from the generated model and bound to the application
 * context; getStore returns null until init has been called.
 */
package com.telveto.utils;

import android.content.Context;

import com.telveto.model.ObjectBoxModelBuilder;

import io.objectbox.BoxStore;
import io.objectbox.BoxStoreBuilder;

/**
 * object box database initialization
 */
public class ObjectBoxManager {
    private static BoxStore store;

    public static void init(Context context) {
        BoxStoreBuilder builder = ObjectBoxModelBuilder.buildModel();
        builder.androidContext(context.getApplicationContext());
        store = builder.build();
    }

    public static BoxStore getStore() {
        return store;
    }
}
