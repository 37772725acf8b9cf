/*
 * Checks the rules under the weather screens one at a time: HelperUtils' interval by local hour,
 * its date text and distance, DBHelper's lookups and deletes by local day, and how a refresh
 * updates stored rows. The tests borrow WeatherTest's static helpers, so atHour moves the default
 * time zone and start builds WeatherActivity against StubApi replies set beforehand with put.
 * restoreZone puts the saved zone back after each test.
 */
package com.zalvafen.weatherwatch;

import static com.zalvafen.weatherwatch.WeatherTest.atHour;
import static com.zalvafen.weatherwatch.WeatherTest.fc;
import static com.zalvafen.weatherwatch.WeatherTest.page;
import static com.zalvafen.weatherwatch.WeatherTest.start;
import static com.zalvafen.weatherwatch.WeatherTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.zalvafen.weatherwatch.database.DBHelper;
import com.zalvafen.weatherwatch.utils.HelperUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/** The rules the weather jobs rest on: interval by hour, night header, DB date filters, upserts. */
@RunWith(RobolectricTestRunner.class)
public class WeatherRulesTest {

    @Rule
    public StubApi api = new StubApi();
    /**
     * Captured before any atHour call, so the next test sees the original hour.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void intervalIsMorningFrom5AfternoonFrom12AndNightFrom18() {
        // Pairs of local hour and expected interval Id, taken on both sides of each edge: 4 and 0
        // are still night (3), 5 and 11 morning (1), 12 and 17 afternoon (2), 18 night again.
        int[][] hourToInterval = {{4, 3}, {5, 1}, {11, 1}, {12, 2}, {17, 2}, {18, 3}, {0, 3}};
        for (int[] c : hourToInterval) {
            atHour(c[0]);
            assertEquals("hour " + c[0], c[1], HelperUtils.getInterval().Id);
        }
    }

    @Test
    public void atNightWithoutLocationTheHeaderShowsPortLouisWithItsMinimumAndNightIcon() {
        atHour(21);
        // Only ids 1 and 2 belong to interval 3; id 3 is a hotter morning row for the same
        // station, so a header showing 33 or 25 would mean the wrong interval was read.
        api.put("intervalforecast", "[" + fc(1, 3, "{today}", "Vacoas", -20.30, 57.48, 26, 19, 70, "ic_cloudy") + ","
                + fc(2, 3, "{today}", "Port Louis (Line Barracks)", -20.16, 57.50, 30, 22, 80, "ic_fine") + ","
                + fc(3, 1, "{today}", "Port Louis (Line Barracks)", -20.16, 57.50, 33, 25, 60, "ic_cloudy") + "]");
        WeatherActivity a = start();
        View v = a.dashboardFragment.getView();
        // The stored locality keeps its bracketed suffix, but the header reads only "Port Louis".
        StubApi.waitFor(() -> "Port Louis".equals(text(v, R.id.city)));
        // At night the large figure is the minimum, 22, not the maximum 30 that the temp line also
        // shows.
        assertEquals("22", text(v, R.id.temperature_large));
        assertEquals(" 30° / 22°", text(v, R.id.temp));
        assertEquals(R.drawable.ic_fine_night, shadowOf(((ImageView) v.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
        assertEquals("https://media.forecast.example/shared132/clearsky.mp4",
                shadowOf((VideoView) v.findViewById(R.id.videoview)).getVideoPath());
        assertEquals(2, ((RecyclerView) v.findViewById(R.id.list)).getAdapter().getItemCount());
    }

    /**
     * Builds the stored date form: at(0) is today's ISO date followed by T06:00:00, and at(-1) is
     * the same time yesterday.
     */
    private static String at(int days) {
        return LocalDate.now().plusDays(days) + "T06:00:00";
    }

    @Test
    public void intervalForecastsAreDeletedAndLookedUpByTheirLocalDay() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        // Id 1 has exactly the looked-up locality but yesterday's date, id 2 the right day and
        // interval under the longer bracketed name, id 3 another interval, and id 4 tomorrow.
        db.insertIntervalForecast(1, at(-1), 70, 1, 0, 0, 30, 20, 1, "Port Louis", "a", "ic_fine", 0);
        db.insertIntervalForecast(2, at(0), 70, 1, 0, 0, 31, 20, 1, "Port Louis (Line Barracks)", "b", "ic_fine", 0);
        db.insertIntervalForecast(3, at(0), 70, 2, 0, 0, 32, 20, 1, "Port Louis", "c", "ic_fine", 0);
        db.insertIntervalForecast(4, at(1), 70, 1, 0, 0, 33, 20, 1, "Port Louis", "d", "ic_fine", 1);

