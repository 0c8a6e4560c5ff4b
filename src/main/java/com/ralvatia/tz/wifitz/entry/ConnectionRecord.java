/*
 * Records which access point a device is tied to. For synthetic records, it is the access point
 * itself. Records can be permanent or carry an expiry window. The constructors copy fields from a
 * DeviceInfo or a HotInfoEntry, and a non-permanent record gets startTime set to now and
 * expireTime set five minutes later. resetIfExpired and restartWithTimeout then move the record
 * between the permanent and timed states.
 */
package com.ralvatia.tz.wifitz.entry;

public class ConnectionRecord {
	private String apMac;
	private String apName;
	private String mac; // The mac of a connected device, if any
	private String shortName;
	private String remarkName; // The remark name of a connected device, if
								// exists

	private boolean synthetic = false;

	private long startTime;
	private long expireTime;
	private long timeoutMillis = 300000L; // 5minutes

	private boolean permanent = true;

	public ConnectionRecord() {
	}

	public ConnectionRecord(HotInfoEntry entry, boolean permanent) {
		this.apName = entry.getSsid();
		this.apMac = entry.getBssid();
		// Synthetic records built from an access point carry the all-F MAC in place of a device
		// MAC, the same value getMac returns when a synthetic record's mac is unset.
		this.mac = "FF:FF:FF:FF:FF:FF";
		this.synthetic = true;
		this.permanent = permanent;
		if (!permanent) {
			startTime = System.currentTimeMillis();
			expireTime = startTime + timeoutMillis;
		}
	}

	public ConnectionRecord(DeviceInfo di, boolean permanent) {
		this.mac = di.getMac();
		this.apMac = di.getConApMac();
		this.shortName = di.getShortName();
		this.apName = di.getConnectedApName();
		this.remarkName = di.getRemarkName();
		this.synthetic = false;
		this.permanent = permanent;
		if (!permanent) {
			startTime = System.currentTimeMillis();
			expireTime = startTime + timeoutMillis;
		}
	}

	public String getApMac() {
		return apMac;
	}

	public String getApName() {
		return apName;
	}

	public String getMac() {
		if (mac == null && isSynthetic())
			return "FF:FF:FF:FF:FF:FF";
		else
			return mac;
	}

	public String getShortName() {
		return shortName;
	}

	public long getStartTime() {
		return startTime;
	}

	public boolean isSynthetic() {
		return synthetic;
	}

	/**
	 * Makes the record permanent again once it is permanent or its time ran out.
	 * @return true if the record was reset
	 */
	public boolean resetIfExpired() {
		long curTime = System.currentTimeMillis();
		// Resets when the record is already permanent, when the deadline has passed, or when
		// expireTime is not after startTime (both are 0 on a default-built record); e.g. start
		// 1000 and expire 301000 give false at 200000 and true at 301000.
		if (permanent || (expireTime <= curTime) || expireTime <= startTime) {
			expireTime = 0;
			permanent = true;
			return true;
		}
		permanent = false;
		return false;
	}

	public void restart(boolean permanent) {
		restartWithTimeout(permanent, timeoutMillis);
	}

	public void restartWithTimeout(boolean permanent, long timeout) {
		this.permanent = permanent;
		if (permanent == false) {
			this.startTime = System.currentTimeMillis();
			// A negative timeout falls back to timeoutMillis, and a timeout of 0 makes the next
			// resetIfExpired reset at once; when permanent is true, the old start and expire times
			// are kept.
			this.expireTime = startTime + (timeout < 0 ? timeoutMillis : timeout);
		}
	}

	public String getRemarkName() {
		return remarkName;
	}

	public long getExpireTime() {
		return expireTime;
	}
}
