/*
 * Robolectric tests that serve hotline JSON through the StubApi rule, start HotlineActivity and
 * read its list back as "name number" strings. They check the sort order, the dialler intent from
 * a tap, how a refetch merges into stored rows, and that the rows still show offline. A separate
 * test checks the About labels on SettingsActivity. rows() lays the list out at a fixed size so
 * its child views exist, and passes the started activity back through a one-element array so a
 * test can click rows afterwards.
 */
package com.zalvafen.weatherwatch;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Emergency numbers and About. */
@RunWith(RobolectricTestRunner.class)
public class EmergencyNumbersTest {

    @Rule
    public StubApi api = new StubApi();

    /**
     * Builds one hotline item as JSON, with Authority fixed to "State" and the icon prefixed with
     * "ic_hotline_". For example, hotline(2, "Fire", "995", "fire", 1) yields Id 2, Number "995",
     * Icon "ic_hotline_fire" and Priority 1.
     */
    private static String hotline(int id, String name, String number, String icon, int priority) {
        return "{\"Id\":" + id + ",\"Name\":\"" + name + "\",\"Authority\":\"State\",\"Number\":\"" + number
                + "\",\"Icon\":\"ic_hotline_" + icon + "\",\"Priority\":" + priority + "}";
    }

    /** Starts the screen and returns its rows as "name number" once the list shows n of them. */
    private static List<String> rows(Activity[] started, int n) {
        HotlineActivity activity = Robolectric.buildActivity(HotlineActivity.class).setup().get();
        // The caller needs the activity as well as the rows, so it is handed back through the
        // array's only slot.
        started[0] = activity;
        RecyclerView list = activity.findViewById(R.id.hotline_list);
        // Waiting for exactly n items, not just a non-empty list, lets a refetch finish merging
        // before rows are read.
        StubApi.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == n);
        // Without a measure and layout pass the RecyclerView has no child views to read; the 3000
        // px height leaves room for the rows these tests expect.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.content)).getText() + " " + ((TextView) row.findViewById(R.id.telephone)).getText());
        }
        return rows;
    }

    @Test
    public void hotlinesAreListedByPriorityThenNameAndATapOpensTheDialler() {
        // The priorities are 2, 1 and 1, so the expected order puts lower numbers first and breaks
        // the tie between Fire and Ambulance by name.
        api.put("hotline", "[" + hotline(1, "Police", "999", "police", 2) + "," + hotline(2, "Fire", "995", "fire", 1) + ","
                + hotline(3, "Ambulance", "114", "ambulance", 1) + "]");
        Activity[] started = new Activity[1];
        assertEquals(asList("Ambulance 114", "Fire 995", "Police 999"), rows(started, 3));

        RecyclerView list = started[0].findViewById(R.id.hotline_list);
        // Per the order asserted above, child 2 is Police, so the dial intent must carry tel:999.
        list.getChildAt(2).performClick();
        Intent dial = shadowOf(started[0]).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:999", dial.getData().toString());
    }

    @Test
    public void aRefetchUpdatesStoredHotlinesByIdAndOfflineShowsThem() {
        Activity[] started = new Activity[1];
        api.put("hotline", "[" + hotline(1, "Police", "999", "police", 2) + "," + hotline(2, "Fire", "995", "fire", 1) + "]");
        assertEquals(asList("Fire 995", "Police 999"), rows(started, 2));

        // Id 1 is renamed, renumbered and moved to priority 0, and Id 3 is new, while Fire (Id 2)
        // is absent. The expected rows still include Fire, so stored rows are updated by Id rather
        // than replaced.
        api.put("hotline", "[" + hotline(1, "Police Emergency", "112", "police", 0) + "," + hotline(3, "Ambulance", "114", "ambulance", 1) + "]");
        List<String> expected = asList("Police Emergency 112", "Ambulance 114", "Fire 995");
        assertEquals(expected, rows(started, 3));

        // A fresh screen with the server down must show the same three rows, so they can only come
        // from storage.
        api.stop();
        assertEquals(expected, rows(started, 3));
    }

    @Test
    public void aboutShowsTheAppsNameAndVersion() {
        Activity about = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("WeatherWatch", ((TextView) about.findViewById(R.id.app_name)).getText().toString());
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.app_version)).getText().toString());
    }
}
