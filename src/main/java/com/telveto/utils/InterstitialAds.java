/*
 * Loads and shows interstitial ads along four independent flows: one that only shows the ad, one
 * that can lead into the main navigation, and two that can lead into a given fragment. Each call
 * creates a fresh ad, stores it in that flow's static field, sets a listener, builds the unit id
 * from AppConfig.adUnitPrefix and an id set by AppConfig.applyConfig, and then loads the ad. A
 * failed load calls the same method again while that flow's failure counter stays under
 * maxRetries. When switchFragment is true, the listener drives navigation, which runs once the ad
 * closes, cannot be shown, or finally fails.
 */
package com.telveto.utils;

import androidx.fragment.app.Fragment;

import com.telveto.ActivityMain;
import com.telveto.Application;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAds {

    /**
     * Each call of its method overwrites the field, but each listener uses its own captured ad, so
     * a later call doesn't redirect the show() of an earlier load.
     */
    private static InterstitialAd preloadAd;
    private static InterstitialAd mainAd;
    private static InterstitialAd fragmentAd;
    private static InterstitialAd secondFragmentAd;

    /**
     * These counters only grow, because they are private and nothing in this class resets them. A
     * flow retries until its third failure in the process, so the first call makes at most three
     * load attempts, and after that every failure goes straight to the fallback.
     */
    private static int preloadFailCount;
    private static int mainFailCount;
    private static int fragmentFailCount;
    private static int secondFragmentFailCount;
    private static int maxRetries = 3;

    public static void preloadInterstitial() {

        final InterstitialAd ad = new InterstitialAd(Application.getInstance());
        preloadAd = ad;
        preloadAd.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {

                preloadFailCount++;
                // This only retries; once retries are exhausted the preload flow gives up, since
                // it has no navigation to continue.
                if (preloadFailCount < maxRetries) preloadInterstitial();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                // If the activity is not visible, the loaded ad stays unshown and nothing else
                // happens.
                if (Application.isActivityVisible()) {

                    ad.show();
                }
            }
        });

        // As in every flow here, if applyConfig has not yet run, the id is null and string
        // concatenation appends the text null to the prefix.
        preloadAd.setAdUnitId(AppConfig.adUnitPrefix + AppConfig.interstitialStartId);

        AdRequest adRequest = new AdRequest.Builder().build();

        preloadAd.loadAd(adRequest);
    }

    public static void showMainInterstitial(final ActivityMain activity, final boolean switchFragment) {

        final InterstitialAd ad = new InterstitialAd(Application.getInstance());
        mainAd = ad;
        mainAd.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {

                mainFailCount++;
                // Trace with switchFragment true and no ad available: failures 1 and 2 retry with
                // the same arguments, and failure 3 calls initNavigation, so navigation waits for
                // all three attempts.
                if (mainFailCount < maxRetries) showMainInterstitial(activity, switchFragment);
                else if (switchFragment) activity.initNavigation();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                // Navigation then follows either from onAdClosed after the ad is shown or directly
                // here when the activity is hidden.
                if (switchFragment) {
                    if (Application.isActivityVisible()) ad.show();
                    else activity.initNavigation();
                }
                else {
                    // With switchFragment false, the ad is only shown and is never followed by
                    // navigation, even when the activity is hidden.
                    if (Application.isActivityVisible()) ad.show();
                }
            }

            @Override
            public void onAdClosed() {
                // This fires only for an ad that was shown, so it is the navigation path for the
                // visible case.
                if (switchFragment) activity.initNavigation();
            }
        });

        mainAd.setAdUnitId(AppConfig.adUnitPrefix + AppConfig.interstitialOpenAppId);

        AdRequest adRequest = new AdRequest.Builder().build();

        mainAd.loadAd(adRequest);
    }

    public static void showFragmentInterstitial(final ActivityMain activity,
                                                final boolean switchFragment,
                                                final Fragment fragment, final String title, final boolean showBackButton,
                                                final boolean showShareButton, final boolean showSearchToolbar, final boolean showFilter) {

        final InterstitialAd ad = new InterstitialAd(Application.getInstance());
        fragmentAd = ad;
        fragmentAd.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {

                fragmentFailCount++;
                // Retries pass every argument on unchanged, so the eventual showFragment call gets
                // the same fragment, title and toolbar flags.
                if (fragmentFailCount < maxRetries) showFragmentInterstitial(activity, switchFragment, fragment, title, showBackButton, showShareButton, showSearchToolbar, showFilter);
                else if (switchFragment) activity.showFragment(fragment, title, showBackButton, showShareButton, showSearchToolbar, showFilter);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                if (switchFragment) {
                    if (Application.isActivityVisible()) ad.show();
                    else activity.showFragment(fragment, title, showBackButton, showShareButton, showSearchToolbar, showFilter);
                }
                else {
                    if (Application.isActivityVisible()) ad.show();
                }
            }

            @Override
            public void onAdClosed() {

                if (switchFragment)
                    activity.showFragment(fragment, title, showBackButton, showShareButton, showSearchToolbar, showFilter);
            }
        });

        fragmentAd.setAdUnitId(AppConfig.adUnitPrefix + AppConfig.imageAdPlacementId);

        AdRequest adRequest = new AdRequest.Builder().build();

        fragmentAd.loadAd(adRequest);
    }

    /**
     * Differs from showFragmentInterstitial only in its ad unit id.
     */
    public static void showSecondFragmentInterstitial(final ActivityMain activity,
                                                final boolean switchFragment,
                                                final Fragment fragment, final String title, final boolean showBackButton,
                                                final boolean showShareButton, final boolean showSearchToolbar, final boolean showFilter) {

        final InterstitialAd ad = new InterstitialAd(Application.getInstance());
        secondFragmentAd = ad;
        secondFragmentAd.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {

                secondFragmentFailCount++;
                if (secondFragmentFailCount < maxRetries) showSecondFragmentInterstitial(activity, switchFragment, fragment, title, showBackButton, showShareButton, showSearchToolbar, showFilter);
                else if (switchFragment) activity.showFragment(fragment, title, showBackButton, showShareButton, showSearchToolbar, showFilter);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                if (switchFragment) {
                    if (Application.isActivityVisible()) ad.show();
                    else activity.showFragment(fragment, title, showBackButton, showShareButton, showSearchToolbar, showFilter);
                }
                else {
                    if (Application.isActivityVisible()) ad.show();
                }
            }

            @Override
            public void onAdClosed() {
                if (switchFragment)
                    activity.showFragment(fragment, title, showBackButton, showShareButton, showSearchToolbar, showFilter);
            }
        });

        secondFragmentAd.setAdUnitId(AppConfig.adUnitPrefix + AppConfig.imageAdId);

        AdRequest adRequest = new AdRequest.Builder().build();

        secondFragmentAd.loadAd(adRequest);
    }

}
