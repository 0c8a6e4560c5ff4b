/*
 * Unit checks of the device model under the device pages. Probe lines are parsed through ParseUtil
 * into DeviceInfo values, whose names, connection state and history are checked. ConnectionRecord,
 * EntryGroup and the favorites store are exercised directly.
 */
package com.ralvatia.tz.wifitz;

import static org.junit.Assert.*;

import com.ralvatia.tz.wifitz.database.FavoriteRepository;
import com.ralvatia.tz.wifitz.entry.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules under the device pages: parsing, names, connection, history, expiry, favorites; the font asset. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRulesTest {
    /** The device of one probe message, parsed as the app parses the probe's lines. */
    private static DeviceInfo dev(String mac, String ap, String tail) {
        // A probe line is the device MAC, the AP MAC and then the tail fields, all separated by
        // '|'.
        return ParseUtil.getInstance().parseDeviceMessage(mac + "|" + ap + tail);
    }

    private static DeviceInfo dev(String mac, String ap) {
        return dev(mac, ap, "|02|00|6|-60|Home|0");
    }

    @Before
    public void vendorListRead() throws InterruptedException {
        // Polls up to 200 times, every 50 ms (about 10 s in all), for the vendor list that display
        // names come from.
        for (int i = 0; i < 200 && DevicesUtils.deviceNames == null; i++) Thread.sleep(50);
    }

    @Test
    public void parsesFieldsAndNamesAndReadsTheFont() {
        DeviceInfo d = dev("30:fb:b8:00:0a:01", "aa:00:00:00:00:01", "|01|03|11|-1||1");
        assertEquals("AA:00:00:00:00:01", d.getCurApMac());
        // A signal field of -1 gives a distance of 0, and the empty name field reads as "unKnow".
        assertEquals(0.0, d.getMobileDistance(), 0);
        assertEquals("unKnow", d.getCurApName());
        // A last field of 1 gives screen state 1, while 10 on the next line gives 0.
        assertEquals(1, d.getScreenState());
        assertEquals(0, dev("30:FB:B8:00:0A:01", "AA:00:00:00:00:01", "|01|03|11|-60|Home|10").getScreenState());
        assertEquals("HUAWEI", d.getDisplayName());
        assertEquals("Unknown", dev("02:00:00:00:0A:03", "AA:00:00:00:00:01").getDisplayName());
        // The other asset the app reads, beside the vendor list behind the names.
        assertNotNull(FontManager.getInstance().getTypeface());
    }

    @Test
    public void connectionNeedsStateTwoOffBroadcastOrARememberedAp() {
        DeviceInfo on = dev("30:FB:B8:00:0A:02", "AA:00:00:00:00:01");
        // State 02 with a real AP counts as connected, and that AP becomes the connected one.
        assertTrue(on.hasConnection(false));
        assertEquals("AA:00:00:00:00:01", on.getConApMac());
        assertEquals("Home", on.getConnectedApName());
        DeviceInfo probing = dev("30:FB:B8:00:0A:02", "FF:FF:FF:FF:FF:FF");
        assertFalse(probing.hasConnection(true));
        assertNull(probing.getConnectedApName());
        // A probing device on the broadcast address counts as connected through a remembered AP
        // only when the flag is true.
        probing.setConApMac("AA:00:00:00:00:01");
        probing.setConApName("Cafe");
        assertTrue(probing.hasConnection(true));
        assertFalse(probing.hasConnection(false));
        assertEquals("Cafe", probing.getConnectedApName());
    }

    @Test
    public void historyPutsCurrentFirstAndKeepsTen() {
        DeviceInfo d = null;
        // Twelve lines carry signals -50 to -61. Only the newest ten stay, so the oldest one kept
        // is the third, at -52.
        for (int i = 0; i < 12; i++) d = dev("30:FB:B8:00:0A:04", "AA:00:00:00:00:01", "|02|00|6|-" + (50 + i) + "|Home|0");
        assertEquals(10, d.getHistory().size());
        assertEquals(d.getMsg(), d.getHistory().get(0));
        assertEquals("30:FB:B8:00:0A:04|AA:00:00:00:00:01|02|00|6|-52|Home|0", d.getHistory().get(9));
    }

    @Test
    public void connectionRecordExpires() throws Exception {
        ConnectionRecord r = new ConnectionRecord();
        // A new record counts as expired.
        assertTrue(r.resetIfExpired());
        r.restartWithTimeout(false, 60000);
        assertFalse(r.resetIfExpired());
        r.restartWithTimeout(false, 1);
        Thread.sleep(5);
        assertTrue(r.resetIfExpired());
        r.restartWithTimeout(false, -1);
        // A timeout of -1 falls back to 300000 ms, which is five minutes.
        assertEquals(300000, r.getExpireTime() - r.getStartTime());
    }

    @Test
    public void groupRatioAndFavoritesNeedAFullMac() {
        EntryGroup g = new EntryGroup("HUAWEI", 4, "a");
        g.addItem("b");
        // addItem returns the new size, so the ratio is 3 / 4 = 0.75.
        assertEquals(3, g.addItem("c"));
        assertEquals(0.75f, g.getRatio(), 0f);
        FavoriteRepository.insertFavorite("30:FB:B8:00:0A:07", "HUAWEI", "Fav");
        FavoriteRepository.insertFavorite("30:FB:B8", "HUAWEI", "Prefix");
        FavoriteUtil.getInstance().loadFavorites();
        assertEquals("Fav", FavoriteUtil.getInstance().getFavorite("30:FB:B8:00:0A:07").getNameRemark());
        // An entry stored under a MAC prefix is not returned.
        assertNull(FavoriteUtil.getInstance().getFavorite("30:FB:B8"));
    }
}
