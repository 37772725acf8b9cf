/*
 * Robolectric tests of TorrentialRainActivity. Rainfall JSON is served through StubApi for the
 * short- and long-period endpoints, then the rows' text, the swatch colours and the bar chart's
 * per-bar colours and labels are checked. A further test checks that a stopped server produces an
 * error toast. rainfall() builds one locality per amount, and assertSwatches binds every row
 * through the adapter itself.
 */
package com.zalvafen.weatherwatch;

import static com.zalvafen.weatherwatch.StubApi.waitFor;
import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Rainfall: short- and long-period rainfall, the swatches' 10-mm steps and the chart's bands. */
@RunWith(RobolectricTestRunner.class)
public class RainTest {
    @Rule
    public StubApi api = new StubApi();

    /**
     * The index doubles as id and name. For example, rainfall(120, 100) gives LocalityId 0 "Place
     * 0" with Amount 120.0 and LocalityId 1 "Place 1" with Amount 100.0, all at the same
     * coordinates.
     */
    private static String rainfall(float... amounts) {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < amounts.length; i++) {
            items.append(i == 0 ? "" : ",").append("{\"LocalityId\":").append(i).append(",\"Locality\":\"Place ").append(i)
                    .append("\",\"Amount\":").append(amounts[i]).append(",\"Latitude\":-20.2,\"Longitude\":57.5}");
        }
        return "{\"Name\":\"Rainfall\",\"Rainfall\":[" + items + "]}";
    }

    private static TorrentialRainActivity start() {
        return Robolectric.buildActivity(TorrentialRainActivity.class).setup().get();
    }

    /** The swatch of each row, bound by the list's own adapter: a colour id, or 0 when hidden. */
    private static void assertSwatches(RecyclerView list, int... colors) {
        // Binding through the adapter covers every row, including any that are not laid out on
        // screen.
        RecyclerView.Adapter adapter = list.getAdapter();
        assertEquals(colors.length, adapter.getItemCount());
        for (int i = 0; i < colors.length; i++) {
            // A fresh holder of view type 0 is used for each row, so no state carries over between
            // rows.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            View swatch = holder.itemView.findViewById(R.id.color);
            // A colour of 0 stands for a hidden swatch, expected INVISIBLE rather than GONE.
            if (colors[i] == 0) {
                assertEquals("row " + i, View.INVISIBLE, swatch.getVisibility());
            } else {
                // Resolved colour ints are compared; the cast requires the background to be a
                // plain ColorDrawable.
                assertEquals("row " + i, ContextCompat.getColor(list.getContext(), colors[i]),
                        ((ColorDrawable) swatch.getBackground()).getColor());
            }
        }
    }

    @Test
    public void shortPeriodListedAndChartedInBands() {
        // The amounts straddle the 100 and 80 boundaries (100 against 99.9, 80 against 79.9) and
        // end with 0.
        api.put("shortperiodrainfall", rainfall(120, 100, 99.9f, 80, 79.9f, 0));
        TorrentialRainActivity activity = start();
        View page = activity.rainfallFragment.getView();
        RecyclerView list = page.findViewById(R.id.rainfallList);
        waitFor(() -> list.getChildCount() > 0);
        // The first row shown is the first item served, with its amount formatted as "120.0".
        assertEquals("Place 0", ((TextView) list.getChildAt(0).findViewById(R.id.locality)).getText().toString());
        assertEquals("120.0", ((TextView) list.getChildAt(0).findViewById(R.id.rainfallAmount)).getText().toString());
        // Traced: 120 and 100 give Red100, 99.9 gives Red90, 80 gives Red80, 79.9 gives Red70, and
        // 0 hides the swatch.
        assertSwatches(list, R.color.Red100, R.color.Red100, R.color.Red90, R.color.Red80, R.color.Red70, 0);

        // One bar per locality, labelled "Locality ( Amount )": warning from 100, watch from 80, info below.
        HorizontalBarChart chart = page.findViewById(R.id.barChart);
        IBarDataSet bars = chart.getData().getDataSets().get(0);
        // Traced against the amounts: 120 and 100 are warning, 99.9 and 80 are watch, and 79.9 and
        // 0 are info.
        int[] bands = {R.color.colorRainWarning, R.color.colorRainWarning, R.color.colorRainWatch,
                R.color.colorRainWatch, R.color.colorRainInfo, R.color.colorRainInfo};
        assertEquals(bands.length, bars.getEntryCount());
        for (int i = 0; i < bands.length; i++) {
            assertEquals("bar " + i, ContextCompat.getColor(activity, bands[i]), bars.getColor(i));
        }
        assertEquals(99.9f, bars.getEntryForIndex(2).getY(), 0.001f);
        // The axis formatter takes the bar index (2) and returns the locality with its amount.
        assertEquals("Place 2 ( 99.9 )", chart.getXAxis().getValueFormatter().getFormattedValue(2, chart.getXAxis()));
    }

    @Test
    public void longPeriodTabInTenMillimetreSteps() {
        // Traced: 0.5 and 9.9 give Red1, 10 and 19.9 give Red10, 20 gives Red20, each further ten
        // adds one step up to 95 giving Red90, 100 gives Red100, and 0 is hidden.
        api.put("longperiodrainfall", rainfall(0.5f, 9.9f, 10, 19.9f, 20, 35, 45, 55, 65, 75, 85, 95, 100, 0));
        TorrentialRainActivity activity = start();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals("Long Period", tabs.getTabAt(1).getText().toString());
        // The long-period page is read only after its tab is selected, so its list exists and has
        // been fetched.
        tabs.getTabAt(1).select();
        RecyclerView list = activity.torrentialRainBulletinFragment.getView().findViewById(R.id.rainfallList);
        waitFor(() -> list.getChildCount() > 0);
        assertSwatches(list, R.color.Red1, R.color.Red1, R.color.Red10, R.color.Red10, R.color.Red20, R.color.Red30,
                R.color.Red40, R.color.Red50, R.color.Red60, R.color.Red70, R.color.Red80, R.color.Red90, R.color.Red100, 0);
    }

    @Test
    public void failedCallShowsToast() {
        // The server is stopped before the screen starts, so its very first fetch fails.
        api.stop();
        TorrentialRainActivity activity = start();
        waitFor(() -> activity.getString(R.string.error_fetch_data).equals(ShadowToast.getTextOfLatestToast()));
    }
}
