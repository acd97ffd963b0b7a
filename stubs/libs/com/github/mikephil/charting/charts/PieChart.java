package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's PieChart (the chart library is not served here): a plain View that
 * draws one slice per entry, its angle in proportion to the entry's value, in the data set's
 * colours, with the value written on it, and the description (if any) at the bottom right.
 * Nothing is drawn while there is no data or no entry.
 */
public class PieChart extends View {

    private PieData data;
    private String description = "";
    private Legend legend = new Legend();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    /** The data last set, as MPAndroidChart's Chart.getData(). */
    public PieData getData() {
        return data;
    }

    public Legend getLegend() {
        return legend;
    }

    /** No animation: the chart is simply drawn again. */
    public void animateY(int durationMillis) {
        invalidate();
    }

    public boolean isEmpty() {
        return data == null || data.getDataSet() == null || data.getDataSet().getEntries().isEmpty();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (description != null && !description.isEmpty()) {
            paint.setColor(0xFF000000);
            paint.setTextSize(dp(10));
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - getPaddingRight(), getHeight() - getPaddingBottom(), paint);
        }
        if (isEmpty())
            return;
        PieDataSet dataSet = data.getDataSet();
        List<Entry> entries = dataSet.getEntries();
        float total = 0;
        for (Entry e : entries)
            total += e.getVal();
        if (total <= 0)
            return;

        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(w, h) / 2f;
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(dp(data.getValueTextSize()));
        float start = 270f;
        for (int i = 0; i < entries.size(); i++) {
            float value = entries.get(i).getVal();
            float sweep = 360f * value / total;
            paint.setColor(dataSet.getColor(i));
            canvas.drawArc(oval, start, sweep, true, paint);

            double middle = Math.toRadians(start + sweep / 2f);
            float tx = cx + (float) (Math.cos(middle) * radius * 0.6);
            float ty = cy + (float) (Math.sin(middle) * radius * 0.6) + paint.getTextSize() / 3f;
            paint.setColor(data.getValueTextColor());
            canvas.drawText(String.valueOf(value), tx, ty, paint);
            start += sweep;
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
