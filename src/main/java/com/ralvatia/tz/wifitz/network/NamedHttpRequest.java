/*
 * Marker interface for the app's requests; it adds nothing to NamedRequest.
 */
package com.ralvatia.tz.wifitz.network;

import a.a.a.NamedRequest;

public interface NamedHttpRequest extends NamedRequest{

}
