package android.support.v4.content;

import android.content.Context;

/**
 * Stand-in for the Support Library's ContextCompat (not served by Maven Central at the version the
 * app calls): only the members the app calls, each handing on to the framework Context.
 */
public class ContextCompat {
    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
