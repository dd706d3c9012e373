package com.telveto.utils;

import android.content.Context;

import com.telveto.model.MyObjectBox;

import io.objectbox.BoxStore;
import io.objectbox.b;

/**
 * object box database initialization
 */
public class ObjectBoxManager {
    /**
     * Stays null until init runs, so getStore returns null before then.
     */
    private static BoxStore store;

    public static void init(Context context) {
        b builder = MyObjectBox.builder();
        // The application context is passed so the store does not hold on to an Activity.
        builder.a(context.getApplicationContext());
        store = builder.a();
    }

    public static BoxStore getStore() {
        return store;
    }
}
