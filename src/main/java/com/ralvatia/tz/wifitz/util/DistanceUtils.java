package com.ralvatia.tz.wifitz.util;

public class DistanceUtils {
    /** Signal in dBm measured at 1 m. */
    private static final int rssiAtOneMetre = -40;
    /** Path-loss exponent of the log-distance model. */
    private static final double pathLossExponent = 2.5;

    /**
     * Metres from RSSI by the log-distance model: 10 ^ ((rssiAtOneMetre - rssi) / (10 n)).
     */
    public static double rssiToDistance(int rssi) {
        return Math.pow(10, (rssiAtOneMetre - rssi) / (10 * pathLossExponent));
    }
}
