/*
 * Callback with two outcomes; the dialogs here call onPositive on confirm and onNegative on
 * decline.
 */
package com.ralvatia.tz.wifitz;

public interface ConfirmCallback {
    public void onPositive();

    void onNegative();
}
