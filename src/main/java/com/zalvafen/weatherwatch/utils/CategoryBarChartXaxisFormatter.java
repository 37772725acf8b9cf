/*
 * Turns chart x-axis values into labels by truncating each value to an array index. For example,
 * 2.7 gives the label at index 2, and any index outside the array gives an empty string.
 */
package com.zalvafen.weatherwatch.utils;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class CategoryBarChartXaxisFormatter implements IAxisValueFormatter {

    private String[] mValues;

    public CategoryBarChartXaxisFormatter(String[] values) {

        this.mValues = values;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        int index = (int) value;
        if (index < 0 || index >= mValues.length)
            return "";
        return mValues[index];
    }
}
