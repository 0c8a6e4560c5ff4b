/*
 * Holds the single PostLogHttp instance, created when this class first loads.
 */
package com.ralvatia.tz.wifitz.network;

class PostLogHttpHolder {
    static PostLogHttp instance = new PostLogHttp();
}
