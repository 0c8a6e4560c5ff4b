/*
 * Lazy holder: FavoriteUtil is created, and the favorites loaded, on first access.
 */
package com.ralvatia.tz.wifitz;

class FavoriteUtilHolder {
    static FavoriteUtil instance = new FavoriteUtil();
}
