/*
 * Robolectric tests that drive the Firebase messaging service with hand-built RemoteMessages and
 * check what each push leaves behind. That covers the posted notification, the counter kept in
 * shared preferences, the launcher badge broadcast and the open alert screen. Feeds come from the
 * StubApi rule, using builders shared with AlertFeedTest. Before each test a launcher receiver is
 * registered so badge broadcasts can be read back. Each receive call builds a new service, so
 * counts that add up across calls must live outside the service.
 */
package com.zalvafen.weatherwatch;

import static com.zalvafen.weatherwatch.AlertFeedTest.count;
import static com.zalvafen.weatherwatch.AlertFeedTest.feed;
import static com.zalvafen.weatherwatch.AlertFeedTest.putTypesAndFeeds;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.firebase.messaging.RemoteMessage;
import com.rahimlis.badgedtablayout.BadgedTabLayout;
import com.zalvafen.weatherwatch.messaging.MyAndroidFirebaseInstanceIdService;
import com.zalvafen.weatherwatch.messaging.MyAndroidFirebaseMessagingService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** A push message arrives, its notification is tapped, a new token is registered; and the counters. */
@RunWith(RobolectricTestRunner.class)
public class AlertPushTest {

    /**
     * Action the installed launcher listens for; launcherBadge searches the recorded broadcasts
     * for the same action.
     */
    private static final String BADGE_UPDATE = "me.leolin.shortcutbadger.BADGE_COUNT_UPDATE";

    /**
     * Serves what each test puts, records hits and registered devices, and can be stopped to
     * simulate going offline.
     */
    @Rule
    public StubApi api = new StubApi();

    private final Application app = RuntimeEnvironment.getApplication();

    /** A launcher that takes ShortcutBadger's badge broadcasts. */
    @Before
    public void installLauncher() {
        ComponentName launcher = new ComponentName("com.example.launcher", "com.example.launcher.BadgeReceiver");
        // A receiver is added and then given an intent filter, so the package manager has a
        // component matching the badge action.
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(launcher, new IntentFilter(BADGE_UPDATE));
    }

