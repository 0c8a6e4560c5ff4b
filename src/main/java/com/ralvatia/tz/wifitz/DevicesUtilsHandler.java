package com.ralvatia.tz.wifitz;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Shows DevicesUtils' messages on the main thread, whichever thread built DevicesUtils.
 */
class DevicesUtilsHandler extends Handler {
    private final DevicesUtils devicesUtils;

    DevicesUtilsHandler(DevicesUtils devicesUtils) {
        super(Looper.getMainLooper());
        this.devicesUtils = devicesUtils;
    }

    @Override
    public void handleMessage(Message msg) {
        devicesUtils.showMessage(String.valueOf(msg.obj));
    }
}
