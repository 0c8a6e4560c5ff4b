// Stand-in for the MPAndroidChart library's ColorTemplate: ready-made colour palettes (own choice of colours).
package com.github.mikephil.charting.utils;

/** Palettes of distinct opaque mid-tone colours (dark labels stay readable on them), and a holo blue. */
public class ColorTemplate {
    public static final int[] LIBERTY_COLORS = {0xFFE57373, 0xFFF06292, 0xFFBA68C8, 0xFF9575CD, 0xFF7986CB};
    public static final int[] JOYFUL_COLORS = {0xFF4FC3F7, 0xFF4DD0E1, 0xFF4DB6AC, 0xFF81C784, 0xFFAED581};
    public static final int[] PASTEL_COLORS = {0xFFDCE775, 0xFFFFD54F, 0xFFFFB74D, 0xFFFF8A65, 0xFFA1887F};
    public static final int[] COLORFUL_COLORS = {0xFF90A4AE, 0xFFEF5350, 0xFF42A5F5, 0xFF66BB6A, 0xFFFFA726};
    public static final int[] VORDIPLOM_COLORS = {0xFF64B5F6, 0xFFFFCA28, 0xFF26A69A, 0xFFAB47BC, 0xFFEC407A};

    /** A light blue (0xFF33B5E5). */
    public static int getHoloBlue() {
        return 0xFF33B5E5;
    }
}
