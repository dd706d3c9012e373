// Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads SDK 19.x), which no registry
// serves. No ad is ever filled here: every load answers its listener with ERROR_CODE_NO_FILL,
// posted on the main thread as the real SDK reports load results.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /** Used by AdView and InterstitialAd.loadAd: tells the listener that no ad was filled. */
    static void reportNoFill(final AdListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad(ERROR_CODE_NO_FILL));
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
