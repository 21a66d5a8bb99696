/*
 * Edits the header of a stock transaction and serves as the base for the issuing screen.
 * initScreen reads the Intent extras, wires the buttons and fills the partner spinner. It then
 * either loads the stored header or builds defaults, and finally disables editing for Done
 * transactions. Subclasses change behaviour through protected hooks that supply the type name,
 * partner table and new number, and the load, save, close and delete steps. saveData inserts on
 * the first save and updates afterwards by switching strAction, and the signature paths travel
 * through fields set by setDefaultValue, loadHeader or onActivityResult.
 */
package com.example.win.wininventorycontrol.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.win.wininventorycontrol.DBInfo;
import com.example.win.wininventorycontrol.R;
import com.example.win.wininventorycontrol.model.Location;
import com.example.win.wininventorycontrol.model.Options;
import com.example.win.wininventorycontrol.model.Receiving;
import com.example.win.wininventorycontrol.model.ReceivingHeaderData;
import com.example.win.wininventorycontrol.model.User;
import com.example.win.wininventorycontrol.model.UserData;
import com.example.win.wininventorycontrol.model.WinFunction;

import java.io.File;

/**
 * The header of one receiving transaction: a new one (EXTRA_TRANSACTION_ACTION "Insert") gets
 * its number and defaults, an existing one ("Update") is loaded; "Done" ones are read-only.
 * IssuingInputActivity reuses this screen for issuing.
 */
public class ReceivingInputActivity extends AppCompatActivity {
    /**
     * The model objects are built at construction with this activity as context, before onCreate
     * runs.
     */
    DBInfo dbInfo = DBInfo.INSTANCE;
    Options objOption = new Options(this);
    WinFunction objWinFunction = new WinFunction();
    User objUser = new User(this);
    Location objLocation = new Location(this);
    Receiving objReceiving = new Receiving(this);

    /**
     * strAction is "Update" for an existing transaction, and any other value is treated as an
     * insert; strStatus "Done" makes the screen read-only.
     */
    String strID = "", strAction = "", strStatus = "", deviceID = "";
    /**
     * The transaction time in three text forms, all set together either in setDefaultValue or from
     * the stored header through showHeader.
     */
    String dtmDateTime = "", dtmDate = "", strDate = "";
    /**
     * Signature image paths and file names, copied into the header on every save and replaced when
     * a new signature is drawn.
     */
    String strEmployeeSignaturePath = "", strEmployeeSignatureFileName = "";
    String strDriverSignaturePath = "", strDriverSignatureFileName = "";

