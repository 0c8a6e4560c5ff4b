/*
 * Robolectric tests of the two channel pages and the access-point model. Each page test builds an
 * activity, feeds shadowed scan results through scan() and lets the main looper run the timed scan
 * and refresh loops. It then reads what the grid, pie chart, list or detail page shows. The last
 * test covers frequencyToChannel, the HotInfoEntry parcel round trip and Java serialization of a
 * Registry.
 */
package com.ralvatia.tz.wifitz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.net.wifi.*;
import android.os.*;
import android.view.MotionEvent;
import android.widget.*;

import app.registry.Binding;
import app.registry.Filter;
import app.registry.Registry;

import com.github.mikephil.charting.charts.PieChart;
import com.ralvatia.tz.R;
import com.ralvatia.tz.wifitz.activity.*;
import com.ralvatia.tz.wifitz.entry.HotInfoEntry;
import com.ralvatia.tz.wifitz.util.WifiUtils;
import com.ralvatia.tz.wifitz.weight.ChannelSignalView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.*;
import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void wifiOn() {
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_WIFI_STATE");
        // No APs yet, so a page's onResume registers the Wi-Fi receiver and starts its scan loop.
        ParseUtil.getInstance().parseScanResult(null);
    }

    /**
     * Builds a scan result by setting its public fields. The capabilities value "[ESS]" names no
     * security scheme, so each AP looks like an open network.
     */
    static ScanResult ap(String bssid, String ssid, int mhz, int dbm) {
        ScanResult r = new ScanResult();
        r.BSSID = bssid;
        r.SSID = ssid;
        r.frequency = mhz;
        r.level = dbm;
        r.capabilities = "[ESS]";
        return r;
    }

    /** Gives the phone's scan results and lets the receiver's 2 s scan loop and the page's 2 s refresh run. */
    private void scan(ScanResult... results) {
        // Devices left by other tests would add the APs they report: move them to no AP.
        for (String mac : ParseUtil.getAllDevices().keySet()) {
            // The message puts the broadcast address in the AP field and -90 in the signal field,
            // in the same field order the probe lines use.
            ParseUtil.getInstance().parseDeviceMessage(mac + "|FF:FF:FF:FF:FF:FF|01|00|1|-90|x|0");
        }
        // The shadow WifiManager hands these results back from getScanResults after the next scan.
        shadowOf(app.getSystemService(WifiManager.class)).setScanResults(Arrays.asList(results));
        // Robolectric's startScan announces only non-empty results: an empty scan is announced here.
        if (results.length == 0) app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // Four seconds of looper time covers two rounds of each 2 s loop, so a scan is announced
        // and the page has refreshed before anything is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    /** The list's SSIDs in order, a marked one with a '*'. */
    private static String names(AdapterView<?> list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            HotInfoEntry e = (HotInfoEntry) list.getItemAtPosition(i);
            names.add((e.isMarked() ? "*" : "") + e.getSsid());
        }
        return names.toString();
    }

    private static String text(Activity page, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) s.append(s.length() > 0 ? " " : "").append(((TextView) page.findViewById(id)).getText());
        return s.toString();
    }

    private static void tap(android.view.View v, float x, float y) {
        // A down and then an up at the same point, 9 ms apart, which the view handles as a tap.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void linePageSortsTouchesChannelAndMarksTappedAp() {
        HotChannelLineActivity page = Robolectric.buildActivity(HotChannelLineActivity.class).setup().get();
        scan(ap("0a:00:00:00:06:01", "Delta", 2437, -45), ap("0a:00:00:00:0b:01", "Alpha", 2462, -58),
                ap("0a:00:00:00:24:01", "Echo", 5180, -62), ap("0a:00:00:00:01:01", "Charlie", 2412, -71),
                ap("0a:00:00:00:06:02", "Bravo", 2437, -83));
        AdapterView<?> grid = page.findViewById(R.id.ap_grid);
        // The default order is strongest signal first: -45, -58, -62, -71, -83 dBm.
        assertEquals("[Delta, Alpha, Echo, Charlie, Bravo]", names(grid));

        page.onOptionsItemSelected(shadowOf(page).getOptionsMenu().findItem(R.id.menu_sort));
        AlertDialog sort = ShadowAlertDialog.getLatestAlertDialog();
        // Picks the sort choice by its label, so the test does not depend on where "Name" sits in
        // the dialog.
        shadowOf(sort).clickOnItem(Arrays.asList(shadowOf(sort).getItems()).indexOf("Name"));
        assertEquals("[Alpha, Bravo, Charlie, Delta, Echo]", names(grid));

        ChannelSignalView view = page.findViewById(R.id.signalView);
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        // The tap assumes a 50-pixel left margin and 16 equal channel columns. A view 850 pixels
        // wide gives (850 - 50) / 16 = 50 pixels per column.
        int channelWidth = (view.getWidth() - 50) / 16;
        // The x position is 50 plus seven column widths. The expected grid shows that this picks
        // channel 6, leaving only Bravo and Delta (both on 2437 MHz), still in name order.
        tap(view, channelWidth + 50 + 6 * channelWidth, view.getHeight() / 2f);
        assertEquals("[Bravo, Delta]", names(grid));

        // Row 1 is Delta. Clicking it marks it and fills the selection line with its SSID, signal
        // and channel.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("[Bravo, *Delta]", names(grid));
        assertEquals("Delta -45 dBm channel 6", text(page, R.id.ap_sel));

        // An empty scan is expected to leave the grid and the selection line as they were.
        scan();
        assertEquals("[Bravo, *Delta]", names(grid));
        assertEquals("Delta -45 dBm channel 6", text(page, R.id.ap_sel));
    }

    @Test
    public void piePageSlicesByChannelWithProbeDevicesListsSliceAndOpensDetail() {
        HotChannelVenderActivity page = Robolectric.buildActivity(HotChannelVenderActivity.class).setup().get();
        scan(ap("0b:00:00:00:01:01", "One", 2412, -50), ap("0b:00:00:00:06:01", "SixA", 2437, -45),
                ap("0b:00:00:00:06:02", "SixB", 2437, -70), ap("0b:00:00:00:0b:01", "Eleven", 2462, -60));
        // Connected to SixA; only probing SixA; connected to an AP no scan found; on no AP.
        for (String m : new String[] {"1|0b:00:00:00:06:01|02", "2|0B:00:00:00:06:01|01", "3|0B:00:00:00:0B:09|02",
                "4|FF:FF:FF:FF:FF:FF|02"}) {
            // The leading digit completes each device MAC, from 0B:00:00:00:FF:01 to :04. The
            // shared tail gives every device channel 11 and signal -50.
            ParseUtil.getInstance().parseDeviceMessage("0B:00:00:00:FF:0" + m + "|00|11|-50|Hidden|0");
        }
        ParseUtil.getInstance().getAllWiFi(); // counting again must not add up
        // SixA has one connected device and one device only probing it, so a count of 1 means only
        // the connected one is counted.
        assertEquals(1, ParseUtil.getInstance().getAllWiFi().get("0B:00:00:00:06:01").getDeviceCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        PieChart pie = page.findViewById(R.id.pieChart);
        // There are five APs in all: One, SixA, SixB, Eleven, plus the unscanned AP that device 3
        // reports on channel 11. Channel 11 therefore has 2, and each count over 5 gives 20 % or
        // 40 %.
        assertEquals("[Channel 1(1) 20.0 %, Channel 6(2) 40.0 %, Channel 11(2) 40.0 %]",
                pie.describe().toString());

        PointF p = pie.centerOfEntry("Channel 6(2)");
        tap(pie, p.x, p.y);
        assertEquals("Channel 6: 2 access points", text(page, R.id.channelText));
        AdapterView<?> list = page.findViewById(R.id.lv);
        // The order of the slice's list is not fixed here, so the index of SixA is taken from the
        // names.
        int i = names(list).equals("[SixA, SixB]") ? 0 : 1;
        list.performItemClick(list.getChildAt(i), i, i);
        // The detail page is built from the intent that the list click started.
        Activity detail = Robolectric.buildActivity(HotDetailActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        assertEquals("SixA BSSID: 0B:00:00:00:06:01 Channel: 6 Signal: -45 dBm Devices: 1", text(detail,
                R.id.detail_hot_ssid, R.id.detail_hot_bssid, R.id.detail_hot_channel, R.id.detail_hot_signal,
                R.id.detail_hot_count));

        scan();
        assertEquals("No Wi-Fi access point found", text(page, R.id.channelText));
    }

    @Test
    public void frequencyToChannelAndTheParcelAndSerialForms() throws Exception {
        int[][] cases = {{2412, 1}, {2472, 13}, {2484, 14}, {5180, 36}, {3000, -1}};
        // 2472 gives (2472 - 2412) / 5 + 1 = 13, and 5180 gives 180 / 5 = 36. 3000 lies in neither
        // band, so it gives -1.
        for (int[] c : cases) assertEquals("MHz " + c[0], c[1], WifiUtils.frequencyToChannel(c[0]));

        HotInfoEntry e = new HotInfoEntry(ap("0d:00:00:00:00:01", "Parcel", 2462, -61));
        e.setDeviceCount(3);
        e.setMarked(true);
        e.setGroupId(7);
        long time = e.getTimestamp();
        Parcel parcel = Parcel.obtain();
        e.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        e = HotInfoEntry.CREATOR.createFromParcel(parcel);
        // The BSSID comes back upper-cased, 2462 MHz becomes channel 11, and the creation
        // timestamp survives the round trip.
        assertEquals(Arrays.asList("Parcel", 11, -61, 3, "0D:00:00:00:00:01", true, 7, time), Arrays.asList(e.getSsid(),
                e.getChannel(), e.getSignalLevel(), e.getDeviceCount(), e.getBssid(), e.isMarked(), e.getGroupId(), e.getTimestamp()));
        // A level of 0 dBm is read as -100.
        assertEquals(-100, new HotInfoEntry(ap("0d:00:00:00:00:02", "Zero", 2412, 0)).getSignalLevel());

        // The Registry serializes with its Bindings and Filters.
        Registry registry = new Registry();
        registry.bindings.put("b", new ArrayList<>(Arrays.asList(new Binding())));
        registry.filters.put("f", new ArrayList<>(Arrays.asList(new Filter())));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(registry);
        // Writes the registry to bytes and reads it back. The check then confirms that the nested
        // Binding and Filter keep their types.
        registry = (Registry) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertTrue(registry.bindings.get("b").get(0) instanceof Binding && registry.filters.get("f").get(0) instanceof Filter);
    }
}
