/*
 * Converts density-independent pixels to physical pixels using the display metrics. For example,
 * 35 dp at density 2 gives 70.
 */
package com.zalvafen.weatherwatch.utils;

import android.content.Context;
import android.util.TypedValue;

public class PxToDPConvertor {

    public static float getPxfromDP(Context context, float dps) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, context.getResources().getDisplayMetrics());
    }
}
