/*
 * Keeps process-wide settings in public mutable statics. applyConfig fills most of them from the
 * claims of a JWT, and the ad helpers read them, appending the ad ids to adUnitPrefix. applyConfig
 * therefore has to run before any ad is requested; until then the id fields are null. The class
 * also offers a dp-to-pixel conversion and a key lookup that falls back to a default app id.
 */
package com.telveto.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.auth0.android.jwt.JWT;
import com.telveto.api.models.SubcategoryModel;

import java.util.ArrayList;
import java.util.List;

public class AppConfig {

    public static String adUnitPrefix = "ca-app-pub-0000000000000000/";

    public static List<SubcategoryModel> subcategories = new ArrayList<>();

    /**
     * The 16 is only an initial capacity, not a limit, and both lists are plain unsynchronized
     * ArrayLists shared by the whole process.
     */
    public static List<Integer> recentIds = new ArrayList<>(16);
    public static List<Integer> pendingIds = new ArrayList<>(16);

    public static String authToken;

    public static boolean adsEnabled = true;
    public static boolean bannerEnabled = true;

    public static boolean loEnabled;
    public static boolean soaEnabled;

    public static int endYear;
    public static int adCounter;

    public static int startYear;
    public static int interstitialIntervalPlayer;

    public static String bannerAdId;
    public static String bannerPlacementId;

    public static String imageAdId;
    public static String imageAdPlacementId;

    public static String interstitialOpenAppId;
    public static String interstitialPlayerId;
    public static String interstitialStartId;

    public static int countA;
    public static int interstitialCapRedirect;
    public static int interstitialCapMoviePage;
    public static int interstitialCapOpenApp;
    public static int interstitialCapSearch;

    public static int dpToPx(float dp, Context context) {
        // Scales by densityDpi / 160 (DENSITY_DEFAULT) and truncates toward zero: 10dp at 480 dpi
        // gives 10 * 3 = 30 px, and 1.5dp at 240 dpi gives 2.25, cast to 2.
        return (int)(dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    public static void applyConfig(String token) {

        // This is assigned before decoding, so authToken already holds the new value even if
        // decoding the token throws.
        authToken = "Bearer " + token;

        JWT jwt = new JWT(token);

        try {

            // If a claim's asInt() yields null, unboxing it into an int throws
            // NullPointerException, and the catch swallows it. Flags assigned before that claim
            // keep their new values, and later ones keep their old ones.
            int lo = jwt.getClaim("lo").asInt();

            // Even values turn a flag on and odd values turn it off.
            loEnabled = lo%2 == 0;

            int stovcid = jwt.getClaim("stov").asInt();
            int nfgd = jwt.getClaim("nfgd").asInt();

            int soa = jwt.getClaim("soa").asInt();

            soaEnabled = soa%2 == 0;
        }
        catch (NullPointerException e) {

            e.printStackTrace();

        }

        bannerAdId = jwt.getClaim("bm").asString();
        bannerPlacementId = jwt.getClaim("bp").asString();

        imageAdId = jwt.getClaim("im").asString();
        imageAdPlacementId = jwt.getClaim("imp").asString();

        interstitialOpenAppId = jwt.getClaim("ioa").asString();
        interstitialPlayerId = jwt.getClaim("ip").asString();

        AppLogger.log(AppLogger.LogLevel.error, "interstitial player => " + interstitialPlayerId);

        interstitialStartId = jwt.getClaim("is").asString();
    }

    public static String getDefaultToken() {

        return "";
    }

    public static String getKey(Context context) {

        String key = null;

        String keyHex = "KEY_PART_PLACEHOLDER_1";
        String keyFinal = "KEY_PART_PLACEHOLDER_2";

        key = combineKeys(keyHex, keyFinal, context);

        return key;
    }

    // Returns the combined key only when both parts are equal; otherwise the default app id.
    private static String combineKeys(String keyHash, String keyFinal, Context context) {

        keyHash.substring(1 , 5);

        // Equal parts "ab" and "ab" give "ababab": the first part, then the second, then the first
        // again.
        String key = keyHash + keyFinal + keyHash;

        if (keyHash.equals(keyFinal)) return key;
        else return DisplayUtils.getDefaultAppId(context);
    }

    public static String fixHttps(String url) {

        String fixed = url;

        if (android.os.Build.VERSION.SDK_INT <= 20) {
            if (url.contains("https")) {
                fixed = fixed.replace("https", "http");
            }
        }

        return fixed;
    }

}
