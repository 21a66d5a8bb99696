/*
 * Shows every issuing transaction header from the SQLite file on external storage in a striped
 * list, with a search box that re-queries the same table as the user types.
 * displayListViewFromCursor loads the full list, builds the adapter, and installs the filter
 * provider and the row click handler; the adapter's filter then calls getDataFilter with the box's
 * text. A row tap or the new menu item opens IssuingInputActivity with request code 1, and any
 * return with that code rebuilds the list.
 */
package com.example.win.wininventorycontrol.controller;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.ListView;
import android.widget.TextView;

import com.example.win.wininventorycontrol.DBInfo;
import com.example.win.wininventorycontrol.R;

public class ListSelectIssuingActivity extends AppCompatActivity {
    DBInfo dbInfo = DBInfo.INSTANCE;
    private ListView listView;
    EditText inputSearch;
    /**
     * Cursor columns, bound by position to the view IDs in to, so both arrays must keep the same
     * length and order.
     */
    final String[] from = new String[]{"_id", "dtmDate", "strLocationFromName","strLocationToName","strTruckCompanyName", "strStatus", "strSent" };
    final int[] to = new int[]{ R.id.txtID, R.id.txtDate, R.id.txtLocationFromName, R.id.txtLocationToName, R.id.txtTruckCompanyName, R.id.txtStatus, R.id.txtSent };
    private SimpleCursorAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initScreen();
        displayListViewFromCursor();
    }

    protected void initScreen(){
        inputSearch = (EditText)findViewById(R.id.inputSearch);
        inputSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // When user changed the Text
                ListSelectIssuingActivity.this.adapter.getFilter().filter(cs);
                // The filter runs the query off the main thread and swaps in the new cursor when
                // done. The adapter field is read at each change, so the watcher follows the
                // adapter replaced by each rebuild.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3){}
            @Override
            public void afterTextChanged(Editable arg0) {}
        });
    }

    private void displayListViewFromCursor(){
        Cursor c = null;

        try{
            String strQuery = "";
            // The folder path and the file name are joined with no separator between them, under
            // the external storage root.
            String strNewDBPath = Environment.getExternalStorageDirectory()+"/"+ dbInfo.getDBPath() + dbInfo.getDBFILE();

            SQLiteDatabase db = openOrCreateDatabase(strNewDBPath, MODE_PRIVATE, null);

            // strID is renamed _id because the cursor adapter needs a column of that name.
            strQuery = "SELECT DISTINCT strID as _id, dtmDate, strLocationFromName, strLocationToName, strTruckCompanyName, ";
            // Only the text '1' counts as set. A strStatus of '1' reads Done, while '0', any other
            // value or NULL reads Hold; strSent maps the same way to Sent or Not Sent.
            strQuery += " CASE WHEN strStatus = '1' THEN 'Done' ELSE 'Hold' END as strStatus, " +
                    "CASE WHEN strSent = '1' THEN 'Sent' ELSE 'Not Sent' END as strSent";
            strQuery += " FROM transaction_issuing_header";
            strQuery += " ORDER BY ID DESC";

            c = db.rawQuery(strQuery, null);

            if (c != null) {
                c.moveToFirst();
            }

            db.close();

        }catch(Exception ex){
        }

        listView = (ListView)findViewById(R.id.listView1);

        // If the query threw, c is still null and the list starts empty.
        adapter = new SimpleCursorAdapter(ListSelectIssuingActivity.this, R.layout.list_detail_issuing, c, from, to, 0) {   // Creating an Anonymous Class
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                // Odd positions get #f7f7f7 and even ones white, so position 3 is tinted and
                // position 4 is not. Both branches must set a colour because recycled views keep
                // their old background.
                if (position%2 == 1) {
                    view.setBackgroundColor(Color.parseColor("#f7f7f7"));
                } else {
                    view.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }

                return view;
            }
        };

        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        adapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                String strFilter = constraint.toString();
                return getDataFilter(strFilter);
            }
        });

        // onClick event of the ListView
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
                // Values come from the row's displayed text, so the status passed on is Done or
                // Hold, not the stored flag.
                TextView txtID               = (TextView) view.findViewById(R.id.txtID);
                TextView txtStatus           = (TextView) view.findViewById(R.id.txtStatus);

                Intent intent = new Intent(ListSelectIssuingActivity.this, IssuingInputActivity.class);
                intent.putExtra("EXTRA_TRANSACTION_ID", txtID.getText().toString().trim());
                intent.putExtra("EXTRA_TRANSACTION_ACTION", "Update");
                intent.putExtra("EXTRA_TRANSACTION_STATUS", txtStatus.getText().toString().trim());
                startActivityForResult(intent, 1);   // activity expecting a result back
            }
        });
    }

    private Cursor getDataFilter(String strParam){
        Cursor c = null;

        try{
            String strQuery = "";
            // Typing 12 becomes %12% and matches 12 anywhere in a column. With an empty box, the
            // CASE columns never yield NULL, so every header matches.
            String strLike = "%" + strParam + "%";

            String strNewDBPath = Environment.getExternalStorageDirectory()+"/"+ dbInfo.getDBPath() + dbInfo.getDBFILE();

            SQLiteDatabase db = openOrCreateDatabase(strNewDBPath, MODE_PRIVATE, null);

            strQuery = "SELECT DISTINCT strID as _id, dtmDate, strLocationFromName, strLocationToName, strTruckCompanyName, ";
            strQuery += " CASE WHEN strStatus = '1' THEN 'Done' ELSE 'Hold' END as strStatus, " +
                    "CASE WHEN strSent = '1' THEN 'Sent' ELSE 'Not Sent' END as strSent";
            strQuery += " FROM transaction_issuing_header";
            // The same pattern fills all seven placeholders, so a header matches on its ID, date,
            // either location name, trucking company, or its status or sent word.
            strQuery += " WHERE strID LIKE ? OR dtmDate LIKE ? OR strLocationFromName LIKE ? " +
                    " OR strLocationToName LIKE ? " +
                    " OR strTruckCompanyName LIKE ?";
            // The CASE expressions are repeated so that searching Hold or Not Sent matches the
            // shown words rather than the stored flags.
            strQuery += " OR CASE WHEN strStatus = '1' THEN 'Done' ELSE 'Hold' END LIKE ? " +
                    "OR CASE WHEN strSent = '1' THEN 'Sent' ELSE 'Not Sent' END LIKE ? ";
            strQuery += " ORDER BY ID DESC";

            c = db.rawQuery(strQuery, new String[]{strLike, strLike, strLike, strLike, strLike, strLike, strLike});
            // fills the cursor window, so the handle can be closed as in the first list
            c.moveToFirst();
            db.close();
        }
        catch (Exception ex){
            ex.toString();
        }

        // Null if opening or querying threw.
        return c;
    }

    @Override
    public void onBackPressed() {
        // disable back button
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_new_and_back, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Opens the same input screen with an empty ID, the Insert action and no status extra.
        if (id == R.id.action_new) {
            Intent intent = new Intent(ListSelectIssuingActivity.this, IssuingInputActivity.class);
            intent.putExtra("EXTRA_TRANSACTION_ID", "");
            intent.putExtra("EXTRA_TRANSACTION_ACTION", "Insert");
            startActivityForResult(intent, 1);   // activity expecting a result back

            return true;
        }
        else if (id == R.id.action_back) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // getting the results back
    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        // Any result code counts, including a cancel. The rebuilt list is unfiltered even if text
        // remains in the search box.
        if (requestCode == 1) {
            displayListViewFromCursor();
        }
    }
}
