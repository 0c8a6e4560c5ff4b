// Stand-in for the MPAndroidChart library's PercentFormatter: writes a value with one decimal and " %".
package com.github.mikephil.charting.formatter;

import java.util.Locale;

/** Formats a value as a percent text, e.g. 25 gives "25.0 %". */
public class PercentFormatter {
    public String getFormattedValue(float value) {
        return String.format(Locale.US, "%.1f %%", value);
    }
}
