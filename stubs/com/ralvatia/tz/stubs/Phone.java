// The phone in the run example: it starts the manifest's launcher activity under Robolectric as a phone
// would, with the permissions granted, the update/log server stand-in on loopback (reached through the
// JVM's http and https proxy settings), Wi-Fi scan results from a file and a CH34x probe whose serial data are the
// lines of another file; then it does the actions given on the command line, prints the screen's texts
// after each and writes a PNG of the last screen.
//
// Actions: "tap:TEXT" (the view showing TEXT, a spinner choice, a pie slice or a menu action), "back",
// "type:TEXT" (into the focused or first text field), "wait:SECONDS".
// Settings (system properties): phone.scan, phone.probe (file or "none"), phone.serverVersion,
// phone.wifi and phone.location ("on"/"off"), phone.png.
package com.ralvatia.tz.stubs;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialProber;
import com.github.mikephil.charting.charts.PieChart;
import com.ralvatia.tz.wifitz.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
public class Phone {
    private final ArrayList<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private String lastToast;

    /** Runs the app with the actions given; exits 1 if the run failed. */
    public static void main(String[] args) throws Exception {
        System.setProperty("phone.actions", String.join("\n", args));
        final boolean[] ok = new boolean[1];
        Thread runner = new Thread(() -> ok[0] = JUnitCore.runClasses(Run.class).wasSuccessful(), "phone");
        runner.setDaemon(true);
        runner.start();
        runner.join();
        System.exit(ok[0] ? 0 : 1);
    }

