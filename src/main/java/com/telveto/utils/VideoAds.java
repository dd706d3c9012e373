/*
 * Loads the player interstitial for the static activity and makes sure that activity's playback
 * starts, whether the ad loads or finally fails. The startAdShowed flag on the activity guards
 * against repeated starts. activity must be assigned before loadVideoAd, because the listener
 * callbacks dereference it.
 */
package com.telveto.utils;

import com.telveto.ActivityVideo;
import com.telveto.Application;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class VideoAds {

    public static InterstitialAd videoAd;

    public static ActivityVideo activity;

    private static int failCount;
    private static int maxRetries = 3;

    public static void loadVideoAd() {

        AppLogger.log(AppLogger.LogLevel.error, "prepare video ad");

        videoAd = new InterstitialAd(Application.getInstance());
        videoAd.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {

                AppLogger.log(AppLogger.LogLevel.error, "prepare video ad failed => " + errorCode);

                // failCount is private and never reset here, so a retry happens only while fewer
                // than three failures have occurred since the class was loaded.
                failCount++;
                if (failCount < maxRetries) loadVideoAd();
                else {

                    activity.startAdShowed = true;

                    activity.startPlayback();
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                AppLogger.log(AppLogger.LogLevel.info, "show start Interstitial AD");

                // Playback starts right after this show request rather than after the ad closes,
                // so onAdClosed then finds startAdShowed true and does nothing.
                showInterstitial();

                if (!activity.startAdShowed) {
                    activity.startAdShowed = true;
                    activity.startPlayback();
                }

            }

            @Override
            public void onAdClosed() {

                if (!activity.startAdShowed) {
                    activity.startAdShowed = true;
                    activity.startPlayback();
                }
            }
        });

        videoAd.setAdUnitId(AppConfig.adUnitPrefix+AppConfig.interstitialPlayerId);

        AdRequest adRequest = new AdRequest.Builder().build();

        videoAd.loadAd(adRequest);

    }

    public static void showInterstitial() {

        // The ad is shown only when it exists, has finished loading and the activity is visible;
        // otherwise the call does nothing.
        if (videoAd != null) {
            if (videoAd.isLoaded()) {
                if (Application.isActivityVisible()) {
                    videoAd.show();
                }
            }
        }
    }

}
