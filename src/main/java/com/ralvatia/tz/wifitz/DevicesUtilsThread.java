/*
 * Loads the vendor list asset on a daemon thread, parses it through DevicesUtils and stores the
 * result in the shared static deviceNames. Any failure is posted as text to DevicesUtils' handler,
 * which shows it on the main thread.
 */
package com.ralvatia.tz.wifitz;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads the vendor list assets/devices.txt into DevicesUtils.deviceNames.
 */
class DevicesUtilsThread extends Thread {
    private final DevicesUtils devicesUtils;

    DevicesUtilsThread(DevicesUtils devicesUtils) {
        super("DevicesUtils");
        this.devicesUtils = devicesUtils;
        setDaemon(true);
    }

    @Override
    public void run() {
        try (InputStream in = DevicesUtils.appContext.getAssets().open("devices.txt")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // The whole file is collected before decoding, so a multi-byte UTF-8 character split
            // across two reads still decodes correctly.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            DevicesUtils.deviceNames = devicesUtils.parseDevices(out.toString("UTF-8"));
        } catch (Exception e) {
            devicesUtils.handler.obtainMessage(0, "devices.txt: " + e.getMessage()).sendToTarget();
        }
    }
}
