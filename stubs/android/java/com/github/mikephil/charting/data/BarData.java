// Stand-in for MPAndroidChart 3.0.x's BarData (com.github.mikephil.charting.data): the data sets of a
// bar chart and the bar width (share of the space of one x step).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class BarData {

    private final List<IBarDataSet> dataSets = new ArrayList<>();
    private float barWidth = 0.85f;

    public void addDataSet(IBarDataSet dataSet) {
        dataSets.add(dataSet);
    }

    public List<IBarDataSet> getDataSets() {
        return dataSets;
    }

    /** The stand-in chart draws no values beside its bars, so there is nothing to pass on. */
    public void setDrawValues(boolean enabled) {
    }

    public void setBarWidth(float width) {
        this.barWidth = width;
    }

    public float getBarWidth() {
        return barWidth;
    }
}
