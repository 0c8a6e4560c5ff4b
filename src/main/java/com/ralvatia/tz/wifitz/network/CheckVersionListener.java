package com.ralvatia.tz.wifitz.network;

/**
 * Callbacks for the version check: one carries the parsed result, one signals completion.
 */
public interface CheckVersionListener {
    /**
     * 获取版本结果
     */
    void onResult(int requestType, HttpResult result);
    /**
     * 完成
     */
    void onFinish(int requestType);
}
