// Stand-in for the MPAndroidChart library's PieChart: a plain pie view that draws its slices, labels, values,
// centre and no-data texts, and reports taps on slices to its OnChartValueSelectedListener.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Pie chart view. Slices start at the rotation angle (degrees clockwise from 3 o'clock) and go clockwise
 * in entry order, each sweeping its share of the values' sum.
 */
public class PieChart extends View {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private PieData data;
    private Highlight highlighted;
    private OnChartValueSelectedListener listener;
    private String noDataText = "No chart data available.";
    private int noDataTextColor = 0xFFF7BD33;
    private CharSequence centerText = "";
    private boolean drawCenterText = true;
    private boolean usePercentValues;
    private boolean highlightPerTap = true;
    private float rotationAngle = 270f;
    private int entryLabelColor = 0xFFFFFFFF;
    private float entryLabelTextSize = 13f;
    private float[] extraOffsets = new float[4];
    private float downX;
    private float downY;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    /** Sets the data and redraws; null or no entries shows the no-data text. */
    public void setData(PieData data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    /** Highlights the first given value; null or empty clears the highlight. */
    public void highlightValues(Highlight[] highs) {
        highlighted = highs == null || highs.length == 0 ? null : highs[0];
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        listener = l;
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    /** When off, the centre text is neither drawn nor described. */
    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
        invalidate();
    }

    /** When on, values are shown as percents of the sum. */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    /** When on, a tap on a slice selects it. */
    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    /** Angle (degrees clockwise from 3 o'clock) where the first slice starts. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
        invalidate();
    }

    /** Ignored: the stand-in does not rotate by dragging. */
    public void setRotationEnabled(boolean enabled) {}

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    /** Entry label text size in dp. */
    public void setEntryLabelTextSize(float size) {
        entryLabelTextSize = size;
    }

    /** Extra space (dp) around the pie. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets = new float[] {left, top, right, bottom};
    }

    // Ignored: the pie has no hole nor transparent circle and does not spin.
    public void setDrawHoleEnabled(boolean enabled) {}

    public void setHoleColor(int color) {}

    public void setHoleRadius(float percent) {}

    public void setTransparentCircleColor(int color) {}

    public void setTransparentCircleAlpha(int alpha) {}

    public void setTransparentCircleRadius(float percent) {}

    public void setDragDecelerationFrictionCoef(float coef) {}

    /** No animation: just redraws. */
    public void animateY(int durationMillis, Easing.EasingOption option) {
        invalidate();
    }

    private List<PieEntry> entries() {
        return data == null ? new ArrayList<PieEntry>() : data.getDataSet().getEntries();
    }

    /** The pie's bounds, or null before layout. */
    private RectF pieBounds() {
        float left = getPaddingLeft() + extraOffsets[0] * density;
        float top = getPaddingTop() + extraOffsets[1] * density;
        float right = getWidth() - getPaddingRight() - extraOffsets[2] * density;
        float bottom = getHeight() - getPaddingBottom() - extraOffsets[3] * density;
        float shift = data == null ? 0 : data.getDataSet().getSelectionShift() * density;
        float radius = Math.min(right - left, bottom - top) / 2f - shift;
        if (radius <= 0) {
            return null;
        }
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;
        return new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
    }

    /** Start angle and sweep of each slice. */
    private float[][] angles() {
        List<PieEntry> list = entries();
        float sum = data == null ? 0 : data.getYValueSum();
        float[][] result = new float[list.size()][2];
        float start = rotationAngle;
        for (int i = 0; i < list.size(); i++) {
            float sweep = sum == 0 ? 0 : list.get(i).getValue() / sum * 360f;
            result[i][0] = start;
            result[i][1] = sweep;
            start += sweep;
        }
        return result;
    }

    /** The value text of an entry, as drawn. */
    private String valueText(PieEntry e) {
        float sum = data.getYValueSum();
        float v = usePercentValues ? (sum == 0 ? 0 : e.getValue() / sum * 100f) : e.getValue();
        PercentFormatter f = data.getValueFormatter();
        return f != null ? f.getFormattedValue(v) : String.valueOf(v);
    }

    /** Point at 60 % of the radius in the middle of a slice. */
    private PointF sliceMiddle(RectF bounds, float[] angle) {
        double mid = Math.toRadians(angle[0] + angle[1] / 2f);
        float r = bounds.width() / 2f * 0.6f;
        return new PointF(bounds.centerX() + (float) (r * Math.cos(mid)),
                bounds.centerY() + (float) (r * Math.sin(mid)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setTextAlign(Paint.Align.CENTER);
        List<PieEntry> list = entries();
        if (list.isEmpty()) {
            paint.setColor(noDataTextColor);
            paint.setTextSize(12f * density);
            canvas.drawText(noDataText == null ? "" : noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        RectF bounds = pieBounds();
        if (bounds == null) {
            return;
        }
        float[][] angles = angles();
        float shift = data.getDataSet().getSelectionShift() * density;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < list.size(); i++) {
            RectF oval = new RectF(bounds);
            if (highlighted != null && (int) highlighted.getX() == i) {
                oval.inset(-shift, -shift);
            }
            paint.setColor(data.getDataSet().getColor(i));
            canvas.drawArc(oval, angles[i][0], angles[i][1], true, paint);
        }
        for (int i = 0; i < list.size(); i++) {
            PointF p = sliceMiddle(bounds, angles[i]);
            paint.setColor(entryLabelColor);
            paint.setTextSize(entryLabelTextSize * density);
            String label = list.get(i).getLabel();
            canvas.drawText(label == null ? "" : label, p.x, p.y, paint);
            paint.setColor(data.getValueTextColor());
            paint.setTextSize(data.getValueTextSize() * density);
            canvas.drawText(valueText(list.get(i)), p.x, p.y + paint.getTextSize() * 1.2f, paint);
        }
        if (drawCenterText && centerText.length() > 0) {
            paint.setColor(0xFF000000);
            paint.setTextSize(12f * density);
            canvas.drawText(centerText.toString(), bounds.centerX(), bounds.centerY(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float slop = 10f * density;
            if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                performClick();
                tap(event.getX(), event.getY());
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    /** Selects the slice under (x, y), or nothing when outside the pie. */
    private void tap(float x, float y) {
        List<PieEntry> list = entries();
        RectF bounds = pieBounds();
        if (!highlightPerTap || list.isEmpty() || bounds == null) {
            return;
        }
        float dx = x - bounds.centerX();
        float dy = y - bounds.centerY();
        int index = -1;
        if (Math.hypot(dx, dy) <= bounds.width() / 2f) {
            float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
            float rel = ((angle - rotationAngle) % 360f + 720f) % 360f;
            float[][] angles = angles();
            float acc = 0;
            for (int i = 0; i < angles.length && index < 0; i++) {
                acc += angles[i][1];
                if (rel < acc) {
                    index = i;
                }
            }
        }
        if (index < 0) {
            highlighted = null;
            invalidate();
            if (listener != null) {
                listener.onNothingSelected();
            }
            return;
        }
        PieEntry e = list.get(index);
        highlighted = new Highlight(index);
        invalidate();
        if (listener != null) {
            listener.onValueSelected(e, highlighted);
        }
    }

    /** View coordinate in the middle of the slice labelled label; null if none or not laid out. */
    public PointF centerOfEntry(String label) {
        List<PieEntry> list = entries();
        RectF bounds = pieBounds();
        if (bounds == null) {
            return null;
        }
        float[][] angles = angles();
        for (int i = 0; i < list.size(); i++) {
            if (label != null && label.equals(list.get(i).getLabel())) {
                return sliceMiddle(bounds, angles[i]);
            }
        }
        return null;
    }

    /** Texts drawn now: the no-data text, or the centre text then "label value" per slice. */
    public List<String> describe() {
        List<String> texts = new ArrayList<String>();
        List<PieEntry> list = entries();
        if (list.isEmpty()) {
            texts.add(noDataText);
            return texts;
        }
        if (drawCenterText && centerText.length() > 0) {
            texts.add(centerText.toString());
        }
        for (PieEntry e : list) {
            texts.add(e.getLabel() + " " + valueText(e));
        }
        return texts;
    }
}
