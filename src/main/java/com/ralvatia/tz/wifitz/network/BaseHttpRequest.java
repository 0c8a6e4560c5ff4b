/*
 * Base class for server requests that adds shared parameters: the version name and code, the app
 * type, a millisecond timestamp and a signature of that timestamp. The version values are static,
 * so they are read from the PackageManager once and then reused by every subclass instance.
 */
package com.ralvatia.tz.wifitz.network;

import a.a.a.RequestParams;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ralvatia.tz.wifitz.MyApplication;
import com.ralvatia.tz.wifitz.crypto.SignatureUtil;

/**
 * 网络请求基类。
 * 请求时根据后台服务器的需要添加几个参数
 * ：ver_name ver_value app_type等参数，APP_TYPE=acme_jcy
 *
 */
public class BaseHttpRequest {

    protected String tag = "BaseHttp";

    protected boolean logEnabled = true;
    /**
     * 程序的版本号
     */
    private static String cachedVersionName = "";
    private static int cachedVersionCode = 0;
    /**
     * app类型：acme_jcy
     */
    private final String appType = "acme_jcy";

    /**
     * 添加通用参数
     * 添加版本号、app类型、时间戳、签名
     *
     */
    protected RequestParams addCommonParams(RequestParams params) {
        // A null argument yields a fresh parameter set, so callers may pass null.
        if (params == null) {
            params = new RequestParams();
        }
        //后台接口要版本号
        if (TextUtils.isEmpty(cachedVersionName)) {
            // Fills both cached version fields. If the lookup fails, they stay at their initial
            // values and are still sent.
            getVersionName();
        }
        params.put("ver_name", cachedVersionName);
        params.put("ver_value", cachedVersionCode);
        params.put("app_type", appType);
        // 添加时间戳和签名
        try {
            long timeStamp = System.currentTimeMillis();
            // The signature covers only the timestamp text. If signing throws, neither the
            // timestamp nor the signature is added, but the other parameters are still returned.
            String signature = SignatureUtil.sign(String.valueOf(timeStamp));
            params.put("timestamp", timeStamp);
            params.put("signnature", signature);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return params;
    }


    /**
     * 获取程序的版本号
     *
     */
    public String getVersionName() {
        // A name of three characters or fewer is read again on every call. For example, "1.0"
        // reloads each time, while "1.0.1" stays cached.
        if (TextUtils.isEmpty(cachedVersionName) || cachedVersionName.length() <= 3) {
            try {
                PackageManager manager =
                        MyApplication.getInstance().getPackageManager();
                String packName = MyApplication.getInstance().getPackageName();
                PackageInfo packageInfo = manager.getPackageInfo(packName, 0);
                if (packageInfo != null) {
                    cachedVersionCode = packageInfo.versionCode;
                    cachedVersionName = packageInfo.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cachedVersionName;
    }
}
