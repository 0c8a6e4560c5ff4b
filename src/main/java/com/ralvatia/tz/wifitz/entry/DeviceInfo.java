/*
 * Parses one device report, split into at least eight fields, into a device's MAC, vendor name,
 * current access point, state, channel, signal and screen state. It then fills remark and favorite
 * data from FavoriteUtil. Display and connection helpers derive names and connection status from
 * these fields. On parse, conApMac and conApName take the current access point when main state is
 * "02". Instances also act as a Comparator ordering devices by name, and every constructor resets
 * the shared static defaultName to the localized unknown-device string.
 */
package com.ralvatia.tz.wifitz.entry;

import android.text.TextUtils;

import com.ralvatia.tz.R;
import com.ralvatia.tz.wifitz.DevicesUtils;
import com.ralvatia.tz.wifitz.FavoriteUtil;
import com.ralvatia.tz.wifitz.MyApplication;
import com.ralvatia.tz.wifitz.favorite.FavoriteRecord;
import com.ralvatia.tz.wifitz.util.DistanceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

public class DeviceInfo implements Serializable, Comparator
{
	private final String tag = "DeviceInfo";
	
	private boolean isFavorite = false;
	private int drawId = 0;
	private int favId = -1;

	/**
	 * Static and shared by all instances; each constructor reassigns it, and getDisplayName falls
	 * back to it.
	 */
	public static String defaultName = "unknow";
	private String mac;
	private String name;
	
	public double mobileDistance;
	public int apChannel;
	private String curApMac;
	private String curApName;
	
	private String remarkName;
	public int apSignal;
	private int screenState; 	// 0-work 1-sleep
	private String mainState;
	private String subState;
	private String conApMac;
	
	private String conApName;
	private long apConTime;
	
	private long latestTime;
	private String message;
	private ArrayList<String> history;
	private boolean isExpand = false;
	
	private String description;
	private boolean isHaveName = true;
	
	@Override
	public int compare(Object lhs, Object rhs) {
		return compareByName((DeviceInfo)lhs,(DeviceInfo)rhs);
	}

	public DeviceInfo()
	{
		defaultName = MyApplication.getInstance().getString(
				R.string.unknow_dev);
		latestTime = System.currentTimeMillis();
	}
	
	public DeviceInfo(String message, String[] elements) throws Exception {
		defaultName = MyApplication.getInstance().getString(
				R.string.unknow_dev);

		// Requires eight fields even though fillFields checks each index, so shorter reports fail
		// here with an exception instead of leaving fields unset.
		if (elements.length < 8) {
			throw new Exception("Devinfo length small");
		}
		fillFields(message, elements);
	}

	private void fillFields(String message, String[] elements) {
		defaultName = MyApplication.getInstance().getString(
				R.string.unknow_dev);
		
		this.message = message;
		latestTime = System.currentTimeMillis();
		apConTime = latestTime;
		int l = elements.length;
		
		if (l > 0) {
			mac = elements[0] != null ? elements[0].toUpperCase() : "";
			// Only the first eight characters, such as "AA:BB:CC", are looked up for a vendor
			// name; a MAC of eight characters or fewer leaves name null, and the logo lookup below
			// then receives null.
			if (mac.length() > 8) {
				name = DevicesUtils.getInstance(MyApplication.getInstance())
						.lookupDeviceName(mac.substring(0, 8));
			}
		}//mac + logo name
		
		if (l > 1) {
			curApMac = elements[1].toUpperCase();
		}
		 
		if (l > 2) {
			mainState = elements[2];
		}
		
		if (l > 3) {
			subState = elements[3];
		}
		
		if (l > 4) {
			apChannel = parseIntField(elements[4], 0, "_channel");
		}
		
		if (l > 5) {
			apSignal = parseIntField(elements[5], 0, "_signal");
			// A value that fails to parse yields 0, which is not -1, so a distance is still
			// computed from it.
			if(apSignal != -1) mobileDistance = DistanceUtils.rssiToDistance(apSignal);
		}
		
		if (l > 6) {
			curApName = elements[6];
			if (TextUtils.isEmpty(curApName)) {
				curApName = "unKnow";
				isHaveName = false;
			} else {
				isHaveName = true;
			}
		}
		
		if(l > 7) {
			// Only a single-character value is parsed; anything else leaves screenState at 0,
			// which getStateText shows as working.
			if(elements[7].trim().length() == 1) screenState = 
				  parseIntField(elements[7], 1, "_screenState");
		}
		
		drawId = DevicesUtils.getInstance(MyApplication.getInstance())
				.getLogoResId(name);
		
		// Runs after mainState and curApMac are set above; with false it holds only when main
		// state is "02" and the current AP MAC is not all-F, and then the current AP becomes the
		// remembered one.
		if(hasConnection(false)){
			conApMac = curApMac;
			conApName = curApName;
		}
		
		// Comes last because it looks up the favorite by the mac parsed above.
		refreshRemark();
	}

