/*
 * Lazy holder: FontManager is created once, on first access to this class.
 */
package com.ralvatia.tz.wifitz;

class FontManagerHolder {
    static FontManager instance = new FontManager();
}
