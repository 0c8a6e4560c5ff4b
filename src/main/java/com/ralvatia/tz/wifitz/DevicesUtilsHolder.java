/*
 * Lazy holder: DevicesUtils is constructed once, on first access to this class.
 */
package com.ralvatia.tz.wifitz;

class DevicesUtilsHolder {
    static final DevicesUtils instance = new DevicesUtils();
}
