// Stand-in for com.google.android.gms.ads.InterstitialAd (Google Mobile Ads SDK 19.x), which no
// registry serves. loadAd never fills an ad and tells the listener so (see AdRequest); isLoaded()
// is always false and show() does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        // Unit id goes unchecked; the SDK throws IllegalStateException when it is unset.
        AdRequest.reportNoFill(adListener);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
