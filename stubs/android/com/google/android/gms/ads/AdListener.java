// Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads SDK 19.x), which no registry
// serves. Same callbacks with empty default bodies; here only onAdFailedToLoad is ever called.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
