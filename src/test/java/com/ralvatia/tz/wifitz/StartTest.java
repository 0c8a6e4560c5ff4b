/*
 * Drives MainActivity under Robolectric through its start: the agreement dialog, the menu tiles
 * and the pages they open, the Wi-Fi-off and location-off alerts, and the permission request. Each
 * test launches through start(), which runs the activity's setup and then idles the main looper so
 * that posted work and dialogs exist before any assertion. phone() has to run before start() so
 * that the activity sees the granted permissions and the Wi-Fi and location state at launch. setUp
 * and tearDown empty ParseUtil's static access point map and point the HTTPS proxy at the local
 * UpdateServer's port.
 */
package com.ralvatia.tz.wifitz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.location.LocationManager;
import android.net.wifi.*;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.ralvatia.tz.R;
import com.ralvatia.tz.stubs.UpdateServer;
import com.ralvatia.tz.wifitz.activity.MainActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.*;

/** The start (agreement, menu) and the Wi-Fi and location prompts with the scan receiver. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    private final UpdateServer server = new UpdateServer(0, 1, null);

    @Before
    public void setUp() throws Exception {
        // The version check after agreeing reaches the stand-in (same version: nothing offered).
        System.setProperty("https.proxyHost", "127.0.0.1");
        // start() returns the port the server listens on, which becomes the proxy port.
        System.setProperty("https.proxyPort", String.valueOf(server.start()));
        // A null scan makes ParseUtil's static access point map empty, so a test never sees access
        // points left over from an earlier test.
        ParseUtil.getInstance().parseScanResult(null);
    }

    @After
    public void tearDown() {
        server.stop();
        ParseUtil.getInstance().parseScanResult(null);
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks the activity posted during setup, such as showing its dialogs.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Permissions granted, Wi-Fi and location as given. */
    private void phone(boolean wifiOn, boolean locationOn) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE);
        wifi.setWifiEnabled(wifiOn);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(locationOn);
    }

    /** Checks that BaseActivity's alert with the title shows, and confirms it. */
    private void confirm(int titleId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(titleId), ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        dialog.findViewById(R.id.yes).performClick();
    }

    @Test
    public void agreeShowsMenuAndTilesOpenTheirPages() throws Exception {
        MainActivity activity = start();
        Dialog agreement = ShadowDialog.getLatestDialog();
        // The menu stays hidden until the agreement is accepted.
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.menu).getVisibility());
        agreement.findViewById(R.id.pro_agree).performClick();
        assertFalse(agreement.isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menu).getVisibility());

        int[] tiles = {R.id.item_near, R.id.item_vender, R.id.item_channel_line, R.id.item_channel_pie};
        int[] titles = {R.string.main_neardev, R.string.main_dev_pro, R.string.title_channel_line,
                R.string.title_wifi_chart};
        for (int i = 0; i < tiles.length; i++) {
            activity.findViewById(tiles[i]).performClick();
            // Each tile starts a page; that page is then built from the same intent so that its
            // title can be checked.
            Intent next = shadowOf(activity).getNextStartedActivity();
            Class<? extends Activity> page = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            assertEquals(app.getString(titles[i]), Robolectric.buildActivity(page, next).setup().get().getTitle());
        }
    }

    @Test
    public void agreementLinkShowsTextCheckboxSkipsItNextStartRefuseCloses() {
        MainActivity first = start();
        Dialog agreement = ShadowDialog.getLatestDialog();
        agreement.findViewById(R.id.proto_show).performClick();
        Dialog text = ShadowDialog.getLatestDialog();
        TextView back = text.findViewById(R.id.agree_use);
        assertEquals(app.getString(R.string.agreed_back), back.getText().toString());
        back.performClick();
        assertFalse(text.isShowing());
        assertTrue(agreement.isShowing());

        // With the box ticked, refusing finishes this activity but keeps the choice, so the second
        // start below shows no dialog.
        agreement.findViewById(R.id.pro_show).performClick();
        agreement.findViewById(R.id.pro_refuse).performClick();
        assertTrue(first.isFinishing());
        // After a reset, a null latest dialog proves that the second start opened none.
        ShadowDialog.reset();
        MainActivity second = start();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, second.findViewById(R.id.menu).getVisibility());
        // The last argument labels the refuse button, so its text must match.
        second.showProtocolDialog(null, "Yes", "No");
        assertEquals("No", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.refuse_exit)).getText().toString());
    }

    @Test
    public void wifiOffAsksToSwitchItOnThenTheScanLoopFillsTheAps() {
        phone(false, true);
        start();
        confirm(R.string.wifi_open);
        assertTrue(wifi.isWifiEnabled());

        ScanResult ap = new ScanResult();
        ap.BSSID = "0A:11:22:33:44:01";
        ap.SSID = "start-test";
        ap.frequency = 2437;
        ap.level = -50;
        // Nothing is parsed yet; the results only reach ParseUtil when the receiver's scan runs.
        shadowOf(wifi).setScanResults(Collections.singletonList(ap));
        // No broadcast sent by hand: the receiver's 2 s scan loop asks for the scan.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("start-test", ParseUtil.getInstance().getAllWiFi().get(ap.BSSID).getSsid());
    }

    @Test
    public void locationOffAsksToOpenItsSettings() {
        phone(true, false);
        MainActivity activity = start();
        // Confirming the location alert should start the system location settings page.
        confirm(R.string.location_open);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void missingPermissionsAreAskedForAndNoReceiverIsRegistered() {
        // phone() is not called here, so no permission is granted and the activity has to request
        // them.
        MainActivity activity = start();
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // Without the permissions no receiver is registered, so no receiver matches a scan-results
        // broadcast.
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)));
    }
}
