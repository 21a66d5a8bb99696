/*
 * Shows the device's Android ID as its account number and fetches that account's status from a
 * remote service on a background task, then shows the reply as text. The reply decides whether the
 * Register button is enabled. Register opens RegistrationActivity, and its returned text replaces
 * the message and hides the button. When the DefaultLanguage option is "2", titles and known reply
 * phrases are swapped for Spanish ones.
 */
package com.example.win.wininventorycontrol.controller;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.win.wininventorycontrol.R;
import com.example.win.wininventorycontrol.model.Options;

import org.json.JSONObject;

public class AboutActivity extends AppCompatActivity {
    Button btnRegister;
    TextView txtAboutAccountID;
    TextView txtAboutMessage;
    Options objOption = new Options(this);
    /**
     * Set from the DefaultLanguage option in SetLanguage; only "2" triggers the Spanish text, and
     * any other value keeps English.
     */
    String strDefaultLanguage = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The task started here can only post its result after onCreate returns, since
        // onPostExecute runs on the main thread, so SetLanguage has already filled
        // strDefaultLanguage by then.
        getAccountInformation();
        SetLanguage();
    }

    public void SetLanguage() {
        this.strDefaultLanguage = this.objOption.get("DefaultLanguage");
        if (this.objOption.get("DefaultLanguage").equals("2")) {
            ((TextView) findViewById(R.id.txtSetupTitle)).setText("Informacion de Cuenta");
            ((TextView) findViewById(R.id.txtAboutTitleAccountID)).setText("# Cuenta");
        }
    }

    public void getAccountInformation() {
        this.txtAboutAccountID = (TextView) findViewById(R.id.txtAboutAccountID);
        this.btnRegister = (Button) findViewById(R.id.btnAboutRegister);
        this.txtAboutMessage = (TextView) findViewById(R.id.txtAboutMessage);
        // Kept disabled until the reply's status is "0".
        this.btnRegister.setEnabled(false);
        // "android_id" is the Settings.Secure.ANDROID_ID key; the same value is displayed and sent
        // as the account ID.
        String deviceId = Settings.Secure.getString(getContentResolver(), "android_id");
        this.txtAboutAccountID.setText(deviceId);
        new AsyncAccountInformataion().execute(deviceId);
    }

    public void onRegister(View v) {
        Intent intent = new Intent(this, RegistrationActivity.class);
        // Request code 10 must match the check in onActivityResult.
        startActivityForResult(intent, 10);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled registration leaves the screen as it was.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            String result = data.getStringExtra("result");
            this.btnRegister.setVisibility(View.GONE);
            this.txtAboutMessage.setText(result);
        }
    }

    protected class AsyncAccountInformataion extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String strResultMessage;
            ADSFPRestAPI api = new ADSFPRestAPI();
            try {
                // params[0] is the device ID passed to execute.
                JSONObject jsonObj = api.getAccountInformation(params[0]);
                JSONParser parser = new JSONParser();
                strResultMessage = parser.getResultMessage(jsonObj);
            } catch (Exception e) {
                Log.d("AsyncLogin", e.toString());
                // On failure the exception becomes the result, so onPostExecute parses it like a
                // server reply and it is shown as text.
                strResultMessage = e.toString();
            }
            return strResultMessage;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Duration 0 equals Toast.LENGTH_SHORT.
            Toast.makeText(AboutActivity.this, "Please Wait...", 0).show();
        }

        @Override
        protected void onPostExecute(String result) {
            // Result format: "<status>;<message>"
            String strStatus = result.substring(0, 1);
            // E.g. "1;Company Name: X" gives status "1" and message "Company Name: X"; with no ";"
            // indexOf is -1, so the whole string is the message.
            String strMessage = result.substring(result.indexOf(";") + 1);
            if (strStatus.equals("0")) {
                AboutActivity.this.btnRegister.setEnabled(true);
                String strMessage2 = "Your device hasn't registered yet.\n";
                String strMessage3 = strMessage2 + "Please register your device first and\n";
                // Status "0" discards the server's message and shows this fixed registration
                // notice instead; any other status disables Register.
                strMessage = strMessage3 + "contact Example Support to activate your device.";
            } else {
                AboutActivity.this.btnRegister.setEnabled(false);
            }
            // strDefaultLanguage holds the DefaultLanguage option, which SetLanguage read.
            if (AboutActivity.this.strDefaultLanguage.equals("2")) {
                // Each replace swaps one English phrase wherever it occurs; phrases not in the
                // message are left untouched.
                strMessage = strMessage.replace("Your license is active", "Estado Licencia: Activo").replace("Your license is inactive", "Estado Licencia : Inactivo").replace("Company Name", "Nombre Empresa").replace("Employee Name", "Nombre Empleado").replace("Registration Date", "Fecha de Registro").replace("Expiration Date", "Fecha Vencimiento");
            }
            AboutActivity.this.txtAboutMessage.setText(strMessage);
        }
    }
}
