/*
 * Lets the user search master_location and pick one entry, returning its name to the caller.
 * Typing in the search box filters the adapter, whose filter provider reruns getData with the
 * typed text, so the list always shows the result of one LIKE query. A tap reads the name from the
 * tapped row and finishes with RESULT_OK. The hardware back key is ignored, so the menu back item
 * is the only other way out.
 */
package com.example.win.wininventorycontrol.controller;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.ListView;
import android.widget.TextView;

import com.example.win.wininventorycontrol.DBInfo;
import com.example.win.wininventorycontrol.R;

/**
 * Picks a location from master_location; returns its name as prmID.
 */
public class ListSelectLocationActivity extends AppCompatActivity {
    DBInfo dbInfo = DBInfo.INSTANCE;
    EditText inputSearch;
    /**
     * _id holds the location name, aliased in getData, so txtID shows a name rather than a number.
     */
    final String[] from = new String[]{"_id", "strAddress"};
    final int[] to = new int[]{R.id.txtID, R.id.txtAddress};
    private SimpleCursorAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        inputSearch = (EditText) findViewById(R.id.inputSearch);
        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // Each change runs the filter, which calls runQuery below and swaps in the new
                // cursor. The watcher is attached before adapter is assigned, but it only fires on
                // later text changes.
                adapter.getFilter().filter(cs);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        // The first load passes "", which becomes the pattern "%%" and matches every row with a
        // non-null name or address.
        adapter = new SimpleCursorAdapter(this, R.layout.list_select_location, getData(""), from, to, 0);
        adapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                return getData(constraint.toString());
            }
        });

        ListView listView = (ListView) findViewById(R.id.listView1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The value returned is the text in txtID, which is that row's strName.
                TextView txtID = (TextView) view.findViewById(R.id.txtID);
                Intent returnIntent = new Intent();
                returnIntent.putExtra("prmID", txtID.getText().toString());
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });
    }

    private Cursor getData(String strParam) {
        Cursor c = null;
        try {
            String strNewDBPath = Environment.getExternalStorageDirectory() + "/" + dbInfo.getDBPath() + dbInfo.getDBFILE();
            SQLiteDatabase db = openOrCreateDatabase(strNewDBPath, MODE_PRIVATE, null);
            // Wraps the text for a contains-match: "war" becomes "%war%" and matches names or
            // addresses containing war. SQLite LIKE ignores ASCII case, and a typed % or _ acts as
            // a wildcard because the text is bound unescaped.
            String strLike = "%" + strParam + "%";
            // DISTINCT drops only rows where both name and address repeat; the same name with two
            // addresses still appears twice.
            c = db.rawQuery("SELECT DISTINCT strName as _id, strAddress FROM master_location"
                    + " WHERE strName LIKE ? OR strAddress LIKE ? ORDER BY strName", new String[]{strLike, strLike});
            if (c != null) {
                c.moveToFirst();
            }
            db.close();
        } catch (Exception ex) {
            ex.toString();
        }
        // Returns null if opening or querying fails, and the adapter shows that as an empty list.
        return c;
    }

    /**
     * Without this override the system back key would finish with RESULT_CANCELED; now only the
     * menu item or a pick closes the screen.
     */
    @Override
    public void onBackPressed() {
        // disable back button
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_back, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_back) {
            // Finishes without setResult, so the caller receives RESULT_CANCELED and no prmID.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
