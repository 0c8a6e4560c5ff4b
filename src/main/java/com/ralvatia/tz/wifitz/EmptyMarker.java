/*
 * Declares a final class that has no members of its own.
 */
package com.ralvatia.tz.wifitz;

public final class EmptyMarker {
}