    /** The count of the last badge broadcast ShortcutBadger sent the launcher. */
    private int launcherBadge() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Walks the recorded broadcasts from newest to oldest, so the latest badge count wins; -1
        // means no badge broadcast was sent.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (BADGE_UPDATE.equals(sent.get(i).getAction())) {
                return sent.get(i).getIntExtra("badge_count", -1);
            }
        }
        return -1;
    }

    /**
     * The counter lives in the preferences file named by title_alert_feed; -1 means it was never
     * written.
     */
    private int notificationCount() {
        return app.getSharedPreferences(app.getString(R.string.title_alert_feed), Context.MODE_PRIVATE)
                .getInt(app.getString(R.string.com_zalvafen_weatherwatch_notification_count), -1);
    }

    private MyAndroidFirebaseMessagingService receive(String icon) {
        return receive(icon, "7");
    }

    private MyAndroidFirebaseMessagingService receive(String icon, String id) {
        // A new service instance per message, so the counts asserted after several pushes can only
        // come from state stored outside it.
        MyAndroidFirebaseMessagingService service = Robolectric.buildService(MyAndroidFirebaseMessagingService.class).create().get();
        // The service reads title, body, icon and id from the data payload; the sender address
        // only satisfies the builder.
        service.onMessageReceived(new RemoteMessage.Builder("123456@fcm.googleapis.com")
                .addData("title", "Cyclone warning").addData("body", "Class II in force").addData("icon", icon).addData("id", id)
                .build());
        return service;
    }

    private Notification lastNotification() {
        // Throws if nothing was posted, so callers must push first.
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        return all.get(all.size() - 1);
    }

    @Test
    public void aPushShowsItsNotificationRaisesTheBadgesAndRefreshesTheOpenAlertScreen() {
        putTypesAndFeeds(api);
        WeatherWatchActivity alerts = Robolectric.buildActivity(WeatherWatchActivity.class).setup().get();
        RecyclerView feeds = alerts.findViewById(R.id.alert_feed_list);
        // Waits for the screen's first, empty load before serving a feed, so the one feed can only
        // arrive through the refresh the push triggers.
        StubApi.waitFor(() -> count(feeds) == 0);
        api.put("alertfeed", "[" + feed(7, "cyclone", "", "warning", "[1]") + "]");

        // Capitalised "Incident" still counts as an incident, because the icon match ignores case.
        receive("Incident");
        Notification notification = lastNotification();
        assertEquals("weather_notification", notification.getChannelId());
        assertEquals("Cyclone warning", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Class II in force", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // One push raises every counter to exactly 1: the stored count, the launcher badge and the
        // activity's incident count.
        assertEquals(1, notificationCount());
        assertEquals(1, launcherBadge());
        assertEquals(1, alerts.getIncidentCount());

        // The open screen refetches after the push and shows the newly served feed.
        StubApi.waitFor(() -> count(feeds) == 1);
        BadgedTabLayout tabs = alerts.findViewById(R.id.tabs);
        // Both tabs carry the badge "1".
        assertEquals("1", tabs.getBadgeText(0));
        assertEquals("1", tabs.getBadgeText(1));
    }

    @Test
    public void aNotificationTapOpensTheAlertsScreen() {
        receive("alert");
        // The notification's PendingIntent keeps the Intent it will fire, which stands for the
        // tap.
        Intent tap = shadowOf(lastNotification().contentIntent).getSavedIntent();
        assertEquals(WeatherWatchActivity.class.getName(), tap.getComponent().getClassName());
        WeatherWatchActivity alerts = Robolectric.buildActivity(WeatherWatchActivity.class, tap).setup().get();
        // Launching with the tapped intent lands on the alert feed title with its two tabs.
        assertEquals(alerts.getString(R.string.title_alert_feed), alerts.getSupportActionBar().getTitle().toString());
        assertEquals(2, ((BadgedTabLayout) alerts.findViewById(R.id.tabs)).getTabCount());
    }

    @Test
    public void belowAndroidSATapOpensTheLatestOfTwoMessages() {
        // Forces SDK_INT to Android R (API 30), just below S, for the code paths that check the
        // version.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.R);
        receive("alert", "7");
        receive("alert", "8");
        // Both pushes reuse the same notification slot, so the tap intent carries the second
        // push's id, "8", under bulletinId.
        assertEquals("8", shadowOf(lastNotification().contentIntent).getSavedIntent().getStringExtra("bulletinId"));
    }

    /** Rules: every push counts the badge, only an "incident" icon (any case) the incidents; opening alerts clears the badge. */
    @Test
    public void eachPushCountsTheBadgeOnlyIncidentsCountIncidentsAndOpeningAlertsClearsTheBadge() {
        // Two incident icons differing only in case plus one cyclone icon: the badge counts all
        // three, incidents count two.
        receive("incident");
        receive("INCIDENT");
        receive("cyclone");
        assertEquals(3, notificationCount());
        assertEquals(3, launcherBadge());

        // Opening the alert screen resets the stored count and sends a zero badge.
        WeatherWatchActivity alerts = Robolectric.buildActivity(WeatherWatchActivity.class).setup().get();
        assertEquals(2, alerts.getIncidentCount());
        assertEquals(0, notificationCount());
        assertEquals(0, launcherBadge());
    }

    @Test
    public void aNewTokenIsKeptAndRegisteredWithTheServerUnderTheAppsUuid() {
        // Called directly on a fresh service, as Firebase would when it issues a token.
        Robolectric.buildService(MyAndroidFirebaseMessagingService.class).create().get().onNewToken("token-1");
        assertEquals("token-1", MyAndroidFirebaseInstanceIdService.getDeviceToken());
        // Registration is asynchronous, so the test polls until the stub records a device under
        // the key "123".
        StubApi.waitFor(() -> api.device("123") != null);
        assertEquals("token-1", api.device("123").get("DeviceId").getAsString());
    }
}
