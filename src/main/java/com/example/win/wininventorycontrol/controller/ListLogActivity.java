/*
 * Shows every row of the data_logs table in a read-only list, newest first. onCreate runs one
 * query and binds the cursor to list_log rows through a SimpleCursorAdapter. The only other action
 * is the menu back item, which closes the screen.
 */
package com.example.win.wininventorycontrol.controller;

import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.example.win.wininventorycontrol.DBInfo;
import com.example.win.wininventorycontrol.R;

/**
 * The data_logs lines, newest first.
 */
public class ListLogActivity extends AppCompatActivity {
    DBInfo dbInfo = DBInfo.INSTANCE;
    /**
     * from and to pair up by index: strLogTeks goes into txtLogTeks and strDateTime into
     * txtDateTime.
     */
    final String[] from = new String[]{"strLogTeks", "strDateTime"};
    final int[] to = new int[]{R.id.txtLogTeks, R.id.txtDateTime};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Cursor c = null;
        try {
            // The database file sits on external storage under the folder and file name kept by
            // DBInfo. If no file exists there, openOrCreateDatabase creates an empty one and the
            // query then fails on the missing table.
            String strNewDBPath = Environment.getExternalStorageDirectory() + "/" + dbInfo.getDBPath() + dbInfo.getDBFILE();
            SQLiteDatabase db = openOrCreateDatabase(strNewDBPath, MODE_PRIVATE, null);
            // _id is selected because SimpleCursorAdapter needs a column with that name, and
            // sorting on it descending puts the newest row first.
            c = db.rawQuery("SELECT _id, strLogTeks, strDateTime FROM data_logs ORDER BY _id DESC", null);
            if (c != null) {
                c.moveToFirst();
            }
            db.close();
        } catch (Exception ex) {
            // On any failure c stays null and the adapter shows an empty list.
            ex.toString();
        }

        ListView listView = (ListView) findViewById(R.id.listView1);
        listView.setAdapter(new SimpleCursorAdapter(this, R.layout.list_log, c, from, to, 0));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_back, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_back) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
