// Stand-in for MPAndroidChart 3.0.x's HorizontalBarChart (com.github.mikephil.charting.charts): a view
// that draws one horizontal bar per BarEntry, in its data set's colour, longer for a larger value,
// with the x-axis formatter's label for the entry's x beside it. Rows go up with x, as in the real
// chart. Zoom, scroll, animation and fitting settings change nothing here.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class HorizontalBarChart extends View {

    private BarData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HorizontalBarChart(Context context) {
        super(context);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BarData getData() {
        return data;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    /** Removes the data sets, keeping the (empty) data. */
    public void clearValues() {
        if (data != null) {
            data.getDataSets().clear();
        }
        invalidate();
    }

    /** Drops the data. */
    public void clear() {
        data = null;
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    /**
     * The duration is ignored and the chart only redraws, whereas MPAndroidChart animates the bars
     * growing along y over that time.
     */
    public void animateY(int durationMillis) {
        invalidate();
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    public void setFitBars(boolean enabled) {
    }

    public void setVisibleYRangeMaximum(float maxYRange, YAxis.AxisDependency axis) {
    }

    public void setMaxVisibleValueCount(int count) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void fitScreen() {
    }

    private String label(BarEntry entry) {
        if (xAxis.getValueFormatter() != null) {
            return xAxis.getValueFormatter().getFormattedValue(entry.getX(), xAxis);
        }
        return entry.getX() == (int) entry.getX() ? String.valueOf((int) entry.getX()) : String.valueOf(entry.getX());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();

        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = 0;
        boolean any = false;
        if (data != null) {
            for (IBarDataSet set : data.getDataSets()) {
                for (int i = 0; i < set.getEntryCount(); i++) {
                    BarEntry e = set.getEntryForIndex(i);
                    minX = Math.min(minX, e.getX());
                    maxX = Math.max(maxX, e.getX());
                    maxY = Math.max(maxY, Math.abs(e.getY()));
                    any = true;
                }
            }
        }
        // The no-data message takes the x-axis text size here, while MPAndroidChart draws it at a
        // fixed 12 dp.
        paint.setTextSize(xAxis.getTextSize() * density);
        if (!any) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", (left + right) / 2, (top + bottom) / 2, paint);
            return;
        }
        boolean labels = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled();
        float labelWidth = 0;
        if (labels) {
            for (IBarDataSet set : data.getDataSets()) {
                for (int i = 0; i < set.getEntryCount(); i++) {
                    labelWidth = Math.max(labelWidth, paint.measureText(label(set.getEntryForIndex(i))));
                }
            }
            labelWidth += 8 * density;
        }
        float barsLeft = left + labelWidth;
        float rowHeight = (bottom - top) / (maxX - minX + 1);
        float barHeight = rowHeight * data.getBarWidth();
        paint.setTextAlign(Paint.Align.LEFT);
        for (IBarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float rowCentre = bottom - (e.getX() - minX + 0.5f) * rowHeight;
                // Lengths scale by |y| from one left edge, so a negative value is drawn rightward
                // like a positive one, while MPAndroidChart draws it on the other side of zero.
                float length = maxY == 0 ? 0 : Math.abs(e.getY()) / maxY * (right - barsLeft);
                paint.setColor(set.getColor(i));
                canvas.drawRect(barsLeft, rowCentre - barHeight / 2, barsLeft + length, rowCentre + barHeight / 2, paint);
                // Each entry gets its own label whatever the label count or granularity, unlike
                // MPAndroidChart, which spaces its axis labels.
                if (labels) {
                    paint.setColor(xAxis.getTextColor());
                    canvas.drawText(label(e), left, rowCentre - (paint.descent() + paint.ascent()) / 2, paint);
                }
            }
        }
    }
}
