/*
 * Registers this device with a remote service. On creation it shows the device ID and hides the
 * message view. When the user confirms a yes/no dialog, it reads the device ID and nine form
 * fields and passes all ten strings to a background task. That task sends them through
 * ADSFPRestAPI.registerAccountNew and extracts a result message with JSONParser. The activity then
 * returns that message to its caller under the "result" extra and closes.
 */
package com.example.win.wininventorycontrol.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.win.wininventorycontrol.R;
import com.example.win.wininventorycontrol.model.WinFunction;

import org.json.JSONObject;

public class RegistrationActivity extends AppCompatActivity {
    /**
     * Shows the device ID, and RegisterDevice reads the account ID back from this view, so the
     * displayed text is what gets sent.
     */
    TextView txtAboutAccountID;
    Button btnRegister;
    TextView txtAboutMessage;
    WinFunction objWinFunction = new WinFunction();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        // Fixing the orientation to portrait means rotating the device does not recreate the
        // activity while a registration task is running.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // This must come after setContentView, because findViewById needs the inflated layout. It
        // also caches the views that onPostExecute uses later.
        getAccountInformation();
    }


    public void getAccountInformation(){
        txtAboutAccountID = (TextView)findViewById(R.id.txtRegistrationAccountID);
        btnRegister = (Button)findViewById(R.id.btnRegister);
        txtAboutMessage = (TextView)findViewById(R.id.txtMessage);
        String DeviceID = objWinFunction.getDeviceID(this);
        txtAboutAccountID.setText(DeviceID);
        txtAboutMessage.setVisibility(View.GONE);
    }


    /**
     * The ten values are passed in a fixed order that must match arg[0] to arg[9] in
     * doInBackground. Empty fields are sent as empty strings, since nothing is checked here.
     */
    public void RegisterDevice(){
        EditText txtCompanyName,txtEmployeeName,txtTabletNumber,
                txtPrefixReceiving,txtStartNumberReceiving,
                txtPrefixIssuing,txtStartNumberIssuing,
                txtDefaultLocation,txtDefaultPrinterName;

        txtCompanyName = (EditText) findViewById(R.id.txtCompanyName);
        txtEmployeeName = (EditText) findViewById(R.id.txtEmployeeName);
        txtTabletNumber = (EditText) findViewById(R.id.txtTabletNumber);
        txtPrefixReceiving = (EditText) findViewById(R.id.txtPrefixReceiving);
        txtStartNumberReceiving = (EditText) findViewById(R.id.txtStartNumberReceiving);
        txtPrefixIssuing = (EditText) findViewById(R.id.txtPrefixIssuing);
        txtStartNumberIssuing = (EditText) findViewById(R.id.txtStartNumberIssuing);
        txtDefaultLocation = (EditText) findViewById(R.id.txtDefaultLocation);
        txtDefaultPrinterName = (EditText) findViewById(R.id.txtDefaultPrinterName);

        String strAccountID,strCompanyName,strEmployeeName,
                strTabletNumber,strPrefixReceiving,
                strStartNumberReceiving,strPrefixIssuing,
                strStartNumberIssuing,strDefaultLocation,strDefaultPrinterName;

        // This depends on getAccountInformation having already put the device ID into this view.
        strAccountID = txtAboutAccountID.getText().toString();
        strCompanyName = txtCompanyName.getText().toString();
        strEmployeeName = txtEmployeeName.getText().toString();
        strTabletNumber = txtTabletNumber.getText().toString();
        strPrefixReceiving = txtPrefixReceiving.getText().toString();
        strStartNumberReceiving = txtStartNumberReceiving.getText().toString();
        strPrefixIssuing = txtPrefixIssuing.getText().toString();
        strStartNumberIssuing = txtStartNumberIssuing.getText().toString();
        strDefaultLocation = txtDefaultLocation.getText().toString();
        strDefaultPrinterName = txtDefaultPrinterName.getText().toString();

        // A new task is created on each call because an AsyncTask instance can be executed only
        // once.
        new AsyncRegisterDevice().execute(strAccountID,strCompanyName,strEmployeeName,
                strTabletNumber,strPrefixReceiving,
                strStartNumberReceiving,strPrefixIssuing,
                strStartNumberIssuing,strDefaultLocation,strDefaultPrinterName);
    }


    /**
     * Registration starts only from the dialog's yes button; no just closes the dialog.
     */
    public void onRegister(View v){
        try{
            new AlertDialog.Builder(this)
                    .setTitle("Confirmation")
                    .setMessage("Do you want to register your device ?")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            RegisterDevice();
                        }})
                    .setNegativeButton(android.R.string.no, null).show();
        }catch(Exception e){
            // Any exception thrown while building or showing the dialog is shown as a short toast
            // instead of crashing the screen.
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * As a non-static inner class, it updates the activity's btnRegister and txtAboutMessage
     * fields and finishes the activity.
     */
    protected class AsyncRegisterDevice extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... arg) {
            ADSFPRestAPI api = new ADSFPRestAPI();
            String strResultMessage = "";
            try {
                // Argument order is account ID, company, employee, tablet number, receiving prefix
                // and start number, issuing prefix and start number, location, printer name.
                JSONObject jsonObj = api.registerAccountNew(arg[0],arg[1], arg[2], arg[3], arg[4],
                        arg[5], arg[6], arg[7], arg[8], arg[9]);
                JSONParser parser = new JSONParser();
                strResultMessage = parser.getResultMessage(jsonObj);

            } catch (Exception ex) {
                // On failure, the exception is returned as text instead of throwing, so
                // onPostExecute always runs and closes the screen.
                strResultMessage = ex.toString();
                Log.d("AsyncLogin", ex.toString());
            }

            return strResultMessage;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground starts.
            Toast.makeText(RegistrationActivity.this,"Please Wait...",Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread with whatever doInBackground returned, whether a parsed
            // message or exception text.
            btnRegister.setEnabled(false);
            txtAboutMessage.setText(result);
            Intent returnIntent = new Intent();
            returnIntent.putExtra("result", result);
            // RESULT_OK is set even when the text is an exception string, so the caller has to
            // read the "result" extra to tell success from failure.
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        }
    }


}
