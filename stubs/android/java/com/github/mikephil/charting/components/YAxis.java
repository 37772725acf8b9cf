// Stand-in for MPAndroidChart 3.0.x's YAxis (com.github.mikephil.charting.components): the value axis.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }
}
