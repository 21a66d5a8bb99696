/*
 * Shows the device's stored settings, lets the user edit them, and offers maintenance actions:
 * clearing transaction or master data, viewing logs, uploading the database file, and opening a
 * script screen. onCreate calls initScreen to bind views and listeners and load the current user,
 * then setDefaultValue fills the fields from Options. onSaveDataClick writes the fields back, logs
 * the change, and sends a semicolon-joined subset to the server on a background AsyncTask. The
 * signature path and file name live in two fields. They are loaded from Options, replaced when
 * SignaturePadActivity returns with request code 11, and persisted only on save. The clear and
 * script actions each open a password dialog whose input is uppercased and checked by SHA-256
 * digest before anything runs.
 */
package com.example.win.wininventorycontrol.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.win.wininventorycontrol.DBInfo;
import com.example.win.wininventorycontrol.R;
import com.example.win.wininventorycontrol.model.DataLogs;
import com.example.win.wininventorycontrol.model.Options;
import com.example.win.wininventorycontrol.model.User;
import com.example.win.wininventorycontrol.model.UserData;
import com.example.win.wininventorycontrol.model.WinFunction;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The helper objects below are built by field initializers, so Options, User and DataLogs get this
 * activity as their context during construction, before onCreate runs.
 */
public class OptionsActivity extends AppCompatActivity {
    /**
     * Shared DBInfo instance that supplies the database folder and file name used to locate the
     * file for upload.
     */
    DBInfo dbInfo = DBInfo.INSTANCE;
    Options objOption = new Options(this);
    WinFunction objWinFunction = new WinFunction();
    User objUser = new User(this);
    /**
     * Replaced at the end of initScreen by the user from objUser.getUser(). Every log line written
     * here takes the user name from it.
     */
    UserData objUserData = new UserData();
    DataLogs objLogs = new DataLogs(this);

    EditText txtLastUpdateProduct, txtLastUpdateDestination, txtLastUpdateLocation, txtLastUpdateSupplier,
            txtPrefixReceiving, txtStartNumberReceiving, txtPrefixIssuing, txtStartNumberIssuing, txtDefaultPrinterName, txtNumberPrintCopyReceiving,
            txtNumberPrintCopyIssuing, txtHeaderName, txtAddressLine1, txtAddressLine2, txtAddressLine3, txtAddressLine4 ;
    TextView txtDefaultLocation, txtMessage;

