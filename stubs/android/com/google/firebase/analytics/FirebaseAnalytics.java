// Stand-in for com.google.firebase.analytics.FirebaseAnalytics, which no registry serves. Nothing
// is sent anywhere: each event is written to android.util.Log under the tag "FirebaseAnalytics"
// ("logEvent <name> <params>"), where a test can read it back (e.g. Robolectric's ShadowLog).
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        // Names go unchecked here; the real SDK drops invalid event names, such as those over 40
        // characters.
        Log.i("FirebaseAnalytics", "logEvent " + name + " " + params);
    }

    public static class Param {
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String SOURCE = "source";
    }
}
