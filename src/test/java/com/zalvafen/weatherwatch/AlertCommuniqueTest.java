/*
 * Robolectric tests of opening an alert's communique, the sticky banner and the language choice,
 * run against a stub HTTP API whose answers each test sets per path before building an activity.
 * They reuse the feed, putTypesAndFeeds, row and count helpers of AlertFeedTest. A typical test
 * builds WeatherWatchActivity or CycloneActivity, waits with StubApi.waitFor for the asynchronous
 * answers, clicks a row, a language button or the banner, then checks the intent of the activity
 * started next and opens CommuniqueActivity with it. Others check what DBHelper stored and what
 * shows after api.stop() takes the server away.
 */
package com.zalvafen.weatherwatch;

import static com.zalvafen.weatherwatch.AlertFeedTest.count;
import static com.zalvafen.weatherwatch.AlertFeedTest.feed;
import static com.zalvafen.weatherwatch.AlertFeedTest.putTypesAndFeeds;
import static com.zalvafen.weatherwatch.AlertFeedTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rahimlis.badgedtablayout.BadgedTabLayout;
import com.zalvafen.weatherwatch.core.models.objects.AlertFeed;
import com.zalvafen.weatherwatch.database.DBHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Opening an alert's communique and the sticky banner, and the language rules. */
@RunWith(RobolectricTestRunner.class)
public class AlertCommuniqueTest {

    /**
     * JUnit creates a new test instance per method, so each test gets its own stub and sees only
     * the answers it puts.
     */
    @Rule
    public StubApi api = new StubApi();

    /**
     * Two communiques of bulletin 1, in languages 1 and 2; the English title is padded with spaces
     * at both ends, and the tests expect it shown trimmed as "Cyclone EN".
     */
    private static final String COMMUNIQUES = "[{\"Id\":10,\"BulletinId\":1,\"LanguageId\":1,\"Title\":\" Cyclone EN \",\"Message\":\"English text\"},"
            + "{\"Id\":11,\"BulletinId\":1,\"LanguageId\":2,\"Title\":\"Cyclone FR\",\"Message\":\"Texte\"}]";

