/*
 * Robolectric tests of the alerts screen against a stub HTTP API: the feed list and its type
 * chips, tab badges, pull to refresh, the sticky banner, incidents on the map, Up, and an Incident
 * surviving a Parcel. The static helpers build alert type and feed JSON, load the stub with two
 * types, given feeds and an empty sticky list, store the incident count the screen reads, and lay
 * out a RecyclerView to reach its rows; AlertCommuniqueTest uses them too. Tests build the
 * activity, wait with StubApi.waitFor for the asynchronous answers, then read the laid-out rows or
 * click them.
 */
package com.zalvafen.weatherwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.rahimlis.badgedtablayout.BadgedTabLayout;
import com.zalvafen.weatherwatch.core.models.objects.Incident;
import com.zalvafen.weatherwatch.database.DBHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The alert feed and the incidents of the alerts screen, and the feed's rules. */
@RunWith(RobolectricTestRunner.class)
public class AlertFeedTest {

    /**
     * A new stub per test method, since JUnit creates a new test instance for each.
     */
    @Rule
    public StubApi api = new StubApi();

    /**
     * ParentId is always 0 and the image name is ic_alert_ followed by the type name, so type(2,
     * "rain", "Heavy rain") points at ic_alert_rain.
     */
    static String type(int id, String name, String description) {
        return String.format("{\"Id\":%d,\"ParentId\":0,\"Name\":\"%s\",\"Description\":\"%s\",\"ImageUrl\":\"ic_alert_%s\"}",
                id, name, description, name);
    }

    /** A feed of type (drawn with ic_alert_TYPE art) under parent, dated 5 March 2025 14:30. */
    static String feed(int id, String type, String parent, String level, String languages) {
        // The title is padded with spaces, which the screen is expected to trim. A flood feed
        // takes the rain art, so feed(3, "flood", "rain", ...) gives ic_alert_rain. languages goes
        // in as raw JSON, so it must be array text such as "[1,2]".
        return String.format("{\"Id\":%d,\"AlertTitle\":\" Alert %d \",\"AlertMessage\":\"Message %d\",\"AlertType\":\"%s\","
                        + "\"AlertTypeParent\":\"%s\",\"AlertLevel\":\"%s\",\"AlertImageUrl\":\"ic_alert_%s\","
                        + "\"AlertDate\":\"05/03/2025 14:30:00\",\"LanguageId\":%s}",
                id, id, id, type, parent, level, type.equals("flood") ? "rain" : type, languages);
    }

    /**
     * Always the same two types, cyclone with id 1 and rain with id 2, and an empty sticky list so
     * no banner covers the feed unless a test puts one.
     */
    static void putTypesAndFeeds(StubApi api, String... feeds) {
        api.put("alerttype", "[" + type(1, "cyclone", "Cyclone") + "," + type(2, "rain", "Heavy rain") + "]");
        api.put("alertfeed", "[" + String.join(",", feeds) + "]");
        api.put("stickyalert", "[]");
    }

