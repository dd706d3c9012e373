// Stand-in for com.google.android.gms.ads.AdSize (Google Mobile Ads SDK 19.x), which no registry
// serves. Only the size the project asks for.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    /**
     * No getters, unlike the SDK's AdSize.
     */
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
