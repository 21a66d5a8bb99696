package android.support.v4.widget;

import android.content.Context;
import android.database.Cursor;

/**
 * Stand-in for the Support Library's SimpleCursorAdapter (not served by Maven Central at the
 * version the app calls): the framework's android.widget.SimpleCursorAdapter does the work.
 */
public class SimpleCursorAdapter extends android.widget.SimpleCursorAdapter {
    public SimpleCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }
}
