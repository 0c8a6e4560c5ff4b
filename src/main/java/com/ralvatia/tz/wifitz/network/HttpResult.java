/*
 * Result holder for an HTTP request: a request type code, a success flag and a list of positional
 * values.
 */
package com.ralvatia.tz.wifitz.network;

import java.util.ArrayList;
import java.util.List;

public class HttpResult {
    protected final int code;

    protected boolean success = false;

    protected List<Object> values;

    public HttpResult(int code) {
        this.code = code;
    }

    public boolean isSuccess() {return success;}

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void add(Object value) {
        if (values == null) {
            values = new ArrayList<>();
        }
        values.add(value);
    }

    /**
     * Shifts later values to the right. where must be between 0 and the current size, or ArrayList
     * throws.
     */
    public void insert(int where, Object value) {
        if (values == null) {
            values = new ArrayList<>();
        }
        values.add(where, value);
    }

    public Object get(int where) {
        // Returns null when nothing was stored or when where is past the end.
        return values != null && where < values.size() ? values.get(where) : null;
    }
}