    ImageButton btnBrowseLocation, btnClearLocation;
    Button btnClearTransactionData, btnClearMasterData, btnLogs, btnUploadDatabase, btnExecuteScript, btnSave, btnSignEmployee;
    LinearLayout progressView;
    /**
     * deviceID is filled once in initScreen. It is the first argument to the save task and part of
     * the uploaded file name.
     */
    String strDefaultLanguage = "1", deviceID = "";
    /**
     * Loaded from Options in setDefaultValue and overwritten by the signature pad result. They are
     * written back to Options only when the user saves.
     */
    String strEmployeeSignaturePath = "", strEmployeeSignatureFileName = "";
    ImageView imgSignEmployee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The order matters: setDefaultValue calls setText on the views that initScreen binds, so
        // it must run after initScreen.
        setLanguage();
        initScreen();
        setDefaultValue();
    }

    /**
     * Called first in onCreate. Its body is empty, so it currently changes nothing.
     */
    public void setLanguage(){

    }

    public void initScreen(){
        deviceID = objWinFunction.getDeviceID(this);
        // Initial View //
        progressView = findViewById(R.id.progressBarView);
        txtMessage = findViewById(R.id.txtMessage);
        txtLastUpdateProduct = findViewById(R.id.txtLastUpdateProduct);
        txtLastUpdateDestination = findViewById(R.id.txtLastUpdateDestination);
        txtLastUpdateLocation = findViewById(R.id.txtLastUpdateLocation);
        txtLastUpdateSupplier = findViewById(R.id.txtLastUpdateSupplier);
        txtPrefixReceiving = findViewById(R.id.txtPrefixReceiving);
        txtStartNumberReceiving = findViewById(R.id.txtStartNumberReceiving);
        txtPrefixIssuing = findViewById(R.id.txtPrefixIssuing);
        txtStartNumberIssuing = findViewById(R.id.txtStartNumberIssuing);
        txtDefaultLocation = findViewById(R.id.txtDefaultLocation);
        txtDefaultPrinterName = findViewById(R.id.txtDefaultPrinterName);
        txtNumberPrintCopyReceiving = findViewById(R.id.txtNumberPrintCopyReceiving);
        txtNumberPrintCopyIssuing = findViewById(R.id.txtNumberPrintCopyIssuing);
        txtHeaderName = findViewById(R.id.txtHeaderName);
        txtAddressLine1 = findViewById(R.id.txtAddressLine1);
        txtAddressLine2 = findViewById(R.id.txtAddressLine2);
        txtAddressLine3 = findViewById(R.id.txtAddressLine3);
        txtAddressLine4 = findViewById(R.id.txtAddressLine4);

        btnClearTransactionData = findViewById(R.id.btnClearTransactionData);
        btnClearMasterData = findViewById(R.id.btnClearMasterData);
        btnLogs = findViewById(R.id.btnLogs);
        btnUploadDatabase = findViewById(R.id.btnUploadDatabase);
        btnExecuteScript = findViewById(R.id.btnExecute);
        btnSave = findViewById(R.id.btnSave);
        imgSignEmployee = findViewById(R.id.imgSignEmployee);
        btnSignEmployee = findViewById(R.id.btnSignEmployee);
        btnBrowseLocation = findViewById(R.id.btnBrowseLocation);
        btnClearLocation = findViewById(R.id.btnClearLocation);

        // Each clear button first asks for a yes/no confirmation. Yes opens the password dialog in
        // onClearDataClick with the matching type; no just closes the prompt.
        btnClearTransactionData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(OptionsActivity.this).setTitle("Confirmation").setMessage("Are you sure to clear transaction data ?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                onClearDataClick("transaction");
                            }
                        }).setNegativeButton(android.R.string.no, null).show();
            }
        });
        btnClearMasterData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(OptionsActivity.this).setTitle("Confirmation").setMessage("Are you sure to clear master data ?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                onClearDataClick("master");
                            }
                        }).setNegativeButton(android.R.string.no, null).show();
            }
        });

        btnLogs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLogsClick();
            }
        });

        btnUploadDatabase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUploadDatabaseClick();
            }
        });

        btnExecuteScript.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onExecuteScriptClick();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveDataClick();
            }
        });
        // Request code 11 matches the branch in onActivityResult that reads prmFileName and
        // prmPath from the returned intent.
        btnSignEmployee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OptionsActivity.this, SignaturePadActivity.class);
                startActivityForResult(intent, 11);
            }
        });
        // Request code 1 matches the branch in onActivityResult that copies prmID into the default
        // location field.
        btnBrowseLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OptionsActivity.this, ListSelectLocationActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        btnClearLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the field is cleared. The stored DefaultLocation becomes empty when the
                // user next saves.
                txtDefaultLocation.setText("");
            }
        });
        // The user is loaded last. Save, upload and clear read its name when they build their log
        // messages.
        objUserData = objUser.getUser();
    }

    /**
     * Copies each stored option into its field by key. It is called again after master data is
     * cleared, so the screen shows whatever Options holds afterwards. The signature image is
     * redrawn only if the stored path points to an existing file.
     */
    public void setDefaultValue(){
        txtLastUpdateProduct.setText(objOption.get("LastUpdateProduct"));
        txtLastUpdateDestination.setText(objOption.get("LastUpdateDestination"));
        txtLastUpdateLocation.setText(objOption.get("LastUpdateLocation"));
        txtLastUpdateSupplier.setText(objOption.get("LastUpdateSupplier"));

        txtPrefixReceiving.setText(objOption.get("PrefixReceiving"));
        txtStartNumberReceiving.setText(objOption.get("StartNumberReceiving"));
        txtPrefixIssuing.setText(objOption.get("PrefixIssuing"));
        txtStartNumberIssuing.setText(objOption.get("StartNumberIssuing"));
        txtDefaultLocation.setText(objOption.get("DefaultLocation"));
        txtDefaultPrinterName.setText(objOption.get("DefaultPrinterName"));
        txtNumberPrintCopyReceiving.setText(objOption.get("NumberPrintCopyReceiving"));
        txtNumberPrintCopyIssuing.setText(objOption.get("NumberPrintCopyIssuing"));
        txtHeaderName.setText(objOption.get("HeaderName"));
        txtAddressLine1.setText(objOption.get("AddressLine1"));
        txtAddressLine2.setText(objOption.get("AddressLine2"));
        txtAddressLine3.setText(objOption.get("AddressLine3"));
        txtAddressLine4.setText(objOption.get("AddressLine4"));

        strEmployeeSignaturePath = objOption.get("DefaultSignatureEmployeePath");
        strEmployeeSignatureFileName = objOption.get("DefaultSignatureEmployeeFileName");
        setImageSignature(strEmployeeSignaturePath);
    }

    /**
     * Every field is trimmed and stored, along with the signature path and file name, before the
     * payload is built. The payload then reads the just-stored values back from Options.
     */
    public void onSaveDataClick(){
        objOption.set("LastUpdateProduct",txtLastUpdateProduct.getText().toString().trim() );
        objOption.set("LastUpdateDestination",txtLastUpdateDestination.getText().toString().trim() );
        objOption.set("LastUpdateLocation",txtLastUpdateLocation.getText().toString().trim() );
        objOption.set("LastUpdateSupplier",txtLastUpdateSupplier.getText().toString().trim() );
        objOption.set("PrefixReceiving",txtPrefixReceiving.getText().toString().trim() );
        objOption.set("StartNumberReceiving",txtStartNumberReceiving.getText().toString().trim() );
        objOption.set("PrefixIssuing",txtPrefixIssuing.getText().toString().trim() );
        objOption.set("StartNumberIssuing",txtStartNumberIssuing.getText().toString().trim() );
        objOption.set("DefaultLocation",txtDefaultLocation.getText().toString().trim() );
        objOption.set("DefaultPrinterName",txtDefaultPrinterName.getText().toString().trim() );
        objOption.set("NumberPrintCopyReceiving",txtNumberPrintCopyReceiving.getText().toString().trim() );
        objOption.set("NumberPrintCopyIssuing",txtNumberPrintCopyIssuing.getText().toString().trim() );
        objOption.set("HeaderName",txtHeaderName.getText().toString().trim() );
        objOption.set("AddressLine1",txtAddressLine1.getText().toString().trim() );
        objOption.set("AddressLine2",txtAddressLine2.getText().toString().trim() );
        objOption.set("AddressLine3",txtAddressLine3.getText().toString().trim() );
        objOption.set("AddressLine4",txtAddressLine4.getText().toString().trim() );
        objOption.set("DefaultSignatureEmployeePath",strEmployeeSignaturePath);
        objOption.set("DefaultSignatureEmployeeFileName",strEmployeeSignatureFileName);


        // The payload joins thirteen values in a fixed order, from PrefixReceiving to
        // AddressLine4. The LastUpdate fields and the signature are not sent. Each value has every
        // ';' removed so it cannot add an extra separator, and each value except the last is
        // followed by " ;". For example, a prefix "RC;V" and start number "100" begin the payload
        // as "RCV ;100 ;".
        String strData = "";
        strData += objOption.get("PrefixReceiving").replace(";","") + " ;";
        strData += objOption.get("StartNumberReceiving").replace(";","") + " ;";
        strData += objOption.get("PrefixIssuing").replace(";","") + " ;";
        strData += objOption.get("StartNumberIssuing").replace(";","") + " ;";
        strData += objOption.get("DefaultLocation").replace(";","") + " ;";
        strData += objOption.get("DefaultPrinterName").replace(";","") + " ;";
        strData += objOption.get("NumberPrintCopyReceiving").replace(";","") + " ;";
        strData += objOption.get("NumberPrintCopyIssuing").replace(";","") + " ;";
        strData += objOption.get("HeaderName").replace(";","") + " ;";
        strData += objOption.get("AddressLine1").replace(";","") + " ;";
        strData += objOption.get("AddressLine2").replace(";","") + " ;";
        strData += objOption.get("AddressLine3").replace(";","") + " ;";
        strData += objOption.get("AddressLine4").replace(";","");

        String strLogs = "Update Option by " + objUserData.getStrUserName() + " at " + objWinFunction.getDateWithFormat("MM/dd/yyyy HH:mm:ss");
        objLogs.insert(strLogs);

        // The task runs on its own, so the success toast below appears right after the local save
        // without waiting for the server. A server-side failure shows up later as a second toast
        // from onPostExecute.
        new AsyncSaveSetupNew().execute(deviceID,strData);

        Toast.makeText(this, "Data has been saved successfully!", Toast.LENGTH_LONG).show();
    }

    protected void onLogsClick(){
        Intent intent = new Intent(this, ListLogActivity.class);
        startActivity(intent);
    }

    protected void onUploadDatabaseClick(){
        // Builds the path from the external storage directory, a slash, then the DBInfo path and
        // file name joined directly. The uploaded name is TabletNumber, device ID and a 14-digit
        // timestamp separated by underscores. For example, tablet 3 on device D9 gives "3_D9_"
        // followed by the timestamp.
        String strNewDBPath = Environment.getExternalStorageDirectory() + "/" + dbInfo.getDBPath() + dbInfo.getDBFILE();
        String strOrderDate =  objWinFunction.getDateWithFormat("yyyyMMddHHmmss");
        String strFilename = objOption.get("TabletNumber") + "_" + deviceID + "_" + strOrderDate ;
        uploadDatabaseToServer(strFilename, Uri.fromFile(new File(strNewDBPath)));
        // The log entry is written as soon as the request is queued, before the upload result is
        // known.
        String strLogs = "Upload database by " + objUserData.getStrUserName() + " at " + objWinFunction.getDateWithFormat("MM/dd/yyyy HH:mm:ss");
        objLogs.insert(strLogs);
    }

    /**
     * Builds a multipart POST with one text field, strFileName, and one file part, "employee",
     * that carries the database bytes. A response body containing SUCCESS counts as success. Any
     * other body, or a network error, shows the failure toast.
     */
    private void uploadDatabaseToServer(final String prmFileName, final Uri prmUrlFile) {
        //our custom volley request
        String url = "http://inventory.example/zInterface/adsfp_uploaddatabase.aspx";
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // The response bytes are decoded with the platform default charset before
                        // the SUCCESS check.
                        String responseString = new String(response.data);
                        try {
                            if(responseString.contains("SUCCESS")){
                                Toast.makeText(OptionsActivity.this, "Database has been uploaded successfully!", Toast.LENGTH_LONG).show();
                            }
                            else{
                                Toast.makeText(OptionsActivity.this, "Uploading database failed!", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("Error","");
                        error.printStackTrace();
                        Toast.makeText(OptionsActivity.this, "Uploading database failed!", Toast.LENGTH_LONG).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("strFileName",prmFileName);

                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // The whole file is read into memory through getByteArray. The part's file name is
                // the same string sent as strFileName.
                params.put("employee", new DataPart(prmFileName , getByteArray(prmUrlFile), "application/*"));
                return params;
            }
        };

        //adding the request to volley
        VolleySingleton.getInstance(getBaseContext()).addToRequestQueue(volleyMultipartRequest);
    }

    /**
     * Reads the file at the URI's path in 1024-byte chunks into memory. If the file cannot be
     * opened, the stack trace is printed and an empty array is returned. A read error returns
     * whatever bytes were read before it.
     */
    public byte[] getByteArray(Uri uri){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(new File(uri.getPath()));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        byte[] buf = new byte[1024];
        int n;
        try {
            if (fis != null) {
                while (-1 != (n = fis.read(buf)))
                    baos.write(buf, 0, n);
                fis.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] bytes = baos.toByteArray();
        return bytes;
    }

    /**
     * Opens a non-cancelable password dialog, so it closes only through its two buttons. The input
     * is trimmed and uppercased before hashing, so letter case in the typed password does not
     * matter. On a match it opens ExecuteScriptActivity; otherwise it shows a toast. The dialog is
     * dismissed in both cases.
     */
    public void onExecuteScriptClick(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.alertdialog_password, null);
        alertDialogBuilder.setView(view);

        final AlertDialog dialog = alertDialogBuilder.create();
        dialog.setCancelable(false);
        // The dialog is shown before the lookups below so its inflated view is attached and
        // findViewById can find the buttons and input.
        dialog.show();

        final Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final Button btnSave = (Button) dialog.findViewById(R.id.btnSave);
        final EditText txtInput = (EditText) dialog.findViewById(R.id.txtInput);
        txtInput.setSelectAllOnFocus(true);
        txtInput.requestFocus();
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strInput = txtInput.getText().toString().trim();
                if(objWinFunction.getSHA256(strInput.toUpperCase()).equals("5b337a4e9b1bc181b586a25f18eece9103c9e6659fabb778be5e644c5a029e45")){
                    Intent intent = new Intent(OptionsActivity.this, ExecuteScriptActivity.class);
                    startActivity(intent);
                }
                else{
                    Toast.makeText(OptionsActivity.this, "Wrong password!", Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Works like onExecuteScriptClick but checks a different digest. strType is compared in lower
     * case: "transaction" clears transaction data, and any other value clears master data. Both
     * branches write a log entry with the user name and time.
     */
    public void onClearDataClick(final String strType){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.alertdialog_password, null);
        alertDialogBuilder.setView(view);

        final AlertDialog dialog = alertDialogBuilder.create();
        dialog.setCancelable(false);
        // Shown before the view lookups, as in onExecuteScriptClick, so findViewById finds the
        // dialog's widgets.
        dialog.show();

        final Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final Button btnSave = (Button) dialog.findViewById(R.id.btnSave);
        final EditText txtInput = (EditText) dialog.findViewById(R.id.txtInput);
        txtInput.setSelectAllOnFocus(true);
        txtInput.requestFocus();
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strInput = txtInput.getText().toString().trim();
                if(objWinFunction.getSHA256(strInput.toUpperCase()).equals("e1628f38ce29f2583b7a916ae7820b511580742cd474d37cd276d547eabbcd89")){
                    if(strType.toLowerCase().equals("transaction")){
                        objOption.clearTransactionData();
                        String strLogs = "Data transaction cleared by " + objUserData.getStrUserName() + " at " + objWinFunction.getDateWithFormat("MM/dd/yyyy HH:mm:ss");
                        objLogs.insert(strLogs);
                    }
                    else{
                        objOption.clearMasterData();
                        String strLogs = "Data master cleared by " + objUserData.getStrUserName() + " at " + objWinFunction.getDateWithFormat("MM/dd/yyyy HH:mm:ss");
                        objLogs.insert(strLogs);
                        // Only the master branch refreshes the fields, reloading them from Options
                        // after the clear.
                        setDefaultValue();
                    }
                }
                else{
                    Toast.makeText(OptionsActivity.this, "Wrong password!", Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * The back key does nothing here, so the activity is closed through the action_back menu item,
     * which calls finish.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_back, menu);
        return true;
    }

    /**
     * Only action_back is handled here. Other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_back ) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Intent data is read only on RESULT_OK. Cancelled results and other request codes leave the
     * fields unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 11 ){
            if(resultCode == RESULT_OK){
                strEmployeeSignatureFileName = data.getStringExtra("prmFileName");
                strEmployeeSignaturePath = data.getStringExtra("prmPath");
                // The new signature is shown right away but is stored in Options only when the
                // user saves.
                setImageSignature(strEmployeeSignaturePath);
            }
        }
        else if(requestCode == 1){
            if(resultCode == RESULT_OK){
                // The returned prmID is placed in the location field and stored on the next save.
                txtDefaultLocation.setText(data.getStringExtra("prmID"));
            }
        }
    }

    /**
     * If no file exists at the path, nothing happens and the current image stays.
     */
    private void setImageSignature(String strPath){
        File imgFile = new  File(strPath);
        if(imgFile.exists()){
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            imgSignEmployee.setImageBitmap(myBitmap);
        }
    }

    /**
     * Sends the settings payload to the server off the main thread. params[0] is the device ID and
     * params[1] is the semicolon-joined payload built in onSaveDataClick.
     */
    protected class AsyncSaveSetupNew extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            ADSFPRestAPI api = new ADSFPRestAPI();
            String strResultMessage;
            try {
                // The response JSON is reduced to its result message by JSONParser. Any exception
                // along the way becomes the message through its toString.
                JSONObject jsonObj = api.saveSetupNew(params[0], params[1]);
                JSONParser parser = new JSONParser();
                strResultMessage = parser.getResultMessage(jsonObj);
            }
            catch (Exception e)
            {
                strResultMessage = e.toString();
            }
            return strResultMessage;
        }

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
        }
        @Override
        protected void onPostExecute(String result) {
            // The check ignores case, so "SUCCESS" or "Success" also count as success. Any other
            // message, including an exception text, is shown to the user as a toast.
            if (!result.toLowerCase().equals("success")) {
                Toast.makeText(OptionsActivity.this, result, Toast.LENGTH_LONG).show();
            }
        }
    }
}