    /** The run itself, as a Robolectric test so that the app gets its Android host. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public static class Run {
        @Test
        public void run() throws Exception {
            new Phone().start();
        }
    }

    private static String setting(String name, String defaultValue) {
        return System.getProperty("phone." + name, defaultValue);
    }

    private void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_WIFI_STATE",
                "android.permission.CHANGE_WIFI_STATE", "android.permission.INTERNET");
        UpdateServer server = new UpdateServer(0, Integer.parseInt(setting("serverVersion", "2")),
                "stand-in APK".getBytes(StandardCharsets.UTF_8));
        String port = String.valueOf(server.start());
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", port);
        }
        try {
            boolean locationOn = setting("location", "on").equals("on");
            LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            Shadows.shadowOf(lm).setLocationEnabled(locationOn);
            Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, locationOn);
            // A phone's public Download folder lies in its external storage, where the app's FileProvider
            // serves the update APK from; Robolectric's lies outside.
            ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
            WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
            wifi.setWifiEnabled(setting("wifi", "on").equals("on"));
            Shadows.shadowOf(wifi).setScanResults(readScan(setting("scan", "stubs/samples/wifi_scan.txt")));
            String probe = setting("probe", "stubs/samples/probe.txt");
            if (!probe.equals("none")) {
                // Plugged in before the start, with no attach broadcast: the app finds it as it resumes.
                attachProbe(app, Files.readAllLines(Paths.get(probe)));
            }
            stack.add(Robolectric.buildActivity(MainActivity.class).setup());
            settle(1);
            print("start");
            for (String action : System.getProperty("phone.actions", "").split("\n")) {
                if (action.isEmpty()) continue;
                act(action);
                settle(1);
                print(action);
            }
            screenshot(new File(setting("png", "target/screen.png")));
        } finally {
            server.stop();
        }
    }

    /** One AP a line: BSSID|SSID|frequency MHz|level dBm|capabilities. */
    private static List<ScanResult> readScan(String file) throws Exception {
        List<ScanResult> results = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(file))) {
            String[] f = line.split("\\|", -1);
            if (f.length < 5) continue;
            ScanResult r = new ScanResult();
            r.BSSID = f[0];
            r.SSID = f[1];
            r.frequency = Integer.parseInt(f[2].trim());
            r.level = Integer.parseInt(f[3].trim());
            r.capabilities = f[4];
            results.add(r);
        }
        return results;
    }

    /** Lets the app run for the given seconds, the system announcing new scan results as it goes. */
    private void settle(int seconds) throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < seconds * 10; i++) {
            if (i % 20 == 0 && ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled()) {
                app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            }
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            followActivities();
        }
    }

    /** Starts the app's activities that the front one asked for, and drops finished ones. */
    private void followActivities() {
        Activity top = top();
        Intent next = top == null ? null : Shadows.shadowOf(top).getNextStartedActivity();
        if (next != null) {
            String name = next.getComponent() == null ? null : next.getComponent().getClassName();
            if (name != null && name.startsWith("com.ralvatia.tz")) {
                try {
                    Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
                    stack.get(stack.size() - 1).pause().stop();
                    stack.add(Robolectric.buildActivity(cls, next).setup());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            } else {
                System.out.println("started: " + next);
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i).pause().stop().destroy();
                if (wasTop && !stack.isEmpty()) stack.get(stack.size() - 1).restart().resume();
            }
        }
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    private static Dialog frontDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) return shown.get(i);
        }
        return null;
    }

    private View frontRoot() {
        Dialog dialog = frontDialog();
        if (dialog != null) return dialog.getWindow().getDecorView();
        return top() == null ? null : top().getWindow().getDecorView();
    }

    private void act(String action) {
        Activity top = top();
        View root = frontRoot();
        if (action.equals("back")) {
            Dialog dialog = frontDialog();
            if (dialog != null) dialog.onBackPressed();
            else if (top != null) top.onBackPressed();
        } else if (action.startsWith("wait:")) {
            try {
                settle(Integer.parseInt(action.substring(5).trim()));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } else if (action.startsWith("type:")) {
            EditText field = root == null ? null : (EditText) (root.findFocus() instanceof EditText ? root.findFocus() : find(root, EditText.class));
            if (field != null) field.setText(action.substring(5));
            else System.out.println("no text field");
        } else if (action.startsWith("tap:") && root != null) {
            if (!tap(root, top, action.substring(4))) System.out.println("nothing shows: " + action.substring(4));
        }
    }

    private static boolean tap(View root, Activity top, String text) {
        View view = findText(root, text);
        if (view != null) {
            for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
                if (child.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) child.getParent();
                    int position = list.getPositionForView(child);
                    return list.performItemClick(child, position, list.getItemIdAtPosition(position));
                }
            }
            View target = view;
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.isClickable()) {
                    target = v;
                    break;
                }
            }
            target.performClick();
            return true;
        }
        for (Spinner spinner : findAll(root, Spinner.class)) {
            for (int i = 0; i < spinner.getCount(); i++) {
                if (String.valueOf(spinner.getItemAtPosition(i)).equals(text)) {
                    spinner.setSelection(i);
                    return true;
                }
            }
        }
        for (PieChart chart : findAll(root, PieChart.class)) {
            PointF point = chart.centerOfEntry(text);
            if (point != null) {
                long now = SystemClock.uptimeMillis();
                chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point.x, point.y, 0));
                chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point.x, point.y, 0));
                return true;
            }
        }
        Menu menu = top == null ? null : Shadows.shadowOf(top).getOptionsMenu();
        for (int i = 0; menu != null && i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (text.contentEquals(item.getTitle())) return top.onOptionsItemSelected(item);
        }
        return false;
    }

    private static View findText(View view, String text) {
        if (!view.isShown()) return null;
        if ((view instanceof TextView && text.contentEquals(((TextView) view).getText()))
                || (view.getContentDescription() != null && text.contentEquals(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static <T> T find(View root, Class<T> type) {
        List<T> all = findAll(root, type);
        return all.isEmpty() ? null : all.get(0);
    }

    private static <T> List<T> findAll(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (!view.isShown()) return found;
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(findAll(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Prints the page's title and texts, the front dialog's texts and a new toast. */
    private void print(String after) {
        Activity top = top();
        System.out.println("== after " + after + ": " + (top == null ? "app closed"
                : top.getClass().getSimpleName() + " \"" + top.getTitle() + "\""));
        if (top != null) printTexts(top.getWindow().getDecorView(), "  ");
        Dialog dialog = frontDialog();
        if (dialog != null) {
            System.out.println("  dialog:");
            printTexts(dialog.getWindow().getDecorView(), "    ");
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) System.out.println("  toast: " + toast);
        lastToast = toast;
    }

    private static void printTexts(View view, String indent) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String mark = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") : "";
            System.out.println(indent + mark + ((TextView) view).getText());
        } else if (view instanceof PieChart) {
            for (String text : ((PieChart) view).describe()) System.out.println(indent + "(pie) " + text);
        } else if (!(view instanceof ViewGroup) && view.getContentDescription() != null) {
            System.out.println(indent + view.getContentDescription());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    /** The front page with the front dialog drawn over it in the middle. */
    private void screenshot(File file) throws Exception {
        View page = top() == null ? null : top().getWindow().getDecorView();
        int width = page == null ? 480 : Math.max(1, page.getWidth());
        int height = page == null ? 800 : Math.max(1, page.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int frame = 0; page != null && frame < 30; frame++) {
            // Frames as a screen would draw them, so that the views' animations run to their end.
            canvas.drawColor(Color.DKGRAY);
            page.draw(canvas);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        Dialog dialog = frontDialog();
        if (dialog != null) {
            View decor = dialog.getWindow().getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(width * 9 / 10, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
            canvas.drawColor(0x88000000);
            canvas.translate((width - decor.getMeasuredWidth()) / 2f, (height - decor.getMeasuredHeight()) / 2f);
            decor.draw(canvas);
        }
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }


    /**
     * Attaches a CH34x probe (vendor 0x1A86, product 0x7523) with permission granted, and starts a
     * daemon thread that sends the lines (each + "\n") as the probe's serial data each time the app
     * opens its port. Returns the device.
     */
    public static UsbDevice attachProbe(Context context, List<String> lines) {
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        UsbDevice device = buildProbe();
        Shadows.shadowOf(manager).addOrUpdateUsbDevice(device, true);
        StringBuilder data = new StringBuilder();
        for (String line : lines) {
            data.append(line).append('\n');
        }
        Thread feeder = new Thread(() -> feed(manager, device, data.toString().getBytes(StandardCharsets.UTF_8)),
                "probe-feed");
        feeder.setDaemon(true);
        feeder.start();
        return device;
    }

    /** A CH34x device with one interface holding a bulk IN (0x82) and a bulk OUT (0x02) endpoint. */
    private static UsbDevice buildProbe() {
        UsbEndpoint in = new UsbEndpoint(0x82, UsbConstants.USB_ENDPOINT_XFER_BULK, 32, 0);
        UsbEndpoint out = new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 32, 0);
        UsbInterface intf = new UsbInterface(0, 0, "CH340", UsbConstants.USB_CLASS_VENDOR_SPEC, 1, 2);
        intf.setEndpoints(new UsbEndpoint[] {in, out});
        UsbConfiguration config = new UsbConfiguration(1, "CH340", 0x80, 49);
        config.setInterfaces(new UsbInterface[] {intf});
        IUsbSerialReader serial = new IUsbSerialReader.Stub() {
            @Override
            public String getSerial(String packageName) {
                return "PROBE0001";
            }
        };
        return new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1A86, 0x7523, 0xFF, 0, 0,
                "WCH", "USB Serial", "2.64", new UsbConfiguration[] {config}, "PROBE0001",
                false, false, false, false, false).build(serial);
    }

    /**
     * Waits for the app to open the probe (through the library's driver for it), then writes the
     * data; writing blocks while the 1 KiB pipe is full. The thread stays alive afterwards, since the
     * pipe reports a broken pipe to the reader once its writer thread has ended.
     */
    private static void feed(UsbManager manager, UsbDevice device, byte[] data) {
        UsbSerialDriver driver = UsbSerialProber.probeSingleDevice(manager, device).get(0);
        UsbDeviceConnection fed = null;
        while (true) {
            UsbDeviceConnection c = driver.getConnection();
            if (c != null && c != fed) {
                fed = c;
                try {
                    Shadows.shadowOf(c).writeIncomingData(data);
                } catch (RuntimeException e) {
                    // closed meanwhile: the next opening gets the data again
                }
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
