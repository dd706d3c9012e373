/*
 * Keeps process-wide state: the static instance, a lazily built media cache, an
 * activity-visibility flag, and a typeface loaded at startup. attachBaseContext applies the saved
 * language before installing MultiDex. onCreate sets instance, then initializes ObjectBox and
 * Mobile Ads, and records the startup time in seconds.
 */
package com.telveto;

import android.content.Context;
import android.graphics.Typeface;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.telveto.utils.DisplayUtils;
import com.telveto.utils.LocaleHelper;
import com.telveto.utils.ObjectBoxManager;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Application — central singleton holding shared resources (media cache,
 * Persian typeface). Initializes AdMob on startup.
 */
// Application class to manage global state and configurations
public class Application extends MultiDexApplication {

    private static Application instance;
    public static SimpleCache mediaCache;
    private static boolean activityVisible;

    public static synchronized Application getInstance() {
        return instance;
    }

    /**
     * Reads instance, so it must not be called before onCreate assigns it. Being synchronized, it
     * builds at most one SimpleCache per process, evicting least recently used entries past 50 MB
     * in cacheDir/media.
     */
    public static synchronized SimpleCache getMediaCache() {
        if (mediaCache == null) {
            File cacheDir = new File(instance.getCacheDir(), "media");
            LeastRecentlyUsedCacheEvictor cacheEvictor = new LeastRecentlyUsedCacheEvictor(52428800L); // 50 MB cache size
            ExoDatabaseProvider databaseProvider = new ExoDatabaseProvider(instance);
            mediaCache = new SimpleCache(cacheDir, cacheEvictor, databaseProvider);
        }
        return mediaCache;
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    /**
     * Together with activityResumed, this only flips the static flag; whichever callers invoke
     * them decide what it tracks.
     */
    public static void activityPaused() {
        activityVisible = false;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static Typeface persianTypeface;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.applySavedLanguage(base));
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/iran_sans_bold.ttf");
        persianTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/iran_sans_mobile_light.ttf");

        // Initialize shared singleton instance
        instance = this;
        // Runs after instance is set, so code reached from here can already use getInstance.
        ObjectBoxManager.init(this);
        MobileAds.initialize(this);

        List<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.add("YOUR_TEST_DEVICE_ID");
        RequestConfiguration.Builder builderRequest = new RequestConfiguration.Builder();
        builderRequest.setTestDeviceIds(testDeviceIds);
        MobileAds.setRequestConfiguration(builderRequest.build());

        // Integer division drops milliseconds, so 5999 ms becomes 5.
        DisplayUtils.lastUpdate = (System.currentTimeMillis() / 1000L);

    }
}
