package com.ralvatia.tz.wifitz;

import android.util.Log;

import com.hoho.android.usbserial.driver.UsbSerialDriver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the USB probe's serial port line by line and hands each message to ParseUtil.
 */
public class UsbSerialManager {
    private static final String TAG = "UsbSerialManager";
    private static final UsbSerialManager instance = new UsbSerialManager();

    /** Drivers being read, each with the token of its reading session. */
    private final Map<UsbSerialDriver, Object> sessions = new HashMap<>();

    public static UsbSerialManager getInstance() {
        return instance;
    }

    /**
     * Opens the driver and reads it on the executor until closeDriver is called or reading fails.
     * Does nothing for a driver already being read.
     */
    public void startReading(final UsbSerialDriver driver) {
        if (driver == null) {
            return;
        }
        final Object token = new Object();
        synchronized (sessions) {
            if (sessions.containsKey(driver)) {
                return;
            }
            sessions.put(driver, token);
        }
        ExecutorManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                read(driver, token);
            }
        });
    }

    /** Stops reading the driver and closes its port. */
    public void closeDriver(UsbSerialDriver driver) {
        if (driver == null) {
            return;
        }
        synchronized (sessions) {
            sessions.remove(driver);
        }
        driver.close();
    }

    private boolean isCurrent(UsbSerialDriver driver, Object token) {
        synchronized (sessions) {
            return sessions.get(driver) == token;
        }
    }

    /** The reading loop of one session: splits the bytes into lines ('\n', trailing '\r' dropped). */
    private void read(UsbSerialDriver driver, Object token) {
        try {
            synchronized (sessions) {
                // closed before this task ran: don't open
                if (sessions.get(driver) != token) {
                    return;
                }
                driver.open();
            }
            byte[] buffer = new byte[64];
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            while (isCurrent(driver, token)) {
                int n = driver.read(buffer, 1000);
                if (n < 0) {
                    break;
                }
                for (int i = 0; i < n; i++) {
                    if (buffer[i] == '\n') {
                        deliver(line.toString(StandardCharsets.UTF_8.name()));
                        line.reset();
                    } else {
                        line.write(buffer[i]);
                    }
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "USB reading failed: " + e);
        } finally {
            boolean failed;
            synchronized (sessions) {
                failed = sessions.get(driver) == token;
                if (failed) {
                    sessions.remove(driver);
                }
            }
            if (failed) {
                driver.close();
            }
        }
    }

    private void deliver(String line) {
        while (line.endsWith("\r")) {
            line = line.substring(0, line.length() - 1);
        }
        if (line.isEmpty()) {
            return;
        }
        try {
            ParseUtil.getInstance().parseDeviceMessage(line);
        } catch (RuntimeException e) {
            Log.w(TAG, "Bad probe line: " + line, e);
        }
    }
}
