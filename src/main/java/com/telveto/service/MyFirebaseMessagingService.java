/*
 * Turns incoming Firebase Cloud Messaging traffic into local notifications and reports new
 * registration tokens to the app's backend. onMessageReceived reads the "type" entry of the data
 * map and passes the message to one of three builders: an in-app destination, a Play Store listing
 * or an arbitrary URI. Each builder logs a "notification_received" analytics event and makes a
 * one-shot PendingIntent. If an icon URL is given, it posts only after Glide has fetched the
 * bitmap. These builders share buildNotification for the look and sendNotification for the channel
 * and the id. A notification payload is handled separately by showDefaultNotification, which
 * builds and posts its own notification under a fixed id.
 */
package com.telveto.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.telveto.ActivitySplash;
import com.telveto.R;
import com.telveto.network.ApiClient;
import com.telveto.utils.AppConfig;
import com.telveto.utils.AppLogger;
import com.telveto.utils.UserPreferences;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    /**
     * Sends the refreshed registration token to the user service along with AppConfig.authToken.
     * The call is enqueued, so Retrofit runs it asynchronously, and neither callback acts on the
     * result.
     */
    @Override
    public void onNewToken(String token) {
        AppLogger.log(AppLogger.LogLevel.info, "Refreshed token received");
        Call<ResponseBody> tokenCall = ApiClient.getUserService().updateFcmToken(AppConfig.authToken, token);
        tokenCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }



    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        AppLogger.log(AppLogger.LogLevel.info,"From: " + remoteMessage.getFrom());

        // Data and notification payloads are handled independently, so a message that carries both
        // can post two notifications: one from the type switch and one from
        // showDefaultNotification.
        if (remoteMessage.getData().size() > 0) {
            AppLogger.log(AppLogger.LogLevel.info, "Message id : " + remoteMessage.getMessageId() + " payload: " + remoteMessage.getData());

            // String.valueOf turns a missing "type" into the text "null", which matches no case; a
            // switch on a null String would throw a NullPointerException instead. Unknown types
            // post nothing from this block.
            String type = String.valueOf(remoteMessage.getData().get("type"));
            switch (type) {
                case "o": // in-app page
                    showJsonNotification(remoteMessage.getData().get("title"),
                            remoteMessage.getData().get("message"),
                            remoteMessage.getData().get("icon"),
                            remoteMessage.getData().get("smallIcon"),
                            remoteMessage.getData().get("extras"));
                    break;
                case "m": // store
                    showPlayStoreNotification(remoteMessage.getData().get("title"),
                            remoteMessage.getData().get("message"),
                            remoteMessage.getData().get("icon"),
                            remoteMessage.getData().get("smallIcon"),
                            remoteMessage.getData().get("packageName"));
                    break;
                case "u": // url
                    // A "u" message without a "uri" entry is dropped here, because
                    // showUriNotification searches and parses the string directly.
                    String uri = remoteMessage.getData().get("uri");
                    if (uri != null) {
                        showUriNotification(remoteMessage.getData().get("title"),
                                remoteMessage.getData().get("message"),
                                remoteMessage.getData().get("icon"),
                                remoteMessage.getData().get("smallIcon"),
                                uri);
                    }
                    break;
            }
            // Runs after every data message, including unknown types and a "u" message that had no
            // uri.
            logShortLivedTaskDone();
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            AppLogger.log(AppLogger.LogLevel.info,"Message Notification Body: " + remoteMessage.getNotification().getBody());
            // params is the full data map, so a "url" entry in the data also reaches
            // ActivitySplash for notification-payload messages.
            showDefaultNotification(remoteMessage.getNotification().getTitle(),
                    remoteMessage.getNotification().getBody(),
                    remoteMessage.getData());
        }
    }

    /**
     * Builds a notification that hands the URI to whichever app handles it. A string containing
     * "tel:" opens the dialer with the number filled in (ACTION_DIAL places no call on its own);
     * anything else goes out as ACTION_VIEW.
     */
    private void showUriNotification(String title, String messageBody,
                                     String icon, String smallIcon, String uri) {
        Intent intent;
        if (uri.contains("tel:")) {
            intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        }

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        Bundle bundle = new Bundle();
        if (uri.contains("t.me") || uri.contains("telegram.org") || uri.contains("tg://")) {
            // telegram message
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "u_telegram");
            bundle.putString(FirebaseAnalytics.Param.SOURCE, "custom_uri");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "telegram");
        } else if (uri.contains("https://") || uri.contains("http")) {
            // website
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "u_website" );
            bundle.putString(FirebaseAnalytics.Param.SOURCE, "custom_uri");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "website");
        } else if (uri.contains("tel:")) {
            // phone number
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "u_tel" );
            bundle.putString(FirebaseAnalytics.Param.SOURCE, "custom_uri");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "tel");
        } else {
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "u_not_set" );
            bundle.putString(FirebaseAnalytics.Param.SOURCE, "custom_uri");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "not_set");
        }
        // The event is logged as the message arrives, before any icon download, so it is counted
        // even if Glide later fails and nothing is shown.
        mFirebaseAnalytics.logEvent("notification_received", bundle);

        // Request code 0 is also used by the Play Store path. Android matches PendingIntents by
        // action, data, component and categories, not by extras, so two different URIs get
        // separate one-shot PendingIntents, while the same URI twice returns the existing one.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent,
                PendingIntent.FLAG_ONE_SHOT);
        // All three data builders post to the single channel named by
        // default_notification_channel_id; sendNotification creates it when needed.
        String channelId = getString(R.string.default_notification_channel_id);

        // With an icon URL, the notification is posted from Glide's callback once the bitmap
        // arrives; if the download fails, only an error is logged and no notification appears.
        // Without a URL, it is posted at once with no large icon.
        if (icon != null && !icon.equals("")) {
            // The application context keeps the load independent of any activity lifecycle.
            Glide.with(getApplicationContext())
                    .asBitmap()
                    .load(icon)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            AppLogger.log(AppLogger.LogLevel.info,"icon loaded");
                            NotificationCompat.Builder builder = buildNotification(pendingIntent, channelId, title, messageBody, resource, smallIcon);
                            sendNotification(channelId, builder);
                        }
                        @Override
                        public void onLoadFailed(Drawable placeholder) {
                            AppLogger.log(AppLogger.LogLevel.error,"icon load failed");
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }
                    });
        } else {
            NotificationCompat.Builder builder = buildNotification(pendingIntent, channelId, title, messageBody, null, smallIcon);
            sendNotification(channelId, builder);
        }
    }

    /**
     * Opens the web listing for packageName through ACTION_VIEW, which the Play Store app can take
     * if installed. The analytics id prefixes the package, so "a.b" gives ITEM_ID "gp_a.b". A
     * missing "packageName" is not checked: string concatenation turns it into "null" in both the
     * link and the id.
     */
    private void showPlayStoreNotification(String title, String messageBody, String icon, String smallIcon, String packageName) {
        String packageNameAddress = "https://play.google.com/store/apps/details?id=" + packageName;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(packageNameAddress));
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "gp_" + packageName);
        bundle.putString(FirebaseAnalytics.Param.SOURCE, "google_play");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, packageName);
        mFirebaseAnalytics.logEvent("notification_received", bundle);

        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent,
                PendingIntent.FLAG_ONE_SHOT);
        String channelId = getString(R.string.default_notification_channel_id);
        // Same icon handling as showUriNotification: posting waits for the Glide bitmap and is
        // skipped if it fails to load.
        if (icon != null && !icon.equals("")) {
            Glide.with(getApplicationContext())
                    .asBitmap()
                    .load(icon)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            AppLogger.log(AppLogger.LogLevel.info,"icon loaded");
                            NotificationCompat.Builder builder = buildNotification(pendingIntent, channelId, title, messageBody, resource, smallIcon);
                            sendNotification(channelId, builder);
                        }
                        @Override
                        public void onLoadFailed(Drawable placeholder) {
                            AppLogger.log(AppLogger.LogLevel.error,"icon load failed");
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }
                    });
        } else {
            NotificationCompat.Builder builder = buildNotification(pendingIntent, channelId, title, messageBody, null, smallIcon);
            sendNotification(channelId, builder);
        }
    }

    /**
     * Builds a notification that opens ActivitySplash with one destination taken from the "extras"
     * JSON; without "extras" it opens the main page. Malformed JSON, or an id that is not an int, is
     * caught below and no notification is posted.
     */
    private void showJsonNotification(String title, String messageBody,
                                      String icon, String smallIcon, String extras) {
        try {
            // A null "extras" becomes an empty object, which matches none of the pairs below and
            // leads to the main-page branch.
            JSONObject jsonObject = new JSONObject(extras != null ? extras : "{}");

            // Every destination goes through ActivitySplash. "fromNotification" marks the launch,
            // and the id/name pair chosen below is added as extras.
            Intent intent = new Intent(getApplicationContext(), ActivitySplash.class);
            intent.putExtra("fromNotification", true);

            // Pairs are tested in this order and only the first complete pair is used, so extras
            // holding movieId, movieName, actorId and actorName open the movie, and a lone
            // "pageId" without "pageName" is ignored. The ITEM_ID prefix marks the kind:
            // {"pageId":12,"pageName":"News"} logs "p_12" with item name "News".
            if (jsonObject.has("pageId") && jsonObject.has("pageName")) {
                intent.putExtra("pageId", jsonObject.getInt("pageId"));
                intent.putExtra("pageName", jsonObject.getString("pageName"));
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "p_" + jsonObject.getInt("pageId"));
                bundle.putString(FirebaseAnalytics.Param.SOURCE, "page");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, jsonObject.getString("pageName"));
                mFirebaseAnalytics.logEvent("notification_received", bundle);
            } else if (jsonObject.has("movieId") && jsonObject.has("movieName")) {
                intent.putExtra("movieId", jsonObject.getInt("movieId"));
                intent.putExtra("movieName", jsonObject.getString("movieName"));
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "m_" + jsonObject.getInt("movieId"));
                bundle.putString(FirebaseAnalytics.Param.SOURCE, "movie");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, jsonObject.getString("movieName"));
                mFirebaseAnalytics.logEvent("notification_received", bundle);
            } else if (jsonObject.has("categoryId") && jsonObject.has("categoryName")) {
                intent.putExtra("categoryId", jsonObject.getInt("categoryId"));
                intent.putExtra("categoryName", jsonObject.getString("categoryName"));
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "ca_" + jsonObject.getInt("categoryId"));
                bundle.putString(FirebaseAnalytics.Param.SOURCE, "category");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, jsonObject.getString("categoryName"));
                mFirebaseAnalytics.logEvent("notification_received", bundle);
            } else if (jsonObject.has("countryId") && jsonObject.has("countryName")) {
                intent.putExtra("countryId", jsonObject.getInt("countryId"));
                intent.putExtra("countryName", jsonObject.getString("countryName"));
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "co_" + jsonObject.getInt("countryId"));
                bundle.putString(FirebaseAnalytics.Param.SOURCE, "country");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, jsonObject.getString("countryName"));
                mFirebaseAnalytics.logEvent("notification_received", bundle);
            } else if (jsonObject.has("actorId") && jsonObject.has("actorName")) {
                intent.putExtra("actorId", jsonObject.getInt("actorId"));
                intent.putExtra("actorName", jsonObject.getString("actorName"));
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "a_" + jsonObject.getInt("actorId"));
                bundle.putString(FirebaseAnalytics.Param.SOURCE, "actor");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, jsonObject.getString("actorName"));
                mFirebaseAnalytics.logEvent("notification_received", bundle);
            } else if (jsonObject.has("directorId") && jsonObject.has("directorName")) {
                intent.putExtra("directorId", jsonObject.getInt("directorId"));
                intent.putExtra("directorName", jsonObject.getString("directorName"));
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "d_" + jsonObject.getInt("directorId"));
                bundle.putString(FirebaseAnalytics.Param.SOURCE, "director");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, jsonObject.getString("directorName"));
                mFirebaseAnalytics.logEvent("notification_received", bundle);
            } else {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "m");
                bundle.putString(FirebaseAnalytics.Param.SOURCE, "main");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "mainPage");
                mFirebaseAnalytics.logEvent("notification_received", bundle);
            }

            // The request code follows the extras, so notifications for different destinations keep
            // their own PendingIntents instead of sharing the first one's extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), jsonObject.toString().hashCode(), intent,
                    PendingIntent.FLAG_ONE_SHOT);
            String channelId = getString(R.string.default_notification_channel_id);

            // Posting waits for the icon, as in the other builders. The callback captures
            // pendingIntent, channelId and the texts, which stay unchanged after this point.
            if (icon != null && !icon.equals("")) {
                Glide.with(getApplicationContext())
                        .asBitmap()
                        .load(icon)
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                AppLogger.log(AppLogger.LogLevel.info,"icon loaded");
                                NotificationCompat.Builder builder = buildNotification(pendingIntent, channelId, title, messageBody, resource, smallIcon);
                                sendNotification(channelId, builder);
                            }
                            @Override
                            public void onLoadFailed(Drawable placeholder) {
                                AppLogger.log(AppLogger.LogLevel.error,"icon load failed");
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {

                            }
                        });
            } else {
                NotificationCompat.Builder builder = buildNotification(pendingIntent, channelId, title, messageBody, null, smallIcon);
                sendNotification(channelId, builder);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts notification-payload messages with the launcher icon and the default sound, passing an
     * optional "url" data entry on to ActivitySplash. Because the id is fixed at 0, each
     * notification from this method replaces the previous one from it.
     */
    private void showDefaultNotification(String title, String messageBody, Map<String, String> params) {

        Intent intent = new Intent(this, ActivitySplash.class);
        intent.putExtra("fromNotification", true);
        if (params.get("url") != null) {
            intent.putExtra("url", params.get("url"));
        }
        // CLEAR_TOP closes the activities above an existing ActivitySplash in the task, so the
        // launch does not stack another copy on top of them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_UPDATE_CURRENT puts this message's url into a PendingIntent still held from an earlier
        // one; that notification is replaced by this one anyway.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not reset the importance or sound the
            // user chose. This path and sendNotification register the same channel id under
            // different names.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            // These null guards make the method post nothing, rather than throw, if no
            // NotificationManager is returned.
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        if (notificationManager != null) {
            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
        }
    }

    /**
     * Logs that the short-lived handling of a data message is done.
     */
    private void logShortLivedTaskDone() {
        AppLogger.log(AppLogger.LogLevel.info,"Short lived task is done.");
    }

    /**
     * Builds the shared look for the three data-message types: the full text through BigTextStyle,
     * the default sound, auto-cancel on tap and the caller's PendingIntent. largeIcon is the Glide
     * bitmap or null. The builder is returned unposted so that sendNotification picks the channel
     * and the id.
     */
    private NotificationCompat.Builder buildNotification(PendingIntent pendingIntent,
                                           String channelId, String title, String messageBody,
                                           Bitmap largeIcon, String smallIcon) {

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(messageBody);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(messageBody);
        notificationBuilder.setStyle(bigTextStyle);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(defaultSoundUri);
        notificationBuilder.setContentIntent(pendingIntent);
        if (largeIcon != null)
            notificationBuilder.setLargeIcon(largeIcon);
        // smallIcon names a bundled drawable, and matching is exact and case-sensitive. "tv" gives
        // ic_icon_tv, while "TV", an unknown name, null or "" all fall back to
        // ic_icon_notification. A small icon is therefore always set, which Android requires
        // before a notification can be posted.
        if (smallIcon != null && !smallIcon.equals("")) {
            switch (smallIcon) {
                case "car":
                    notificationBuilder.setSmallIcon(R.drawable.ic_icon_car);
                    break;
                case "battery":
                    notificationBuilder.setSmallIcon(R.drawable.ic_icon_battery);
                    break;
                case "dollar":
                    notificationBuilder.setSmallIcon(R.drawable.ic_icon_dollar);
                    break;
                case "earth":
                    notificationBuilder.setSmallIcon(R.drawable.ic_icon_earth);
                    break;
                case "euro":
                    notificationBuilder.setSmallIcon(R.drawable.ic_icon_euro);
                    break;
                case "film":
                    notificationBuilder.setSmallIcon(R.drawable.ic_icon_film);
                    break;
                case "game":
                    notificationBuilder.setSmallIcon(R.drawable.ic_icon_game);
                    break;
                case "love":
                    notificationBuilder.setSmallIcon(R.drawable.ic_icon_love);
                    break;
                case "message":
                    notificationBuilder.setSmallIcon(R.drawable.ic_icon_message);
                    break;
                case "movie":
                    notificationBuilder.setSmallIcon(R.drawable.ic_icon_movie);
                    break;
                case "music":
                    notificationBuilder.setSmallIcon(R.drawable.ic_icon_music);
                    break;
                case "net":
                    notificationBuilder.setSmallIcon(R.drawable.ic_icon_net);
                    break;
                case "tv":
                    notificationBuilder.setSmallIcon(R.drawable.ic_icon_tv);
                    break;
                case "update":
                    notificationBuilder.setSmallIcon(R.drawable.ic_icon_update);
                    break;
                case "video":
                    notificationBuilder.setSmallIcon(R.drawable.ic_icon_video);
                    break;
                case "vpn":
                    notificationBuilder.setSmallIcon(R.drawable.ic_icon_vpn);
                    break;
                case "vpnkey":
                    notificationBuilder.setSmallIcon(R.drawable.ic_icon_vpnkey);
                    break;
                case "weather":
                    notificationBuilder.setSmallIcon(R.drawable.ic_icon_weather);
                    break;
                default:
                    notificationBuilder.setSmallIcon(R.drawable.ic_icon_notification);
                    break;
            }
        } else {
            notificationBuilder.setSmallIcon(R.drawable.ic_icon_notification);
        }
        return notificationBuilder;
    }

    /**
     * Ensures the channel exists, then posts under the id from
     * UserPreferences.nextNotificationId() rather than the fixed 0 used by
     * showDefaultNotification. Whether two posts replace each other depends on the ids that method
     * returns.
     */
    private void sendNotification(String channelId, NotificationCompat.Builder notificationBuilder) {
        UserPreferences preferences = new UserPreferences(getApplicationContext());

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel",
                    NotificationManager.IMPORTANCE_DEFAULT);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        if (notificationManager != null) {
            // An id is drawn only when a manager exists, so a missing manager uses up none.
            notificationManager.notify(preferences.nextNotificationId() /* ID of notification */, notificationBuilder.build());
        }
    }
}