    TextView txtID, txtDate, txtPartnerTitle, txtLocationName, txtLocationAddress, txtEmployeeName, txtCompanyName;
    EditText txtReferenceNo, txtTruckCompanyName, txtDriverName, txtNotes;
    Spinner spnPartner;
    ImageView imgSignEmployee, imgSignDriver;
    Button btnSignEmployee, btnSignDriver, btnSave, btnItems, btnDone, btnDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_input);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // All setup happens in initScreen, which the issuing subclass extends.
        initScreen();
    }

    /**
     * This hook's value goes into the Items Intent and into the delete prompt.
     */
    protected String getTransactionType() {
        return "Receiving";
    }

    /**
     * The table name is concatenated into the fillPartner query, so it must name a table with
     * strName and strAddress columns.
     */
    protected String getPartnerTable() {
        return "master_supplier";
    }

    protected String getNewID() {
        return objReceiving.getID();
    }

    protected void loadHeader() {
        ReceivingHeaderData objData = objReceiving.getDataByID(strID);
        showHeader(objData.getStrReferenceNo(), objData.getDtmDateTime(), objData.getDtmDate(), objData.getStrDate(),
                objData.getStrSupplierName(), objData.getStrLocationName(), objData.getStrLocationAddress(),
                objData.getStrEmployeeName(), objData.getStrCompanyName(), objData.getStrTruckCompanyName(),
                objData.getStrDriverName(), objData.getStrNotes());
        // A stored status of "1" shows as Done; otherwise the status passed in the Intent stays.
        strStatus = objData.getStrStatus().equals("1") ? "Done" : strStatus;
        strEmployeeSignaturePath = objData.getStrEmployeeSignaturePath();
        strEmployeeSignatureFileName = objData.getStrEmployeeSignatureFileName();
        strDriverSignaturePath = objData.getStrDriverSignaturePath();
        strDriverSignatureFileName = objData.getStrDriverSignatureFileName();
    }

    protected void saveHeader(boolean bolInsert) {
        ReceivingHeaderData objData = new ReceivingHeaderData(0);
        objData.setStrID(strID);
        objData.setStrCompanyName(txtCompanyName.getText().toString());
        objData.setStrReferenceNo(txtReferenceNo.getText().toString().trim());
        objData.setDtmDateTime(dtmDateTime);
        objData.setDtmDate(dtmDate);
        objData.setStrDate(strDate);
        // Supplier name and address come from the row selected in the spinner; with nothing
        // selected both are "".
        objData.setStrSupplierName(getPartner("strName"));
        objData.setStrSupplierAddress(getPartner("strAddress"));
        objData.setStrLocationName(txtLocationName.getText().toString());
        objData.setStrLocationAddress(txtLocationAddress.getText().toString());
        objData.setStrEmployeeName(txtEmployeeName.getText().toString());
        objData.setStrEmployeeSignaturePath(strEmployeeSignaturePath);
        objData.setStrEmployeeSignatureFileName(strEmployeeSignatureFileName);
        objData.setStrTruckCompanyName(txtTruckCompanyName.getText().toString().trim());
        objData.setStrDriverName(txtDriverName.getText().toString().trim());
        objData.setStrDriverSignaturePath(strDriverSignaturePath);
        objData.setStrDriverSignatureFileName(strDriverSignatureFileName);
        objData.setStrNotes(txtNotes.getText().toString().trim());
        // Every save stores status "0" and sent "0"; the transaction is marked closed only
        // afterwards, through closeTransaction.
        objData.setStrStatus("0");
        objData.setStrSent("0");
        objData.setStrDeviceID(deviceID);
        objData.setStrUsername(objUser.getUser().getStrUserName());
        if (bolInsert) {
            objReceiving.insertHeader(objData);
        } else {
            objReceiving.updateHeader(objData);
        }
    }

    protected void closeTransaction() {
        objReceiving.closeTransaction(strID);
    }

    protected void deleteTransaction() {
        objReceiving.deleteTransaction(strID);
    }

    public void initScreen() {
        Bundle extras = getIntent().getExtras();
        // Without extras strAction stays "", so the screen behaves as a new transaction.
        if (extras != null) {
            strID = extras.getString("EXTRA_TRANSACTION_ID", "");
            strAction = extras.getString("EXTRA_TRANSACTION_ACTION", "");
            strStatus = extras.getString("EXTRA_TRANSACTION_STATUS", "");
        }
        deviceID = objWinFunction.getDeviceID(this);

        txtID = (TextView) findViewById(R.id.txtID);
        txtDate = (TextView) findViewById(R.id.txtDate);
        txtReferenceNo = (EditText) findViewById(R.id.txtReferenceNo);
        txtPartnerTitle = (TextView) findViewById(R.id.txtPartnerTitle);
        spnPartner = (Spinner) findViewById(R.id.spnPartner);
        txtLocationName = (TextView) findViewById(R.id.txtLocationName);
        txtLocationAddress = (TextView) findViewById(R.id.txtLocationAddress);
        txtTruckCompanyName = (EditText) findViewById(R.id.txtTruckCompanyName);
        txtDriverName = (EditText) findViewById(R.id.txtDriverName);
        txtNotes = (EditText) findViewById(R.id.txtNotes);
        txtEmployeeName = (TextView) findViewById(R.id.txtEmployeeName);
        txtCompanyName = (TextView) findViewById(R.id.txtCompanyName);
        imgSignEmployee = (ImageView) findViewById(R.id.imgSignEmployee);
        imgSignDriver = (ImageView) findViewById(R.id.imgSignDriver);
        btnSignEmployee = (Button) findViewById(R.id.btnSignEmployee);
        btnSignDriver = (Button) findViewById(R.id.btnSignDriver);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnItems = (Button) findViewById(R.id.btnItems);
        btnDone = (Button) findViewById(R.id.btnDone);
        btnDelete = (Button) findViewById(R.id.btnDelete);

        btnSignEmployee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 11 stands for the employee signature and 12 for the driver
                // signature, and onActivityResult tells them apart by these numbers.
                startActivityForResult(new Intent(ReceivingInputActivity.this, SignaturePadActivity.class), 11);
            }
        });
        btnSignDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(ReceivingInputActivity.this, SignaturePadActivity.class), 12);
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (saveData()) {
                    Toast.makeText(ReceivingInputActivity.this, "Data has been saved successfully!", Toast.LENGTH_LONG).show();
                }
            }
        });
        btnItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header is saved first so the items screen works on a stored transaction; if
                // the save fails, the screen stays here.
                if (!saveData()) return;
                Intent intent = new Intent(ReceivingInputActivity.this, AddItemActivity.class);
                intent.putExtra("EXTRA_TRANSACTION_ID", strID);
                intent.putExtra("EXTRA_TRANSACTION_TYPE", getTransactionType());
                // Items always open in Insert mode for this transaction number.
                intent.putExtra("EXTRA_TRANSACTION_ACTION", "Insert");
                startActivity(intent);
            }
        });
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!saveData()) return;
                // Saving runs before closing so the last edits are kept, then the caller receives
                // RESULT_OK.
                closeTransaction();
                setResult(RESULT_OK);
                finish();
            }
        });
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(ReceivingInputActivity.this).setTitle("Confirmation")
                        .setMessage("Are you sure to delete " + getTransactionType().toLowerCase() + " # " + strID + " ?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Deletion happens only after the user confirms; choosing no just
                                // dismisses the dialog.
                                deleteTransaction();
                                setResult(RESULT_OK);
                                finish();
                            }
                        }).setNegativeButton(android.R.string.no, null).show();
            }
        });

        // fillPartner must run before loadHeader, because showHeader reselects the stored partner
        // by scanning the spinner's cursor.
        fillPartner();
        if (strAction.equals("Update")) {
            loadHeader();
        } else {
            setDefaultValue();
        }
        // strID and dtmDateTime are shown only now, after loadHeader or setDefaultValue has set
        // them.
        txtID.setText(strID);
        txtDate.setText(dtmDateTime);
        setImageSignature(imgSignEmployee, strEmployeeSignaturePath);
        setImageSignature(imgSignDriver, strDriverSignaturePath);

        // A Done transaction keeps its fields visible, but Save, Items, Done and Delete are all
        // disabled.
        boolean bolOpen = !strStatus.equals("Done");
        btnSave.setEnabled(bolOpen);
        btnItems.setEnabled(bolOpen);
        btnDone.setEnabled(bolOpen);
        btnDelete.setEnabled(bolOpen);
    }

    protected void setDefaultValue() {
        // A new transaction takes its number from getNewID, which a subclass may replace.
        strID = getNewID();
        // Three separate reads of the current time: yyyy-MM-dd HH:mm:ss for the timestamp,
        // yyyy-MM-dd for the date alone, and dd-MM-yyyy for the text date.
        dtmDateTime = objWinFunction.getDateWithFormat("yyyy-MM-dd HH:mm:ss");
        dtmDate = objWinFunction.getDateWithFormat("yyyy-MM-dd");
        strDate = objWinFunction.getDateWithFormat("dd-MM-yyyy");

        // The location defaults to the DefaultLocation option, and its address is looked up by
        // that name.
        String strLocation = objOption.get("DefaultLocation");
        txtLocationName.setText(strLocation);
        txtLocationAddress.setText(objLocation.getLocationAddress(strLocation));

        UserData objUserData = objUser.getUser();
        txtEmployeeName.setText(objUserData.getStrEmployeeName());
        txtCompanyName.setText(objUserData.getStrCompanyName());

        // Pre-fills the employee signature from the saved defaults, so a new transaction shows it
        // without drawing.
        strEmployeeSignaturePath = objOption.get("DefaultSignatureEmployeePath");
        strEmployeeSignatureFileName = objOption.get("DefaultSignatureEmployeeFileName");
    }

    protected void showHeader(String strReferenceNo, String strDateTime, String strDateOnly, String strDateText,
                              String strPartnerName, String strLocationName, String strLocationAddress,
                              String strEmployeeName, String strCompanyName, String strTruckCompanyName,
                              String strDriverName, String strNotes) {
        txtReferenceNo.setText(strReferenceNo);
        dtmDateTime = strDateTime;
        dtmDate = strDateOnly;
        strDate = strDateText;
        // Selects the spinner row whose strName equals the stored partner. The loop does not stop
        // at the first match, so with duplicate names the last match wins; with no match the
        // selection stays unchanged.
        for (int i = 0; i < spnPartner.getCount(); i++) {
            Cursor c = (Cursor) spnPartner.getItemAtPosition(i);
            if (c.getString(c.getColumnIndex("strName")).equals(strPartnerName)) {
                spnPartner.setSelection(i);
            }
        }
        txtLocationName.setText(strLocationName);
        txtLocationAddress.setText(strLocationAddress);
        txtEmployeeName.setText(strEmployeeName);
        txtCompanyName.setText(strCompanyName);
        txtTruckCompanyName.setText(strTruckCompanyName);
        txtDriverName.setText(strDriverName);
        txtNotes.setText(strNotes);
    }

    /** The supplier (or destination) list, read from the master table. */
    private void fillPartner() {
        Cursor c = null;
        try {
            String strNewDBPath = Environment.getExternalStorageDirectory() + "/" + dbInfo.getDBPath() + dbInfo.getDBFILE();
            SQLiteDatabase db = openOrCreateDatabase(strNewDBPath, MODE_PRIVATE, null);
            // rowid is aliased to _id because the adapter requires that column, and the table name
            // comes from getPartnerTable.
            c = db.rawQuery("SELECT rowid as _id, strName, strAddress FROM " + getPartnerTable() + " ORDER BY strName", null);
            if (c != null) {
                c.moveToFirst();
            }
            db.close();
        } catch (Exception ex) {
            ex.toString();
        }
        // A null cursor from a failed query gives an empty spinner, and getPartner then returns
        // "".
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item, c,
                new String[]{"strName"}, new int[]{android.R.id.text1}, 0);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnPartner.setAdapter(adapter);
    }

    protected String getPartner(String strColumn) {
        Cursor c = (Cursor) spnPartner.getSelectedItem();
        // Reads one column of the selected cursor row, for example getPartner("strAddress") for
        // the supplier address.
        return c == null ? "" : c.getString(c.getColumnIndex(strColumn));
    }

    /** Saves the header; a failed save is shown and the screen stays as it is. */
    protected boolean saveData() {
        try {
            // The first successful save inserts and switches strAction to Update, so later Save,
            // Items or Done clicks update the same row. If the insert throws, strAction is
            // unchanged and the next save inserts again.
            if (strAction.equals("Update")) {
                saveHeader(false);
            } else {
                saveHeader(true);
                strAction = "Update";
            }
        } catch (Exception ex) {
            Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private void setImageSignature(ImageView imgSign, String strPath) {
        // Only an existing file is shown; an empty path names no file, so the image keeps its
        // layout default.
        File imgFile = new File(strPath);
        if (imgFile.exists()) {
            imgSign.setImageBitmap(BitmapFactory.decodeFile(imgFile.getAbsolutePath()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Data is read only on RESULT_OK, so a cancelled signature pad leaves the previous
        // signature untouched.
        if (resultCode == RESULT_OK && requestCode == 11) {
            strEmployeeSignatureFileName = data.getStringExtra("prmFileName");
            strEmployeeSignaturePath = data.getStringExtra("prmPath");
            setImageSignature(imgSignEmployee, strEmployeeSignaturePath);
        } else if (resultCode == RESULT_OK && requestCode == 12) {
            strDriverSignatureFileName = data.getStringExtra("prmFileName");
            strDriverSignaturePath = data.getStringExtra("prmPath");
            setImageSignature(imgSignDriver, strDriverSignaturePath);
        }
    }

    /**
     * The hardware back key is ignored. Apart from Done and Delete, the menu back item is the only
     * way out, and it leaves without saving and with RESULT_CANCELED.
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
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
