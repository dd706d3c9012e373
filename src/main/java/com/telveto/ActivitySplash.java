/*
 * Shows a progress screen while the device either logs in with saved credentials or registers as a
 * guest, then hands off to ActivityMain. onCreate records any notification target and the SIM
 * operator name, then calls registerOrLogin. Each network callback either copies the server's
 * settings into static AppConfig fields and calls openMainActivity, or counts a failure in
 * retryCount and re-enters registerOrLogin until maxRetries, after which showRetryState exposes a
 * retry button. A login request carries a verification number from generateVerificationCode and a
 * scrambled signing-certificate hash from SignatureHasher. If authentication finishes while the
 * app is not in the foreground, pendingLaunch defers the hand-off to onResume.
 */
package com.telveto;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.telveto.api.requests.GuestRegisterRequest;
import com.telveto.api.requests.LoginRequest;
import com.telveto.config.Constants;
import com.telveto.network.ApiCallback;
import com.telveto.network.ApiClient;
import com.telveto.response.AuthResponse;
import com.telveto.response.ConfigResponse;
import com.telveto.utils.AppConfig;
import com.telveto.utils.AppConstants;
import com.telveto.utils.AppLogger;
import com.telveto.utils.PersianUtils;
import com.telveto.utils.UserPreferences;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Random;

import retrofit2.Response;

/**
 * ActivitySplash — splash screen.
 * Handles device registration/login, retry logic, and routes to ActivityMain upon success.
 */
public class ActivitySplash extends AppCompatActivity {

    private TextView messageText;
    private AppCompatButton retryButton;
    private ProgressBar progressBar;
    private UserPreferences userPrefs;
    /**
     * Shared by both the login and register paths and never reset. Once it reaches maxRetries,
     * each retry-button tap makes exactly one attempt, because the next failure already fails the
     * retryCount < maxRetries test.
     */
    private int retryCount = 0;
    /**
     * With 5, failures one to four re-call registerOrLogin automatically, and the fifth failure
     * shows the retry state, so one launch makes at most five requests.
     */
    private int maxRetries = 5;
    /**
     * These three fields and hasNotificationExtra are set together from a single notification
     * extra group. They are forwarded to ActivityMain as "id", "name" and "type" only when
     * hasNotificationExtra is true.
     */
    private int notificationItemId;
    private String notificationItemName;
    private String notificationItemType;
    private boolean hasNotificationExtra = false;
    boolean pendingLaunch = false;
    /**
     * Stays null when the telephony service is unavailable. It is sent as the carrier in both the
     * login and the register request.
     */
    private String simOperator;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        progressBar = findViewById(R.id.progressBar);
        messageText = findViewById(R.id.text);
        retryButton = findViewById(R.id.button);

        // Seed the random id lists sent with the login request
        Random rand = new Random();
        // Adds sixteen values to each static list on every onCreate, with recentIds drawn from 0
        // to 63 and pendingIds from 0 to 45622. Both lists are sent as kss and rts in the login
        // request.
        for (int i = 0; i < 16; i++) {
            AppConfig.recentIds.add(rand.nextInt(64));
            AppConfig.pendingIds.add(rand.nextInt(45623));
        }

