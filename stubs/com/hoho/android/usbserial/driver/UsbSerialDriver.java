// Stand-in for the usb-serial-for-android library's UsbSerialDriver (one CH34x serial port): opens
// the device, claims its first interface and reads its bulk IN endpoint through a UsbRequest, the
// way Robolectric's USB shadow delivers incoming bytes.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeoutException;

public class UsbSerialDriver {
    private final UsbManager manager;
    private final UsbDevice device;

    private UsbInterface usbInterface;
    private UsbRequest request;
    /** Set last in open(), cleared first in close(): non-null while the port is open. */
    private volatile UsbDeviceConnection connection;

    UsbSerialDriver(UsbManager manager, UsbDevice device) {
        this.manager = manager;
        this.device = device;
    }

    /** The USB device this driver serves. */
    public UsbDevice getDevice() {
        return device;
    }

    /** The open connection, or null while the port is closed. */
    public UsbDeviceConnection getConnection() {
        return connection;
    }

    /** Opens the device, claims its first interface and prepares a read request on its bulk IN endpoint. */
    public synchronized void open() throws IOException {
        if (connection != null) {
            return;
        }
        if (device.getInterfaceCount() == 0) {
            throw new IOException("No interface on " + device.getDeviceName());
        }
        UsbDeviceConnection c = manager.openDevice(device);
        if (c == null) {
            throw new IOException("Could not open " + device.getDeviceName());
        }
        UsbInterface intf = device.getInterface(0);
        if (!c.claimInterface(intf, true)) {
            c.close();
            throw new IOException("Could not claim interface of " + device.getDeviceName());
        }
        UsbEndpoint in = null;
        for (int i = 0; i < intf.getEndpointCount(); i++) {
            UsbEndpoint e = intf.getEndpoint(i);
            if (e.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && e.getDirection() == UsbConstants.USB_DIR_IN) {
                in = e;
                break;
            }
        }
        UsbRequest r = new UsbRequest();
        if (in == null || !r.initialize(c, in)) {
            c.releaseInterface(intf);
            c.close();
            throw new IOException("No bulk IN endpoint on " + device.getDeviceName());
        }
        usbInterface = intf;
        request = r;
        connection = c;
    }

    /**
     * Reads at most buffer.length bytes (one per request, since a request waits until its whole
     * buffer is filled) and returns how many were read: 0 on timeout (timeoutMs > 0), -1 once the
     * port is closed, also when close() ends a read that is waiting.
     */
    public int read(byte[] buffer, int timeoutMs) throws IOException {
        UsbDeviceConnection c;
        UsbRequest r;
        synchronized (this) {
            c = connection;
            r = request;
        }
        if (c == null) {
            return -1;
        }
        if (buffer.length == 0) {
            return 0;
        }
        ByteBuffer one = ByteBuffer.allocate(1);
        try {
            if (!r.queue(one)) {
                return -1;
            }
            UsbRequest done = timeoutMs > 0 ? c.requestWait(timeoutMs) : c.requestWait();
            if (done != r) {
                return -1;
            }
        } catch (TimeoutException e) {
            r.cancel();
            return 0;
        } catch (RuntimeException e) {
            // the request or connection was closed meanwhile
            return -1;
        }
        if (one.position() == 0) {
            return 0;
        }
        buffer[0] = one.get(0);
        return 1;
    }

    /** Ends any waiting read, releases the interface and closes the connection; safe to call twice. */
    public synchronized void close() {
        UsbDeviceConnection c = connection;
        connection = null;
        if (request != null) {
            request.close();
            request = null;
        }
        if (c != null) {
            c.releaseInterface(usbInterface);
            c.close();
        }
        usbInterface = null;
    }

    @Override
    public String toString() {
        return "CH34x serial driver for " + device.getDeviceName();
    }
}
