/*
 * The static block numbers the modes in order from a counter: MODE_FIRST becomes 0 and MODE_SECOND
 * becomes 1.
 */
package com.ralvatia.tz.wifitz.network;

public class IntConstants {
    public static int MODE_FIRST = 0;
    public static int MODE_SECOND = 1;

    private static int counter = 0;
    static {
        MODE_FIRST = counter++;
        MODE_SECOND = counter++;
    }
}