        // Parse optional notification extras (pageId, movieId, categoryId, etc.)
        Intent intent = getIntent();
        // Only the first key present, in the order pageId, movieId, categoryId, countryId,
        // actorId, directorId, is used. A notification with none of these keys only logs a
        // main-page open and leaves hasNotificationExtra false, so ActivityMain receives no
        // extras.
        if (intent.hasExtra("fromNotification")) {
            if (intent.hasExtra("pageId")) {
                hasNotificationExtra = true;
                // getIntExtra returns 0 if the value is not stored as an int, so the item id can
                // be 0 even though the key exists.
                notificationItemId = intent.getIntExtra("pageId", 0);
                notificationItemName = intent.getStringExtra("pageName");
                notificationItemType = "page";
                FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(getApplicationContext());
                Bundle params = new Bundle();
                // Each type gets its own id prefix: page 12 logs "p_12", and the other types use
                // "m_", "ca_", "co_", "a_" and "d_".
                params.putString("item_id", "p_" + notificationItemId);
                params.putString("source", "page");
                params.putString("item_name", notificationItemName);
                analytics.logEvent("notification_opened", params);
            } else if (intent.hasExtra("movieId")) {
                hasNotificationExtra = true;
                notificationItemId = intent.getIntExtra("movieId", 0);
                notificationItemName = intent.getStringExtra("movieName");
                notificationItemType = "movie";
                FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(getApplicationContext());
                Bundle params = new Bundle();
                params.putString("item_id", "m_" + notificationItemId);
                params.putString("source", "movie");
                params.putString("item_name", notificationItemName);
                analytics.logEvent("notification_opened", params);
            } else if (intent.hasExtra("categoryId")) {
                hasNotificationExtra = true;
                notificationItemId = intent.getIntExtra("categoryId", 0);
                notificationItemName = intent.getStringExtra("categoryName");
                notificationItemType = "category";
                FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(getApplicationContext());
                Bundle params = new Bundle();
                params.putString("item_id", "ca_" + notificationItemId);
                params.putString("source", "category");
                params.putString("item_name", notificationItemName);
                analytics.logEvent("notification_opened", params);
            } else if (intent.hasExtra("countryId")) {
                hasNotificationExtra = true;
                notificationItemId = intent.getIntExtra("countryId", 0);
                notificationItemName = intent.getStringExtra("countryName");
                notificationItemType = "country";
                FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(getApplicationContext());
                Bundle params = new Bundle();
                params.putString("item_id", "co_" + notificationItemId);
                params.putString("source", "country");
                params.putString("item_name", notificationItemName);
                analytics.logEvent("notification_opened", params);
            } else if (intent.hasExtra("actorId")) {
                hasNotificationExtra = true;
                notificationItemId = intent.getIntExtra("actorId", 0);
                notificationItemName = intent.getStringExtra("actorName");
                notificationItemType = "actor";
                FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(getApplicationContext());
                Bundle params = new Bundle();
                params.putString("item_id", "a_" + notificationItemId);
                params.putString("source", "actor");
                params.putString("item_name", notificationItemName);
                analytics.logEvent("notification_opened", params);
            } else if (intent.hasExtra("directorId")) {
                hasNotificationExtra = true;
                notificationItemId = intent.getIntExtra("directorId", 0);
                notificationItemName = intent.getStringExtra("directorName");
                notificationItemType = "director";
                FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(getApplicationContext());
                Bundle params = new Bundle();
                params.putString("item_id", "d_" + notificationItemId);
                params.putString("source", "director");
                params.putString("item_name", notificationItemName);
                analytics.logEvent("notification_opened", params);
            } else {
                // Logs the opening against the main page with fixed values and sets no
                // notification target.
                FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(getApplicationContext());
                Bundle params = new Bundle();
                params.putString("item_id", "m");
                params.putString("source", "main");
                params.putString("item_name", "mainPage");
                analytics.logEvent("notification_opened", params);
            }
        }

        // Retrieve SIM operator name, sent as the carrier
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // getSystemService can return null. In that case simOperator stays null and is sent that
        // way.
        if (telephonyManager != null) {
            simOperator = telephonyManager.getSimOperatorName();
        }

        // Restores the progress view and reruns the whole flow without resetting retryCount.
        // showUpdateRequired later replaces this listener with a store link.
        retryButton.setOnClickListener(v -> {
            progressBar.setVisibility(View.VISIBLE);
            messageText.setVisibility(View.GONE);
            retryButton.setVisibility(View.GONE);
            registerOrLogin();
        });

        userPrefs = new UserPreferences(this);
        userPrefs.incrementOpenAppCount();

