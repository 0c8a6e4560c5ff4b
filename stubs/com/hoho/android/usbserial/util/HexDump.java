// Stand-in for the usb-serial-for-android library's HexDump: formats a 16-bit id as 4 upper-case
// hex digits.
package com.hoho.android.usbserial.util;

public class HexDump {

    /** The value as 4 upper-case hex digits, negative shorts included: (short) 0xFFFF gives "FFFF". */
    public static String toHexString(short value) {
        return String.format("%04X", value & 0xFFFF);
    }
}
