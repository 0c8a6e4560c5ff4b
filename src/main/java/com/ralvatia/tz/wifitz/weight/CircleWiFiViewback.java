/*
 * Draws a circle split into 14 equal sectors with number labels, concentric rings and a dot for
 * each entry whose signal level is nonzero, and lets the user rotate it by dragging and pick a
 * sector by tapping. setDatas supplies entries keyed by sector number 1 to 14 and reports the
 * selected sector's list to the listener. onDraw grows sweepAngle frame by frame until the sectors
 * fill the circle, posting a redraw after each frame until then. startAngle, sweepAngle and the
 * centre and radius set in onDraw are shared by the drawing and touch code, so a drag in
 * onTouchEvent turns every sector, label and dot together. A tap release goes through selectAt,
 * which redraws on a change and notifies the OnSectorSelectListener.
 */
package com.ralvatia.tz.wifitz.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.ralvatia.tz.R;
import com.ralvatia.tz.wifitz.entry.HotInfoEntry;
import com.ralvatia.tz.wifitz.util.MiscUtils;

import java.util.ArrayList;

/**
 * 圆形信道图：拖动旋转，点击选择扇形
 */
public class CircleWiFiViewback extends View {
    private final String logTag = "CircleWiFiView";
    /**
     * Number of equal sectors; onDraw reads map keys 1 to this value, and labels and selection
     * indices use the same 1-based range.
     */
    private final int sectorCount = 14;
    /**
     * Dot radius bounds in pixels used by dotRadius; maxDotRadius also scales dot alpha in
     * sectorColor.
     */
    private final int minDotRadius = 15;
    private final int maxDotRadius = 30;
    private final int fullCircle = 360;
    /**
     * Degrees added to sweepAngle per frame while it is below 180, and half of that from 180 on.
     */
    private final float defaultSweep = 40;

    private float scale = 1;

    // 开始角度
    private int startAngle = -90;
    /**
     * Total degrees spanned by all sectors together; it starts at 30 and onDraw grows it to 360,
     * so each sector spans sweepAngle / 14 degrees, about 25.7 at full size.
     */
    private float sweepAngle = 30;
    /**
     * True while the opening animation runs; during it rings and the selected sector are not
     * drawn, and touches go to View's default handling.
     */
    private boolean animating = false;

    /**
     * Centre and radius are set in onDraw and read by touch handling, so they stay zero until the
     * first draw.
     */
    private int centerX;
    private int centerY;
    private int radius;

    private int viewWidth;
    private int viewHeight;

    // 选中的第几块扇形
    private int selectedIndex = 1;
    /**
     * Angle of the previous touch point in degrees, set on ACTION_DOWN and updated on each move,
     * so rotation uses the change between consecutive events.
     */
    private double touchStartAngle;

    // wifi的实体
    private SparseArray<ArrayList<HotInfoEntry>> entries;

    // 扇形的事件管理
    private OnSectorSelectListener selectListener;

    // 画筆
    private Paint ringPaint, sectorPaint, dotStrokePaint, dotFillPaint, labelPaint;

