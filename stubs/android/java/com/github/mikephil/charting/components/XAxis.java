// Stand-in for MPAndroidChart 3.0.x's XAxis (com.github.mikephil.charting.components): in a horizontal
// bar chart, the axis of the categories, whose labels stand beside the bars.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM_INSIDE
    }

    private XAxisPosition position;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
