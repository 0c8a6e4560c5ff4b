package com.ralvatia.tz.wifitz.network;

import a.a.a.a_2;
import a.a.a.h;
import a.a.a.u;
import c.w;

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
        u params = new u(this);
        params.a("data", mMessage);
        if (listener != null) {
            listener.onSending(mMessage);
        }
        h.b(getUrl(), params, new a_2() {
            @Override public void a(String content, w cookie) {
                super.a(content, cookie);
                notifyLogSent(content);
            }
        });
    }

    @Override
    public String a() {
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
        listener = null;
    }

    private static PostLogListener listener;
}