        // Id 2 comes back, so the day and interval decide the match rather than an exact locality.
        assertEquals(2, db.getIntervalForecastForLocality(new Date(), 1, "Port Louis").Id);
        // Only the row dated before today, id 1, is removed; the remaining ids come back as
        // strings in the order asserted.
        db.deleteAllIntervalForecasts();
        assertEquals(Arrays.asList("4", "3", "2"), db.getAllIntervalForecasts());
        db.deleteTomorrowForecasts();
        assertEquals(Arrays.asList("3", "2"), db.getAllIntervalForecasts());
        db.deleteTodayForecasts();
        assertTrue(db.getAllIntervalForecasts().isEmpty());
    }

    @Test
    public void refreshesUpdateKnownIdsAndDailyForecastsKeepTheIdsTheServerDropped() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        // The seeded rows share ids with the server's replies, plus daily id 7, which the server
        // never sends.
        db.insertInterval(1, "Old", "ic_interval_morning", "");
        db.insertIntervalForecast(1, at(0), 50, 1, -20.3, 57.5, 10, 5, 1, "Vacoas", "old", "ic_cloudy", 0);
        db.insertDailyForecast(1, at(1), 50, -20.3, 57.5, 10, 5, 1, "Vacoas", "old", "ic_cloudy");
        db.insertDailyForecast(7, at(3), 50, -20.3, 57.5, 12, 5, 1, "Curepipe", "kept", "ic_cloudy");
        api.put("interval", "[{\"Id\":1,\"Name\":\"Morning\",\"ImageUrl\":\"ic_interval_morning\"}]");
        api.put("intervalforecast", "[" + fc(1, 1, "{today}", "Vacoas", -20.3, 57.5, 30, 20, 70, "ic_fine") + "]");
        api.put("dailyforecast", "[" + fc(1, 0, "{today+1}", "Vacoas", -20.3, 57.5, 25, 18, 70, "ic_fine") + "]");

        WeatherActivity a = start();
        // The renamed interval 1 and forecast 1 raised to 30 show the refresh updated the stored
        // rows in place.
        StubApi.waitFor(() -> "Morning".equals(db.getIntervals().get(0).Name) && db.getIntervalForecasts(1, 0).get(0).MaxTemperature == 30);
        page(a, 3, a.forecastFragment);
        StubApi.waitFor(() -> db.getDailyForecasts(at(1)).get(0).MaxTemperature == 25);
        // One row each: the refresh replaced id 1 instead of adding a second copy.
        assertEquals(1, db.getIntervalForecasts(1, 0).size());
        assertEquals(1, db.getIntervals().size());
        // Daily id 7 is missing from the reply yet survives the refresh.
        assertEquals("kept", db.getDailyForecasts(at(3)).get(0).Name);
    }

    @Test
    public void aStationLastStoredOnAnEarlierDayStaysInTheDashboardListWhenSentForToday() {
        atHour(9);
        // Id 5 is stored under yesterday's date, and the reply sends the same id for today.
        new DBHelper(RuntimeEnvironment.getApplication())
                .insertIntervalForecast(5, at(-1), 50, 1, -20.3, 57.48, 10, 5, 1, "Vacoas", "old", "ic_cloudy", 0);
        api.put("intervalforecast", "[" + fc(5, 1, "{today}", "Vacoas", -20.30, 57.48, 26, 19, 70, "ic_cloudy") + ","
                + fc(6, 1, "{today}", "Port Louis (Line Barracks)", -20.16, 57.50, 30, 22, 80, "ic_fine") + "]");
        View v = start().dashboardFragment.getView();
        StubApi.waitFor(() -> "Port Louis".equals(text(v, R.id.city)));
        // Two rows only if the update moved id 5 to today, so the today lookup finds Vacoas beside
        // Port Louis.
        assertEquals(2, ((RecyclerView) v.findViewById(R.id.list)).getAdapter().getItemCount());
    }

    @Test
    public void afternoonTimesKeepTheirHourAndAPointIsNoDistanceFromItself() {
        // GregorianCalendar months start at 0, so 2 is March; 13:05 keeps hour 13, a 24-hour form.
        assertEquals("2024-03-05 13:05:00", HelperUtils.convertDateToString(new GregorianCalendar(2024, 2, 5, 13, 5).getTime()));
        // The same coordinates at both ends give exactly 0 metres, with zero tolerance.
        assertEquals(0, HelperUtils.meterDistanceBetweenPoints(-20.32, -20.32, 57.52, 57.52), 0);
    }
}