    public CircleWiFiViewback(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    private void initPaints(Context ctx) {
        // 背景圆
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(ContextCompat.getColor(ctx, R.color.blue));
        ringPaint.setStrokeWidth(2);

        // 选择块
        sectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sectorPaint.setStyle(Paint.Style.FILL);
        sectorPaint.setColor(ContextCompat.getColor(ctx, R.color.text_gray_h3));
        sectorPaint.setStrokeWidth(1);

        // dot
        dotStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotStrokePaint.setStyle(Paint.Style.STROKE);
        dotStrokePaint.setColor(ContextCompat.getColor(ctx, R.color.text_blue));
        dotStrokePaint.setStrokeWidth(1);

        dotFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotFillPaint.setStyle(Paint.Style.FILL);
        dotFillPaint.setColor(ContextCompat.getColor(ctx, R.color.text_blue));
        dotFillPaint.setStrokeWidth(1);

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setColor(ContextCompat.getColor(ctx, R.color.text_black_h3));
        labelPaint.setStrokeWidth(1);
        labelPaint.setTextSize(MiscUtils.dpToPx(ctx, 12));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumWidth(), heightMeasureSpec);

        if (width != height)
            height = width;
        // onDraw takes centre and radius from these two fields, and both hold the width here.
        viewWidth = width;
        viewHeight = height;

        // 强制size为正方形
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    /**
     * Changes the shared fill paint and returns it, so each dot's color has to be set just before
     * that dot's drawCircle call.
     */
    public Paint tintDotPaint(int color) {
        dotFillPaint.setColor(color);
        return dotFillPaint;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long st = System.currentTimeMillis();
        // Opening animation: from the initial 30 the sweep goes 70, 110, 150, 190, then up in
        // steps of 20 to 370, which the next block clamps to 360, ending the animation in that
        // same frame.
        if (sweepAngle < fullCircle) {
            if (sweepAngle < 180)
                sweepAngle += defaultSweep;
            else
                sweepAngle += defaultSweep / 2;

            animating = true;
        }
        if (animating && sweepAngle >= fullCircle) {
            sweepAngle = fullCircle;
            animating = false;
        }

        centerX = viewWidth / 2;
        centerY = viewHeight / 2;

        // Half the smaller side, rounded down to a multiple of 10 by integer division, e.g. a
        // 1015-pixel view gives 1015 / 20 = 50, times 10 = 500.
        radius = (viewWidth > viewHeight ? viewHeight : viewWidth) / 20 * 10;
        // The filled selected sector is painted first so rings, outlines, labels and dots are
        // drawn over it.
        drawSelectedSector(canvas, radius, centerX, centerY);

        drawRings(canvas, centerX, centerY, radius);

        drawSectorOutlines(canvas, radius, centerX, centerY);

        drawLabels(canvas, centerX, centerY, radius);
        if (entries != null) {
            // A key missing from the SparseArray yields null, which drawHotDots treats as an empty
            // list.
            for (int i = 1; i <= sectorCount; i++) {
                final ArrayList<HotInfoEntry> infoEntries = entries.get(i);
                drawHotDots(infoEntries, canvas, centerX, centerY, radius);
            }
        }

        // Schedules the next frame, which advances sweepAngle again; the loop ends once animating
        // turns false.
        if (animating) {
            Log.v(logTag, "postInvalidateDelayed");
            postInvalidate();
        }

        long end = System.currentTimeMillis();
        Log.w(logTag, "onDrwEnd => " + (end - st));
    }

    /**
     * Canvas angles run clockwise from 3 o'clock, so with startAngle -90 sector 1 starts at 12
     * o'clock and, at full sweep, sector 2 starts about 25.7 degrees further clockwise.
     */
    private double sectorStartAngle(int id) {
        return (id - 1) * (sweepAngle / sectorCount) + startAngle;
    }

    private void drawSelectedSector(Canvas canvas, int r, int centerX, int centerY) {
        // Nothing is filled during the animation or when selectedIndex is outside 1 to
        // sectorCount.
        if (!animating) {
            if (selectedIndex >= 1 && selectedIndex <= sectorCount) {
                RectF oval = new RectF(centerX - r, centerY - r, centerX + r, centerY + r);
                double start = sectorStartAngle(selectedIndex);
                canvas.drawArc(oval, (float) start, sweepAngle / sectorCount, true, sectorPaint);
            }
        }
    }

    private void drawSectorOutlines(Canvas canvas, int r, int centerX, int centerY) {
        RectF oval;
        oval = new RectF(centerX - r, centerY - r, centerX + r, centerY + r);

        // 画扇形的轮廓
        for (int i = 1; i <= sectorCount; i++) {
            double start = sectorStartAngle(i);
            canvas.drawArc(oval, (float) start, sweepAngle / sectorCount, true, ringPaint);
        }
    }

    private void drawHotDots(ArrayList<HotInfoEntry> sectorEntries, Canvas canvas, int centerX, int centerY, int r) {
        int cnt = sectorEntries == null ? 0 : sectorEntries.size();
        if (cnt != 0)
            for (HotInfoEntry entry : sectorEntries) {
                int level = entry.getSignalLevel();
                // The level, with its sign dropped in dotX and dotY, is the dot's distance from
                // the centre as a percentage of the radius.
                if (level != 0) {
                    // The dot's angle comes from the entry's own channel through
                    // sectorCenterAngle, not from the map key it was listed under.
                    int x = dotX(r, centerX, entry.getChannel(), level);
                    int y = dotY(r, centerY, entry.getChannel(), level);
                    // The fill circle is drawn 1 pixel smaller than the stroke circle so the
                    // outline stays visible around it.
                    int dotRadius = dotRadius(entry.getDeviceCount());
                    // 绘制wifi点的颜色
                    canvas.drawCircle(x, y, dotRadius - 1, tintDotPaint(sectorColor(entry.getChannel(), dotRadius)));
                    // wifi的点
                    canvas.drawCircle(x, y, dotRadius, dotStrokePaint);
                }
            }
    }

    /**
     * Zero or a negative count gives 15; otherwise 15 plus the count, capped at 30, e.g. 4 devices
     * give 19 and 20 devices give 30.
     */
    private int dotRadius(int count) {
        if (count <= 0) {
            count = minDotRadius;
        } else {

            /**
             * count <= 15 f(count) = minDotRadius + count
             */
            int radius = minDotRadius + count / 1;

            if (radius <= maxDotRadius) {
                count = radius;
            } else
                count = maxDotRadius;
        }
        return count;
    }

    private int sectorColor(int channel, int r) {
        // Alpha grows with dot size, e.g. radius 15 gives 127 and radius 30 gives 255; shade grows
        // with channel, e.g. channel 7 gives 127, and channel modulo 3 picks one of three color
        // formulas.
        int alpha = r * 255 / maxDotRadius;
        int shade = channel * 255 / sectorCount;
        return channel % 3 == 1 ? Color.argb(alpha, shade, alpha, 255 - shade)
                : channel % 3 == 2 ? Color.argb(alpha, 255 - alpha, shade, alpha)
                : Color.argb(alpha, shade, alpha, 255);
    }

    protected void drawRings(Canvas canvas, int centerX, int centerY, int radius) {
        // Five rings at one fifth to five fifths of the radius, left out during the animation.
        if (!animating) {
            int repetitions = 5;
            for (int i = 1; i <= repetitions; i++) {
                canvas.drawCircle(centerX, centerY, radius * i / repetitions, ringPaint);
            }

        }
    }

    // 写扇形编号
    protected void drawLabels(Canvas canvas, int centerX, int centerY, int radius) {

        double sweep = sweepAngle / sectorCount;
        for (int i = 1; i <= sectorCount; i++) {
            double a = i * sweep + startAngle;
            // radius / 100 is integer division, so a radius of 500 places labels at 175 pixels and
            // a radius of 250 at 70.
            int r = radius / 100 * 35;
            double shift = sweep / 2;
            // a - shift is the middle of sector i; the -10 and +5 pixel offsets move the number's
            // baseline point so the digits sit roughly on that middle.
            int x = polarX(a - shift, r, centerX, i + " drawText") - 10;
            int y = polarY(a - shift, r, centerY) + 5;
            canvas.drawText(String.valueOf(i), x, y, labelPaint);
        }
    }

    /**
     * Screen y points down, so positive angles turn clockwise, matching the angles given to
     * Canvas.drawArc.
     */
    protected int polarX(double a, int radius, int centerX, String msg) {
        return (int) (centerX + radius * Math.cos(toRadians(a)));
    }

    protected int polarY(double a, int radius, int centerY) {
        return (int) (Math.sin(toRadians(a)) * radius) + centerY;
    }

    protected double toRadians(double d) {
        return Math.PI * d / 180.0;
    }


    public void setDatas(SparseArray<ArrayList<HotInfoEntry>> entries) {
        // The previous map is cleared before the reference is replaced; then the view redraws, and
        // the listener gets the selected sector's list, or null when the new map is null.
        if (this.entries != null)
            this.entries.clear();
        this.entries = entries;

        invalidate();

        if (selectListener != null)
            selectListener.onEntriesLoaded(selectedIndex, this.entries == null ? null : this.entries.get(selectedIndex));
    }

    private float sectorCenterAngle(int channel) {
        float sweep = sweepAngle / sectorCount;
        // Middle of sector channel, e.g. channel 1 at full sweep with startAngle -90 gives 25.71 -
        // 12.86 - 90, about -77.1 degrees.
        return channel * sweep - sweep / 2 + startAngle;
    }

    public int dotX(int r, int centerX, int channel, int level) {
        // Distance is |level| percent of r, e.g. level -60 with r 500 gives 300.
        r = Math.abs(level) * r / 100;
        return polarX(sectorCenterAngle(channel), r, centerX, channel + " 画圈");
    }

    public int dotY(int r, int centerY, int channel, int level) {
        r = Math.abs(level) * r / 100;
        return polarY(sectorCenterAngle(channel), r, centerY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = true;
        int action;
        // While the sectors are still opening, touches neither rotate nor select.
        if (animating) {
            consumed = super.onTouchEvent(event);
        } else {
            action = event.getAction();
            Log.v(logTag, "action = " + action);
            final float tx = event.getX(), ty = event.getY();
            if (action == MotionEvent.ACTION_DOWN) {
                // ACTION_DOWN is accepted anywhere; any later event outside the circle's bounding
                // square returns false.
                touchStartAngle = touchAngleDegrees(tx, ty);
            } else if (tx > centerX + radius ||
                    tx < centerX - radius ||
                    ty > centerY + radius ||
                    ty < centerY - radius) {
                Log.v(logTag, "超出 范围: " + centerX + "," + centerY);
                return false;

            } else if (action == MotionEvent.ACTION_MOVE) {
                final double a = touchAngleDegrees(event.getX(), event.getY());
                // The layout turns by the angle change since the previous event; the compound
                // assignment truncates the sum to int, and one full turn is taken off or added
                // when startAngle reaches 360 or -360.
                startAngle += (a - touchStartAngle);
                if (startAngle >= fullCircle)
                    startAngle -= fullCircle;
                else if (startAngle <= -fullCircle)
                    startAngle += fullCircle;
                touchStartAngle = a;
                postInvalidate();
                consumed = super.onTouchEvent(event);

            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // A release inside the bounding square selects the sector under the finger.
                selectAt(tx, ty);
            } else
                consumed = super.onTouchEvent(event);

        }
        return consumed;
    }

    public void selectAt(float tx, float ty) {
        final double a = angleOf(tx - centerX, ty - centerY, startAngle);
        // Truncates toward zero. E.g. at full sweep with startAngle -90, a tap on the right edge
        // gives a = 90, slice 3, sector 4.
        final int slice = (int) (a / (sweepAngle / sectorCount));
        Log.v(logTag, "angel = " + a + "  ;value = " + slice);
        // Slices become 1-based sectors: positive slices add 1, and slice 0 gives sector 1 for a >
        // 0 and the last sector for a of zero or below, e.g. a = -10.
        int index;
        boolean newSelect;
        // Negative angles count back from the last sector, e.g. a = -80 gives slice -3, sector 11.
        if (slice < 0) {
            index = slice + sectorCount;
        } else if (slice == 0)
            index = a > 0 ? 1 : sectorCount;
        else
            index = slice + 1;
        // Only a changed selection triggers a redraw, but the listener below is called on every
        // release, with newSelect telling whether the sector changed.
        newSelect = selectedIndex != index;
        if (newSelect) {
            invalidate();
            selectedIndex = index;
        }
        if (selectListener != null)
            selectListener.onSectorSelected(selectedIndex, newSelect, entries == null ? null : entries.get(selectedIndex));
    }

    public double angleOf(float x, float y, int startAngle) {
        // atan2 gives -180 to 180 degrees clockwise from 3 o'clock on screen; subtracting
        // startAngle makes it relative to sector 1's start, and Java's % keeps the sign, so the
        // result lies between -360 and 360.
        return (Math.atan2(y, x) / Math.PI * 180 - startAngle) % 360;
    }

    protected int touchAngleDegrees(float x, float y) {
        x -= centerX;
        y -= centerY;
        double r;
        int a;
        final float PI = 3.14f;
        // The touch direction as an int from 0 to 360 clockwise from 3 o'clock: asin of |y| / r
        // gives the angle to the x-axis, 0 to 90, and the quadrant checks unfold it, e.g. a point
        // straight above the centre (x 0, y -50) gives 90 and the first branch returns 270. A
        // touch exactly on the centre gives r 0 and asin of NaN, which the int cast turns into 0,
        // so the first branch returns 180.
        r = Math.hypot(Math.abs(x), Math.abs(y));
        a = (int) (Math.asin(Math.abs(y) / r) / PI * 180);
        if (x <= 0 && y <= 0) {
            a += 180;
        } else if (x >= 0 && y <= 0) {
            a = 360 - a;
        } else if (x <= 0 && y >= 0) {
            a = 180 - a;
        }
        return a;
    }


    /**
     * Receives both setDatas and selectAt results; with null, neither callback is made.
     */
    public void setOnSelectListener(OnSectorSelectListener selectListener) {
        this.selectListener = selectListener;
    }
}
