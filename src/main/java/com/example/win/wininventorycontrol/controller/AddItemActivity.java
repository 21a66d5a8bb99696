/*
 * Edits the product lines of one receiving or issuing transaction named by intent extras. Existing
 * lines are read from a SQLite file on external storage; tapping a row loads it into the form in
 * Update mode, and resetScreen returns to Insert mode. Total quantity is per-pallet quantity times
 * pallets plus the summed additional entries, recalculated on each edit. Saving in Update mode
 * deletes the old line before inserting the new one, then the list reloads, the form clears and
 * the product picker reopens. The type "Receiving" selects receiving storage; any other type uses
 * issuing.
 */
package com.example.win.wininventorycontrol.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.win.wininventorycontrol.DBInfo;
import com.example.win.wininventorycontrol.R;
import com.example.win.wininventorycontrol.model.Issuing;
import com.example.win.wininventorycontrol.model.IssuingDetailData;
import com.example.win.wininventorycontrol.model.Options;
import com.example.win.wininventorycontrol.model.Product;
import com.example.win.wininventorycontrol.model.Receiving;
import com.example.win.wininventorycontrol.model.ReceivingDetailData;
import com.example.win.wininventorycontrol.model.User;
import com.example.win.wininventorycontrol.model.WinFunction;

public class AddItemActivity extends AppCompatActivity {
    ImageButton btnBrowseProduct;
    Button btnDelete;
    ImageButton btnQtyPalletMinus;
    ImageButton btnQtyPalletPlus;
    Button btnSave;
    ListView listView;
    MediaPlayer mpError;
    LinearLayout progressView;
    EditText txtAdditionalQty;
    TextView txtMessage;
    TextView txtProductDescription;
    TextView txtProductID;
    EditText txtQtyPallet;
    TextView txtQtyPerPallet;
    TextView txtTotalProduct;
    TextView txtTotalQty;
    TextView txtUOM;
    /**
     * Shared DBInfo instance supplying the directory and file name of the SQLite database that
     * refreshDataDetail opens.
     */
    DBInfo dbInfo = DBInfo.INSTANCE;
    User objUser = new User(this);
    Options objOption = new Options(this);
    WinFunction objWinFunction = new WinFunction();
    Receiving objReceiving = new Receiving(this);
    Issuing objIssuing = new Issuing(this);
    Product objProduct = new Product(this);
    String strDefaultLanguage = "1";
    String deviceID = "";
    /**
     * Transaction header ID from the intent; every detail query, insert and delete is scoped to
     * it.
     */
    String strID = "";
    /**
     * Only the exact value "Receiving" selects receiving storage; any other value, including the
     * empty default, falls to issuing.
     */
    String strTransactionType = "";
    /**
     * "Update" makes onSaveClick delete the current line before inserting; resetScreen sets it
     * back to "Insert".
     */
    String strAction = "";
    /**
     * ID of the line being edited, set from the intent or a row tap; empty in Insert mode.
     */
    String strDetailID = "";
    /**
     * Cursor columns paired in order with the row views in to; SimpleCursorAdapter needs the "_id"
     * column, and txtID is read back when a row is tapped.
     */
    final String[] from = {"_id", "strDetailItem", "intTotalQty", "strDetailQty"};
    final int[] to = {R.id.txtID, R.id.txtDetailItem, R.id.txtTotalQty, R.id.txtDetailQty};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_additem);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setLanguage();
        initScreen();
    }

    public void setLanguage() {
    }

    public void initScreen() {
        // Each extra is optional; a missing one leaves its field at the empty default.
        if (getIntent().hasExtra("EXTRA_TRANSACTION_ID")) {
            Bundle extras = getIntent().getExtras();
            this.strID = extras.getString("EXTRA_TRANSACTION_ID");
        }
        if (getIntent().hasExtra("EXTRA_TRANSACTION_TYPE")) {
            Bundle extras = getIntent().getExtras();
            this.strTransactionType = extras.getString("EXTRA_TRANSACTION_TYPE");
        }
        if (getIntent().hasExtra("EXTRA_TRANSACTION_ACTION")) {
            Bundle extras = getIntent().getExtras();
            this.strAction = extras.getString("EXTRA_TRANSACTION_ACTION");
        }
        if (getIntent().hasExtra("EXTRA_TRANSACTION_DETAIL_ID")) {
            Bundle extras = getIntent().getExtras();
            this.strDetailID = extras.getString("EXTRA_TRANSACTION_DETAIL_ID");
        }
        this.deviceID = this.objWinFunction.getDeviceID(this);
        this.progressView = (LinearLayout) findViewById(R.id.layoutProgressBarView);
        this.listView = (ListView) findViewById(R.id.list_view);
        // Shown in place of the list whenever the adapter has no rows.
        this.listView.setEmptyView(findViewById(R.id.empty));
        this.txtMessage = (TextView) findViewById(R.id.txtMessage);
        this.txtTotalProduct = (TextView) findViewById(R.id.txtTotalProduct);
        this.txtProductID = (TextView) findViewById(R.id.txtProductID);
        this.txtProductDescription = (TextView) findViewById(R.id.txtProductDescription);
        this.txtUOM = (TextView) findViewById(R.id.txtUOM);
        this.txtQtyPerPallet = (TextView) findViewById(R.id.txtQtyPerPallet);
        this.txtTotalQty = (TextView) findViewById(R.id.txtTotalQty);
        this.txtQtyPallet = (EditText) findViewById(R.id.txtQtyPallet);
        this.txtAdditionalQty = (EditText) findViewById(R.id.txtAdditionalQty);
        this.btnBrowseProduct = (ImageButton) findViewById(R.id.btnBrowseProduct);
        this.btnQtyPalletMinus = (ImageButton) findViewById(R.id.btnQtyPalletMinus);
        this.btnQtyPalletPlus = (ImageButton) findViewById(R.id.btnQtyPalletPlus);
        this.btnDelete = (Button) findViewById(R.id.btnDelete);
        this.btnSave = (Button) findViewById(R.id.btnSave);
        // Error sound, played by showMessage for red messages and released in onDestroy.
        this.mpError = MediaPlayer.create(this, R.raw.error);
        this.btnBrowseProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddItemActivity.this, ListSelectProductActivity.class);
                intent.putExtra("EXTRA_TRANSACTION_ID", AddItemActivity.this.strID);
                intent.putExtra("EXTRA_TRANSACTION_TYPE", AddItemActivity.this.strTransactionType);
                // Request code 1 is matched in onActivityResult, which fills the product fields
                // from the pick.
                AddItemActivity.this.startActivityForResult(intent, 1);
            }
        });
        this.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddItemActivity.this.onDeleteClick();
            }
        });
        this.btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddItemActivity.this.onSaveClick();
            }
        });
        this.btnQtyPalletMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the pallet count from going below 1; a blank field is left as it is.
                if (!AddItemActivity.this.txtQtyPallet.getText().toString().equals("1")
                        && !AddItemActivity.this.txtQtyPallet.getText().toString().trim().equals("")) {
                    String strQty = AddItemActivity.this.txtQtyPallet.getText().toString().trim();
                    // E.g. "3" becomes "2"; the text change also fires the watcher, which
                    // recalculates.
                    AddItemActivity.this.txtQtyPallet.setText("" + (Integer.parseInt(strQty) - 1));
                    AddItemActivity.this.calculateTotal();
                }
            }
        });
        this.btnQtyPalletPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strQty = AddItemActivity.this.txtQtyPallet.getText().toString().trim();
                // A blank field counts as 0, as in calculateTotal.
                if (strQty.equals("")) strQty = "0";
                // E.g. blank becomes "1" and "4" becomes "5".
                AddItemActivity.this.txtQtyPallet.setText("" + (Integer.parseInt(strQty) + 1));
                AddItemActivity.this.calculateTotal();
            }
        });
        // Both watchers recompute the total on every keystroke and swallow parse errors, so
        // half-typed input such as "+3" (split gives an empty first part) leaves the previous
        // total shown.
        this.txtQtyPallet.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    AddItemActivity.this.calculateTotal();
                } catch (Exception e) {
                }
            }
        });
        this.txtAdditionalQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    AddItemActivity.this.calculateTotal();
                } catch (Exception e) {
                }
            }
        });
        // The list is loaded before the form; with action "Update" the intent's detail ID is
        // loaded for editing, otherwise the form starts blank in Insert mode.
        refreshDataDetail();
        if (this.strAction.equals("Update")) {
            bindDataForUpdate(this.strDetailID);
        } else {
            resetScreen();
        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick with request code 1 fills the form; a cancelled picker leaves the
        // previous product in place.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            this.txtProductID.setText(data.getStringExtra("prmID"));
            this.txtProductDescription.setText(data.getStringExtra("prmDescription"));
            this.txtUOM.setText(data.getStringExtra("prmUOM"));
            this.txtQtyPerPallet.setText(data.getStringExtra("prmQtyPerPallet"));
            // Focus moves to the pallet count so it can be typed next.
            this.txtQtyPallet.requestFocus();
            // Recalculates with the new per-pallet quantity, e.g. 12 per pallet with 2 pallets
            // gives 24.
            calculateTotal();
        }
    }

    /**
     * Total = per-pallet × pallets + sum of additional parts; blank fields count as 0. E.g. 24 per
     * pallet, 3 pallets and additional "5+3" give 72 + 8 = 80. A non-numeric part throws
     * NumberFormatException, which the text watchers catch.
     */
    protected void calculateTotal() {
        String strQtyPerPallet = this.txtQtyPerPallet.getText().toString().trim();
        String strQtyPallet = this.txtQtyPallet.getText().toString().trim();
        String strAdditionalQty = this.txtAdditionalQty.getText().toString().trim();
        int intQtyPerPallet = 0;
        int intQtyPallet = 0;
        int intAdditionalQty = 0;
        if (!strQtyPerPallet.equals("")) {
            intQtyPerPallet = Integer.parseInt(strQtyPerPallet);
        }
        if (!strQtyPallet.equals("")) {
            intQtyPallet = Integer.parseInt(strQtyPallet);
        }
        // Additional quantity may be entered as a sum, e.g. "5+3"
        if (!strAdditionalQty.equals("")) {
            // Splits on a literal "+": "5+3" gives ["5","3"] and "5+" gives ["5"], since split
            // drops trailing empty parts.
            String[] arrData = strAdditionalQty.split("\\+");
            for (int i = 0; i < arrData.length; i++) {
                intAdditionalQty += Integer.parseInt(arrData[i].trim());
            }
        }
        String strTotal = "" + ((intQtyPerPallet * intQtyPallet) + intAdditionalQty);
        this.txtTotalQty.setText(strTotal);
    }

    protected void resetScreen() {
        this.txtMessage.setText("");
        // Hidden until showMessage makes it visible again.
        this.txtMessage.setVisibility(View.GONE);
        this.txtProductID.setText("");
        this.txtProductDescription.setText("");
        this.txtUOM.setText("");
        this.txtQtyPerPallet.setText("");
        this.txtTotalQty.setText("");
        // Setting this fires the watcher, so the cleared total shows "0" (0 per pallet × 1 + 0)
        // rather than staying blank.
        this.txtQtyPallet.setText("1");
        this.txtAdditionalQty.setText("");
        this.strAction = "Insert";
        this.strDetailID = "";
        // Delete is hidden in Insert mode; bindDataForUpdate shows it again.
        this.btnDelete.setVisibility(View.GONE);
    }

    /**
     * Validates the product, parses the fields again and stores one detail line; the total is
     * taken from txtTotalQty as displayed rather than recomputed here.
     */
    protected void onSaveClick() {
        // A blank product ID means nothing was picked; the error shows in red with the error
        // sound.
        if (this.txtProductID.getText().toString().trim().equals("")) {
            showMessage("You should select product!", "red");
            return;
        }
        String strQtyPerPallet = this.txtQtyPerPallet.getText().toString().trim();
        String strQtyPallet = this.txtQtyPallet.getText().toString().trim();
        String strAdditionalQty = this.txtAdditionalQty.getText().toString().trim();
        String strTotalQty = this.txtTotalQty.getText().toString().trim();
        int intQtyPerPallet = 0;
        int intQtyPallet = 0;
        int intAdditionalQty = 0;
        int intTotalQty = 0;
        if (!strQtyPerPallet.equals("")) {
            intQtyPerPallet = Integer.parseInt(strQtyPerPallet);
        }
        if (!strQtyPallet.equals("")) {
            intQtyPallet = Integer.parseInt(strQtyPallet);
        }
        // The raw text such as "5+3" is stored alongside its sum so the list can show the parts.
        if (!strAdditionalQty.equals("")) {
            String[] arrData = strAdditionalQty.split("\\+");
            try {
                for (int i = 0; i < arrData.length; i++) {
                    intAdditionalQty += Integer.parseInt(arrData[i].trim());
                }
            } catch (NumberFormatException e) {
                // e.g. "5++3" or a word: nothing is saved and the entry stays on screen
                showMessage("Invalid additional quantity!", "red");
                return;
            }
        }
        if (!strTotalQty.equals("")) {
            // Parsed from the displayed total, e.g. "80" for 3 × 24 + 8.
            intTotalQty = Integer.parseInt(strTotalQty);
        }
        if (this.strTransactionType.equals("Receiving")) {
            if (this.strAction.equals("Update")) {
                // An edit is saved as a replacement: the old line is deleted, then the form's data
                // is inserted as a new line.
                this.objReceiving.deleteDetail(this.strID, this.strDetailID);
            }
            ReceivingDetailData objData = new ReceivingDetailData(0);
            objData.setStrHeaderID(this.strID);
            // Product fields are copied from the picker's values shown on screen.
            objData.setStrProductID(this.txtProductID.getText().toString().trim());
            objData.setStrProductDescription(this.txtProductDescription.getText().toString().trim());
            objData.setStrUOM(this.txtUOM.getText().toString().trim());
            objData.setIntQtyPerPallet(intQtyPerPallet);
            objData.setIntQtyPallet(intQtyPallet);
            objData.setStrAdditionalQty(strAdditionalQty);
            objData.setIntAdditionalQty(intAdditionalQty);
            objData.setIntTotalQty(intTotalQty);
            this.objReceiving.insertDetail(objData);
        } else {
            // Same replacement path as above, for every type other than "Receiving".
            if (this.strAction.equals("Update")) {
                this.objIssuing.deleteDetail(this.strID, this.strDetailID);
            }
            IssuingDetailData objData = new IssuingDetailData(0);
            objData.setStrHeaderID(this.strID);
            objData.setStrProductID(this.txtProductID.getText().toString().trim());
            objData.setStrProductDescription(this.txtProductDescription.getText().toString().trim());
            objData.setStrUOM(this.txtUOM.getText().toString().trim());
            objData.setIntQtyPerPallet(intQtyPerPallet);
            objData.setIntQtyPallet(intQtyPallet);
            objData.setStrAdditionalQty(strAdditionalQty);
            objData.setIntAdditionalQty(intAdditionalQty);
            objData.setIntTotalQty(intTotalQty);
            this.objIssuing.insertDetail(objData);
        }
        Toast.makeText(this, "Data has been saved successfully!", Toast.LENGTH_LONG).show();
        // Reload first so the new line appears, then clear the form, which also drops Update mode.
        refreshDataDetail();
        resetScreen();
        // Opens the product picker straight away for the next line.
        this.btnBrowseProduct.performClick();
    }

    protected void onDeleteClick() {
        String strMessage = "Are you sure to remove product : " + this.txtProductDescription.getText().toString().trim() + " ?";
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Deletes the line named by strDetailID; the Delete button is only shown in Update
                // mode, after a line has been loaded.
                if (AddItemActivity.this.strTransactionType.equals("Receiving")) {
                    AddItemActivity.this.objReceiving.deleteDetail(AddItemActivity.this.strID, AddItemActivity.this.strDetailID);
                } else {
                    AddItemActivity.this.objIssuing.deleteDetail(AddItemActivity.this.strID, AddItemActivity.this.strDetailID);
                }
                Toast.makeText(AddItemActivity.this, "Product has been deleted successfully!", Toast.LENGTH_LONG).show();
                AddItemActivity.this.refreshDataDetail();
                // Resetting hides Delete and clears strDetailID, so a second delete cannot target
                // the same ID.
                AddItemActivity.this.resetScreen();
            }
        };
        // A null listener on No just dismisses the dialog without deleting.
        new AlertDialog.Builder(this).setTitle("Confirmation").setMessage(strMessage).setPositiveButton(android.R.string.yes, dialogClickListener).setNegativeButton(android.R.string.no, null).show();
    }

    /**
     * Lists the transaction's lines newest first (ID DESC). strDetailQty shows the quantity
     * breakdown: 3 pallets of 24 with additional "5+3" gives "[3 x 24 + 5+3]", and an empty
     * additional gives "[3 x 24]".
     */
    private void refreshDataDetail() {
        Cursor c = null;
        try {
            String strQuery = "";
            if (this.strTransactionType.equals("Receiving")) {
                strQuery = " SELECT ID as _id, strProductID || '     ' || strProductDescription || '     ' || strUOM as strDetailItem, intTotalQty" + " , '[' || intQtyPallet || ' x ' || intQtyPerPallet || CASE WHEN strAdditionalQty != '' THEN ' + ' || strAdditionalQty ELSE '' END || ']' as strDetailQty"
                        + " FROM transaction_receiving_detail WHERE strHeaderID = ? ORDER BY ID DESC";
            } else {
                strQuery = " SELECT ID as _id, strProductID || '     ' || strProductDescription || '     ' || strUOM as strDetailItem, intTotalQty" + " , '[' || intQtyPallet || ' x ' || intQtyPerPallet || CASE WHEN strAdditionalQty != '' THEN ' + ' || strAdditionalQty ELSE '' END || ']' as strDetailQty"
                        + " FROM transaction_issuing_detail WHERE strHeaderID = ?  ORDER BY ID DESC";
            }
            // The storage directory, "/", the configured DB path and the file name are joined,
            // with no separator added between the last two.
            String strNewDBPath = Environment.getExternalStorageDirectory() + "/" + this.dbInfo.getDBPath() + this.dbInfo.getDBFILE();
            // Given a full path, openOrCreateDatabase opens that file rather than one in the app's
            // private database folder.
            SQLiteDatabase db = openOrCreateDatabase(strNewDBPath, MODE_PRIVATE, null);
            c = db.rawQuery(strQuery, new String[]{this.strID});
            if (c != null) {
                c.moveToFirst();
            }
            db.close();
        } catch (Exception e) {
        }
        // Flags 0 registers no content observer; the list changes only when this method builds a
        // new adapter.
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.list_detail_product, c, this.from, this.to, 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // Alternate row background colours
                if (position % 2 == 1) {
                    view.setBackgroundColor(Color.parseColor("#f7f7f7"));
                } else {
                    view.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }
                return view;
            }
        };
        // A new adapter replaces the old one on each call, with the freshly queried cursor.
        this.listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // E.g. 4 lines give "Total Product : 4".
        String strTotal = "Total Product : " + this.listView.getCount();
        this.txtTotalProduct.setText(strTotal);
        // The tap listener is set again on every refresh; each tap loads that line into the form.
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long viewId) {
                // txtID holds the row's _id, so the tapped line's detail ID is read from the view.
                TextView txtID = (TextView) view.findViewById(R.id.txtID);
                AddItemActivity.this.strDetailID = txtID.getText().toString().trim();
                AddItemActivity.this.bindDataForUpdate(txtID.getText().toString().trim());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player created in initScreen; it is null if MediaPlayer.create failed.
        if (this.mpError != null) {
            this.mpError.release();
        }
    }

    /**
     * Does nothing for null or empty text. Colour matching ignores case; only "red" plays the
     * error sound, and an unknown colour keeps the previous background.
     */
    protected void showMessage(String strMessage, String strColor) {
        if (strMessage != null && !strMessage.equals("")) {
            this.txtMessage.setText(strMessage);
            if (strColor.toLowerCase().equals("green")) {
                this.txtMessage.setBackgroundColor(ContextCompat.getColor(this, R.color.green_800));
            } else if (strColor.toLowerCase().equals("yellow")) {
                this.txtMessage.setBackgroundColor(ContextCompat.getColor(this, R.color.yellow_800));
            } else if (strColor.toLowerCase().equals("red")) {
                // Plays the sound loaded in initScreen before showing the red background.
                this.mpError.start();
                this.txtMessage.setBackgroundColor(ContextCompat.getColor(this, R.color.red_800));
            }
            this.txtMessage.setVisibility(View.VISIBLE);
            AnimationTextView(this.txtMessage);
        }
    }

    /**
     * Fades the view in and out 8 times in all; in REVERSE mode the alpha alternates 0→1 and 1→0
     * every 500 ms.
     */
    protected void AnimationTextView(TextView txtBlink) {
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(500L);
        anim.setStartOffset(20L);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(7);
        txtBlink.startAnimation(anim);
    }

    /**
     * Switches the form to Update mode for one stored line and shows Delete.
     */
    protected void bindDataForUpdate(String detailID) {
        this.strAction = "Update";
        this.btnDelete.setVisibility(View.VISIBLE);
        if (this.strTransactionType.equals("Receiving")) {
            ReceivingDetailData objData = this.objReceiving.getDetailByID(detailID);
            this.txtProductID.setText(objData.getStrProductID());
            this.txtProductDescription.setText(objData.getStrProductDescription());
            this.txtUOM.setText(objData.getStrUOM());
            this.txtQtyPerPallet.setText("" + objData.getIntQtyPerPallet());
            this.txtQtyPallet.setText("" + objData.getIntQtyPallet());
            this.txtAdditionalQty.setText(objData.getStrAdditionalQty());
            // Set last: the pallet and additional fields above fire the watchers, which recompute
            // the total, and this line then shows the stored total instead.
            this.txtTotalQty.setText("" + objData.getIntTotalQty());
            return;
        }
        // Reached for every type other than "Receiving"; fields are filled the same way from the
        // issuing line.
        IssuingDetailData objData = this.objIssuing.getDetailByID(detailID);
        this.txtProductID.setText(objData.getStrProductID());
        this.txtProductDescription.setText(objData.getStrProductDescription());
        this.txtUOM.setText(objData.getStrUOM());
        this.txtQtyPerPallet.setText("" + objData.getIntQtyPerPallet());
        this.txtQtyPallet.setText("" + objData.getIntQtyPallet());
        this.txtAdditionalQty.setText(objData.getStrAdditionalQty());
        this.txtTotalQty.setText("" + objData.getIntTotalQty());
    }
}
