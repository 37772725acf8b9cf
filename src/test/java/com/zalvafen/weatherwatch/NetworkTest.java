/*
 * Robolectric tests of how connectivity changes reach the screens. A system CONNECTIVITY_ACTION
 * broadcast must be re-sent as local NetworkAvailable broadcasts carrying an isNetworkAvailable
 * extra. These trigger a cyclone track refetch when connected and an offline banner when not. The
 * second test counts the receivers held by LocalBroadcastManager, read by reflection, before and
 * after opening, paging through and destroying each tabbed screen.
 */
package com.zalvafen.weatherwatch;

import static com.zalvafen.weatherwatch.StubApi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;

/** The screens hear the system's connectivity change through the app's sender. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    @Rule
    public StubApi api = new StubApi();

    /**
     * Every one of these local actions must be heard. The test expects one entry per name, so a
     * change to the names the app sends must be mirrored here.
     */
    private static final String[] ACTIONS = {"com.example.weather.NetworkAvailable", "com.example.app.NetworkAvailable",
            "com.ajit.singh.NetworkAvailable", "com.example.weatherwatch.NetworkAvailable",
            "com.sample.dev.NetworkAvailable", "com.example.sample.NetworkAvailable"};

    @Test
    public void connectivityBackRefetchesAndLossShowsOfflineBanner() {
        Context app = RuntimeEnvironment.getApplication();
        // Keyed by action, so repeated broadcasts overwrite rather than add entries, and the
        // latest value wins.
        Map<String, Boolean> heard = new TreeMap<>();
        for (String action : ACTIONS) {
            LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    heard.put(intent.getAction(), intent.getBooleanExtra("isNetworkAvailable", false));
                }
            }, new IntentFilter(action));
        }
        // The first answer is empty, so an item count of 1 later can only come from a refetch.
        api.put("cyclonetrack", "[]");
        CycloneActivity activity = Robolectric.buildActivity(CycloneActivity.class).setup().get();
        RecyclerView list = activity.cycloneTrackFragment.getView().findViewById(R.id.track_list);
        // Waiting for the adapter ensures the first fetch has landed before the served data
        // changes.
        waitFor(() -> list.getAdapter() != null);

        api.put("cyclonetrack", "[{\"Id\":1,\"Cyclone\":\"Alpha\",\"ImageUrl\":\"\"}]");

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow reports a connected Wi-Fi network, so the app's sender sees the network as
        // available.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(ACTIONS.length, heard.size());
        // A set of exactly [true] means every heard action carried true.
        assertEquals("[true]", String.valueOf(new HashSet<>(heard.values())));

        // A null active network makes the next broadcast report no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TextView title = activity.findViewById(R.id.sticky_alert_title);
        waitFor(() -> activity.getString(R.string.title_offline).equals(title.getText().toString()));
        // Every action has now been overwritten with false.
        assertEquals("[false]", String.valueOf(new HashSet<>(heard.values())));
    }

    /**
     * Each screen's pages listen for the network coming back while they have a view; paging
     * through every tab and closing the screen leaves none of those listeners behind.
     */
    @Test
    public void closedScreensStopListeningForTheNetwork() throws Exception {
        // A baseline is taken rather than expecting zero, because receivers registered by earlier
        // tests remain in the shared instance.
        int before = localReceivers();
        for (Class<? extends Activity> screen : Arrays.asList(WeatherActivity.class, CycloneActivity.class,
                WeatherWatchActivity.class, TorrentialRainActivity.class, HighWavesActivity.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            ViewPager pager = controller.get().findViewById(R.id.container);
            // Visiting every index gives each page's fragment a view, and so a registered
            // listener, at some point.
            for (int i = pager.getAdapter().getCount() - 1; i >= 0; i--) {
                pager.setCurrentItem(i, false);
                // Idling lets the pager's fragment transactions run before the next page is
                // selected.
                ShadowLooper.idleMainLooper();
            }
            // Destroying the screen is where its listeners must be removed for the count to return
            // to the baseline.
            controller.pause().stop().destroy();
        }
        assertEquals(before, localReceivers());
    }

    /** Receivers registered with the app's LocalBroadcastManager, kept there across tests. */
    private static int localReceivers() throws Exception {
        // mReceivers is a private field of the androidx class; if the library renamed it, this
        // lookup would throw NoSuchFieldException.
        Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        receivers.setAccessible(true);
        return ((Map<?, ?>) receivers.get(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()))).size();
    }
}
