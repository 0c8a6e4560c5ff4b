// Stand-in for the USB serial library's hex helper: formats a 16-bit id as 4 upper-case hex digits.
package com.a.a.a.b;

public class a_2 {

    /** The value as 4 upper-case hex digits, negative shorts included: (short) 0xFFFF gives "FFFF". */
    public static String a(short value) {
        return String.format("%04X", value & 0xFFFF);
    }
}
