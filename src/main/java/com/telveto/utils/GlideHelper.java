/*
 * Forwards to Glide.with for a context, an activity or a fragment activity and casts the
 * RequestManager to GlideRequests. The cast throws ClassCastException unless Glide is configured
 * to build GlideRequests managers.
 */
package com.telveto.utils;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

public final class GlideHelper {

    public static GlideRequests with(Context context) {
        return (GlideRequests) Glide.with(context);
    }

    public static GlideRequests with(Activity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    public static GlideRequests with(FragmentActivity fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

}
