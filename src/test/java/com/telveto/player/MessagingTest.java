/*
 * Drives MyFirebaseMessagingService directly with built RemoteMessages and checks what the shadow
 * NotificationManager holds afterwards. For each notification it reads the channel, title, text
 * and the saved content intent. Data messages carry "type", "title" and "message" plus
 * type-specific pairs, and the type decides whether a tap opens ActivitySplash with page extras,
 * the store, a dialer or a web address. Unknown or malformed messages post nothing. Analytics
 * events are read back from log lines under the FirebaseAnalytics tag, and the last test calls
 * onNewToken and waits until the server has recorded the token for the signed-in user.
 */
package com.telveto.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.telveto.ActivityMain;
import com.telveto.ActivitySplash;
import com.telveto.R;
import com.telveto.fragment.PageFragment;
import com.telveto.service.MyFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Push messages become notifications; a new messaging token is uploaded. */
public class MessagingTest extends Screens {

    @Test
    public void pageMessageBecomesANotificationWhoseTapOpensThePage() {
        // Type "o" with JSON extras naming pageId and pageName is expected to post one
        // notification on the default channel, which the service must also create.
        deliver(data("o", "New this week", "Fresh releases are in").addData("extras", "{\"pageId\":1,\"pageName\":\"New releases\"}"));
        Notification shown = only(posted());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.default_notification_channel_id), shown.getChannelId());
        assertNotNull(manager().getNotificationChannel(shown.getChannelId()));
        assertEquals("New this week", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Fresh releases are in", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A page message's analytics item_id is "p_" followed by the pageId, here p_1.
        assertTrue(analytics("notification_received").get(0).contains("item_id=p_1"));
        // A second page message opens its own page, and the first keeps its page (checked below).
        deliver(data("o", "Series week", "New series").addData("extras", "{\"pageId\":2,\"pageName\":\"Series\"}"));
        assertEquals(2, shadowOf(byTitle("Series week").contentIntent).getSavedIntent().getIntExtra("pageId", 0));

        // The first notification's intent is read only after the second was posted, so pageId 1
        // here proves the two pending intents were not merged.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(ActivitySplash.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("fromNotification", false));
        assertEquals(1, tap.getIntExtra("pageId", 0));
        assertEquals("New releases", tap.getStringExtra("pageName"));
        // The splash signs the new user in and hands the page to the main screen, which opens it.
        launch(ActivitySplash.class, tap);
        // nextStartedActivity returns the intent the splash started; launching ActivityMain from
        // it carries the page through, and the main screen's title must become pageName.
        ActivityMain main = launch(ActivityMain.class, nextStartedActivity());
        waitForTop(main, PageFragment.class);
        assertEquals("New releases", title(main));
    }

    @Test
    public void storeAddressDialerAndPlainNotificationsOpenWhatTheyName() {
        // An icon makes the service wait for the picture (the stand-in's image) before posting.
        String icon = server.url().replace("/api/v1/", "/img/poster/101._V1_.jpg");
        // Type "m" with packageName, an icon address on the test server's poster path, and
        // smallIcon "film", which must map to R.drawable.ic_icon_film.
        deliver(data("m", "Try our player", "Now on the store").addData("packageName", "com.example.player").addData("icon", icon).addData("smallIcon", "film"));
        // Posting waits for the icon download, so the test polls for the notification instead of
        // reading it straight after deliver.
        waitUntil("the store notification", () -> posted().size() == 1);
        Notification store = posted().get(0);
        assertNotNull(store.getLargeIcon());
        assertEquals(R.drawable.ic_icon_film, store.getSmallIcon().getResId());
        Intent open = shadowOf(store.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The store address is the Play details URL with packageName as its id parameter.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.player", open.getDataString());

        // Type "u" chooses the action from the uri: a tel: address becomes ACTION_DIAL, an https
        // address becomes ACTION_VIEW, and both keep the uri as data.
        deliver(data("u", "Call us", "We answer").addData("uri", "tel:+982100000000"));
        deliver(data("u", "Our site", "Read more").addData("uri", "https://streaming.example/news"));
        // Each data notification gets its own id, so the earlier ones stay.
        assertEquals(3, posted().size());
        Intent dial = shadowOf(byTitle("Call us").contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+982100000000", dial.getDataString());
        Intent site = shadowOf(byTitle("Our site").contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://streaming.example/news", site.getDataString());
        List<String> events = analytics("notification_received");
        assertEquals(3, events.size());
        // Expected item_ids: "gp_" plus the package for the store message, "u_tel" for the dialer
        // and "u_website" for the web address, in delivery order.
        assertTrue(events.get(0).contains("item_id=gp_com.example.player"));
        assertTrue(events.get(1).contains("item_id=u_tel"));
        assertTrue(events.get(2).contains("item_id=u_website"));

        // A notification payload (no data type) shows the plain notification opening the splash.
        Bundle plain = new Bundle();
        // The "gcm.notification." keys are what RemoteMessage exposes as the notification title
        // and body; "url" stays an ordinary data pair and is passed into the splash intent.
        plain.putString("gcm.notification.title", "Hello");
        plain.putString("gcm.notification.body", "Welcome back");
        plain.putString("url", "https://streaming.example/promo");
        deliver(new RemoteMessage(plain));
        Intent splash = shadowOf(byTitle("Hello").contentIntent).getSavedIntent();
        assertEquals(ActivitySplash.class.getName(), splash.getComponent().getClassName());
        assertEquals("https://streaming.example/promo", splash.getStringExtra("url"));
        assertTrue(splash.getBooleanExtra("fromNotification", false));
        // The next one replaces it and opens its own address.
        plain.putString("gcm.notification.title", "Hello again");
        plain.putString("url", "https://streaming.example/offer");
        deliver(new RemoteMessage(plain));
        assertEquals("https://streaming.example/offer", shadowOf(byTitle("Hello again").contentIntent).getSavedIntent().getStringExtra("url"));
    }

    @Test
    public void messagesTheServiceDoesNotHandleShowNothing() {
        // Three rejects: an unknown type "x", a type "u" without a uri, and a type "o" whose
        // extras are not valid JSON.
        deliver(data("x", "Unknown", "type"));
        deliver(data("u", "No address", "given"));
        deliver(data("o", "Broken", "extras").addData("extras", "{pageId:"));
        assertEquals(0, posted().size());
        assertTrue(analytics("notification_received").isEmpty());
        // Extras naming no known pair open the splash with nothing more than the notification mark.
        deliver(data("o", "Just open", "the app").addData("extras", "{\"promo\":7}"));
        Intent tap = shadowOf(only(posted()).contentIntent).getSavedIntent();
        assertTrue(tap.getBooleanExtra("fromNotification", false));
        // An extras size of 1 means fromNotification is the only extra set.
        assertEquals(1, tap.getExtras().size());
        // The pattern requires item_id to be exactly "m", followed by a comma or closing brace, so
        // a longer id starting with m would fail.
        assertTrue(analytics("notification_received").get(0).matches(".*item_id=m[,}].*"));
        // So do no extras at all.
        deliver(data("o", "Open", "the app"));
        tap = shadowOf(byTitle("Open").contentIntent).getSavedIntent();
        assertEquals(1, tap.getExtras().size());
    }

    @Test
    public void aNewTokenIsUploadedWithTheSignedInUsersAuthorization() {
        startApp();
        // The last key in server.users' iteration order is taken as the user startApp signed in.
        String user = new ArrayList<>(server.users.keySet()).get(server.users.size() - 1);
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-" + user);
        // The upload runs asynchronously, so the test waits for the server's fcmTokens map before
        // also checking the user record's fcmToken.
        waitUntil("the stored token", () -> ("token-" + user).equals(server.fcmTokens.get(user)));
        assertEquals("token-" + user, server.users.get(user).fcmToken);
    }

    /**
     * Builds a data-only message with the three pairs every type uses; it returns the builder so
     * callers can add type-specific pairs.
     */
    private static RemoteMessage.Builder data(String type, String title, String message) {
        return new RemoteMessage.Builder("1000000000@fcm.googleapis.com").addData("type", type).addData("title", title).addData("message", message);
    }

    /** Delivers a message to the service as the messaging host would. */
    private static void deliver(RemoteMessage.Builder message) {
        deliver(message.build());
    }

    private static void deliver(RemoteMessage message) {
        // Each message goes to a new service instance, so nothing carries over between deliveries
        // except what lives outside the service: posted notifications and logs.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message);
        // The condition is always true, so this only gives waitUntil's own pass a chance to run
        // before the caller's assertions.
        waitUntil("the message handled", () -> true);
    }

    private static NotificationManager manager() {
        return RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    }

    private static List<Notification> posted() {
        // Every notification currently posted through the app's NotificationManager, as recorded
        // by its shadow.
        return shadowOf(manager()).getAllNotifications();
    }

    private static Notification only(List<Notification> notifications) {
        // Fails unless exactly one notification is given, then returns it.
        assertEquals(1, notifications.size());
        return notifications.get(0);
    }

    private static Notification byTitle(String title) {
        for (Notification n : posted())
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) return n;
        // Reaching here means no posted notification has that title; the AssertionError fails the
        // calling test.
        throw new AssertionError("no notification titled " + title);
    }

    /** The analytics events of this name, in order (the stand-in writes them to the log). */
    private static List<String> analytics(String event) {
        List<String> found = new ArrayList<>();
        // The trailing space in the prefix keeps an event whose name merely starts with the
        // requested one from matching.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics"))
            if (item.msg.startsWith("logEvent " + event + " ")) found.add(item.msg);
        return found;
    }
}
