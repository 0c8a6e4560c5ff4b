/*
 * Callbacks for log sending: one before each post, one on a successful reply.
 */
package com.ralvatia.tz.wifitz.network;

public interface PostLogListener {
    /**
     * 发送数据事件
     */
    void onSending(String data);

    /**
     * 发送数据后获取服务器返回，成功
     */
    void onSuccess(String response);
}
