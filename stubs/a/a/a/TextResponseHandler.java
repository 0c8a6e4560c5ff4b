// Stand-in for the HTTP client library's text response handler (the library, package a.a.a, is not
// known by name): callbacks run on the main thread; the defaults only log.
package a.a.a;

import android.util.Log;

/** Handler of a request's text response; override the callbacks you need. */
public class TextResponseHandler {

    private static final String TAG = "HttpHandler";

    /** Success: the response body. */
    protected void onSuccess(String response) {
        Log.v(TAG, "onSuccess: " + response);
    }

    /** Failure: the HTTP code (or -1 without one) and a message. */
    public void onFailure(int code, String errorMessage) {
        Log.w(TAG, "onFailure " + code + ": " + errorMessage);
    }

    /** Finish: called after success or failure. */
    public void onFinish() {
        Log.v(TAG, "onFinish");
    }
}
