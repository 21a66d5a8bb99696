package android.support.v4.app;

import android.app.Activity;
import android.support.v4.content.ContextCompat;

/**
 * Stand-in for the Support Library's ActivityCompat (not served by Maven Central at the version
 * the app calls): requestPermissions hands on to the framework Activity.
 */
public class ActivityCompat extends ContextCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
