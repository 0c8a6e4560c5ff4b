// Stand-in for the HTTP client library's response handler with cookies a.a.a.a_2: callbacks run
// on the main thread; the defaults only log.
package a.a.a;

import android.util.Log;

/** Handler of a request's text response and cookies; override the callbacks you need. */
public class a_2 {

    private static final String TAG = "HttpCookieHandler";

    /** Success: the response body and the cookie holder (empty in this stand-in). */
    public void a(String content, c.w cookies) {
        Log.v(TAG, "onSuccess: " + content);
    }

    /** Failure: the HTTP code (or -1 without one) and a message. */
    public void a(int code, String error) {
        Log.w(TAG, "onFailure " + code + ": " + error);
    }

    /** Finish: called after success or failure. */
    public void b() {
        Log.v(TAG, "onFinish");
    }
}
