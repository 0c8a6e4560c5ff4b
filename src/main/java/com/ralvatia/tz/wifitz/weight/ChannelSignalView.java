/*
 * Draws a Wi-Fi channel chart: a grid of signal strength from -100 to -10 against channels -1 to
 * 15, with one arch per access point peaking at its channel and level. setChannelData stores
 * per-channel entry lists and throttles redraws. onDraw calls drawGrid, which recomputes the pixel
 * geometry from the measured size and calls drawNetwork per entry. onTouchEvent reads that same
 * geometry back to turn a touch into a channel and signal, shown as a crosshair and reported to
 * the listener.
 */
package com.ralvatia.tz.wifitz.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.ralvatia.tz.R;
import com.ralvatia.tz.wifitz.MyApplication;
import com.ralvatia.tz.wifitz.entry.HotInfoEntry;

import java.util.ArrayList;

public class ChannelSignalView extends View {
    //控制数据变量
    private boolean debugMode = MyApplication.debugEnabled;
    private final String TAG = "ChannelSignalView";

    private int viewWidth;
    private final int gridStep = 10;

    //刷新时间控制：小于一秒的刷新请求不予执行，但是用户手势的处理不受影响.
    private long lastInvalidateTime = 0;
    /**
     * Minimum gap between redraws requested by setChannelData without force.
     */
    private final long invalidateIntervalMs = 1000;

    //动画轨迹步进, 初始为-2, 逐帧递增至14
    private int animationStep = -2;

    //频谱坐标原点：最小信号值的坐标位置X的坐标位置Y.
    private int originX = 0;
    /**
     * Pixel position of channel 0 at -100 dB; recomputed by every drawGrid and read back by
     * onTouchEvent.
     */
    private int originY = 0;

    //频谱单元步进
    private int channelWidth = 0;
    /**
     * Pixels per channel and per dB from the last draw; both stay 0 until the first drawGrid.
     */
    private int dbStep = 0;

    //绘图画笔.
    private Paint channelPaint;
    private Paint gridPaint;
    private Paint highlightPaint;
    private Paint fillPaint;
    private Paint warnPaint;

    //当前触摸位置对应的频道和信号，用于直观显示.
    private int selectedChannel = 0;
    /**
     * Shown in the crosshair text; selectedChannel also suppresses repeat listener calls for the
     * same channel.
     */
    private int selectedSignal = 0;

    //数据.
    private SparseArray<ArrayList<HotInfoEntry>> channelData;

    //当Touch事件变化时，数据返回给监听器.
    private OnRingEntriesListener channelListener;

    //触摸频道查看时的坐标
    private float touchX;
    /**
     * Both zero means no touch, which hides the crosshair in onDraw.
     */
    private float touchY;

    public ChannelSignalView(Context context) {
        super(context);
        initPaints(context);
    }

    public ChannelSignalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public ChannelSignalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    private void initPaints(Context context) {
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setColor(ContextCompat.getColor(context, R.color.gray_line_gd));
        gridPaint.setTextSize(25);
        gridPaint.setStrokeWidth(1.f);
        gridPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        channelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        channelPaint.setColor(ContextCompat.getColor(context, R.color.blue_guide));
        channelPaint.setStrokeWidth(3.0f);
        channelPaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint();
        fillPaint.setColor(ContextCompat.getColor(context, R.color.blue_alpha));
        fillPaint.setStrokeWidth(2.0f);
        fillPaint.setStyle(Paint.Style.FILL);

        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setTextSize(25);
        highlightPaint.setColor(ContextCompat.getColor(context, R.color.ap_line_yellow));
        highlightPaint.setStrokeWidth(3.0f);
        highlightPaint.setStyle(Paint.Style.STROKE);

        warnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        warnPaint.setColor(ContextCompat.getColor(context, R.color.text_warn_red));
        warnPaint.setStrokeWidth(2.0f);
        warnPaint.setStyle(Paint.Style.FILL);
        warnPaint.setTextSize(30);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        viewHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
    }

    private int viewHeight;
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //画坐标轴.
        drawGrid(canvas);

