/*
 * Lists receiving transaction headers from a SQLite database file under external storage, highest
 * ID first, and lets the user narrow them by typing or open one for editing. onCreate wires the
 * search box, then displayListViewFromCursor loads every header into a SimpleCursorAdapter whose
 * filter provider sends each typed text to getDataFilter. Tapping a row or choosing the "new" menu
 * item starts ReceivingInputActivity with request code 1. Any result for that code rebuilds the
 * adapter from a fresh query. The search watcher reads the adapter field, so
 * displayListViewFromCursor must have run before any text is typed.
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

public class ListSelectReceivingActivity extends AppCompatActivity
{
    DBInfo dbInfo = DBInfo.INSTANCE;

    EditText inputSearch;
    private SimpleCursorAdapter adapter;
    private ListView listView;
    /**
     * from and to pair up by index, so "_id" fills txtID, "dtmDate" fills txtDate, and so on; both
     * arrays must keep the same length and order, and each name must be a column alias that both
     * queries produce.
     */
    final String[] from = new String[] { "_id", "dtmDate", "strSupplierName", "strLocationName", "strTruckCompanyName", "strStatus", "strSent" };
    final int[] to = new int[] { R.id.txtID, R.id.txtDate, R.id.txtSupplierName, R.id.txtLocationName, R.id.txtTruckCompanyName, R.id.txtStatus , R.id.txtSent };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // initScreen can run first because its listener touches adapter only when text changes,
        // and by then displayListViewFromCursor has created it.
        initScreen();
        displayListViewFromCursor();
    }

    protected void initScreen(){

        inputSearch = (EditText) findViewById(R.id.inputSearch);

        inputSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // A CursorAdapter filter runs the FilterQueryProvider off the UI thread and then
                // swaps in the returned cursor, so the list updates after the query finishes.
                adapter.getFilter().filter(cs);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
    }

    private void displayListViewFromCursor()
    {
        Cursor c = null;
        try
        {
            // This path must match the one built in getDataFilter, or filtering would read a
            // different file than the first list.
            String strNewDBPath = Environment.getExternalStorageDirectory() + "/" + dbInfo.getDBPath() + dbInfo.getDBFILE();
            SQLiteDatabase db = openOrCreateDatabase(strNewDBPath, MODE_PRIVATE, null);

            // strID is aliased to _id because CursorAdapter needs a column with that name;
            // DISTINCT drops rows whose selected values are all identical.
            String strQuery = "SELECT DISTINCT strID as _id, dtmDate, strSupplierName, strLocationName, strTruckCompanyName, ";
            // Stored flags become display text: '1' gives Done or Sent, and any other value, NULL
            // included, gives Hold or Not Sent.
            strQuery = strQuery + " CASE WHEN strStatus = '1' THEN 'Done' ELSE 'Hold' END as strStatus, CASE WHEN strSent = '1' THEN 'Sent' ELSE 'Not Sent' END as strSent";
            strQuery = strQuery + " FROM transaction_receiving_header";
            // Sorting uses the table's ID column, not the _id alias.
            strQuery = strQuery + " ORDER BY ID DESC";

            // If opening or querying throws, c stays null and the adapter below is built without a
            // cursor, so the list shows no rows.
            c = db.rawQuery(strQuery, null);
            if (c != null)
            {
                c.moveToFirst();
            }

            db.close();

        }catch (Exception ex)
        {

        }

        listView = (ListView)findViewById(R.id.listView1);
        // Each reload builds a new adapter and listeners; flag 0 registers no content observer, so
        // the list changes only through this method or the filter.
        adapter = new SimpleCursorAdapter(this, R.layout.list_detail_receiving, c, from, to, 0)
        {
            @Override
            public View getView (int position, View convertView, ViewGroup parent)
            {
                View view = super.getView(position, convertView, parent);

                // Alternate row background colors
                if (position % 2 == 1)
                {
                    view.setBackgroundColor(Color.parseColor("#f7f7f7"));
                }
                else
                {
                    // White must be set for even rows too, because a recycled convertView keeps
                    // the colour of its last position; row 3 is odd and turns grey, row 4 turns
                    // back to white.
                    view.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }

                return view;
            }

        };
        listView.setAdapter(adapter);

        adapter.notifyDataSetChanged();
        adapter.setFilterQueryProvider(new FilterQueryProvider()
        {
            public Cursor runQuery(CharSequence strFilter)
            {
                return getDataFilter(strFilter.toString());
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> listView, View view, int position, long id)
            {
                // ID and status are read from the row's text views, so the status passed on is the
                // display text "Done" or "Hold", not the stored flag.
                TextView txtID = (TextView) view.findViewById(R.id.txtID);
                TextView txtStatus = (TextView) view.findViewById(R.id.txtStatus);

                Intent intent = new Intent(ListSelectReceivingActivity.this, ReceivingInputActivity.class);
                intent.putExtra("EXTRA_TRANSACTION_ID", txtID.getText().toString().trim());
                intent.putExtra("EXTRA_TRANSACTION_ACTION", "Update");
                intent.putExtra("EXTRA_TRANSACTION_STATUS", txtStatus.getText().toString().trim());
                // Request code 1 is what onActivityResult checks before reloading.
                startActivityForResult(intent,1);
            }
        });
    }

    /**
     * Returns rows where any of the seven displayed values contains the text. For example, "Sent"
     * matches both "Sent" and "Not Sent", and empty text gives "%%", which matches every row
     * because the CASE columns are never NULL.
     */
    private Cursor getDataFilter(String strParam)
    {
        Cursor c = null;
        try
        {
            String strNewDBPath = Environment.getExternalStorageDirectory() + "/" + dbInfo.getDBPath() + dbInfo.getDBFILE();
            SQLiteDatabase db = openOrCreateDatabase(strNewDBPath, MODE_PRIVATE, null);

            String strQuery = "SELECT DISTINCT strID as _id, dtmDate, strSupplierName, strLocationName, strTruckCompanyName, ";
            strQuery = strQuery + " CASE WHEN strStatus = '1' THEN 'Done' ELSE 'Hold' END as strStatus, CASE WHEN strSent = '1' THEN 'Sent' ELSE 'Not Sent' END as strSent";
            strQuery = strQuery + " FROM transaction_receiving_header";

            strQuery = strQuery + " WHERE strID LIKE ? OR dtmDate LIKE ? OR strSupplierName LIKE ? " +
                    " OR strLocationName LIKE ? " +
                    " OR strTruckCompanyName LIKE ?";

            strQuery = strQuery + " OR CASE WHEN strStatus = '1' THEN 'Done' ELSE 'Hold' END LIKE ? OR CASE WHEN strSent = '1' THEN 'Sent' ELSE 'Not Sent' END LIKE ? ";

            strQuery = strQuery + " ORDER BY ID DESC";

            // SQLite LIKE ignores ASCII case by default, and a typed % or _ acts as a wildcard.
            String strLike = "%" + strParam + "%";
            // Seven placeholders get the same pattern, one for each LIKE in the WHERE clause.
            c = db.rawQuery(strQuery, new String[] { strLike, strLike, strLike, strLike, strLike, strLike, strLike });
            // fills the cursor window, so the handle can be closed as in the first list
            c.moveToFirst();
            db.close();
        }
        catch (Exception ex) {
            ex.toString();
        }

        return c;
    }

    @Override
    public void onBackPressed() {}

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_new_and_back, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == R.id.action_new)
        {
            Intent intent = new Intent(this, ReceivingInputActivity.class);
            // A new entry passes an empty ID, the action "Insert" and no status extra, unlike a
            // row tap.
            intent.putExtra("EXTRA_TRANSACTION_ID", "");
            intent.putExtra("EXTRA_TRANSACTION_ACTION", "Insert");
            startActivityForResult(intent,1);
            return true;
        }

        if (id == R.id.action_back)
        {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // resultCode is not checked, so the list reloads whether the input screen saved or was
        // cancelled.
        if (requestCode == 1)
        {
            displayListViewFromCursor();
        }
    }
}
