// Stand-in for MPAndroidChart 3.0.x's BarDataSet (com.github.mikephil.charting.data): bar entries with
// their colours.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet implements IBarDataSet {

    private final List<BarEntry> entries;
    private final String label;
    private int[] colors = {Color.rgb(140, 234, 255)};
    private String[] stackLabels = {};

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries != null ? entries : new ArrayList<BarEntry>();
        this.label = label;
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }

    public void setStackLabels(String[] labels) {
        this.stackLabels = labels;
    }

    /** The stand-in chart draws no values beside its bars, so this is only kept. */
    public void setDrawValues(boolean enabled) {
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public BarEntry getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override
    public int getColor(int index) {
        return colors.length == 0 ? Color.rgb(140, 234, 255) : colors[index % colors.length];
    }
}
