// Stand-in for the HTTP client library's response handler with cookies (the library, package a.a.a,
// is not known by name): callbacks run on the main thread; the defaults only log.
package a.a.a;

import android.util.Log;

/** Handler of a request's text response and cookies; override the callbacks you need. */
public class CookieResponseHandler {

    private static final String TAG = "HttpCookieHandler";

    /** Success: the response body and the cookie holder (empty in this stand-in). */
    public void onSuccess(String content, c.Cookies cookies) {
        Log.v(TAG, "onSuccess: " + content);
    }

    /** Failure: the HTTP code (or -1 without one) and a message. */
    public void onFailure(int code, String error) {
        Log.w(TAG, "onFailure " + code + ": " + error);
    }

    /** Finish: called after success or failure. */
    public void onFinish() {
        Log.v(TAG, "onFinish");
    }
}
