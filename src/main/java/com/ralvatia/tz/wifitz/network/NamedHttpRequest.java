package com.ralvatia.tz.wifitz.network;

import a.a.a.g;

public interface NamedHttpRequest extends g{

}
