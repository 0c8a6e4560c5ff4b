/*
 * Lazy holder: LogCollector is created once, on first access to this class.
 */
package com.ralvatia.tz.wifitz;

class LogCollectorHolder {
    final static LogCollector instance = new LogCollector();
}
