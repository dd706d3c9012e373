// Stand-in for com.google.android.gms.ads.MobileAds (Google Mobile Ads SDK 19.x), which no
// registry serves. Ads are a service that is not rebuilt here: nothing is initialised or contacted.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context) {
    }

    public static void setRequestConfiguration(RequestConfiguration requestConfiguration) {
    }
}
