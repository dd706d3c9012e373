// Stand-in for com.google.android.gms.ads.AdView (Google Mobile Ads SDK 19.x), which no registry
// serves. A plain, empty FrameLayout that layouts can inflate; loadAd never fills an ad and tells
// the listener so (see AdRequest).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        // Size and unit id go unchecked; the SDK throws IllegalStateException when either is
        // unset.
        AdRequest.reportNoFill(adListener);
    }
}