        //触摸点.
        if (touchX > 0 && touchY > 0) {
            canvas.drawLine(0, touchY, viewWidth, touchY, warnPaint);
            canvas.drawLine(touchX, 0, touchX, viewHeight, warnPaint);
            StringBuilder leftSb = new StringBuilder();
            leftSb.append(getContext().getString(R.string.channel)).append(selectedChannel)
                    .append("\t\t").append(getContext().getString(R.string.signal)).append(selectedSignal);
            canvas.drawText(leftSb.toString(), viewWidth/2-30, viewHeight/8, warnPaint);
        }
    }

    /**
     * 画坐标轴
     */
    protected void drawGrid(Canvas canvas) {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The plot leaves 40 px above and 80 px below for axis labels, and 50 px on the left for
        // dB labels.
        int yHeight = (viewHeight - 40 - 80);
        int xWidth = (viewWidth - 50);

        // Integer division: a 1020 x 850 view gives yHeight 900, so dbStep 10, and xWidth 800, so
        // channelWidth 50; originY is then 940 and originX 100.
        dbStep = yHeight / 90;
        channelWidth = xWidth / 16;

        originY = viewHeight - 80;
        originX = channelWidth + 50;

        for (int db = 0; db <= 90; db += gridStep) {
            //画横向坐标步进直线
            int stepY = originY - (dbStep * db);
            canvas.drawLine(50, stepY, viewWidth, stepY, gridPaint);

            // Row db sits db*dbStep above the origin and is labeled db-100, so -100 is at originY
            // and -10 at y 40.
            String dbText = String.valueOf(db - 100);
            float dbWidth = gridPaint.measureText(dbText);
            canvas.drawText(dbText, 50 - dbWidth - 10, stepY, gridPaint);
        }

        // Channel -1 lands on x 50, the plot's left edge; only odd channels get a line, but every
        // channel gets a label.
        for (int channel = -1; channel < 16; channel++) {
            int stepX = originX + channelWidth * channel;

            //画竖向坐标步进直线
            if (channel % 2 != 0) {
                canvas.drawLine(stepX, 40, stepX, originY, gridPaint);
            }

            canvas.drawText(String.valueOf(channel), stepX, originY + 20, gridPaint);
        }

        canvas.drawText(getContext().getString(R.string.wifi_channel), viewWidth / 2, originY + 50, gridPaint);

        canvas.save();
        canvas.translate(-viewWidth / 2 - 50 + 20, viewHeight / 2 + 50);
        canvas.rotate(-90);
        canvas.drawText(getContext().getString(R.string.wifi_signal_value), 25, viewHeight / 2, gridPaint);
        canvas.restore();

        // With no data the animation step does not advance and no further frame is posted.
        if (channelData == null || channelData.size() == 0) return;

        int channelSize = channelData == null ? 0 : channelData.size();
        HotInfoEntry selectedHot = null;
        for (int index = 0; index < channelSize; index++) {
            ArrayList<HotInfoEntry> hotList = channelData.valueAt(index);
            if (hotList == null) continue;
            for (HotInfoEntry hotInfoEntry : hotList) {
                // An entry appears once getChannel() is no more than animationStep, so the chart grows in
                // as animationStep climbs from -2 to 14.
                if (hotInfoEntry.getChannel() <= animationStep && hotInfoEntry.getChannel() <= 14) {
                    // An entry with isMarked() true is held back and drawn last, on top; if several
                    // qualify, only the last one found is drawn.
                    if (hotInfoEntry.isMarked()) {
                        selectedHot = hotInfoEntry;
                        continue;
                    }

                    channelPaint.setColor(hotInfoEntry.getGroupId());
                    drawNetwork(canvas, hotInfoEntry, channelWidth, dbStep * 2, originX, originY, hotInfoEntry.isMarked() ? highlightPaint : channelPaint, false);
                }
            }
        }
        // The marked entry is stroked with highlightPaint and labeled, then filled with fillPaint
        // on top.
        if (selectedHot != null) {
            drawNetwork(canvas, selectedHot, channelWidth, dbStep * 2, originX, originY, highlightPaint, true);
            drawNetwork(canvas, selectedHot, channelWidth, dbStep * 2, originX, originY, fillPaint, false);
        }

        // One step per frame with frames 30 ms apart, so going from -2 to 14 takes 16 frames,
        // about half a second.
        if (animationStep < 14) {
            animationStep++;
            postInvalidateDelayed(30);
        }
    }

    /**
     * Callers pass twice dbStep as stepY because a quadratic curve only reaches halfway to its
     * control point; the apex then lands on the grid row for the entry's level, where the optional
     * SSID label goes.
     */
    public void drawNetwork(Canvas canvas, HotInfoEntry hotInfoEntry, int channelWidth, int stepY, int originX, int originY, Paint paint, boolean withText) {
        // Only getSignalLevel() from -99 to -2 is drawn; anything else is skipped.
        if (!(hotInfoEntry.getSignalLevel() < -1 && hotInfoEntry.getSignalLevel() >= -99)) return;

        int channelId = hotInfoEntry.getChannel();
        // For level -60, dbStep 10 and originY 940: controlY is 940 - 40*20 = 140, and apexY is
        // 940 - 40*10 = 540, the curve's midpoint and the -60 row.
        int controlY = originY - ((hotInfoEntry.getSignalLevel() + 100) * stepY);
        int stepValue = (int) (stepY / 2f);
        int apexY = originY - ((hotInfoEntry.getSignalLevel() + 100) * stepValue);

        // Each curve spans from getChannel()-2 to getChannel()+2 channels, peaking at getChannel().
        int peakX = (channelId * channelWidth + originX);
        // With channelWidth 50 and originX 100, channel 6 runs from x 300 through 400 to 500.
        int startX = ((channelId - 2) * channelWidth + originX);
        int endX = ((channelId + 2) * channelWidth + originX);

        Path path = new Path();
        path.moveTo(startX, originY);
        path.quadTo(peakX, controlY, endX, originY);
        canvas.drawPath(path, paint);

        if (withText) {
            //填写热点文字信息.
            canvas.drawText(hotInfoEntry.getSsid(), peakX - gridPaint.measureText(hotInfoEntry.getSsid()) / 2.f, apexY, gridPaint);
        }
    }

    public void setChannelData(SparseArray<ArrayList<HotInfoEntry>> entriesByChannel, boolean force) {
        // animationStep restarts only when there was no data before, so later updates redraw
        // without replaying the grow-in.
        if (channelData == null) {
            animationStep = -2;
        }
        // Clearing skips the throttle and redraws at once, leaving lastInvalidateTime unchanged.
        if (entriesByChannel == null) {
            channelData = null;
            invalidate();
            return;
        }

        channelData = entriesByChannel;
        long interval = System.currentTimeMillis() - lastInvalidateTime;
        if (force) {
            //不需要处理.
        } else {
            // Non-forced calls within 1000 ms of the last redraw requested here still replace the
            // data but skip invalidate, so the next redraw of any cause shows it.
            if (interval < invalidateIntervalMs) {
                return;
            }
        }

        this.invalidate();
        lastInvalidateTime = System.currentTimeMillis();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                touchX = event.getX();
                touchY = event.getY();

                // Float division, then rounding: touchX 410 with originX 100 and channelWidth 50
                // gives 6.2, so channel 6.
                int touchChannel = Math.round((touchX - originX) / channelWidth);
                // Inverse of the grid mapping: touchY 540, originY 940, dbStep 10 gives -40, plus
                // 100 is 60, negated to -60; max avoids a zero divisor.
                selectedSignal = -((int) (touchY - originY) / Math.max(dbStep, 1) + 100);
                // A touch below the baseline reads under -100, e.g. touchY 1000 gives -106, so it
                // is clamped.
                if (selectedSignal < -100) selectedSignal = -100;

                // Channels 1 to 14 notify on every change, passing the stored list even if null;
                // other channels notify only when they hold entries, otherwise selectedChannel
                // keeps its old value.
                if (touchChannel > 0 && touchChannel < 15) {
                    if (selectedChannel != touchChannel) {
                        selectedChannel = touchChannel;
                        if (channelListener != null) {
                            channelListener.onRingEntries(touchChannel, selectedSignal, channelData == null ? null : channelData.get(touchChannel));
                        }
                    }
                } else if (channelData != null) {
                    ArrayList<HotInfoEntry> hotInfoEntryArray = channelData.get(touchChannel);
                    int hotCount = hotInfoEntryArray == null ? 0 : hotInfoEntryArray.size();
                    if (hotCount > 0 && selectedChannel != touchChannel) {
                        selectedChannel = touchChannel;
                        if (channelListener != null) {
                            channelListener.onRingEntries(touchChannel, selectedSignal, hotInfoEntryArray);
                        }
                    }
                }
                postInvalidate();
                ret = true;
                break;
            case MotionEvent.ACTION_UP:
            default:
                // Up and any other action hide the crosshair; selectedChannel is kept, so touching
                // the same channel again does not notify.
                touchX = 0;
                touchY = 0;
                postInvalidate();
                ret = super.onTouchEvent(event);
                break;
        }
        return ret;
    }

    public void setChannelLis(OnRingEntriesListener listener) {
        channelListener = listener;
    }
}
