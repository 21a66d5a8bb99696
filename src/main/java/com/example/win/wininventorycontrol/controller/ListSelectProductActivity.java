/*
 * Lets the user pick one product from master_product that is not yet on the current receiving or
 * issuing transaction, and hands its ID, description, unit and quantity per pallet back to the
 * caller. initScreen reads the transaction ID and type from the intent before
 * displayListViewFromCursor builds the first list, because both queries bind that ID and pick
 * their detail table from that type. Typing in the search box re-queries through getDataFilter,
 * and tapping a row returns RESULT_OK with that row's values and closes the screen.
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

public class ListSelectProductActivity extends AppCompatActivity {
    DBInfo dbInfo = DBInfo.INSTANCE;
    private ListView listView;
    EditText inputSearch;
    /**
     * Column names for the row views in to, matched by position; _id is the renamed strID.
     */
    final String[] from = new String[]{"_id", "strDescription", "strUOM","strQtyPerPallet" };
    final int[] to = new int[]{ R.id.txtID, R.id.txtDescription, R.id.txtUOM, R.id.txtQtyPerPallet };
    private SimpleCursorAdapter adapter;

    /**
     * Both stay empty when the intent lacks the extra, so the queries then use the issuing detail
     * table and a header ID of the empty string.
     */
    String strTransactionID = "";
    String strTransactionType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initScreen();
        displayListViewFromCursor();
    }

    protected void initScreen() {
        if (getIntent().hasExtra("EXTRA_TRANSACTION_ID")) {
            Bundle extras = getIntent().getExtras();
            strTransactionID = extras.getString("EXTRA_TRANSACTION_ID");
        }

        if (getIntent().hasExtra("EXTRA_TRANSACTION_TYPE")) {
            Bundle extras = getIntent().getExtras();
            strTransactionType = extras.getString("EXTRA_TRANSACTION_TYPE");
        }

        inputSearch = (EditText) findViewById(R.id.inputSearch);
        inputSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // When user changed the Text
                ListSelectProductActivity.this.adapter.getFilter().filter(cs);
                // Filtering runs getDataFilter off the main thread and swaps in its cursor when
                // done.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
    }

    private void displayListViewFromCursor() {
        Cursor c = null;

        try {
            String strQuery = "";
            // The path and file name from DBInfo are joined without a separator, under the
            // external storage root.
            String strNewDBPath = Environment.getExternalStorageDirectory() + "/" + dbInfo.getDBPath() + dbInfo.getDBFILE();

            SQLiteDatabase db = openOrCreateDatabase(strNewDBPath, MODE_PRIVATE, null);

            strQuery = "SELECT DISTINCT strID as _id, strDescription, strUOM, strQtyPerPallet FROM master_product ";
            // products already on the transaction are left out, as in getDataFilter
            strQuery += " WHERE strID NOT IN (SELECT strProductID FROM transaction_"
                    + (strTransactionType.equals("Receiving") ? "receiving" : "issuing") + "_detail WHERE strHeaderID = ?)";

            // The one placeholder takes the transaction ID. With type Receiving and ID R5, any
            // product listed under header R5 in transaction_receiving_detail is left out; any type
            // other than Receiving reads transaction_issuing_detail.
            c = db.rawQuery(strQuery, new String[]{strTransactionID});

            if (c != null) {
                c.moveToFirst();
            }

            db.close();

        } catch (Exception ex) {
        }

        listView = (ListView) findViewById(R.id.listView1);

        // A null c from a failed query gives an empty list.
        adapter = new SimpleCursorAdapter(ListSelectProductActivity.this, R.layout.list_select_product, c, from, to, 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                // Odd positions are tinted #f7f7f7 and even ones white. Both branches set a colour
                // because recycled views keep their old background.
                if (position % 2 == 1) {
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
                TextView txtDescription = (TextView) view.findViewById(R.id.txtDescription);
                TextView txtID = (TextView) view.findViewById(R.id.txtID);
                TextView txtUOM = (TextView) view.findViewById(R.id.txtUOM);
                TextView txtQtyPerPallet = (TextView) view.findViewById(R.id.txtQtyPerPallet);

                // The caller gets these four strings, as shown in the row, through
                // onActivityResult.
                Intent returnIntent = new Intent();
                returnIntent.putExtra("prmID", txtID.getText().toString());
                returnIntent.putExtra("prmDescription", txtDescription.getText().toString());
                returnIntent.putExtra("prmUOM", txtUOM.getText().toString());
                returnIntent.putExtra("prmQtyPerPallet", txtQtyPerPallet.getText().toString());
                setResult(RESULT_OK, returnIntent);

                finish();
            }
        });
    }

    private Cursor getDataFilter(String strParam){
        Cursor c = null;

        try{
            String strQuery = "";
            String strWhere = "";
            // Typing ab gives %ab%, which is bound to both the ID and the description tests.
            String strLike = "%" + strParam + "%";

            // This uses the same table choice as the full list: only Receiving reads the receiving
            // detail table.
            if(strTransactionType.equals("Receiving")){
                strWhere = " AND strID NOT IN (SELECT strProductID FROM transaction_receiving_detail WHERE strHeaderID = ?)";
            }
            else{
                strWhere = " AND strID NOT IN (SELECT strProductID FROM transaction_issuing_detail WHERE strHeaderID = ?)";
            }

            String strNewDBPath = Environment.getExternalStorageDirectory()+"/"+ dbInfo.getDBPath() + dbInfo.getDBFILE();

            SQLiteDatabase db = openOrCreateDatabase(strNewDBPath, MODE_PRIVATE, null);

            strQuery = "SELECT DISTINCT strID as _id, strDescription, strUOM, strQtyPerPallet FROM master_product";
            // products already on the transaction are excluded from every match
            strQuery += " WHERE (strID LIKE ? OR strDescription LIKE ?)" ;
            strQuery += strWhere;

            // Argument order must follow the placeholders: two patterns, then the transaction ID
            // for the NOT IN clause.
            c = db.rawQuery(strQuery, new String[]{strLike, strLike, strTransactionID});
            // fills the cursor window, so the handle can be closed as in the first list
            c.moveToFirst();
            db.close();
        }
        catch (Exception ex){
            ex.toString();
        }

        // Null if the database could not be opened or queried.
        return c;
    }

    /**
     * Hardware back does nothing. The action_back item is the way out, and since it sets no result
     * the caller sees a cancel.
     */
    @Override
    public void onBackPressed() {
        // disable back button
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_back, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_back) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
