package com.ralvatia.tz.wifitz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.*;
import android.util.SparseArray;
import android.view.*;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralvatia.tz.R;
import com.ralvatia.tz.wifitz.entry.HotInfoEntry;
import com.ralvatia.tz.wifitz.weight.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.util.ReflectionHelpers;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> got = new ArrayList<>();

    /** Channel 3 holds APs A (-50) and B (-80), channel 9 C (-70), channel 15 D (-60). */
    private static SparseArray<ArrayList<HotInfoEntry>> channels() {
        SparseArray<ArrayList<HotInfoEntry>> data = new SparseArray<>();
        for (String ap : new String[] {"A3-50", "B3-80", "C9-70", "D15-60"}) {
            int channel = Integer.parseInt(ap.substring(1, ap.indexOf('-')));
            HotInfoEntry e = new HotInfoEntry(ChannelTest.ap("0e:00:00:00:00:0" + ap.charAt(0),
                    ap.substring(0, 1), 2407 + 5 * channel, Integer.parseInt(ap.substring(ap.indexOf('-')))));
            if (data.get(channel) == null) data.put(channel, new ArrayList<HotInfoEntry>());
            data.get(channel).add(e);
        }
        return data;
    }

    private static String size(List<?> list) {
        return list == null ? "-" : String.valueOf(list.size());
    }

    /** Lays the view out at w x h and draws it until its opening animation ends. */
    private static Canvas show(View view, int w, int h) {
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        Canvas canvas = new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) view.draw(canvas);
        return canvas;
    }

    private static void touch(View view, int action, double x, double y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (float) x, (float) y, 0));
    }

    @Test
    public void channelSignalViewReportsChannelsOneToFourteenOnChangeOthersOnlyWithEntries() {
        ChannelSignalView view = new ChannelSignalView(context);
        // 850 x 1000: channel width 50, channel 0 at x 100, -100 dB at y 920, 9 px a dB.
        show(view, 850, 1000);
        view.setChannelData(channels(), true);
        view.setChannelLis((channel, level, entries) -> got.add(channel + ":" + level + ":" + size(entries)));
        for (int x : new int[] {300, 305, 100, 849}) {
            touch(view, MotionEvent.ACTION_MOVE, x, x == 849 ? 1000 : 560);
        }
        assertEquals("[4:-60:-, 15:-100:1]", got.toString());
        // Under 210 px high a dB takes no whole pixel; a touch must still be read.
        ChannelSignalView low = new ChannelSignalView(context);
        show(low, 850, 200);
        touch(low, MotionEvent.ACTION_MOVE, 300, 100);
    }

    @Test
    public void circleViewReportsTouchedApAndSectorAndKeepsZoomInBounds() {
        CircleWiFiView view = new CircleWiFiView(context);
        Canvas canvas = show(view, 600, 600);
        view.setOnSelectListener(new OnEntryListener() {
            public void onEntriesChanged(int sector, ArrayList<HotInfoEntry> entries) {
                got.add(sector + "=" + size(entries));
            }

            public void onEntrySelected(int sector, HotInfoEntry entry) {
                got.add(sector + ":" + entry.getSsid());
            }
        });
        view.setDatas(channels());
        // Radius 300 about (300, 300): B's dot, then an empty place of sector 12.
        for (int[] at : new int[][] {{3, -80}, {12, -50}}) {
            touch(view, MotionEvent.ACTION_DOWN, view.xOfEntry(300, 300, at[0], at[1]), view.yOfEntry(300, 300, at[0], at[1]));
            view.setDatas(channels());
        }
        assertEquals("[0=-, 3:B, 3=2, 12=-]", got.toString());

        for (int i = 0; i < 60; i++) {
            if (i < 30) view.zoomIn(); else view.zoomOut();
            view.draw(canvas);
            float zoom = ReflectionHelpers.getField(view, "zoomScale");
            float offsetX = ReflectionHelpers.getField(view, "offsetX");
            assertTrue(i + ": " + zoom + " " + offsetX, zoom > 0.999f && zoom <= 3.6f && offsetX <= 0 && offsetX >= 599 - 600 * zoom);
            assertTrue(i != 29 || zoom >= 3);
        }
    }

    @Test
    public void circleViewbackReportsTappedSector() {
        CircleWiFiViewback view = new CircleWiFiViewback(context, null);
        show(view, 600, 600);
        view.setOnSelectListener(new OnSectorSelectListener() {
            public void onEntriesLoaded(int sector, ArrayList<HotInfoEntry> entries) {
                got.add(sector + "=" + size(entries));
            }

            public void onSectorSelected(int sector, boolean changed, ArrayList<HotInfoEntry> entries) {
                got.add(sector + (changed ? "!" : ":") + size(entries));
            }
        });
        view.setDatas(channels());
        for (int sector : new int[] {3, 3, 12, 14, 1}) {
            double angle = Math.toRadians(-90 + (sector - 0.5) * 360 / 14);
            touch(view, MotionEvent.ACTION_DOWN, 300 + 150 * Math.cos(angle), 300 + 150 * Math.sin(angle));
            touch(view, MotionEvent.ACTION_UP, 300 + 150 * Math.cos(angle), 300 + 150 * Math.sin(angle));
        }
        assertEquals("[1=-, 3!2, 3:2, 12!-, 14!-, 1!-]", got.toString());
        // Dragged from 10 to 180 to 350 degrees: the circle turns by 340, so the start is at 250.
        got.clear();
        touch(view, MotionEvent.ACTION_DOWN, 300 + 150 * Math.cos(Math.toRadians(10)), 300 + 150 * Math.sin(Math.toRadians(10)));
        touch(view, MotionEvent.ACTION_MOVE, 150, 300);
        touch(view, MotionEvent.ACTION_MOVE, 300 + 150 * Math.cos(Math.toRadians(350)), 300 + 150 * Math.sin(Math.toRadians(350)));
        // At 190 degrees, 300 past the start: sector 12.
        touch(view, MotionEvent.ACTION_DOWN, 300 + 150 * Math.cos(Math.toRadians(190)), 300 + 150 * Math.sin(Math.toRadians(190)));
        touch(view, MotionEvent.ACTION_UP, 300 + 150 * Math.cos(Math.toRadians(190)), 300 + 150 * Math.sin(Math.toRadians(190)));
        assertEquals("[12!-]", got.toString());
    }

    @Test
    public void styledTextImageItemAndNoScrollList() {
        MTextView text = new MTextView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.mTextColor, "@color/text_blue").build());
        assertEquals(context.getColor(R.color.text_blue), text.getCurrentTextColor());
        ImageItemView item = new ImageItemView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.itemImage, "@drawable/logo_asus").build());
        assertTrue(shadowOf(show(item, 300, 400)).getDescription()
                .contains("drawable/logo_asus scaled to 100 x 100 with filter true at (100,75)"));

        NoScrollListView list = new NoScrollListView(context, null);
        list.setDivider(null);
        list.setAdapter(new ArrayAdapter<String>(context, 0, new String[30]) {
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = new TextView(context);
                row.setLayoutParams(new ViewGroup.LayoutParams(-1, 40));
                return row;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), 0);
        assertEquals(30 * 40, list.getMeasuredHeight());
    }
}
