/*
 * Robolectric tests of the sea page in HighWavesActivity. Sea info JSON uses {today+N}
 * placeholders, which StubApi fills in at each request. The tests check HH:mm times,
 * Today/Tomorrow tide labels taken from each time's date, a blanked sunset dated another day,
 * blank fields when no item is for today, and a toast on failure. refetch() reloads the page by
 * sending the local network-available broadcast it listens for.
 */
package com.zalvafen.weatherwatch;

import static com.zalvafen.weatherwatch.StubApi.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The sea screen. */
@RunWith(RobolectricTestRunner.class)
public class SeaTest {
    @Rule
    public StubApi api = new StubApi();

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Today's sunrise and both labels of each tide; a sunset dated tomorrow is not shown. */
    @Test
    public void seaConditionsForTodayWithTodayTomorrowLabels() {
        // Tide dates alternate between today and tomorrow so that both labels appear; the sunset
        // is dated tomorrow.
        api.put("seainfo", "[{\"Id\":2,\"Date\":\"{today}T00:00:00\",\"Sunrise\":\"{today}T06:12:00\",\"Sunset\":\"{today+1}T17:45:00\","
                + "\"HighTide1\":\"{today}T04:10:00\",\"HighTide2\":\"{today+1}T16:20:00\","
                + "\"LowTide1\":\"{today+1}T10:05:00\",\"LowTide2\":\"{today}T22:30:00\","
                + "\"WindInfo\":\"SE 25 km/h\",\"AdditionalInfo\":\"Swell 2 m\"}]");
        HighWavesActivity activity = Robolectric.buildActivity(HighWavesActivity.class).setup().get();
        View page = activity.seaFragment.getView();
        // The wind text comes only from the response, so its arrival marks the fetch as shown.
        waitFor(() -> text(page, R.id.windinfo).equals("SE 25 km/h"));
        assertEquals("06:12", text(page, R.id.sunrise));
        assertEquals("", text(page, R.id.sunset));
        // HighTide1 is dated today, so its label is "Today" and its value is "04:10".
        assertEquals("Today 04:10", text(page, R.id.hightidetext1) + " " + text(page, R.id.hightidevalue1));
        assertEquals("Tomorrow 16:20", text(page, R.id.hightidetext2) + " " + text(page, R.id.hightidevalue2));
        assertEquals("Tomorrow 10:05", text(page, R.id.lowtidetext1) + " " + text(page, R.id.lowtidevalue1));
        assertEquals("Today 22:30", text(page, R.id.lowtidetext2) + " " + text(page, R.id.lowtidevalue2));
        assertEquals("Swell 2 m", text(page, R.id.otherinfo));
    }

    /** No item for today blanks the fields; a failed call shows a toast. */
    @Test
    public void nullBodyBlanksFieldsAndFailureShowsToast() {
        api.put("seainfo", "[{\"Id\":1,\"Date\":\"{today}T00:00:00\",\"HighTide1\":\"{today+1}T04:10:00\","
                + "\"WindInfo\":\"SE 25 km/h\",\"AdditionalInfo\":\"Swell 2 m\"}]");
        HighWavesActivity activity = Robolectric.buildActivity(HighWavesActivity.class).setup().get();
        View page = activity.seaFragment.getView();
        // The first load must be on screen before the data changes, or the blanking below could
        // not be told apart from an empty start.
        waitFor(() -> text(page, R.id.hightidevalue1).equals("04:10"));

        // The only item is dated yesterday, so there is no item for today.
        api.put("seainfo", "[{\"Id\":1,\"Date\":\"{today-1}T00:00:00\",\"WindInfo\":\"Old\"}]");
        refetch(activity);
        waitFor(() -> text(page, R.id.windinfo).isEmpty());
        // The label keeps its "Today" text while the value is blanked.
        assertEquals("Today", text(page, R.id.hightidetext1));
        assertEquals("", text(page, R.id.hightidevalue1));
        assertEquals("", text(page, R.id.otherinfo));

        api.stop();
        refetch(activity);
        waitFor(() -> activity.getString(R.string.error_fetch_data).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The sea page's own refresh: the network-available broadcast it listens for. */
    private static void refetch(HighWavesActivity activity) {
        // The action and extra must match what the page's receiver filters for. This action is one
        // of the names NetworkTest expects the app's sender to broadcast.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(
                new Intent("com.sample.dev.NetworkAvailable").putExtra("isNetworkAvailable", true));
    }
}