    /**
     * Writes the same preferences file and key that getIncidentCount reads; commit writes
     * synchronously, so the value is there before the activity is built.
     */
    static void setIncidentCount(int count) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(context.getString(R.string.com_zalvafen_weatherwatch_preferences), Context.MODE_PRIVATE).edit()
                .putInt(context.getString(R.string.com_zalvafen_weatherwatch_incident_count), count).commit();
    }

    static int count(RecyclerView list) {
        // Returns -1 while no adapter is attached, so a wait for 0 means an empty loaded list, not
        // one still loading.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The row view at position, laid out. */
    static View row(RecyclerView list, int position) {
        // Measures and lays out the list at 1080 by 5000 px so the wanted rows exist as view
        // holders; a position outside what is laid out gives null and a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Lays the list out again for each row, since count can change while the rows are read.
     */
    static List<String> titles(RecyclerView feeds) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < count(feeds); i++) {
            titles.add(text(row(feeds, i), R.id.alert_title));
        }
        return titles;
    }

    @Test
    public void feedShowsTypeChipsAndFeedsNewestFirstWithMarkersLanguagesAndTabBadges() {
        // Both feeds carry the same date; row 0 is expected to be feed 2. Feed 2 lists [3,2], so
        // its language buttons are checked against a list without 1.
        putTypesAndFeeds(api, feed(1, "cyclone", "", "warning", "[1,2,3]"), feed(2, "rain", "", "advisory", "[3,2]"));
        setIncidentCount(4);
        WeatherWatchActivity activity = Robolectric.buildActivity(WeatherWatchActivity.class).setup().get();
        RecyclerView types = activity.findViewById(R.id.alert_type_list);
        RecyclerView feeds = activity.findViewById(R.id.alert_feed_list);
        StubApi.waitFor(() -> count(types) == 2 && count(feeds) == 2);

        assertEquals("Heavy rain", text(row(types, 1), R.id.alert_type_text));
        View newest = row(feeds, 0);
        assertEquals("Alert 2", text(newest, R.id.alert_title));
        assertEquals("Message 2", text(newest, R.id.alert_message));
        // The date, sent as "05/03/2025 14:30:00", is expected to be read day first and shown in
        // words.
        assertEquals("Wednesday 5 March 2025 at 14:30", text(newest, R.id.alert_date));
        // The icon joins the type art and the level: ic_alert_rain with advisory gives
        // ic_alert_rain_advisory.
        assertEquals(R.drawable.ic_alert_rain_advisory,
                shadowOf(((ImageView) newest.findViewById(R.id.alert_type)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, newest.findViewById(R.id.ic_new).getVisibility());
        // Language 1 is not listed for this feed, so btn_en is hidden while the buttons for the
        // listed languages show.
        assertEquals(View.GONE, newest.findViewById(R.id.btn_en).getVisibility());
        assertEquals(View.VISIBLE, newest.findViewById(R.id.btn_fr).getVisibility());
        assertEquals(View.VISIBLE, newest.findViewById(R.id.btn_mu).getVisibility());
        assertEquals("Alert 1", text(row(feeds, 1), R.id.alert_title));

        BadgedTabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals("Alerts", tabs.getTabAt(0).getText().toString());
        // The Alerts badge counts the two unread feeds; the Incidents badge shows the 4 stored
        // through setIncidentCount.
        assertEquals("2", tabs.getBadgeText(0));
        assertEquals("Incidents", tabs.getTabAt(1).getText().toString());
        assertEquals("4", tabs.getBadgeText(1));
    }

    /** Rules: the type filter (own type or parent), kept over a refresh; the mirror's deletes. */
    @Test
    public void aChipFiltersByTypeOrParentAndPullToRefreshMirrorsTheServerKeepingTheFilter() throws Exception {
        // Feed 3 is a flood under parent rain, so the rain chip at row 1 is expected to show feed
        // 2 for its own type and feed 3 for its parent.
        putTypesAndFeeds(api, feed(1, "cyclone", "", "warning", "[1]"), feed(2, "rain", "", "watch", "[1]"),
                feed(3, "flood", "rain", "warning", "[1]"));
        WeatherWatchActivity activity = Robolectric.buildActivity(WeatherWatchActivity.class).setup().get();
        RecyclerView types = activity.findViewById(R.id.alert_type_list);
        RecyclerView feeds = activity.findViewById(R.id.alert_feed_list);
        StubApi.waitFor(() -> count(types) == 2 && count(feeds) == 3);

        row(types, 1).performClick();
        assertEquals(Arrays.asList("Alert 3", "Alert 2"), titles(feeds));

        // the server drops 2, sends 3 changed, and adds 4
        api.put("alertfeed", "[" + feed(1, "cyclone", "", "warning", "[1]") + ","
                + feed(3, "flood", "rain", "warning", "[1]").replace("Message 3", "Message 3 updated") + ","
                + feed(4, "rain", "", "watch", "[1]") + "]");
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeContainer);
        // Reads SwipeRefreshLayout's private field by reflection to call the refresh listener
        // without a touch gesture; a library that renames the field makes getDeclaredField throw.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener"); // what a pull down calls
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The rain filter survives the refresh: feeds 4 and 3 show, feed 1 stays hidden and the
        // dropped feed 2 is gone.
        StubApi.waitFor(() -> titles(feeds).equals(Arrays.asList("Alert 4", "Alert 3")));
        assertEquals("Message 3 updated", text(row(feeds, 1), R.id.alert_message));
        // The database is expected to hold exactly the ids the server last sent, so the dropped
        // feed 2 is deleted and feed 4 added.
        assertEquals(Arrays.asList("1", "3", "4"), new DBHelper(activity).getAllAlertFeeds());

        // Clicking the selected chip again clears the filter, so all three stored feeds show.
        row(types, 1).performClick();
        assertEquals(Arrays.asList("Alert 4", "Alert 3", "Alert 1"), titles(feeds));
    }

    @Test
    public void theStickyAlertShowsOverTheFeed() {
        putTypesAndFeeds(api);
        // A lower-case level, unlike the banner tests in AlertCommuniqueTest, which use "Warning".
        api.put("stickyalert", "[{\"Id\":7,\"AlertTitle\":\"Cyclone warning\",\"AlertMessage\":\"Class II\",\"AlertLevel\":\"warning\"}]");
        View banner = Robolectric.buildActivity(WeatherWatchActivity.class).setup().get().findViewById(R.id.stickyAlertView);
        StubApi.waitFor(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals("Class II", text(banner, R.id.sticky_alert_message));
    }

    @Test
    public void theSpinnerStopsWhenTheServerSendsNoAlertTypes() {
        // No alert types are put, so the type request gets no list; the spinner must still stop
        // and the one feed still show.
        api.put("alertfeed", "[" + feed(1, "cyclone", "", "warning", "[1]") + "]");
        api.put("stickyalert", "[]");
        WeatherWatchActivity activity = Robolectric.buildActivity(WeatherWatchActivity.class).setup().get();
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeContainer);
        StubApi.waitFor(() -> !swipe.isRefreshing());
        assertEquals(1, count(activity.findViewById(R.id.alert_feed_list)));
    }

    @Test
    public void anIncidentKeepsItsImageThroughAParcel() {
        // Gson fills only three fields; writing to a Parcel and reading back after rewinding with
        // setDataPosition(0) must keep the image name and the latitude.
        Incident incident = new Gson().fromJson("{\"Id\":1,\"IncidentImageUrl\":\"fallen_tree.png\",\"Latitude\":-20.16}", Incident.class);
        Parcel parcel = Parcel.obtain();
        incident.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Incident copy = Incident.CREATOR.createFromParcel(parcel);
        assertEquals("fallen_tree.png", copy.IncidentImageUrl);
        assertEquals(-20.16, copy.Latitude, 1e-9);
    }

    @Test
    public void incidentsTabShowsEachIncidentOnTheMap() {
        api.put("incident", "[{\"Id\":1,\"Name\":\"Road block\",\"Description\":\"Fallen tree\",\"ImageUrl\":\"ic_police\","
                + "\"Latitude\":-20.16,\"Longitude\":57.5},{\"Id\":2,\"Name\":\"Flooded road\",\"Description\":\"Keep away\","
                + "\"ImageUrl\":\"ic_no_such_icon\",\"Latitude\":-20.3,\"Longitude\":57.62}]");
        setIncidentCount(2);
        WeatherWatchActivity activity = Robolectric.buildActivity(WeatherWatchActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(1);
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) activity.findViewById(R.id.mapView)).getMapAsync(m -> map[0] = m);
        StubApi.waitFor(() -> map[0] != null && map[0].getMarkers().size() == 2);

        // Markers are expected in server order, so index 1 is the second incident, whose icon name
        // matches no drawable.
        Marker flood = map[0].getMarkers().get(1);
        assertEquals("Flooded road", flood.getTitle());
        assertEquals("Keep away", flood.getSnippet());
        assertEquals(-20.3, flood.getPosition().latitude, 1e-9);
        assertEquals(57.62, flood.getPosition().longitude, 1e-9);
        assertNotNull(flood.getIcon().getBitmap()); // an unknown icon falls back to ic_police
        // The Incidents badge comes from the stored count, not from the number of markers.
        assertEquals("2", ((BadgedTabLayout) activity.findViewById(R.id.tabs)).getBadgeText(1));
    }

    /** The toolbar's Up button. */
    static View upButton(Activity activity) {
        // The navigation button is the toolbar's only ImageButton child in these screens, so the
        // first one found is taken as Up.
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no Up button");
    }

    @Test
    public void upReturnsToTheScreenThatOpenedItWithBackAndOpensTheDrawerOtherwise() {
        // Opened with the back extra, Up is expected to finish the screen rather than open the
        // drawer.
        WeatherWatchActivity fromBadge = Robolectric.buildActivity(WeatherWatchActivity.class,
                new Intent().putExtra("back", "back")).setup().get();
        upButton(fromBadge).performClick();
        assertTrue(fromBadge.isFinishing());
        // Without the extra, Up goes to the drawer toggle; the drawer is drawn until it reports
        // open, as its slide is animated.
        WeatherWatchActivity fromDrawer = Robolectric.buildActivity(WeatherWatchActivity.class).setup().get();
        upButton(fromDrawer).performClick();
        assertFalse(fromDrawer.isFinishing());
        DrawerLayout drawer = fromDrawer.findViewById(R.id.drawer_layout);
        NavigationTest.drawUntil(drawer, () -> drawer.isDrawerOpen(GravityCompat.START));
    }
}
