// Stand-in for com.google.android.gms.ads.formats.NativeAd (Google Mobile Ads SDK 19.x), which no
// registry serves. Only its Image type, as returned by UnifiedNativeAd.getIcon().
package com.google.android.gms.ads.formats;

import android.net.Uri;

public abstract class NativeAd {

    public abstract static class Image {

        public abstract Uri getUri();
    }
}
