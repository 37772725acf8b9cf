/*
 * Drives WeatherActivity and ForecastMapActivity end to end under Robolectric, one screen job per
 * test. Each test first sets StubApi replies with put, and often the local hour, permissions and
 * device location through the static helpers. It then starts the activity, selects a tab with
 * page, and polls with StubApi.waitFor until asynchronous loads land. Results are read back from
 * views, map markers, bubble bitmaps, started intents and DBHelper rows. WeatherRulesTest shares
 * the static helpers, and restoreZone undoes the default time-zone change that atHour makes.
 */
package com.zalvafen.weatherwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.provider.FirebaseInitProvider;
import com.ramotion.foldingcell.FoldingCell;
import com.zalvafen.weatherwatch.database.DBHelper;
import com.zalvafen.weatherwatch.utils.HelperUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.function.Supplier;

/** The jobs of the weather screen, one test each, through the stub server. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

    /**
     * Fill colours of the three bands; band() looks for one of these exact pixel values in a
     * bubble icon.
     */
    static final int BLUE = Color.rgb(129, 212, 250), AMBER = Color.rgb(255, 193, 7), PINK = Color.rgb(233, 30, 99);
    /**
     * Reply for the interval endpoint, with ids 1 to 3 matching the ids HelperUtils.getInterval
     * gives for morning, afternoon and night.
     */
    static final String INTERVALS = "[{\"Id\":1,\"Name\":\"Morning\",\"ImageUrl\":\"ic_interval_morning\"},"
            + "{\"Id\":2,\"Name\":\"Afternoon\",\"ImageUrl\":\"ic_interval_afternoon\"},"
            + "{\"Id\":3,\"Name\":\"Night\",\"ImageUrl\":\"ic_interval_night\"}]";

    @Rule
    public StubApi api = new StubApi();
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** A forecast item as the API sends it (interval, daily and the stub's date filters read the same fields). */
    static String fc(int id, int interval, String day, String place, double lat, double lon, double max, double min, double hum, String icon) {
        // Name is the icon minus its first three characters, so "ic_fine" gives "fine", the short
        // description the header shows. Locale.ROOT keeps a decimal point in the doubles, which %s
        // prints through toString, so 26 becomes 26.0. The day is a token such as {today} with
        // T06:00:00 appended.
        return String.format(Locale.ROOT, "{\"Id\":%d,\"IntervalId\":%d,\"Date\":\"%sT06:00:00\",\"Locality\":\"%s\",\"Name\":\"%s\","
                        + "\"Latitude\":%s,\"Longitude\":%s,\"MaxTemperature\":%s,\"MinTemperature\":%s,\"Humidity\":%s,\"Description\":\"%s\"}",
                id, interval, day, place, icon.substring(3), lat, lon, max, min, hum, icon);
    }

    /** Two stations for each interval of the day: Vacoas max 20+interval, Curepipe max 25+interval. */
    static String stations(String day) {
        List<String> items = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            // Ids are 10i and 10i+1, so interval 2 gives ids 20 and 21 and no id repeats across
            // the six items.
            items.add(fc(10 * i, i, day, "Vacoas", -20.30, 57.48, 20 + i, 15, 70, "ic_cloudy"));
            items.add(fc(10 * i + 1, i, day, "Curepipe", -20.32, 57.52, 25 + i, 18, 80, "ic_fine"));
        }
        return "[" + String.join(",", items) + "]";
    }

    static TreeSet<String> expected(int interval) {
        // Title and snippet joined as titled() builds them; interval 1 gives Curepipe max 26 and
        // Vacoas max 21. Whole degrees are expected in these snippets, unlike the daily map's 24.5
        // and 22.0.
        return new TreeSet<>(Arrays.asList("Curepipe|Max temp: " + (25 + interval) + "°\nMin temp: 18°",
                "Vacoas|Max temp: " + (20 + interval) + "°\nMin temp: 15°"));
    }

    /** Makes the device's local hour h, by its time zone (the app and the stub server read the default zone). */
    static void atHour(int h) {
        // Hours from the current UTC hour to h, brought into 0..23: h 9 at 20 UTC gives (9-20)%24
        // = -11, then +24 and %24 give 13.
        int offset = ((h - LocalTime.now(ZoneOffset.UTC).getHour()) % 24 + 24) % 24;
        // Offsets above 12 wrap to negative ones, so 13 becomes -11 and the zone stays within
        // -11..+12; GMT-11:00 makes 20 UTC read as 9 local. %+03d always writes a sign and two
        // digits, as in GMT+03:00.
        offset = offset > 12 ? offset - 24 : offset;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.ROOT, "GMT%+03d:00", offset)));
    }

    static void grant(String permission) {
        // Grants through the shadow application, so the app's permission checks see it as granted
        // without any dialog.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(permission);
    }

    /** Gives the device a last known location, which the fused location stand-in answers with. */
    static void locateDevice(double latitude, double longitude) {
        // Stamped with the current time and handed to the shadow LocationManager as the GPS
        // provider's newest location.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(here);
    }

    static WeatherActivity start() {
        // setup drives create, start and resume, so fragment views such as the dashboard's exist
        // on return.
        return Robolectric.buildActivity(WeatherActivity.class).setup().get();
    }

    /** Taps tab i and waits for its fragment's view. */
    static View page(WeatherActivity a, int i, Fragment f) {
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(i).select();
        // The fragment's view may not exist yet when select returns, so it is polled for.
        StubApi.waitFor(() -> f.getView() != null);
        return f.getView();
    }

    static GoogleMap map(View mapView) {
        // A one-element array is a holder the callback lambda can write to; the map only arrives
        // through getMapAsync's callback.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) mapView).getMapAsync(m -> map[0] = m);
        StubApi.waitFor(() -> map[0] != null);
        return map[0];
    }

    /** "title|snippet" of the markers that have a title (the weather markers). */
    static TreeSet<String> titled(GoogleMap map) {
        TreeSet<String> texts = new TreeSet<>();
        for (Marker m : map.getMarkers()) {
            // Bubble markers carry no title, so only weather markers are kept, and a sorted set
            // compares with expected() whatever the marker order.
            if (m.getTitle() != null) {
                texts.add(m.getTitle() + "|" + m.getSnippet());
            }
        }
        return texts;
    }

    /** The bubbles (markers without title) of the temperature and humidity layers. */
    static List<Marker> bubbles(GoogleMap map) {
        List<Marker> list = new ArrayList<>();
        for (Marker m : map.getMarkers()) {
            if (m.getTitle() == null) {
                list.add(m);
            }
        }
        return list;
    }

    /** The band colour a bubble is filled with. */
    static int band(Marker m) {
        // Scans every pixel and returns the first that equals a band colour, so antialiased edges
        // and label text are passed over; 0 if none matches. The bitmaps have real pixels only in
        // the tests running NATIVE graphics mode.
        Bitmap b = m.getIcon().getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        for (int p : px) {
            if (p == BLUE || p == AMBER || p == PINK) {
                return p;
            }
        }
        return 0;
    }

    static int bandAt(GoogleMap map, double lat) {
        for (Marker m : bubbles(map)) {
            // Exact double match, so callers compute the latitude with the same expression they
            // wrote into the reply. -1 means no bubble there, distinct from 0 for a bubble without
            // a band colour.
            if (m.getPosition().latitude == lat) {
                return band(m);
            }
        }
        return -1;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The row of a list whose view textId reads text. */
    static View row(RecyclerView list, int textId, String text) {
        // Only attached children are searched, so the row must be on screen; a missing row fails
        // the test with AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(text(list.getChildAt(i), textId))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart make a tap rather than a drag or long press.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click or map-tap work queued on the main looper before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    static String day(int n) {
        // Date token for n days after today: day(2) is "{today+2}".
        return "{today+" + n + "}";
    }

    @Test
    public void dashboardShowsTheNearestStationInTheHeaderAndTheOthersByLocality() {
        atHour(9);
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        // The device sits closer to Port Louis at -20.16, 57.50 than to the other stations, so
        // Port Louis becomes the header station.
        locateDevice(-20.17, 57.51);
        // The decimals test truncation: 30.6, 22.4 and 80.7 must show as 30, 22 and 80, so 30.6 is
        // not rounded up to 31.
        api.put("intervalforecast", "[" + fc(1, 1, "{today}", "Vacoas", -20.30, 57.48, 26, 19, 70, "ic_cloudy") + ","
                + fc(2, 1, "{today}", "Port Louis (Line Barracks)", -20.16, 57.50, 30.6, 22.4, 80.7, "ic_fine") + ","
                + fc(3, 1, "{today}", "Mahebourg", -20.40, 57.70, 28, 21, 75, "ic_partly_cloudy") + "]");

        WeatherActivity a = start();
        View v = a.dashboardFragment.getView();
        StubApi.waitFor(() -> "Port Louis".equals(text(v, R.id.city)));
        assertEquals("fine", text(v, R.id.short_description));
        assertEquals(" 30° / 22°", text(v, R.id.temp));
        assertEquals(" 80%", text(v, R.id.humidity));
        // At 9 the large figure is the maximum, 30, the opposite of the night rule.
        assertEquals("30", text(v, R.id.temperature_large));
        assertEquals(new SimpleDateFormat("EEEE, d MMM").format(new Date()), text(v, R.id.date));
        assertEquals(R.drawable.ic_fine_day, shadowOf(((ImageView) v.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
        assertEquals(HelperUtils.getVideoForWeather("ic_fine"), shadowOf((VideoView) v.findViewById(R.id.videoview)).getVideoPath());

        RecyclerView list = v.findViewById(R.id.list);
        // The header station is left out, leaving Mahebourg, then Vacoas.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Mahebourg", text(list.getChildAt(0), R.id.txtLocation));
        assertEquals(" 28° / 21°", text(list.getChildAt(0), R.id.txtTemp));
        assertEquals(" 75%", text(list.getChildAt(0), R.id.txtHumidity));
        assertEquals("Vacoas", text(list.getChildAt(1), R.id.txtLocation));
    }

    @Test
    public void firstStartAsksForNotificationsOnlyOnceLocationIsAllowedAndThenShowsTheNearestStation() {
        atHour(9);
        api.put("intervalforecast", stations("{today}"));
        WeatherActivity a = start();
        View v = a.dashboardFragment.getView();
        RecyclerView list = v.findViewById(R.id.list);
        StubApi.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // With no location permission yet, the only request is for fine location, not
        // notifications.
        ShadowActivity.PermissionsRequest location = shadowOf(a).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION), Arrays.asList(location.requestedPermissions));

        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        locateDevice(-20.33, 57.53);
        // Robolectric shows no dialog, so the answer is delivered directly; the location at
        // -20.33, 57.53 lies nearest Curepipe.
        a.onRequestPermissionsResult(location.requestCode, location.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        StubApi.waitFor(() -> "Curepipe".equals(text(v, R.id.city)));
        // Notifications are asked for only after location was answered.
        assertEquals(Arrays.asList(Manifest.permission.POST_NOTIFICATIONS),
                Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void pushOptInAsksOnEachRefreshAndOnceGrantedCreatesTheChannelThroughFirebase() {
        // Robolectric creates the Application but not the manifest's content providers: start
        // Firebase's as Android does when the process starts.
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        // Location is granted first, so the request each start makes is for notifications.
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        api.put("intervalforecast", stations("{today}"));
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Denied runs first, because the channel made in the granted pass would stay in the same
        // NotificationManager and fail the denied check.
        for (int answer : new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
            // A fresh activity per answer, and each one asks again, even after a denial.
            WeatherActivity a = start();
            Supplier<ShadowActivity.PermissionsRequest> asked = shadowOf(a)::getLastRequestedPermission;
            StubApi.waitFor(() -> asked.get() != null);
            assertEquals(Arrays.asList(Manifest.permission.POST_NOTIFICATIONS), Arrays.asList(asked.get().requestedPermissions));
            if (answer == PackageManager.PERMISSION_GRANTED) {
                // Granted on the shadow before the callback, so a permission check inside it also
                // sees the grant.
                grant(Manifest.permission.POST_NOTIFICATIONS);
            }
            a.onRequestPermissionsResult(asked.get().requestCode, asked.get().requestedPermissions, new int[]{answer});
            // Drains the main looper so work started by the callback finishes before the channel
            // is looked up.
            ShadowLooper.idleMainLooper();
            assertEquals(answer == PackageManager.PERMISSION_GRANTED, notifications.getNotificationChannel("weather_notification") != null);
        }
    }

    @Test
    public void todayDrawsTheCurrentIntervalThenTheTappedOneAndClearsOnASecondTap() {
        // At 9 the current interval is morning, so its markers, expected(1), are drawn first.
        atHour(9);
        api.put("interval", INTERVALS);
        api.put("intervalforecast", stations("{today}"));
        api.put("humidity", "[{\"HumidityDate\":\"{today}\",\"Humidity\":60.5,\"Latitude\":-20.2,\"Longitude\":57.4},"
                + "{\"HumidityDate\":\"{today}\",\"Humidity\":70,\"Latitude\":-20.3,\"Longitude\":57.6}]");
        WeatherActivity a = start();
        View v = page(a, 1, a.todayFragment);
        GoogleMap map = map(v.findViewById(R.id.mapView));
        StubApi.waitFor(() -> titled(map).equals(expected(1)));
        RecyclerView strip = v.findViewById(R.id.interval_list);
        assertEquals(3, strip.getChildCount());
        assertTrue(row(strip, R.id.interval_text, "Morning").isSelected());

        // The switch to afternoon markers happens within the click, so the assertion needs no
        // wait.
        row(strip, R.id.interval_text, "Afternoon").performClick();
        assertEquals(expected(2), titled(map));
        ShadowLooper.idleMainLooper();
        // A second tap on the selected interval clears the map.
        row(strip, R.id.interval_text, "Afternoon").performClick();
        assertTrue(map.getMarkers().isEmpty());

        // Both humidity items are dated today and both are kept.
        StubApi.waitFor(() -> a.todayFragment.listHumidity != null);
        assertEquals(2, a.todayFragment.listHumidity.size());
    }

    @Test
    public void tomorrowStoresItsForecastsShowsTomorrowsHumidityAndOfflineDrawsEachIntervalFromTheCache() {
        // No atHour here: the tomorrow tab is expected to start on Morning at whatever hour the
        // test runs.
        api.put("interval", INTERVALS);
        api.put("tomorrowforecast", stations(day(1)));
        api.put("humidity", "[{\"HumidityDate\":\"{today}\",\"Humidity\":60,\"Latitude\":-20.2,\"Longitude\":57.4},"
                + "{\"HumidityDate\":\"" + day(1) + "\",\"Humidity\":70,\"Latitude\":-20.3,\"Longitude\":57.6},"
                + "{\"HumidityDate\":\"" + day(1) + "\",\"Humidity\":40,\"Latitude\":-20.4,\"Longitude\":57.6}]");
        WeatherActivity a = start();
        View v = page(a, 2, a.tomorrowFragment);
        GoogleMap map = map(v.findViewById(R.id.mapView));
        StubApi.waitFor(() -> titled(map).equals(expected(1)));
        StubApi.waitFor(() -> ((RecyclerView) v.findViewById(R.id.interval_list)).getChildCount() == 3);
        assertTrue(row(v.findViewById(R.id.interval_list), R.id.interval_text, "Morning").isSelected());
        DBHelper db = new DBHelper(a);
        // Tomorrow's reply is stored: the two interval-3 rows are read back with second argument
        // 1, and nothing is found under interval 1 with 0.
        assertEquals(2, db.getIntervalForecasts(3, 1).size());
        assertTrue(db.getIntervalForecasts(1, 0).isEmpty());
        StubApi.waitFor(() -> a.tomorrowFragment.listHumidity != null);
        v.findViewById(R.id.humidity_filter).performClick();
        // Of three humidity items, only the two dated tomorrow become bubbles.
        StubApi.waitFor(() -> bubbles(map).size() == 2);

        // With the stub stopped, the new activity can only draw from the rows the first activity
        // stored.
        api.stop();
        WeatherActivity offline = start();
        View w = page(offline, 2, offline.tomorrowFragment);
        GoogleMap cached = map(w.findViewById(R.id.mapView));
        StubApi.waitFor(() -> titled(cached).equals(expected(1)));
        row(w.findViewById(R.id.interval_list), R.id.interval_text, "Afternoon").performClick();
        assertEquals(expected(2), titled(cached));
    }

    /**
     * A fixed 360 by 640 dp screen gives the temperature label a known width for the one-line
     * check, and native graphics give the bubble bitmaps real pixels.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    public void layersEachShowOnlyTheirBandColouredBubblesWithLabelsOnOneLineAndNoHumidityAtNight() {
        atHour(9);
        api.put("interval", INTERVALS);
        // Values straddle the band edges so each edge is tested from both sides: 20.9 is blue but
        // 21 amber, 27 amber but 27.5 pink. Humidity 50.9 and 51, then 65.9 and 66, split the same
        // way.
        double[] max = {20.9, 21, 27, 27.5};
        double[] hum = {50.9, 51, 65.9, 66};
        List<String> items = new ArrayList<>();
        List<String> humidity = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // Station i sits at latitude -20.1 - i/10, so S3 is at -20.4, and its humidity point
            // lies 0.05 further south, so bandAt can tell the two layers apart.
            items.add(fc(i + 1, 1, "{today}", "S" + i, -20.1 - i / 10.0, 57.5, max[i], 15, 70, "ic_fine"));
            humidity.add(String.format(Locale.ROOT, "{\"HumidityDate\":\"{today}\",\"Humidity\":%s,\"Latitude\":%s,\"Longitude\":57.6}",
                    hum[i], -20.15 - i / 10.0));
        }
        // A night-only station, used after switching to Night.
        items.add(fc(9, 3, "{today}", "S9", -20.2, 57.5, 24, 15, 70, "ic_fine"));
        api.put("intervalforecast", "[" + String.join(",", items) + "]");
        api.put("humidity", "[" + String.join(",", humidity) + "]");
        WeatherActivity a = start();
        View v = page(a, 1, a.todayFragment);
        GoogleMap map = map(v.findViewById(R.id.mapView));
        StubApi.waitFor(() -> titled(map).size() == 4 && a.todayFragment.listHumidity != null);

        assertEquals(1, ((TextView) v.findViewById(R.id.temperatureText)).getLineCount());
        v.findViewById(R.id.temperature_filter).performClick();
        // The temperature layer replaces the weather markers with four bubbles.
        StubApi.waitFor(() -> bubbles(map).size() == 4);
        assertTrue(titled(map).isEmpty());
        int[] bands = {BLUE, AMBER, AMBER, PINK};
        for (int i = 0; i < 4; i++) {
            assertEquals("temperature " + max[i], bands[i], bandAt(map, -20.1 - i / 10.0));
        }
        v.findViewById(R.id.humidity_filter).performClick();
        // Humidity bubbles are detected at the first humidity latitude; four markers in all shows
        // the temperature bubbles were removed.
        StubApi.waitFor(() -> bandAt(map, -20.15) != -1);
        assertEquals(4, map.getMarkers().size());
        for (int i = 0; i < 4; i++) {
            assertEquals("humidity " + hum[i], bands[i], bandAt(map, -20.15 - i / 10.0));
        }

        // At night the humidity layer shows nothing.
        row(v.findViewById(R.id.interval_list), R.id.interval_text, "Night").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(map.getMarkers().isEmpty());
        // Back on the weather layer, only the night station S9 appears.
        v.findViewById(R.id.weather_filter).performClick();
        assertEquals(1, titled(map).size());
    }

    /** Daily Forecast tab: tiles of the six days after today; returns the intent a map tap gives for today+2. */
    private Intent dailyForecastToMap(WeatherActivity a, boolean checks) {
        View v = page(a, 3, a.forecastFragment);
        RecyclerView dates = v.findViewById(R.id.date_list);
        // Six tiles for today+1 to today+6, although the reply covers today to today+7.
        StubApi.waitFor(() -> dates.getAdapter() != null && dates.getAdapter().getItemCount() == 6);
        ShadowLooper.idleMainLooper();
        View mapView = v.findViewById(R.id.mapView);
        GoogleMap map = map(mapView);
        // Tiles are found by their day-of-month text.
        String day2 = String.valueOf(LocalDate.now().plusDays(2).getDayOfMonth());
        if (checks) {
            mapView.performClick();
            // Tapping the map before any date is picked only shows a toast.
            assertEquals(a.getString(R.string.message_select_date), ShadowToast.getTextOfLatestToast());
            row(dates, R.id.date_day, day2).performClick();
            // The chosen day's rows: Vacoas max 20+2 and Curepipe 24.5, both printed with one
            // decimal.
            assertEquals(new TreeSet<>(Arrays.asList("Curepipe|Max temp: 24.5", "Vacoas|Max temp: 22.0")), titled(map));
            // Tapping the selected tile again deselects it and clears the map.
            row(dates, R.id.date_day, day2).performClick();
            assertTrue(map.getMarkers().isEmpty());
        }
        // Both paths leave today+2 selected before the map tap, so the returned intent is for that
        // day.
        row(dates, R.id.date_day, day2).performClick();
        mapView.performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private void putDailyForecast() {
        List<String> items = new ArrayList<>();
        for (int n = 0; n <= 7; n++) {
            // Vacoas has one row per day from today to today+7, with max 20+n.
            items.add(fc(n + 1, 0, "{today+" + n + "}", "Vacoas", -20.30, 57.48, 20 + n, 15, 50, "ic_cloudy"));
        }
        // A second station only on today+2, so that day shows two markers.
        items.add(fc(20, 0, day(2), "Curepipe", -20.32, 57.52, 24.5, 18, 70, "ic_fine"));
        api.put("dailyforecast", "[" + String.join(",", items) + "]");
    }

    @Test
    public void dailyForecastShowsSixDaysAndATappedDayOnThePreviewMapThatOpensTheFullMap() {
        putDailyForecast();
        WeatherActivity a = start();
        Intent intent = dailyForecastToMap(a, true);
        assertEquals(ForecastMapActivity.class.getName(), intent.getComponent().getClassName());
        LocalDate d2 = LocalDate.now().plusDays(2);
        // The date extra is the day's stored form, with the reply's T06:00:00 time.
        assertEquals(d2 + "T06:00:00", intent.getStringExtra("WeatherDate"));
        assertEquals(d2.getDayOfMonth(), intent.getIntExtra("Day", 0));
        // java.sql.Date.valueOf turns the LocalDate into a Date at local midnight, so
        // SimpleDateFormat can print its short month name.
        assertEquals(new SimpleDateFormat("MMM").format(java.sql.Date.valueOf(d2)), intent.getStringExtra("Month"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void forecastMapShowsTheDayWithItsLayersRecentresOnATapAndCloses() {
        putDailyForecast();
        Intent intent = dailyForecastToMap(start(), false);
        // Built from the intent that the Daily Forecast tab produced.
        ForecastMapActivity f = Robolectric.buildActivity(ForecastMapActivity.class, intent).setup().get();
        View main = f.findViewById(R.id.main_content);
        assertEquals(intent.getStringExtra("Month"), text(main, R.id.title));
        assertEquals(String.valueOf(intent.getIntExtra("Day", 0)), text(main, R.id.day));
        SupportMapFragment fragment = (SupportMapFragment) f.getSupportFragmentManager().findFragmentById(R.id.map);
        GoogleMap map = map(fragment.getView());
        StubApi.waitFor(() -> titled(map).size() == 2);
        assertEquals(new TreeSet<>(Arrays.asList("Curepipe|Max temp: 24.5", "Vacoas|Max temp: 22.0")), titled(map));
        // Weather marker icons are 60 px wide.
        assertEquals(60, map.getMarkers().get(0).getIcon().getBitmap().getWidth());

        main.findViewById(R.id.temperature_filter).performClick();
        assertTrue(titled(map).isEmpty());
        // Both maxima, 22.0 and 24.5, fall in the amber band.
        assertEquals(AMBER, bandAt(map, -20.30));
        assertEquals(AMBER, bandAt(map, -20.32));
        // On this screen humidity 50 at Vacoas stays amber, while 70 at Curepipe is pink.
        main.findViewById(R.id.humidity).performClick();
        assertEquals(AMBER, bandAt(map, -20.30));
        assertEquals(PINK, bandAt(map, -20.32));
        main.findViewById(R.id.weather_filter).performClick();
        assertEquals(2, titled(map).size());

        // A tap near the top-left corner recentres the camera, whose target must end north of that
        // latitude at zoom 10.
        tap(fragment.getView(), 5, 5);
        assertTrue(map.getCameraPosition().target.latitude > -20.2584);
        assertEquals(10, map.getCameraPosition().zoom, 0);
        f.findViewById(R.id.fab).performClick();
        assertTrue(f.isFinishing());
    }

    @Test
    public void forecastMapIgnoresAFilterTappedBeforeItsMapIsReady() {
        // Only created, never started, so the map callback has not run.
        ForecastMapActivity f = Robolectric.buildActivity(ForecastMapActivity.class).create().get();
        f.findViewById(R.id.temperature_filter).performClick();
        ShadowLooper.idleMainLooper();
        // The tap changed nothing, and weather stays the selected filter.
        assertTrue(f.findViewById(R.id.weather_filter).isSelected());
        assertFalse(f.findViewById(R.id.temperature_filter).isSelected());
    }

    /**
     * At 160 dp wide only three date tiles fit, so scrolling reuses their views for other dates.
     */
    @Test
    @Config(qualifiers = "w160dp")
    public void aDateTileReusedOnAScrollShowsTheSelectionOfTheDateItNowShows() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        for (int n = 1; n <= 6; n++) {
            // Stored directly, with no dailyforecast reply set, so the tab lists these six rows.
            db.insertDailyForecast(n, LocalDate.now().plusDays(n) + "T06:00:00", 50, -20.3, 57.48, 20, 15, 1, "Vacoas", "cloudy", "ic_cloudy");
        }
        WeatherActivity a = start();
        RecyclerView dates = page(a, 3, a.forecastFragment).findViewById(R.id.date_list);
        StubApi.waitFor(() -> dates.getChildCount() == 3);
        dates.setItemViewCacheSize(0); // a tile scrolled away is reused at once, as in a longer strip
        dates.getChildAt(0).performClick();
        // Scrolls far right, so the visible tiles show dates other than the selected one.
        dates.scrollBy(1000, 0);
        for (int i = 0; i < dates.getChildCount(); i++) {
            assertFalse(dates.getChildAt(i).isSelected());
        }
        dates.scrollBy(-1000, 0);
        // Back at the start, the first tile shows its selection again.
        assertTrue(dates.getChildAt(0).isSelected());
    }

    static String dayForecast(int id, String day, String weather) {
        // The summary carries padding that the list must trim, and %% writes a literal %, so
        // Probability reads 40%.
        return String.format(Locale.ROOT, "{\"Id\":%d,\"Date\":\"%sT00:00:00\",\"Weather\":\"%s\",\"Summary\":\" Sunny spells \","
                + "\"MaxTemperature\":30.5,\"MinTemperature\":21,\"Probability\":\"40%%\",\"Description\":\"ic_fine\"}", id, day, weather);
    }

    @Test
    public void outlookListsTodayToAWeekAheadAndMirrorsTheServerOnPullToRefresh() throws Exception {
        // Ids 1 and 4 fall outside today to today+7 and must not be listed.
        api.put("dayforecast", "[" + dayForecast(1, "{today-1}", "Old") + "," + dayForecast(2, "{today}", "Fine") + ","
                + dayForecast(3, day(7), "Windy") + "," + dayForecast(4, day(8), "Later") + "]");
        WeatherActivity a = start();
        View v = page(a, 4, a.dayForecastFragment);
        RecyclerView list = v.findViewById(R.id.dayForecast_list);
        StubApi.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
        View first = list.getChildAt(0);
        assertEquals(new SimpleDateFormat("EEEE, dd/MM").format(new Date()), text(first, R.id.forecastDate));
        assertEquals("Fine", text(first, R.id.weather_filter));
        assertEquals("Sunny spells", text(first, R.id.summary));
        // 30.5 shows as 30, cut and not rounded.
        assertEquals("30°/ 21°", text(first, R.id.temperature_filter));
        assertEquals("Probability: 40%", text(first, R.id.probability));
        assertEquals("Windy", text(list.getChildAt(1), R.id.weather_filter));

        // Id 3 changes its weather, id 5 is new, and id 2 is gone from the reply.
        api.put("dayforecast", "[" + dayForecast(3, day(7), "Calm") + "," + dayForecast(5, day(1), "Rain") + "]");
        // Robolectric draws nothing, so the spinner animation whose end hands a pull to the
        // listener never ends: call the listener the pull reaches.
        SwipeRefreshLayout swipe = v.findViewById(R.id.swipeContainer);
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Rows sort by date, so tomorrow's Rain comes before today+7's Calm.
        StubApi.waitFor(() -> list.getChildCount() == 2 && "Rain".equals(text(list.getChildAt(0), R.id.weather_filter)));
        assertEquals("Calm", text(list.getChildAt(1), R.id.weather_filter));
        // The stored ids are exactly the server's, and id 2 was deleted, unlike daily forecasts,
        // which keep ids the server dropped.
        assertEquals(Arrays.asList("3", "5"), new ArrayList<>(new TreeSet<>(new DBHelper(a).getAllDayForecasts())));
    }

    @Test
    public void outlookShowsTheStoredDaysWithTemperaturesBelowZeroWhenTheServerFails() {
        // Stored for today with max 4 and min -2; no dayforecast reply is set, so the fetch fails
        // and the list relies on this row.
        new DBHelper(RuntimeEnvironment.getApplication()).insertDayForecast(1, LocalDate.now() + "T00:00:00", 4, -2, 0,
                "Cold", "", "Frost", "", "", "ic_fine", "10%");
        WeatherActivity a = start();
        View v = page(a, 4, a.dayForecastFragment);
        RecyclerView list = v.findViewById(R.id.dayForecast_list);
        StubApi.waitFor(() -> list.getChildCount() == 1);
        // The minus sign of a temperature below zero survives formatting.
        assertEquals("4°/ -2°", text(list.getChildAt(0), R.id.temperature_filter));
        // The spinner is stopped after the failed fetch.
        assertFalse(((SwipeRefreshLayout) v.findViewById(R.id.swipeContainer)).isRefreshing());
    }

    @Test
    public void bulletinShowsTheDetailsInItsOnlyFoldingCellAndATapUnfoldsIt() {
        // Id 2 comes first in the reply, but the text shown is id 1's, with its HTML tags removed.
        api.put("bulletin", "[{\"Id\":2,\"Details\":\"Other\"},{\"Id\":1,\"Details\":\"<b>Fine</b> weather over the island\"}]");
        WeatherActivity a = start();
        View v = page(a, 5, a.todayBulletinFragment);
        StubApi.waitFor(() -> "Fine weather over the island".equals(text(v, R.id.bulletin_text)));
        // Only the one folding cell is visible; the other two are gone from the layout.
        assertEquals(View.GONE, v.findViewById(R.id.folding_cell_fr).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.folding_cell_mu).getVisibility());
        FoldingCell cell = v.findViewById(R.id.folding_cell);
        cell.performClick();
        // Unfolding animates, so it is polled for.
        StubApi.waitFor(cell::isUnfolded);
    }
}
