/*
 * Wraps a USB device and its matched serial driver, capturing vendor and product IDs, a hex
 * description and the driver's class name at construction.
 */
package com.ralvatia.tz.wifitz.entry;

import android.hardware.usb.UsbDevice;

import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.util.HexDump;

public class UsbDeviceEntry {
	public UsbDevice device;
	public UsbSerialDriver driver;

	private String description;
	private String driverName;
	private int productId;
	private int vendorId;

	public UsbDeviceEntry(UsbDevice device, UsbSerialDriver driver) {
		this.device = device;
		this.driver = driver;
		vendorId = device.getVendorId();
		productId = device.getProductId();
		// Casting to short keeps the 16 bits that USB IDs use before formatting them as hex.
		description = String.format("Vendor %s Product %s", HexDump.toHexString((short) device.getVendorId()),
				HexDump.toHexString((short) device.getProductId()));
		// A null driver is allowed and shows as "No Driver".
		driverName = (driver != null ? driver.getClass().getSimpleName()
				: "No Driver");
	}

	public String getDescription() {
		return description;
	}

	public String getDriverName() {
		return driverName;
	}
 
	public int getProductId() {
		return productId;
	}
	
	public int getVendorId() {
		return vendorId;
	}
}
