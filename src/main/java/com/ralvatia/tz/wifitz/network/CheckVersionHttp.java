/*
 * Asks the update server about the app version: posts the common parameters asynchronously and
 * turns the JSON reply into an HttpResult for the CheckVersionListener. On success the values hold
 * status at index 0, the oldIsOK flag at 1, and update_url at 2 when present. On failure they hold
 * the error code and message instead. Both onResult and onFinish carry requestType, so one
 * listener can tell requests apart.
 */
package com.ralvatia.tz.wifitz.network;

import a.a.a.HttpClient;
import a.a.a.RequestParams;
import a.a.a.TextResponseHandler;

import com.ralvatia.tz.wifitz.util.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckVersionHttp extends BaseHttpRequest implements NamedHttpRequest {

    private final String requestName = "CheckVersionHttp";

    /**
     * IntConstants.MODE_FIRST is 0 after its static initializer runs.
     */
    final int requestType = IntConstants.MODE_FIRST;

    private final String updateUrl =
            "https://update.example/AppServer/update/app/proxyUpdate.do";

    /**
     * 请求版本号
     */
    public void checkVersion(final CheckVersionListener listener) {
        // 异步
        HttpClient.post(updateUrl, addCommonParams(new RequestParams(this)), new TextResponseHandler() {

            @Override
            protected void onSuccess(String response) {
                super.onSuccess(response);
                AppLogger.logVerbose(requestName, response);
                if (listener != null) {
                    HttpResult result = new HttpResult(requestType);
                    try {
                        JSONObject object = new JSONObject(response);
                        // status is required. If it is missing or not a number, the JSONException
                        // path marks the result failed, and the listener still receives it.
                        result.insert(0, object.getInt("status"));
                        boolean isOK = true;
                        if (object.has("oldIsOK")) {
                            try {
                                // 兼容接口返回0或者false
                                isOK = object.getInt("oldIsOK") != 0;
                            } catch (Exception e) {
                                e.printStackTrace();
                                isOK = object.getBoolean("oldIsOK");
                            }
                        }
                        result.insert(1, isOK);
                        if (object.has("update_url")) {
                            result.insert(2, object.getString("update_url"));
                        }
                        result.setSuccess(true);
                    } catch (JSONException e) {
                        result.setSuccess(false);
                        e.printStackTrace();
                    }
                    listener.onResult(requestType, result);
                }
            }

            @Override public void onFailure(int code, String error_msg) {
                super.onFailure(code, error_msg);
                AppLogger.logVerbose(requestName, "CheckVersionHttp-onFailure: " + error_msg);

                HttpResult result = new HttpResult(requestType);
                if (listener != null) {
                    result.setSuccess(false);
                    result.add(code);
                    result.add(error_msg);
                    listener.onResult(requestType, result);
                }
            }

            @Override public void onFinish() {
                super.onFinish();
                AppLogger.logVerbose(requestName, "CheckVersionHttp-onFinish ");
                if (listener != null) {
                    listener.onFinish(requestType);
                }
            }
        });
    }

    @Override
    public String getRequestName() {
        return requestName;
    }
}
