package android.support.v4.content;

import android.content.Context;

/**
 * Stand-in for the support library's ContextCompat: colours through the framework Context.
 */
public class ContextCompat {
    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
