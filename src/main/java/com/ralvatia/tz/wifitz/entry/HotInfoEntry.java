/*
 * Describes one Wi-Fi access point and is passed between Android components as a Parcelable. It is
 * built either from a system scan result or from the access point a reported DeviceInfo is on.
 * Both constructors uppercase the BSSID, stamp the current time and look up a vendor name from it.
 * Only the scan path sets signal and capabilities, and only the device path can set a device
 * count.
 */
package com.ralvatia.tz.wifitz.entry;

import android.net.wifi.ScanResult;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralvatia.tz.wifitz.DevicesUtils;
import com.ralvatia.tz.wifitz.MyApplication;
import com.ralvatia.tz.wifitz.util.WifiUtils;

public class HotInfoEntry implements Parcelable {
    private boolean marked;            // 标记点类型
    private int groupId = 0;          // 分组Id
    private int deviceCount = 0;       // 连接设备数量
    private String ssid;                // AP名称
    private String bssid;               // Ap的MAC
    private int channel = -100;        // 所在信道
    private String vendor;
    private int signalLevel = -100;    // rssi dBm

    private long timestamp = 0;        // 更新时间戳
    private String capabilities;       // 加密方式

    /**
     * Stays -1 until set through setRank; it is not written to the parcel.
     */
    private int rank = -1;

    /**
     * Reads fields in exactly the order writeToParcel writes them; vendor and rank are not in the
     * parcel, so a rebuilt entry has vendor null and rank -1.
     */
    protected HotInfoEntry(Parcel in) {
        marked = in.readByte() != 0;
        groupId = in.readInt();
        ssid = in.readString();
        channel = in.readInt();
        signalLevel = in.readInt();
        bssid = in.readString();
        capabilities = in.readString();
        timestamp = in.readLong();
        deviceCount = in.readInt();
    }

    public static final Creator<HotInfoEntry> CREATOR = new Creator<HotInfoEntry>() {
        @Override
        public HotInfoEntry createFromParcel(Parcel in) {
            return new HotInfoEntry(in);
        }

        @Override
        public HotInfoEntry[] newArray(int size) {
            return new HotInfoEntry[size];
        }
    };

    public HotInfoEntry(DeviceInfo info) {
        ssid = info.getCurApName();
        bssid = info.getCurApMac().toUpperCase();
        channel = info.getApChannel();
        timestamp = System.currentTimeMillis();
        // With true, counts one device when the device has a remembered AP MAC or is in main state
        // "02" on a non-all-F AP.
        if (info.hasConnection(true)) {
            deviceCount = 1;
        }
        vendor = DevicesUtils.getInstance(MyApplication.getInstance()).lookupDeviceName(
                bssid);
    }

    public HotInfoEntry(ScanResult sr) {
        ssid = sr.SSID;
        bssid = sr.BSSID.toUpperCase();
        signalLevel = sr.level;
        timestamp = System.currentTimeMillis();
        capabilities = sr.capabilities;
        // Scan results report frequency in MHz, so the channel is derived from it rather than read
        // directly.
        channel = WifiUtils.frequencyToChannel(sr.frequency);
        vendor = DevicesUtils.getInstance(
                MyApplication.getInstance()).lookupDeviceName(bssid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to the field order here must be mirrored in the Parcel constructor, or values
        // are read into the wrong members.
        dest.writeByte((byte) (marked ? 1 : 0));
        dest.writeInt(groupId);
        dest.writeString(ssid);
        dest.writeInt(channel);
        dest.writeInt(signalLevel);
        dest.writeString(bssid);
        dest.writeString(capabilities);
        dest.writeLong(timestamp);
        dest.writeInt(deviceCount);
    }

    public int getDeviceCount() {
        return deviceCount;
    }

    public void setDeviceCount(int deviceCount) {
        this.deviceCount = deviceCount;
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public String getBssid() {
        return bssid;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getSignalLevel() {
        // A stored 0 reads as -100, the same floor used as the default when no reading was taken.
        return signalLevel == 0 ? -100 : signalLevel;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getVendor() {
        return vendor;
    }

    @Override
    public String toString() {
        return "HotInfoEntry{" +
                "apName='" + ssid + '\'' +
                ", channel=" + channel +
                ", singnal=" + signalLevel +
                ", countOfdev=" + deviceCount +
                '}';
    }
}
