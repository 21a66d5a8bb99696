package android.support.v7.app;

import android.app.Activity;

/**
 * Stand-in for the Android Support Library's AppCompatActivity, which Maven Central does not
 * serve at the version the app calls. The screens use only what the framework Activity has.
 */
public class AppCompatActivity extends Activity {
}
