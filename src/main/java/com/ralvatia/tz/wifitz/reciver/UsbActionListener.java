/*
 * Callback that receives the action string of a USB broadcast.
 */
package com.ralvatia.tz.wifitz.reciver;

public interface UsbActionListener {
     void onUsbAction(String action);
}
