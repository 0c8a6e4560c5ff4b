/*
 * Buffers log text and posts it through PostLogHttp at most once per five-second window, checked
 * only when append is called.
 */
package com.ralvatia.tz.wifitz;

import com.ralvatia.tz.wifitz.network.PostLogHttp;

public class LogCollector {
    public void append(String log) {
        if (buffer == null) {
            buffer = new StringBuilder();
        }
        if (log != null){
            buffer.append(log);
        }
        // lastFlushTime starts at 0, so the first call sends at once. For example, calls at 0 s, 3
        // s and 6 s send the first text, then the 3 s and 6 s text together.
        if (System.currentTimeMillis() - lastFlushTime >= flushIntervalMs) {
            PostLogHttp.getInstance().send(buffer.toString());
            lastFlushTime = System.currentTimeMillis();
            buffer = new StringBuilder();
        }
    }

    private long lastFlushTime = 0;
    private final long flushIntervalMs = 5 * 1000;
    private StringBuilder buffer;

    public static LogCollector getInstance() {
        return LogCollectorHolder.instance;
    }
}