	public int parseIntField(String value, int defaultValue, String what) {
		// Empty or non-numeric text, after trimming, gives defaultValue.
		try {
			return Integer.valueOf(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
	
	
	/***************************getter & setter**********************************************/

	public String getMac() {
		return mac == null ? "" : mac.toUpperCase().trim();
	}

	public String getShortName() {
		// Keeps the first whitespace-separated word, so "Alpha Beta" gives "Alpha".
		return name == null ? "" : name.split("\\s")[0].trim();
	}
	
	public int getApChannel() {
		return apChannel;
	}

	public int getApSignal() {
		return apSignal;
	}

	public int getScreenState() {
		return screenState;
	}
	
	public String getMainState() {
		return mainState;
	}

	public String getSubState() {
		return subState;
	}

	public long getLatestTime() {
		return latestTime;
	}

	public double getMobileDistance(){
		return mobileDistance;
	}

	public String getMsg() {
		return message;
	}

	public boolean isFavorite() {
		return isFavorite;
	}

	public void setFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}

	public int getFavId() {
		return favId;
	}

	public void setFavId(int favId) {
		this.favId = favId;
	}

	public String getRemarkName() {
		return remarkName;
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}

	public int compareByName(DeviceInfo lhs, DeviceInfo rhs) {
		// Null names compare as empty strings, so unnamed devices sort before named ones.
		return (lhs.name == null ? "" : lhs.name).compareTo(rhs.name == null ? "" : rhs.name);
	}

	public String getDisplayName() {
		// Priority is the remark name, then the short vendor name, then defaultName.
		if (TextUtils.isEmpty(remarkName)) {
			if (TextUtils.isEmpty(name))
				return defaultName;
			else
				return getShortName();
		} else {
			return remarkName;
		}
	}

	public int getDrawId() {
		return drawId;
	}
	
	public boolean hasConnection(boolean connectRequest) {
		// && binds tighter than ||, so this reads as (connectRequest and conApMac non-empty) or
		// (main state "02" and current AP MAC not all-F).
		return (connectRequest ? !TextUtils.isEmpty(getConApMac()) : false)
				|| (getMainState().equalsIgnoreCase("02"))
				&& !getCurApMac().equalsIgnoreCase("ff:ff:ff:ff:ff:ff");
	}
	
	public String getStateText() {
		return MyApplication.getInstance().getString(
				screenState == 1 ? R.string.state_sleep
						: R.string.state_work);
	}

	public ArrayList<String> getHistory() {
		return history;
	}

	public void setHistory(ArrayList<String> history) {
		// Builds a new list with message first, then the given entries; if that exceeds 10, the
		// entry at index 10 is dropped, e.g. message plus 10 entries gives 11 and ends at 10.
		this.history = new ArrayList<String>();
		this.history.add(0, message);
		if (history != null) {
			this.history.addAll(history);
			if (this.history.size() > 10)
				this.history.remove(10);
		}
	}

	public void refreshRemark() {
		FavoriteRecord fr = FavoriteUtil.getInstance().getFavorite(mac);
		if (fr != null) {
			isFavorite = true;
			remarkName = fr.getNameRemark();
			favId = fr.getId();
		} else {
			isFavorite = false;
			remarkName = null;
			favId = -1;
		}
	}

	public long getApConTime() {
		return apConTime;
	}

	public void setApConTime(long apConTime) {
		this.apConTime = apConTime;
	}

	public String getConApMac() {
		return conApMac;
	}

	public void setConApMac(String conApMac) {
		this.conApMac = conApMac;
	}

	public String getConnectedApName() {
		// Prefers the live AP name while main state is "02" with a named, non-all-F AP; otherwise
		// returns the name remembered in conApName, which may be null.
		if ( getMainState().equalsIgnoreCase("02")
				&& !TextUtils.isEmpty(curApName)
				&& !curApMac.equalsIgnoreCase("ff:ff:ff:ff:ff:ff")) {
			return curApName;
		} else {
			return conApName;
		}
	}

	public void setConApName(String conApName) {
		this.conApName = conApName;
	}

	public String getCurApMac() {
		return curApMac;
	}

	public String getCurApName() {
		return curApName;
	}
	
	

	@Override
	public String toString() {
		return "DeviceInfo{" +
				"ApChannel=" + apChannel +
				", TAG='" + tag + '\'' +
				", isFavorite=" + isFavorite +
				", drawId=" + drawId +
				", favId=" + favId +
				", mac='" + mac + '\'' +
				", name='" + name + '\'' +
				", mobileDistance=" + mobileDistance +
				", curApMac='" + curApMac + '\'' +
				", curApName='" + curApName + '\'' +
				", remarkName='" + remarkName + '\'' +
				", ApSignal=" + apSignal +
				", screenState=" + screenState +
				", mainState='" + mainState + '\'' +
				", subState='" + subState + '\'' +
				", conApMac='" + conApMac + '\'' +
				", conApName='" + conApName + '\'' +
				", latestTime=" + latestTime +
				", apConTime=" + apConTime +
				", msg='" + message + '\'' +
				", history=" + history +
				", isExpand=" + isExpand +
				", desc='" + description + '\'' +
				", isHaveName=" + isHaveName +
				'}';
	}
}
