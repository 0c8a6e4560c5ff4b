/*
 * Sends log text to a configurable URL as the data parameter, through one shared instance from
 * PostLogHttpHolder. A static PostLogListener hears onSending before each post and onSuccess with
 * the server reply. Unlike CheckVersionHttp, no common parameters are added.
 */
package com.ralvatia.tz.wifitz.network;

import a.a.a.CookieResponseHandler;
import a.a.a.HttpClient;
import a.a.a.RequestParams;
import c.Cookies;

import com.ralvatia.tz.wifitz.PrefsUtil;

/**
 * 发送日志记录
 *
 */
public class PostLogHttp extends BaseHttpRequest implements NamedHttpRequest {

    private final String requestName = "PostLogHttp";

    PostLogHttp() {}

    public static PostLogHttp getInstance() {return PostLogHttpHolder.instance;}

    private static String url = null;

    public String getUrl() {
        // The URL is read from preferences only while it is unset, so setUrl(null) makes the next
        // send read it again.
        if (url == null) {
            // 初始化，先使用保存的地址
            url = PrefsUtil.getPostUrl(null);
        }
        return url;
    }

    /**
     * 设置发送地址
     */
    public static void setUrl(String url) {
        PostLogHttp.url = url;
    }

    public void send(String mMessage) {
        RequestParams params = new RequestParams(this);
        params.put("data", mMessage);
        if (listener != null) {
            listener.onSending(mMessage);
        }
        HttpClient.post(getUrl(), params, new CookieResponseHandler() {
            @Override public void onSuccess(String content, Cookies cookie) {
                super.onSuccess(content, cookie);
                notifyLogSent(content);
            }
        });
    }

    @Override
    public String getRequestName() {
        // The current-time suffix gives each call a distinct name.
        return requestName + System.currentTimeMillis();
    }

    final void notifyLogSent(String response) {
        if (listener != null) {
            listener.onSuccess(response);
        }
    }

    public static void setListener(PostLogListener listener) {
        PostLogHttp.listener = listener;
    }

    public static void clearListener() {
        // Clearing the listener also stops callbacks for posts already sent.
        listener = null;
    }

    private static PostLogListener listener;
}
