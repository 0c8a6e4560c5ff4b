package com.ralvatia.tz.wifitz.entry;

import android.hardware.usb.UsbDevice;

import com.a.a.a.a.g;

public class UsbDeviceEntry {
	public UsbDevice device;
	public g driver;

	private String description;
	private String driverName;
	private int productId;
	private int vendorId;

	public UsbDeviceEntry(UsbDevice device, g driver) {
		this.device = device;
		this.driver = driver;
		vendorId = device.getVendorId();
		productId = device.getProductId();
		// IDs are cast to short before formatting, so values above 32767 arrive negative.
		description = String.format("Vendor %s Product %s", com.a.a.a.b.a_2.a((short) device.getVendorId()),
				com.a.a.a.b.a_2.a((short) device.getProductId()));
		// Without a driver the name is the literal "No Driver", never null.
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