        // Must come after userPrefs is created, because registerOrLogin reads the stored
        // credentials from it.
        registerOrLogin();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reached only when authentication completed while the app was in the background. Here
        // ActivityMain starts at once, without the Constants.delayMillis wait used in
        // openMainActivity, and receives the same extras.
        if (pendingLaunch) {
            finish();
            Intent intent = new Intent(getApplicationContext(), ActivityMain.class);
            if (hasNotificationExtra) {
                intent.putExtra("id", notificationItemId);
                intent.putExtra("name", notificationItemName);
                intent.putExtra("type", notificationItemType);
            }
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    /**
     * Determines login vs. registration path based on stored credentials.
     */
    private void registerOrLogin() {
        // The register branch saves credentials only on success. A device that fails to register
        // therefore registers again on the next attempt, and once registered it takes the login
        // branch.
        if (userPrefs.isRegistered()) {
            // Returning user: authenticate
            int versionCode = 0;
            try {
                // If the package lookup fails, versionCode stays 0 and "0" is passed as the third
                // argument.
                versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            LoginRequest request = new LoginRequest();
            request.setUsername(userPrefs.getUsername());
            request.setPassword(userPrefs.getPassword());
            // The number is a multiple of 17 only when isSignatureValid holds.
            request.setVld(generateVerificationCode());
            request.setCarrier(simOperator);
            request.setKss(AppConfig.recentIds);
            request.setRts(AppConfig.pendingIds);
            // The colon-separated hex hash is upper-cased before scrambling. If hashing fails, the
            // input is the empty string.
            request.setKey(PersianUtils.scrambleCode(getSignatureHash().toUpperCase()));

            ApiClient.getUserService()
                    .login(AppConfig.getDefaultToken(), request, String.valueOf(versionCode))
                    .enqueue(new ApiCallback<AuthResponse>() {
                        @Override
                        public void onServerError(int code, String message) {
                            // A 426 switches the screen to update mode. Any other server error
                            // shows the retry state without counting toward maxRetries.
                            if (code == 426) {
                                showUpdateRequired(message);
                            } else {
                                showRetryState();
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            // Transport failures count toward maxRetries and retry at once, with
                            // no delay between attempts.
                            retryCount++;
                            if (retryCount < maxRetries) {
                                registerOrLogin();
                            } else {
                                showRetryState();
                            }
                        }

                        @Override
                        public void onSuccess(Response<AuthResponse> response) {
                            AuthResponse body = response.body();
                            // A null body is treated like a transport failure.
                            if (body != null) {
                                // All settings are stored before openMainActivity, so they are in
                                // place by the time ActivityMain starts. adsEnabled takes its
                                // value from isExit, and countA takes the interstitial player
                                // count.
                                AppConfig.applyConfig(body.getToken());
                                AppConfig.startYear = body.getStartYear();
                                AppConfig.endYear = body.getEndYear();
                                AppConfig.subcategories = body.getCategories();
                                AppConfig.adsEnabled = body.isExit();
                                AppConfig.bannerEnabled = body.isBanner();
                                AppConfig.interstitialCapRedirect = body.getInterstitialCapRedirect();
                                AppConfig.interstitialCapMoviePage = body.getInterstitialCapMoviePage();
                                AppConfig.interstitialCapOpenApp = body.getInterstitialCapOpenApp();
                                AppConfig.interstitialCapSearch = body.getInterstitialCapSearch();
                                AppConfig.countA = body.getInterstitialPlayerCount();
                                openMainActivity();
                            } else {
                                retryCount++;
                                if (retryCount < maxRetries) {
                                    registerOrLogin();
                                } else {
                                    showRetryState();
                                }
                            }
                        }
                    });
        } else {
            // New device: register automatically
            int versionCode = 0;
            try {
                versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // Created anew for each attempt and held in this local so onSuccess can save it
            // together with the username the server issues.
            String randomPassword = generateRandomPassword();
            GuestRegisterRequest request = new GuestRegisterRequest();
            request.setPassword(randomPassword);
            request.setCarrier(simOperator);

            ApiClient.getUserService()
                    .registerGuest(AppConfig.getDefaultToken(), request, String.valueOf(versionCode))
                    .enqueue(new ApiCallback<ConfigResponse>() {
                        @Override
                        public void onServerError(int code, String message) {
                            // Unlike the login path, the register path has no update mode, and
                            // server errors go straight to the retry state without counting.
                            showRetryState();
                        }

                        @Override
                        public void onError(Throwable t) {
                            retryCount++;
                            if (retryCount < maxRetries) {
                                registerOrLogin();
                            } else {
                                showRetryState();
                            }
                        }

                        @Override
                        public void onSuccess(Response<ConfigResponse> response) {
                            // Only when response.isSuccessful() holds is the body read. Otherwise
                            // this counts as a failure.
                            if (response.isSuccessful()) {
                                ConfigResponse body = response.body();
                                if (body != null) {
                                    AppConfig.applyConfig(body.getToken());
                                    AppConfig.startYear = body.getStartYear();
                                    AppConfig.endYear = body.getEndYear();
                                    AppConfig.subcategories = body.getCategories();
                                    AppConfig.adsEnabled = body.isExit();
                                    AppConfig.bannerEnabled = body.isBanner();
                                    AppConfig.interstitialCapRedirect = body.getInterstitialCapRedirect();
                                    AppConfig.interstitialCapMoviePage = body.getInterstitialCapMoviePage();
                                    AppConfig.interstitialCapOpenApp = body.getInterstitialCapOpenApp();
                                    AppConfig.interstitialCapSearch = body.getInterstitialCapSearch();
                                    AppConfig.countA = body.getInterstitialPlayerCount();
                                    // Saved only after a non-null successful body, which is what
                                    // makes isRegistered true on later runs.
                                    userPrefs.saveCredentials(body.getUsername(), randomPassword);
                                    openMainActivity();
                                } else {
                                    retryCount++;
                                    if (retryCount < maxRetries) {
                                        registerOrLogin();
                                    } else {
                                        showRetryState();
                                    }
                                }
                            } else {
                                // A non-successful HTTP response counts toward maxRetries, the
                                // same as a transport failure.
                                retryCount++;
                                if (retryCount < maxRetries) {
                                    registerOrLogin();
                                } else {
                                    showRetryState();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Shows the server's message and turns the retry button into an update button with a fixed
     * label. From then on a tap opens the store instead of retrying.
     */
    private void showUpdateRequired(String message) {
        messageText.setVisibility(View.VISIBLE);
        messageText.setText(message);
        retryButton.setVisibility(View.VISIBLE);
        retryButton.setText("\u0628\u0647 \u0631\u0648\u0632 \u0631\u0633\u0627\u0646\u06cc");
        // The package id comes from PackageIdProvider.toString, and a new provider is built on
        // each tap.
        retryButton.setOnClickListener(v -> openPlayStore(new PackageIdProvider(this).toString()));
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Opens the store web page for the id with ACTION_VIEW. For example, "a.b" becomes
     * ".../details?id=a.b".
     */
    public void openPlayStore(String packageName) {
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
    }

    /**
     * Builds ten characters, each picked independently with SecureRandom from
     * AppConstants.charset, so characters may repeat. An empty charset would make nextInt(0) throw
     * IllegalArgumentException.
     */
    private String generateRandomPassword() {
        StringBuilder password = new StringBuilder();
        Random random = new SecureRandom();
        int charSetLength = AppConstants.charset.length();
        for (int i = 0; i < 10; i++) {
            password.append(AppConstants.charset.charAt(random.nextInt(charSetLength)));
        }
        return password.toString();
    }

    /**
     * Compares AppConfig.getKey(this) with a twelve-byte string built at run time. The computed
     * certificate hash is only logged here and plays no part in the comparison.
     */
    private boolean isSignatureValid() {
        SignatureHasher signatureHasher = new SignatureHasher();
        AppLogger.log(AppLogger.LogLevel.error, signatureHasher.computeSignatureHash(this));
        return AppConfig.getKey(this).equals(new Object() {
            @Override
            public String toString() {
                // Each byte is the low eight bits of an int shifted right by a fixed amount. new
                // String(bytes) then decodes the bytes with the platform default charset.
                byte[] bytes = new byte[12];
                int value = -1238042045; bytes[0] = (byte) (value >>> 20);
                value = 2075634156; bytes[1] = (byte) (value >>> 15);
                value = -61418074; bytes[2] = (byte) (value >>> 12);
                value = -1598374715; bytes[3] = (byte) (value >>> 18);
                value = 576252313; bytes[4] = (byte) (value >>> 14);
                value = 32346506; bytes[5] = (byte) (value >>> 13);
                value = 1214918118; bytes[6] = (byte) (value >>> 5);
                value = -617236568; bytes[7] = (byte) (value >>> 7);
                value = -698188082; bytes[8] = (byte) (value >>> 16);
                value = -1437547790; bytes[9] = (byte) (value >>> 9);
                value = 1043375555; bytes[10] = (byte) (value >>> 2);
                value = -1200579588; bytes[11] = (byte) (value >>> 23);
                return new String(bytes);
            }
        }.toString());
    }

    /**
     * When the signature is valid, the result is 17 × k for k from 1 to 56541201, for example k =
     * 3 gives 51, with a maximum of 961200417, which is still within int range. Otherwise it is 16
     * × k, redrawn whenever the result is divisible by 17; because 16 and 17 share no factor, that
     * happens exactly when k is a multiple of 17, so k = 17 gives 272 and is rejected, while k = 3
     * gives 48 and is kept. Each redraw runs isSignatureValid again.
     */
    private int generateVerificationCode() {
        Random random = new Random();
        if (isSignatureValid()) {
            return 17 * (random.nextInt(56541201) + 1);
        } else {
            int vcode = 16 * (random.nextInt(56541201) + 1);
            return vcode % 17 == 0 ? generateVerificationCode() : vcode;
        }
    }

    /**
     * Returns the empty string when SignatureHasher hits any exception.
     */
    private String getSignatureHash() {
        SignatureHasher signatureHasher = new SignatureHasher();
        return signatureHasher.computeSignatureHash(this);
    }

    /**
     * Redisplays whatever messageText already holds and leaves the button's current listener in
     * place.
     */
    private void showRetryState() {
        messageText.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * In the foreground, it finishes this activity and starts ActivityMain after
     * Constants.delayMillis. Otherwise it only sets pendingLaunch, and onResume does the launch.
     */
    private void openMainActivity() {
        if (isAppInForeground(this)) {
            new Handler().postDelayed(() -> {
                finish();
                Intent intent = new Intent(getApplicationContext(), ActivityMain.class);
                if (hasNotificationExtra) {
                    intent.putExtra("id", notificationItemId);
                    intent.putExtra("name", notificationItemName);
                    intent.putExtra("type", notificationItemType);
                }
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }, Constants.delayMillis);
        } else {
            pendingLaunch = true;
        }
    }

    /**
     * Returns true only when a process whose name exactly equals the package name has
     * IMPORTANCE_FOREGROUND. A process named with a ":suffix" does not match. A null service or a
     * null process list gives false, which defers the launch to onResume.
     */
    private boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
        if (processes == null) return false;
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && processInfo.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Utility to compute the SHA-256 hash of a package's first signing certificate.
     */
    public static class SignatureHasher {
        /**
         * Reads the signing certificates of the package named by a twelve-byte string built at run
         * time. It returns the SHA-256 of the first certificate as lowercase hex bytes joined by
         * colons, so bytes 0x0A and 0xFF give "0a:ff". Any exception is logged and leaves the
         * result as the empty string.
         */
        @SuppressLint("PackageManagerGetSignatures")
        String computeSignatureHash(Context context) {
            String signatureHash = "";
            try {
                String packageName = new Object() {
                    @Override
                    public String toString() {
                        byte[] bytes = new byte[12];
                        int value = -1871300330; bytes[0] = (byte) (value >>> 12);
                        value = 2114568113; bytes[1] = (byte) (value >>> 10);
                        value = -615029536; bytes[2] = (byte) (value >>> 22);
                        value = -1194139560; bytes[3] = (byte) (value >>> 12);
                        value = -1202267938; bytes[4] = (byte) (value >>> 6);
                        value = 363991032; bytes[5] = (byte) (value >>> 18);
                        value = -116596893; bytes[6] = (byte) (value >>> 9);
                        value = 1309145533; bytes[7] = (byte) (value >>> 2);
                        value = 382022646; bytes[8] = (byte) (value >>> 17);
                        value = -1578793804; bytes[9] = (byte) (value >>> 10);
                        value = -1283250088; bytes[10] = (byte) (value >>> 19);
                        value = -674361327; bytes[11] = (byte) (value >>> 13);
                        return new String(bytes);
                    }
                }.toString();
                PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                // The break means only the first signature is hashed. An empty array leaves the
                // empty result.
                for (Signature signature : info.signatures) {
                    MessageDigest md = MessageDigest.getInstance("SHA256");
                    md.update(signature.toByteArray());
                    byte[] hash = md.digest();
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < hash.length; i++) {
                        if (i != 0) sb.append(":");
                        // & 0xFF maps a signed byte into 0 to 255, so -1 becomes "ff" rather than
                        // "ffffffff". A single hex digit is padded, so 10 gives "0a".
                        String h = Integer.toHexString(hash[i] & 0xFF);
                        if (h.length() == 1) sb.append("0");
                        sb.append(h);
                    }
                    signatureHash = sb.toString();
                    break;
                }
            } catch (PackageManager.NameNotFoundException e) {
                AppLogger.logTagged(AppLogger.LogLevel.error, "name not found", e.toString());
            } catch (NoSuchAlgorithmException e) {
                AppLogger.logTagged(AppLogger.LogLevel.error, "no such an algorithm", e.toString());
            } catch (Exception e) {
                AppLogger.logTagged(AppLogger.LogLevel.error, "exception", e.toString());
            }
            return signatureHash;
        }
    }
}