    /**
     * Takes the next started intent off the activity's queue and checks its target class; each
     * call consumes one intent, so two clicks need two calls.
     */
    private static Intent opened(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Builds a CommuniqueActivity from the intent and waits until its title is filled, which is
     * how these tests know the answer, or the stored copy when offline, has been shown.
     */
    private static TextView openCommunique(Intent intent) {
        TextView title = Robolectric.buildActivity(CommuniqueActivity.class, intent).setup().get().findViewById(R.id.communique_title);
        StubApi.waitFor(() -> title.getText().length() > 0);
        return title;
    }

    @Test
    public void aLanguageButtonOpensTheCommuniqueInThatLanguageAndTheAlertStaysRead() {
        // Feed 1 lists languages 1 and 2, feed 2 only 1; neither has been read, so the Alerts tab
        // badge is expected to be "2".
        putTypesAndFeeds(api, feed(1, "cyclone", "", "warning", "[1,2]"), feed(2, "rain", "", "watch", "[1]"));
        api.put("communique", COMMUNIQUES);
        ActivityController<WeatherWatchActivity> alerts = Robolectric.buildActivity(WeatherWatchActivity.class).setup();
        RecyclerView feeds = alerts.get().findViewById(R.id.alert_feed_list);
        StubApi.waitFor(() -> count(feeds) == 2);
        BadgedTabLayout tabs = alerts.get().findViewById(R.id.tabs);
        assertEquals("2", tabs.getBadgeText(0));

        // Row 1 is feed 1, since the newest-first list puts feed 2 at row 0; its French button
        // should start the communique of bulletin 1 in language 2, carrying the feed whose padded
        // title compares equal once trimmed.
        row(feeds, 1).findViewById(R.id.btn_fr).performClick();
        Intent intent = opened(alerts.get(), CommuniqueActivity.class);
        assertEquals(1, intent.getIntExtra("bulletinId", 0));
        assertEquals(2, intent.getIntExtra("languageId", 0));
        assertEquals("Alert 1", intent.<AlertFeed>getParcelableExtra("alertFeed").AlertTitle.trim());
        TextView title = openCommunique(intent);
        assertEquals("Cyclone FR", title.getText().toString());
        assertEquals("Texte", ((TextView) title.getRootView().findViewById(R.id.communique_message)).getText().toString());

        // Pausing and resuming makes the screen show the badge again; the click marked feed 1
        // read, so it is expected to drop from 2 to 1.
        alerts.pause().resume();
        assertEquals("1", tabs.getBadgeText(0));
        // Rebinds the clicked row so its new mark reflects the IsRead flag set when it was opened.
        feeds.getAdapter().notifyItemChanged(1);
        assertEquals(View.GONE, row(feeds, 1).findViewById(R.id.ic_new).getVisibility());
        // A fresh screen loads the feeds again and still shows feed 1 as read, so the read state
        // is expected to outlive the activity instance.
        WeatherWatchActivity again = Robolectric.buildActivity(WeatherWatchActivity.class).setup().get();
        RecyclerView list = again.findViewById(R.id.alert_feed_list);
        StubApi.waitFor(() -> count(list) == 2);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.ic_new).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.ic_new).getVisibility());
    }

    /** Rule: a row opens language 1 when listed, else the first listed. */
    @Test
    public void aRowOpensEnglishWhenListedElseTheFirstLanguageListed() {
        // Feed 1 lists [3,1], so language 1 is chosen; feed 2 lists [3,2] with no 1, so the first
        // listed, 3, is chosen. Row 0 is feed 2 and row 1 is feed 1, giving 3 then 1.
        putTypesAndFeeds(api, feed(1, "cyclone", "", "warning", "[3,1]"), feed(2, "rain", "", "watch", "[3,2]"));
        WeatherWatchActivity alerts = Robolectric.buildActivity(WeatherWatchActivity.class).setup().get();
        RecyclerView feeds = alerts.findViewById(R.id.alert_feed_list);
        StubApi.waitFor(() -> count(feeds) == 2);
        row(feeds, 0).performClick();
        assertEquals(3, opened(alerts, CommuniqueActivity.class).getIntExtra("languageId", 0));
        row(feeds, 1).performClick();
        assertEquals(1, opened(alerts, CommuniqueActivity.class).getIntExtra("languageId", 0));
    }

    /** The communique is stored (inserted, then updated) and the stored one shows offline. */
    @Test
    public void theCommuniqueIsStoredAndTheStoredOneShowsOffline() {
        // Opened only with the two ids: the first opening is expected to store the communique, the
        // second, with a changed message, to update it, and the third, with the server stopped, to
        // show the stored copy with the updated text and the error_fetch_data toast.
        api.put("communique", COMMUNIQUES);
        Intent intent = new Intent().putExtra("bulletinId", 1).putExtra("languageId", 1);
        assertEquals("Cyclone EN", openCommunique(intent).getText().toString());
        api.put("communique", COMMUNIQUES.replace("English text", "Updated text"));
        openCommunique(intent);
        api.stop();
        TextView offline = openCommunique(intent);
        assertEquals("Cyclone EN", offline.getText().toString());
        assertEquals("Updated text", ((TextView) offline.getRootView().findViewById(R.id.communique_message)).getText().toString());
        assertEquals(offline.getContext().getString(R.string.error_fetch_data), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storedCommuniquesAreListed() {
        api.put("communique", COMMUNIQUES);
        TextView title = openCommunique(new Intent().putExtra("bulletinId", 1).putExtra("languageId", 2));
        // Only language 2 was asked for, and the first communique DBHelper returns is expected to
        // be its French text.
        assertEquals("Texte", new DBHelper(title.getContext()).getCommuniques().get(0).Message);
    }

    @Test
    public void theStickyBannerShowsTheFirstAlertByLevelAndOpensItsCommuniqueInFrenchBeforeCreole() {
        // Two sticky alerts whose levels come in mixed case; the banner is expected to show alert
        // 7 with the warning colour and icon, so "Warning" must match however it is capitalised.
        api.put("stickyalert", "[{\"Id\":7,\"AlertTitle\":\" Cyclone warning \",\"AlertMessage\":\"Class II\",\"AlertLevel\":\"Warning\"},"
                + "{\"Id\":8,\"AlertTitle\":\"Heavy rain\",\"AlertMessage\":\"Watch\",\"AlertLevel\":\"advisory\"}]");
        // Feed 7 lists [3,2] with no 1; the banner is expected to open language 2 even though 3 is
        // listed first, unlike a feed row, which would take 3.
        api.put("alertfeed", "[" + feed(7, "cyclone", "", "warning", "[3,2]") + "]");
        CycloneActivity cyclone = Robolectric.buildActivity(CycloneActivity.class).setup().get();
        TextView title = cyclone.findViewById(R.id.sticky_alert_title);
        // The banner click is tried only after feed 7 has been fetched and stored, since its
        // language list comes from that feed.
        StubApi.waitFor(() -> title.getText().length() > 0 && api.hits("alertfeed") > 0);
        StubApi.waitFor(() -> new DBHelper(cyclone).getAllAlertFeeds().contains("7"));

        View banner = cyclone.findViewById(R.id.stickyAlertView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Cyclone warning", title.getText().toString());
        assertEquals("Class II", ((TextView) cyclone.findViewById(R.id.sticky_alert_message)).getText().toString());
        assertEquals(cyclone.getColor(R.color.colorWarning), ((ColorDrawable) banner.getBackground()).getColor());
        assertEquals(R.drawable.ic_warning,
                shadowOf(((ImageView) cyclone.findViewById(R.id.stickyAlertIcon)).getDrawable()).getCreatedFromResId());

        banner.performClick();
        Intent intent = opened(cyclone, CommuniqueActivity.class);
        assertEquals(7, intent.getIntExtra("bulletinId", 0));
        assertEquals(2, intent.getIntExtra("languageId", 0));
    }

    @Test
    public void offlineTheStickyBannerShowsTheOfflineMessage() {
        // With the server stopped and no active network, the banner is expected to show the
        // title_offline text and stay visible.
        api.stop();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        CycloneActivity cyclone = Robolectric.buildActivity(CycloneActivity.class).setup().get();
        TextView title = cyclone.findViewById(R.id.sticky_alert_title);
        StubApi.waitFor(() -> title.getText().length() > 0);
        assertEquals(cyclone.getString(R.string.title_offline), title.getText().toString());
        assertEquals(View.VISIBLE, cyclone.findViewById(R.id.stickyAlertView).getVisibility());
    }

    @Test
    public void theCycloneScreensOfflineMessageShowsInTheBanner() {
        CycloneActivity cyclone = Robolectric.buildActivity(CycloneActivity.class).setup().get();
        // Called directly, outside any network change, to check that it fills the banner's message
        // view.
        cyclone.loadOfflineMessage();
        assertEquals(cyclone.getString(R.string.message_offline),
                ((TextView) cyclone.findViewById(R.id.sticky_alert_message)).getText().toString());
    }

    @Test
    public void aStickyAlertArrivingAfterTheScreenClosedIsDropped() {
        api.put("stickyalert", "[{\"Id\":7,\"AlertTitle\":\"Cyclone warning\",\"AlertMessage\":\"Class II\",\"AlertLevel\":\"Warning\"}]");
        ActivityController<CycloneActivity> cyclone = Robolectric.buildActivity(CycloneActivity.class).setup();
        // Kept so it can be called after its activity has been destroyed.
        StickyFragment sticky = (StickyFragment) cyclone.get().getSupportFragmentManager().findFragmentById(R.id.sticky);
        cyclone.pause().stop().destroy();
        sticky.getStickyAlertFeed(); // as the network coming back does
        // The counter lives in an array so the lambda can change it; the wait ends once a second
        // stickyalert request has been served and ten more checks have passed, leaving time for
        // the late answer to arrive, and the test passes if handling it throws nothing.
        int[] idles = {0};
        StubApi.waitFor(() -> api.hits("stickyalert") > 1 && ++idles[0] > 10); // the answer comes in meanwhile
    }
}
