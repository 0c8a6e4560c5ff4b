/*
 * Robolectric tests that run the USB probe and the three device pages together. A stub probe from
 * Phone.attachProbe supplies probe lines, and the attach broadcast makes the app open it. await()
 * polls in real time while advancing the main looper. The tests check parsed devices, USB
 * permission handling, the nearby list's sorting and refresh, the detail page's favorite and
 * remark, and the vendor pie. Each test ends with a detach broadcast, so no probe stays open into
 * the next one.
 */
package com.ralvatia.tz.wifitz;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.PointF;
import android.hardware.usb.*;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.github.mikephil.charting.charts.PieChart;
import com.ralvatia.tz.R;
import com.ralvatia.tz.stubs.Phone;
import com.ralvatia.tz.wifitz.activity.*;
import com.ralvatia.tz.wifitz.entry.DeviceInfo;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.BooleanSupplier;

/** The USB probe and the three device pages, driven as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ParseUtil parse = ParseUtil.getInstance();

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Runs up to 100 rounds of 50 ms real sleep plus 100 ms of looper time, about 5 s of
        // waiting, then makes one final assert.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(100);
        }
        assertTrue(done.getAsBoolean());
    }

    private static String line(String mac, int signal) {
        // Every generated line reports AP AA:00:00:00:00:01 with state 02, channel 6 and the name
        // Home; only the MAC and the signal vary.
        return mac + "|AA:00:00:00:00:01|02|00|6|" + signal + "|Home|0";
    }

    private UsbDevice attach(String... lines) {
        UsbDevice probe = Phone.attachProbe(app, asList(lines));
        // The attach broadcast carries the device the way the system does on plug-in.
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, probe));
        return probe;
    }

    private static DeviceInfo row(AdapterView<?> list, int i) {
        return (DeviceInfo) list.getItemAtPosition(i);
    }

    private static List<String> shown(AdapterView<?> list, String... macs) {
        List<String> order = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Keeps only the given MACs, in the order the list shows them.
            if (asList(macs).contains(row(list, i).getMac())) order.add(row(list, i).getMac());
        }
        return order;
    }

    /** The display name of the row showing the device, or null. */
    private static String name(AdapterView<?> list, String mac) {
        for (int i = 0; i < list.getCount(); i++) {
            if (row(list, i).getMac().equals(mac)) return row(list, i).getDisplayName();
        }
        return null;
    }

    /** Taps the device's row; the detail page's intent stays queued. */
    private static String open(Activity page, ListView list, String mac) {
        int i = 0;
        while (!row(list, i).getMac().equals(mac)) i++;
        // Clicks by position alone, passing no row view.
        list.performItemClick(null, i, i);
        // peek leaves the intent queued, so a test can still build the detail page from it.
        Intent next = shadowOf(page).peekNextStartedActivity();
        assertEquals(DevDetailActivity.class.getName(), next.getComponent().getClassName());
        return ((DeviceInfo) next.getSerializableExtra("device")).getMac();
    }

    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        idle(100);
    }

    private static void tap(PieChart pie, String label) {
        PointF p = pie.centerOfEntry(label);
        long t = SystemClock.uptimeMillis();
        // Touch down and up at the slice centre, 50 ms apart.
        pie.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        pie.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
    }

    @Before
    public void vendorListRead() throws InterruptedException {
        await(() -> DevicesUtils.deviceNames != null);
    }

    @After
    public void detach() {
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
        // idle(0) runs the tasks that the detach broadcast queued, before the next test starts.
        idle(0);
    }

    @Test
    public void probeLinesBecomeDevicesUntilDetached() throws Exception {
        String a = "30:FB:B8:00:09:01", b = "A4:45:19:00:09:02";
        // a is given in lower case, and b is sent twice. One line stops after the signal field,
        // and another has x as its channel.
        attach(line(a.toLowerCase(), -50), line(b, -60), "D0:D0:03:00:09:03|AA:00:00:00:00:01|02|00|6|-5",
                line("D0:D0:03:00:09:04", -50).replace("|6|", "|x|"), line(b, -70));
        // b's second line is the last one sent.
        await(() -> parse.getAllDevices().containsKey(b) && parse.getAllDevices().get(b).getApSignal() == -70);
        Map<String, DeviceInfo> all = ParseUtil.getAllDevices();
        assertEquals("HUAWEI", all.get(a).getDisplayName());
        assertEquals(R.drawable.logo_huawei, all.get(a).getDrawId());
        assertEquals(asList(line(b, -70), line(b, -60)), all.get(b).getHistory());
        // The line cut short after the signal field is not taken as a device.
        assertFalse(all.containsKey("D0:D0:03:00:09:03"));
        // A field that is not a number takes its default.
        assertEquals(0, all.get("D0:D0:03:00:09:04").getApChannel());
        // The driver exists while the probe is attached and is cleared by the detach broadcast.
        assertNotNull(MyApplication.getUsbDriver());
        detach();
        assertNull(MyApplication.getUsbDriver());
    }

    @Test
    public void deviceWithoutPermissionIsAskedAndRefusalToasts() throws Exception {
        String action = "com.wch.wchusbdriver.USB_PERMISSION";
        Robolectric.buildActivity(DevNearActivity.class).setup();
        // The device is registered without permission, so the app has to ask. The await below sees
        // the request once its PendingIntent exists.
        shadowOf(app.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(attach(), false);
        await(() -> PendingIntent.getBroadcast(app, 0, new Intent(action),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE) != null);
        // Answers the request with a refusal.
        app.sendBroadcast(new Intent(action).putExtra("permission", false));
        idle(0);
        assertEquals(app.getString(R.string.permission_usb_deny), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nearbyListSortsRefreshesAndPauses() throws Exception {
        String s = "D0:D0:03:00:09:11", h = "30:FB:B8:00:09:12", x = "A4:45:19:00:09:13", n = "E0:19:54:00:09:14",
                p = "E0:19:54:00:09:15";
        // Plugged in before the page, with no attach broadcast: the page's rescan on resume opens it.
        Phone.attachProbe(app, asList(line(s, -50), line(h, -60), line(x, -70)));
        ActivityController<DevNearActivity> near = Robolectric.buildActivity(DevNearActivity.class).setup();
        await(() -> ParseUtil.getAllDevices().containsKey(x));
        ListView list = near.get().findViewById(R.id.lv);
        Spinner scan = near.get().findViewById(R.id.spin1), sort = near.get().findViewById(R.id.spin2),
                order = near.get().findViewById(R.id.spin3);
        // Second spinner at position 1 with third spinner at position 1 shows s, h, x. Position 0
        // with position 0 shows x, s, h.
        select(sort, 1);
        select(order, 1);
        await(() -> shown(list, s, h, x).equals(asList(s, h, x)));
        select(sort, 0);
        select(order, 0);
        await(() -> shown(list, s, h, x).equals(asList(x, s, h)));
        // A new probe line reaches the list through the page's own refresh, with no spinner touched.
        parse.parseDeviceMessage(line(n, -40));
        await(() -> shown(list, n).contains(n));

        // With the first spinner at position 1, the device p added next is expected to stay off
        // the list through a pause, a resume and 6 s of refresh.
        select(scan, 1);
        parse.parseDeviceMessage(line(p, -40));
        near.pause().resume();
        idle(6000);
        // Any sort still running ends before the check: AsyncTask runs them one at a time.
        CountDownLatch sorted = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(sorted::countDown);
        // Ten seconds bounds the wait for the queued sorts.
        assertTrue(sorted.await(10, TimeUnit.SECONDS));
        idle(0);
        assertEquals(asList(), shown(list, p));
        select(scan, 0);
        // Back at position 0, p appears.
        await(() -> shown(list, p).contains(p));
    }

    @Test
    public void detailFavoritesWithRemarkThatNamesItInTheListsAndShowsHistory() throws Exception {
        String m = "30:FB:B8:00:09:21", o = "30:FB:B8:00:09:22";
        attach(line(m, -55), line(m, -65), line(o, -50));
        await(() -> ParseUtil.getAllDevices().containsKey(o));
        ActivityController<DevNearActivity> near = Robolectric.buildActivity(DevNearActivity.class).setup();
        ListView list = near.get().findViewById(R.id.lv);
        await(() -> name(list, m) != null);
        assertEquals(m, open(near.get(), list, m));
        // The list page is paused while the detail page runs, as when one activity covers another.
        near.pause();
        Activity page = Robolectric.buildActivity(DevDetailActivity.class, shadowOf(near.get()).getNextStartedActivity()).setup().get();
        TextView name = page.findViewById(R.id.detail_name);
        // The history lists the two lines for m, newest first.
        assertEquals(line(m, -65) + "\n" + line(m, -55), ((TextView) page.findViewById(R.id.detail_history)).getText().toString());
        CheckBox favorite = page.findViewById(R.id.favorite);
        favorite.setChecked(true);
        ((EditText) page.findViewById(R.id.remark)).setText("Desk phone");
        page.findViewById(R.id.save).performClick();
        // Saving a favorite with a remark shows the remark as the device name.
        assertEquals("Desk phone", name.getText().toString());

        near.resume();
        await(() -> "Desk phone".equals(name(list, m)));
        // Second spinner position 2 is expected to keep m, the favorite, and drop o.
        select(near.get().findViewById(R.id.spin2), 2);
        await(() -> name(list, o) == null && "Desk phone".equals(name(list, m)));
        favorite.setChecked(false);
        page.findViewById(R.id.save).performClick();
        // Clearing the favorite brings back the vendor name. The filtered list then empties and
        // the empty view shows.
        assertEquals("HUAWEI", name.getText().toString());
        await(() -> list.getCount() == 0);
        assertEquals(View.VISIBLE, near.get().findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void vendorPieFoldsSmallVendorsAndListsSliceDevices() throws Exception {
        String[] huawei = {"30:FB:B8:00:09:31", "30:FB:B8:00:09:32", "30:FB:B8:00:09:33"};
        for (String mac : huawei) parse.parseDeviceMessage(line(mac, -50));
        // Twelve other vendor prefixes, one device each, sit beside the three HUAWEI devices.
        for (String p : "60:8B:0E 04:56:04 5C:CD:7C A4:45:19 DC:F0:90 24:79:F3 18:02:AE D0:D0:03 A0:91:A2 08:60:83 E0:2C:B2 40:4E:36".split(" ")) {
            parse.parseDeviceMessage(line(p + ":00:09:30", -60));
        }
        Activity page = Robolectric.buildActivity(DevVenderActivity.class).setup().get();
        PieChart pie = page.findViewById(R.id.pieChart);
        ListView list = page.findViewById(R.id.lv);
        idle(200);
        List<String> slices = new ArrayList<>();
        for (String text : pie.describe()) slices.add(text.replaceAll(" [\\d.]+ %$", ""));
        // There are eleven slices with HUAWEI and "other" among them, so some vendors are folded
        // into "other".
        assertEquals(11, slices.size());
        assertTrue(slices.containsAll(asList("HUAWEI", page.getString(R.string.other))));
        tap(pie, page.getString(R.string.other));
        assertNotEquals(0, list.getCount());
        // The "other" slice lists only devices whose vendor has no slice of its own.
        for (int i = 0; i < list.getCount(); i++) assertFalse(slices.contains(row(list, i).getShortName()));
        tap(pie, "HUAWEI");
        for (int i = 0; i < list.getCount(); i++) assertEquals("HUAWEI", row(list, i).getShortName());
        // Opening a row of the HUAWEI slice sends that device to the detail page.
        assertEquals(huawei[1], open(page, list, huawei[1]));
    }
}
