package com.ralvatia.tz.wifitz;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import com.ralvatia.tz.stubs.Phone;
import com.ralvatia.tz.wifitz.database.FavoriteRepository;
import com.ralvatia.tz.wifitz.entry.*;
import com.ralvatia.tz.wifitz.util.DistanceUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

/** The rules under the device pages: parsing, names, connection, history, expiry, favorites. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRulesTest {
    private static DeviceInfo dev(String mac, String ap, String tail) throws Exception {
        String line = mac + "|" + ap + tail;
        return new DeviceInfo(line, line.split("\\|", -1));
    }

    private static DeviceInfo dev(String mac, String ap) throws Exception {
        return dev(mac, ap, "|02|00|6|-60|Home|0");
    }

    @Before
    public void vendorListRead() throws InterruptedException {
        for (int i = 0; i < 200 && DevicesUtils.deviceNames == null; i++) Thread.sleep(50);
    }

    @Test
    public void parsesFieldsAndNames() throws Exception {
        DeviceInfo d = dev("30:fb:b8:00:0a:01", "aa:00:00:00:00:01", "|01|03|11|-1||1");
        assertEquals("AA:00:00:00:00:01", d.getCurApMac());
        assertEquals(0.0, d.getMobileDistance(), 0);
        assertEquals("unKnow", d.getCurApName());
        assertEquals(1, d.getScreenState());
        assertEquals(0, dev("30:FB:B8:00:0A:01", "AA:00:00:00:00:01", "|01|03|11|-60|Home|10").getScreenState());
        assertEquals("HUAWEI", d.getDisplayName());
        d.setRemarkName("Mine");
        assertEquals("Mine", d.getDisplayName());
        assertEquals("Unknown", dev("02:00:00:00:0A:03", "AA:00:00:00:00:01").getDisplayName());
    }

    @Test
    public void connectionNeedsStateTwoOffBroadcastOrARememberedAp() throws Exception {
        DeviceInfo on = dev("30:FB:B8:00:0A:02", "AA:00:00:00:00:01");
        assertTrue(on.hasConnection(false));
        assertEquals("AA:00:00:00:00:01", on.getConApMac());
        assertEquals("Home", on.getConnectedApName());
        DeviceInfo probing = dev("30:FB:B8:00:0A:02", "FF:FF:FF:FF:FF:FF");
        assertFalse(probing.hasConnection(true));
        assertNull(probing.getConnectedApName());
        probing.setConApMac("AA:00:00:00:00:01");
        probing.setConApName("Cafe");
        assertTrue(probing.hasConnection(true));
        assertFalse(probing.hasConnection(false));
        assertEquals("Cafe", probing.getConnectedApName());
    }

    @Test
    public void historyPutsCurrentFirstAndKeepsTen() throws Exception {
        DeviceInfo d = dev("30:FB:B8:00:0A:04", "AA:00:00:00:00:01");
        ArrayList<String> old = new ArrayList<>();
        for (int i = 9; i >= 0; i--) old.add("m" + i);
        d.setHistory(old);
        assertEquals(10, d.getHistory().size());
        assertEquals(d.getMsg(), d.getHistory().get(0));
        assertEquals("m1", d.getHistory().get(9));
        d.setHistory(null);
        assertEquals(asList(d.getMsg()), d.getHistory());
    }

    @Test
    public void connectionRecordExpires() throws Exception {
        ConnectionRecord r = new ConnectionRecord();
        assertTrue(r.resetIfExpired());
        r.restartWithTimeout(false, 60000);
        assertFalse(r.resetIfExpired());
        r.restartWithTimeout(false, 1);
        Thread.sleep(5);
        assertTrue(r.resetIfExpired());
        r.restartWithTimeout(false, -1);
        assertEquals(300000, r.getExpireTime() - r.getStartTime());
    }

    @Test
    public void groupRatioDistanceFavoriteMacAndUsbIds() {
        EntryGroup g = new EntryGroup("HUAWEI", 4, "a");
        g.addItem("b");
        assertEquals(3, g.addItem("c"));
        assertEquals(0.75f, g.getRatio(), 0f);
        assertTrue(DistanceUtils.rssiToDistance(-60) < DistanceUtils.rssiToDistance(-80));
        FavoriteRepository.insertFavorite("30:FB:B8:00:0A:07", "HUAWEI", "Fav");
        FavoriteRepository.insertFavorite("30:FB:B8", "HUAWEI", "Prefix");
        FavoriteUtil.getInstance().loadFavorites();
        assertEquals("Fav", FavoriteUtil.getInstance().getFavorite("30:FB:B8:00:0A:07").getNameRemark());
        assertNull(FavoriteUtil.getInstance().getFavorite("30:FB:B8"));
        UsbDeviceEntry usb = new UsbDeviceEntry(Phone.attachProbe(RuntimeEnvironment.getApplication(), List.of()), null);
        assertEquals("Vendor 1A86 Product 7523", usb.getDescription());
    }
}
