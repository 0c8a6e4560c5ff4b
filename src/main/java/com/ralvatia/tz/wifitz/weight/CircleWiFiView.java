/*
 * Draws hotspot entries on a round chart with fourteen pie slices numbered 1 to 14 clockwise from
 * the top, five rings and a number label in each slice. Each entry becomes a circle at the middle
 * angle of its channel's slice, at a distance from the centre set by its signal level and with a
 * size set by its device count. The first draws animate the slices opening from 30 to 360 degrees,
 * and touch input is passed to View until that ends. After that, one finger picks the nearest
 * entry and pans when zoomed, and two fingers pinch to zoom. Both paths change zoomScale,
 * offsetX/offsetY and the selection, which the next onDraw reads back.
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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.ralvatia.tz.R;
import com.ralvatia.tz.wifitz.entry.HotInfoEntry;
import com.ralvatia.tz.wifitz.util.AppLogger;
import com.ralvatia.tz.wifitz.util.MiscUtils;

import java.util.ArrayList;

public class CircleWiFiView extends View {

    private final String tag = "CircleWiFiView";

    /**
     * Used only for drawing and clamping: onMeasure raises the height field to at least the width,
     * but super.onMeasure still gets the original specs, so the view's real measured size is
     * unchanged.
     */
    private float measuredWidth, measuredHeight;
    /**
     * Recomputed from the measured size times zoomScale on every draw, so clampX/clampY work from
     * the values of the last frame.
     */
    private float scaledWidth, scaledHeight;
    /**
     * Includes the pan offsets; the touch hit tests reuse the centre from the last draw.
     */
    private float centerX, centerY;

    /**
     * 信道count
     */
    private final int ringCount = 14;
    /**
     * Half the shorter scaled side: a 600 x 800 view at zoom 1 gives 300.
     */
    private float outerRadius;
    /**
     * Both defaults are overwritten from dimension resources in initPaints.
     */
    private float radiusBase = 15f;//默认
    private float radiusMax = 40f;
    private final int fullCircle = 360;
    private final float fallbackRadius = 40f;
    /**
     * Added to the device count in radiusForCount.
     */
    private final float radiusStep = 3f;//默认根据强度递增的半径系数

    /**
     * angles
     */
    private int startAngle = -90;
    /**
     * Total angle that the fourteen slices share, so each slice spans sweepAngle / 14; at the full
     * 360 that is about 25.71 degrees.
     */
    private float sweepAngle = 30f;

    private Paint ringPaint;
    private Paint strokePaint;//外框
    private Paint fillPaint;
    private Paint textPaint;
    private Paint overlayPaint;
    private boolean animating = false;

    private HotInfoEntry selectedEntry = null;
    /**
     * selectedIndex holds the channel passed to the last select call and starts at 0; touchedLevel
     * is the negative percentage from signalAt.
     */
    private int selectedIndex = 0, touchedLevel = 0;

    /**
     * Keyed by channel; onDraw reads only keys 1 to 14, so lists under any other key are never
     * drawn.
     */
    private SparseArray<ArrayList<HotInfoEntry>> hotInfos;

    public CircleWiFiView(Context context) {
        super(context);
        initPaints(context);
    }

    public CircleWiFiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public CircleWiFiView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context);
    }

    /**
     * Reads both radius limits before building the paints; fillPaint's colour is later changed
     * before each circle through fillPaintWithColor.
     */
    private void initPaints(Context context) {
        radiusBase = context.getResources().getDimension(R.dimen.star_circle_min);
        radiusMax = context.getResources().getDimension(R.dimen.star_circle_max);
        AppLogger.logVerbose(tag, "RADIUS_BASE = " + radiusBase + " ; RADIUS_MAX=" + radiusMax);

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.parseColor("#0d575f"));
        ringPaint.setStrokeWidth(2f);

        overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        overlayPaint.setStyle(Paint.Style.FILL);
        overlayPaint.setColor(ContextCompat.getColor(context, R.color.alpha_white_66));
        overlayPaint.setStrokeWidth(1f);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(ContextCompat.getColor(context, R.color.text_blue));
        strokePaint.setStrokeWidth(1f);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(ContextCompat.getColor(context, R.color.text_blue));
        fillPaint.setStrokeWidth(1f);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.parseColor("#157782"));
        textPaint.setStrokeWidth(1f);
        textPaint.setTextSize(MiscUtils.dpToPx(context, 12));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuredWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        measuredHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        if (measuredHeight < measuredWidth) {
            measuredHeight = measuredWidth;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Returns the one shared fill paint, so the colour holds only until the next call; each circle
     * sets its colour right before it is drawn.
     */
    public Paint fillPaintWithColor(int color) {
        fillPaint.setColor(color);
        return fillPaint;
    }


    /**
     * Set by select and dragBy and cleared on each single-finger ACTION_DOWN; it controls whether
     * the selection is drawn and whether handleSingleTouch asks for a redraw.
     */
    private boolean dirty = false;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        scaledHeight = measuredHeight * zoomScale;
        scaledWidth = measuredWidth * zoomScale;
        // Animation step: +40 while below 180, then +20, so from 30 the angle goes 70, 110, 150,
        // 190, 210 and on to 350, then 370.
        if (sweepAngle < fullCircle) {
            if (sweepAngle < (fullCircle / 2))
                sweepAngle += 40f;
            else
                sweepAngle += 20f;
            animating = true;
        }
        // Runs in the same call as the last step, so 370 is clamped to 360 and drawRings, called
        // below, already draws the rings on that frame.
        if (animating && sweepAngle >= fullCircle) {
            sweepAngle = fullCircle;
            animating = false;
        }
        //1、画中心
        centerX = scaledWidth / 2 + offsetX;
        centerY = scaledHeight / 2 + offsetY;
        //2、画圈  准备数据
        outerRadius = (scaledWidth > scaledHeight ? scaledHeight : scaledWidth) / 20 * 10f;//半径，短边的一半
        drawRings(canvas, centerX, centerY, outerRadius);
        //3、扇形分割
        drawSectors(canvas, outerRadius, centerX, centerY);
        drawSectorLabels(canvas, centerX, centerY, outerRadius);//channel数字
        //4、画点
        if (hotInfos != null) {
            for (int i = 1; i <= ringCount; i++) {
                ArrayList<HotInfoEntry> list = hotInfos.get(i);
                drawEntries(list, canvas, centerX, centerY, outerRadius);
            }
        }
        // Each animated frame asks for the next one until the sweep reaches 360.
        if (animating) {
            postInvalidate();
        }
        // Drawn after all other entries so the selected circle sits on top.
        if (dirty) {//描绘定位
            drawSelected(canvas);
        }
    }

    private void drawSelected(Canvas canvas) {
        if (selectedEntry != null) {
            StringBuilder label = new StringBuilder();
            int level = selectedEntry.getSignalLevel();
            label.append(selectedEntry.getSsid());
            int x = xOfEntry(outerRadius, centerX, selectedEntry.getChannel(), level);
            int y = yOfEntry(outerRadius, centerY, selectedEntry.getChannel(), level);
            // The label is placed two radii above the centre, and the red circle grows with zoom
            // in the same way as the other entries.
            float radius = radiusForCount(selectedEntry.getDeviceCount());
            //上
            canvas.drawText(label.toString(), x - textPaint.measureText(label.toString()) / 2, y - radius * 2, textPaint);
            Paint paint = fillPaintWithColor(ContextCompat.getColor(getContext(), R.color.text_warn_red));
            float circleSize = radius * (1 + (zoomScale - 1) / 5);
            canvas.drawCircle(x, y, circleSize - 1, paint);
            canvas.drawCircle(x, y, circleSize, strokePaint);
        }
    }

    private double sectorAngle(int channel) {
        // Start edge of a channel's slice: at full sweep, channel 1 starts at -90 (straight up)
        // and channel 4 at about -12.86.
        double angle = startAngle + (channel - 1) * (sweepAngle / ringCount);
        return angle;
    }

    private void drawSectors(Canvas canvas, float outerRadius, float x, float y) {
        RectF rect = new RectF(x - outerRadius, y - outerRadius, x + outerRadius, y + outerRadius);
        for (int i = 1; i <= ringCount; i++) {
            // useCenter is true, so each slice is drawn as a wedge with its two radius lines.
            canvas.drawArc(rect, (float) sectorAngle(i), sweepAngle / ringCount, true, ringPaint);
        }
    }

    private void drawEntries(ArrayList<HotInfoEntry> entries, Canvas canvas, float x, float y, float outerRadius) {
        int size = entries == null ? 0 : entries.size();
        if (size == 0) return;
        float rx, ry, radius;
        int channel, signalLevel;
        // Channel of the current selection, taken before the loop replaces selectedEntry; select
        // receives this value.
        int selectChannel = selectedEntry == null ? 0 : selectedEntry.getChannel();
        for (HotInfoEntry entry : entries) {
            // Levels of 0 and levels below -99 are not plotted.
            if (entry.getSignalLevel() == 0 || entry.getSignalLevel() < -99) continue;
            int color;
            channel = entry.getChannel();
            signalLevel = entry.getSignalLevel();
            // The selected entry is matched by getBssid() equality across data refreshes. It is swapped
            // for the new instance and re-selected, and drawSelected draws it instead of this
            // loop.
            if (selectedEntry != null && entry.getBssid().equals(selectedEntry.getBssid())) {//换为选择
                selectedEntry = entry;
                // select sets dirty and calls the listener each time a draw finds the match.
                select(selectChannel, selectedEntry);
                continue;
            }
            rx = xOfEntry(outerRadius, x, channel, signalLevel);
            ry = yOfEntry(outerRadius, y, channel, signalLevel);
            radius = radiusForCount(entry.getDeviceCount());
            // The colour gets the absolute level, so -60 is treated as 60.
            color = colorFor(channel, radius, Math.abs(signalLevel));
            Paint paint = fillPaintWithColor(color);
            //当缩放大于1时，点增大
            float circleSize = radius * (1 + (zoomScale - 1) / 5);
            // The fill is one pixel smaller than the blue outline drawn next; at zoom 3 the size
            // factor is 1 + 2/5 = 1.4.
            canvas.drawCircle(rx, ry, circleSize - 1, paint);
            canvas.drawCircle(rx, ry, circleSize, strokePaint);
        }
    }

    /**
     * Count 0 or below gives radiusBase. Otherwise it is base + count + 3, capped at radiusMax:
     * with base 15 and max 40, count 5 gives 23 and count 30 gives 40.
     */
    private float radiusForCount(int deviceCount) {
        float circleSize;
        if (deviceCount <= 0)
            circleSize = radiusBase;//最差，最小的点
        else {
            float similarProportion;
            int plus = deviceCount > 0 ? (deviceCount + (int) radiusStep) : 0;
            similarProportion = plus / 1;
            circleSize = radiusBase + similarProportion;
            if (circleSize > radiusMax) {
                circleSize = radiusMax;
            }
            if (circleSize > radiusBase) {
                AppLogger.logVerbose(tag, "radius = " + circleSize + " <-> " + deviceCount);
            }
        }
        return circleSize;
    }

    private int colorFor(int channel, float radius, int abs) {
        // A circle at radiusMax gets alpha 255, and one of 15 against a max of 40 gets 95; integer
        // division truncates each part.
        int alpha = (int) (255 * radius / radiusMax);
        int a = channel * 255 / ringCount;
        int b = abs * 255 / 100;
        // Channel mod 3 picks the colour scheme; channel 7 at level 60 gives a = 127 and b = 153,
        // so its colour is (127, 153, 128).
        return channel % 3 == 1 ? Color.argb(alpha, a, b, 255 - a) :
                (channel % 3 == 2 ? Color.argb(alpha, 255 - alpha, a, b) : Color.argb(alpha, a, b, 255));
    }

    protected void drawRings(Canvas canvas, float x, float y, float radius) {
        // Rings are not drawn while the slices are still opening.
        if (animating) return;
        int rings = 5;
        for (int i = 1; i <= rings; i++) {
            // Ring i sits at i fifths of the radius, which is where entries with level -20*i land,
            // since xOfEntry places a level at that percentage of the outer radius.
            float ringRadius = (i * radius / rings);
            canvas.drawCircle(x, y, ringRadius, ringPaint);
        }
    }

    protected void drawSectorLabels(Canvas canvas, float x, float y, float outerRadius) {
        double degree = sweepAngle / ringCount;
        for (int channel = 1; channel <= ringCount; channel++) {
            // Middle of the slice; at full sweep, channel 1 is at -90 + 12.86 = -77.14 degrees.
            double angle = startAngle + degree * channel - degree / 2;

            // Labels sit at 35 percent of the outer radius (105 px for 300), moved 10 px left and
            // 5 px down by fixed pixel amounts.
            int labelX = polarX(angle, 35 * (outerRadius / 100), x, channel + " drawText") - 10,
                    labelY = polarY(angle, outerRadius / 100 * 35, y) + 5;

            canvas.drawText(String.valueOf(channel), labelX, labelY, this.textPaint);
        }
    }

    /**
     * @param angleInDegrees 此角度为最终角度
     * @param radiusTemp     根据信号强度转化后的，实际半径
     */
    protected int polarX(double angleInDegrees, float radiusTemp, float centre, String source) {
        // Screen y grows downward, so angles increase clockwise and -90 points straight up.
        double angleInRadians = toRadians(angleInDegrees);
        double rads_cos = Math.cos(angleInRadians);
        int int_x = (int) (centre + radiusTemp * rads_cos);//三角函数方向，焦点方向 异号，
        return int_x;
    }

    protected int polarY(double angleInDegrees, float radiusTemp, float centre) {
        double angleInRadians = toRadians(angleInDegrees);
        double rads_sin = Math.sin(angleInRadians);
        // The product is cut to an int before the centre is added, unlike polarX, which cuts after
        // adding.
        float y = (int) (rads_sin * radiusTemp) + centre;
        return (int) (y);
    }

    protected double toRadians(double angleInDegrees) {
        return angleInDegrees * Math.PI / 180;
    }

    public void setDatas(SparseArray<ArrayList<HotInfoEntry>> entryList) {
        if (hotInfos != null) {
            // The previously passed array is emptied when a new one arrives, so the view treats
            // the passed array as its own.
            hotInfos.clear();
        }
        hotInfos = entryList;
        invalidate();
        if (selectListener != null) {
            // Before any touch, selectedIndex is 0, so the listener gets the list under key 0,
            // which onDraw never draws.
            ArrayList<HotInfoEntry> infos = hotInfos == null ? null : hotInfos.get(selectedIndex);
            selectListener.onEntriesChanged(selectedIndex, infos);
        }
    }

    /**
     * 扇形中心角度
     */
    private float sectorCenterAngle(int channel) {
        // Same angle as sectorAngle plus half a slice.
        float sliceSweep = sweepAngle / ringCount;
        float midOffset = channel * sliceSweep - sliceSweep / 2;
        return startAngle + midOffset;
    }

    /**
     * 根据信号强度/100 比例，在角度度方向 画圆点
     *
     * @param outerRadius 外线最大半径
     * @param channel     通道值
     * @param level       信号强度值
     * @return 中心X
     */
    public int xOfEntry(float outerRadius, float x, int channel, int level) {
        // Distance is the absolute level as a percentage of the outer radius, truncated: level -60
        // with radius 300 gives 180, and -99 gives 297, just inside the rim.
        int distance = (int) (Math.abs(level) * outerRadius / 100);
        return polarX(sectorCenterAngle(channel), distance, x, channel + " 画圈");
    }

    public int yOfEntry(float outerRadius, float y, int channel, int level) {
        int distance = (int) (Math.abs(level) * outerRadius / 100);
        return polarY(sectorCenterAngle(channel), distance, y);
    }


    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        // Only logs before passing the event on.
        Log.v(tag, "onKeyMultiple  code = " + keyCode + keyCode + " ; repeat = " + repeatCount + " ; " + event.toString());
        return super.onKeyMultiple(keyCode, repeatCount, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handledEvent = true;
        // While animating, every event goes to View.onTouchEvent and nothing is selected or
        // zoomed.
        if (animating) {
            handledEvent = super.onTouchEvent(event);
        } else {
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            switch (action) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    pointerCount++;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    pointerCount--;
                    // The next pinch starts afresh, and a drag goes on from the finger left down.
                    prevX1 = -1;
                    // Lifting the pointer at index 0 leaves the other finger at index 1.
                    int kept = event.getActionIndex() == 0 ? 1 : 0;
                    downX = event.getX(kept);
                    downY = event.getY(kept);
                    break;
                case MotionEvent.ACTION_DOWN:
                    pointerCount = 1;
                    break;
            }
            // Masked actions above ACTION_MOVE (cancel, outside, pointer down/up) are counted
            // above and then passed to View; only down, up and move reach the handlers below.
            if (action > MotionEvent.ACTION_MOVE) {
                handledEvent = super.onTouchEvent(event);
            } else if (pointerCount == 1) {
                handledEvent = handleSingleTouch(event);
            } else if (pointerCount == 2) {
                handledEvent = handleMultiTouch(event, action);
            } else if (action == MotionEvent.ACTION_DOWN) {
                prevX1 = -1;
                prevY1 = -1;
                prevX2 = -1;
                prevY2 = -1;
            } else {
                // Three or more fingers are passed to View.
                handledEvent = super.onTouchEvent(event);
            }
        }
        return handledEvent;
    }

    /**
     * The value -1 means no pinch baseline is recorded yet.
     */
    private float prevX1 = -1, prevY1 = -1, prevX2 = -1, prevY2 = -1;

    private boolean handleMultiTouch(MotionEvent event, int action) {
        float x1 = event.getX(0);
        float y1 = event.getY(0);
        float x2 = event.getX(1);
        float y2 = event.getY(1);
        // The first move of a pinch only records a baseline, as does a zero-length baseline, which
        // would otherwise divide by zero below.
        if (prevX1 == -1 || prevX2 == -1 || prevY1 == -1 || prevY2 == -1 || (prevX1 == prevX2 && prevY1 == prevY2)) {
            prevX1 = x1;
            prevY1 = y1;
            prevX2 = x2;
            prevY2 = y2;
            return true;
        }
        //两手指间的 hypot
        double lastHypotenuse = Math.hypot(Math.abs(prevX2 - prevX1), Math.abs(prevY2 - prevY1));
        double hypotenuse = Math.hypot(Math.abs(x2 - x1), Math.abs(y2 - y1));
        // Ratio of finger spans: a span going from 200 to 220 gives 1.1 and zoomInBy(0.1), and 200
        // to 180 gives 0.9 and zoomOutBy(0.1).
        double scale = hypotenuse / lastHypotenuse;
        Log.w(tag, "lastDis = " + lastHypotenuse + ",curDis =" + hypotenuse + "  ;scale = " + scale);
        if (scale > 1) {
            zoomInBy((float) scale - 1);
        } else {
            zoomOutBy(1 - (float) scale);
        }

        prevX1 = x1;
        prevY1 = y1;
        prevX2 = x2;
        prevY2 = y2;
        return true;
    }

    private boolean handleSingleTouch(MotionEvent event) {
        boolean handledEvent = true;
        float x = event.getX();
        float y = event.getY();
        // The channel and level under the finger are recomputed on every event and feed
        // findNearest.
        int channel = sectorAt(x, y);
        touchedLevel = signalAt(x, y);
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = x;
            downY = y;
            moveCount = 0;
            dirty = false;
        }

        HotInfoEntry entry = findNearest(channel, touchedLevel, x, y);
        // A null entry keeps the old selection, but a change of channel still sets dirty.
        select(channel, entry);

        if (action == MotionEvent.ACTION_MOVE) {
            moveCount++;
            dragBy(x, y);
        }
        // Returning true on ACTION_DOWN keeps the rest of the gesture coming to this view; later
        // events that changed nothing return false.
        if (dirty) {
            postInvalidate();
        } else if (action != MotionEvent.ACTION_DOWN) {
            return false;
        }
        return handledEvent;
    }

    private float downX, downY;

    /**
     * 场景图片，手指移动位置判断
     */
    private void dragBy(float posX, float posY) {
        // At zoom 1 the clamp range is zero, so panning is skipped.
        if (zoomScale == 1) {
            return;
        }
        float dx = posX - downX;
        float dy = posY - downY;
        // Each axis moves only when that axis changed more than 10 px since the last event.
        if (Math.abs(dx) > 10) {
            offsetX += dx;
            dirty = true;
            clampX();
        } else {
            moveCount = 5;//潜回，平移，触发力度很小
        }
        if (Math.abs(dy) > 10) {
            offsetY += dy;
            clampY();
            dirty = true;
        } else {
            moveCount = 5;
        }
        // The anchor always moves to the new point, so a slow drag of under 10 px per event never
        // pans.
        downX = posX;
        downY = posY;
    }

    private void clampX() {
        // The allowed range is from measured minus scaled width up to 0: a 600 px width at zoom
        // 1.5 gives 900 and a range of -300 to 0.
        float maxDx = -scaledWidth + measuredWidth;
        if (offsetX > 0) offsetX = 0;
        else if (offsetX < maxDx) offsetX = maxDx;
    }

    private void clampY() {
        float maxDy = -scaledHeight + measuredHeight;

        AppLogger.logVerbose(tag, "ofSetY = " + offsetY + "; max = " + 0f + " ; min = " + maxDy + "  -- meight = " + measuredHeight);
        if (offsetY > 0) offsetY = 0;
        else if (offsetY < maxDy) offsetY = maxDy;
        AppLogger.logVerbose(tag, "offsetY = " + offsetY);
    }

    public void select(int channelIndex, HotInfoEntry entry) {
        // Redraws are marked when the channel changes or when an entry is given; the listener
        // hears only about non-null entries.
        boolean invalidate = selectedIndex != channelIndex;
        selectedIndex = channelIndex;

        if (entry != null) {
            selectedEntry = entry;
            if (selectListener != null) {
                selectListener.onEntrySelected(channelIndex, entry);
            }
            invalidate = true;
        }
        if (invalidate) {
            dirty = true;
        }
    }

    private int sectorAt(float x, float y) {
        // The result lies in (-90, 270] relative to the top; casting to int below truncates toward
        // zero.
        double angle = angleOf(x - centerX, y - centerY, startAngle);
        int index = (int) (angle / (sweepAngle / ringCount));
        // For example, -30 gives -1.17, truncated to -1, and adding 14 gives channel 13; 30 gives
        // 1.17, so 1 + 1 = channel 2.
        if (index < 0) {
            index += ringCount;
        } else if (index == 0) {
            // Within one slice of the top edge, positive angles mean channel 1 and negative ones
            // channel 14.
            index = angle > 0 ? 1 : ringCount;
        } else {
            index += 1;
        }
        return index;
    }

    private int signalAt(float x, float y) {
        double radius = Math.hypot(x - centerX, y - centerY);
        // A touch 180 px from the centre with radius 300 gives -60; points outside the rim give
        // values below -100.
        return -(int) (100 * radius / outerRadius);//当前触摸点到圆心距离 占 成比例
    }

    public double angleOf(float x, float y, int rotationAngle) {
        return Math.atan2(y, x) / Math.PI * 180 - rotationAngle;
    }

    public void zoomIn() {
        zoomInBy(0.1f);
    }

    private void zoomInBy(float by) {
        // Each step is capped at 20 percent, and growth is multiplicative, so zoom can pass 3 on
        // the last step: 2.9 times 1.2 gives 3.48.
        if (by > 0.2) {
            by = 0.2f;
        }
        if (zoomScale < 3) {
            zoomScale = zoomScale * (1 + by);

            // Uses the outer radius from the last draw: radius 300 and step 0.1 move both offsets
            // by -30 before clamping.
            offsetY = offsetY - outerRadius * by;//根据当前圆心，放大
            offsetX = offsetX - outerRadius * by;//根据当前圆心，放大

            clampX();
            clampY();

            postInvalidate();
        }
    }

    public void zoomOut() {
        zoomOutBy(0.1f);
    }

    private void zoomOutBy(float by) {
        if (by > 0.2) {
            by = 0.2f;
        }
        // A step that would take zoom below 1 resets zoom and offsets instead.
        if (zoomScale >= 1 + by) {
            zoomScale = zoomScale / (1 + by);
            offsetY = offsetY + outerRadius * by;
            offsetX = offsetX + outerRadius * by;
            clampX();
            clampY();
            postInvalidate();

        } else {
            resetZoom();
        }
    }

    public void resetZoom() {
        offsetY = 0;
        offsetX = 0;
        zoomScale = 1;
        postInvalidate();
    }

    private HotInfoEntry findNearest(int channel, int level, float x, float y) {
        HotInfoEntry nearest = null;
        if (hotInfos == null) {
            return nearest;
        }
        ArrayList<HotInfoEntry> entries = hotInfos.get(channel);
        int size = entries == null ? 0 : entries.size();
        // Touches in the inner tenth of the radius or beyond the rim select nothing, and only the
        // touched channel's list is searched.
        if (level >= -99 && level <= -10 && size != 0) {
            double minDistance = radiusMax;
            int entryX, entryY, diff;
            HotInfoEntry entry;
            double distance;
            float radius;
            for (int i = 0; i < size; i++) {
                entry = entries.get(i);
                diff = Math.abs(Math.abs(entry.getSignalLevel()) - Math.abs(level));
                // Entries whose level differs from the touched level by more than 10 are skipped.
                if (diff > 10) continue;
                entryX = xOfEntry(outerRadius, centerX, entry.getChannel(), entry.getSignalLevel());
                entryY = yOfEntry(outerRadius, centerY, entry.getChannel(), entry.getSignalLevel());
                // A hit must lie within ten times the drawn radius and, because minDistance starts
                // at radiusMax, also within radiusMax pixels.
                radius = 10 * radiusForCount(entry.getDeviceCount());
                distance = Math.hypot(Math.abs(x - entryX), Math.abs(y - entryY));
                if (distance > radius) continue;//此点会不进搜索
                // Only strictly farther entries are skipped, so on a tie the later entry wins.
                if (distance > minDistance) continue;//越小，表示越近，最小者 和 较小者相比

                minDistance = distance;
                nearest = entry;
            }
        }
        return nearest;
    }

    private OnEntryListener selectListener;

    public void setOnSelectListener(OnEntryListener selectListener) {
        this.selectListener = selectListener;
    }

    private int moveCount = 0;
    /**
     * Kept at or below 0 by clampX/clampY and reset to 0 with the zoom.
     */
    private float offsetX = 0, offsetY = 0;
    private final float zoomStep = 0.1f;
    /**
     * Never drops below 1, since zoomOutBy resets instead; zoomInBy stops growing it once it
     * reaches 3.
     */
    private float zoomScale = 1f;
    /**
     * Set to 1 on ACTION_DOWN and changed as other fingers go down or up; it selects the single-
     * or two-finger handler.
     */
    private int pointerCount = 0;
}
