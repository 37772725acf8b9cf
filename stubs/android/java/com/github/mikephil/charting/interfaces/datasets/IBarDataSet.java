// Stand-in for MPAndroidChart 3.0.x's IBarDataSet (com.github.mikephil.charting.interfaces.datasets):
// what the chart reads of a bar data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet {

    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    /** The colour of the bar at the index, going round the set's colours. */
    int getColor(int index);
}
