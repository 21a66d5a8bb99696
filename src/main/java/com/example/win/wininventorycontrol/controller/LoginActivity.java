/*
 * Sends the entered username and password, together with the device ID, to a REST login call on a
 * background AsyncTask and acts on the result string that comes back. The background step turns
 * the JSON reply into text of the form "status;message". On status "0" the message is shown on
 * screen. Any other status splits the message into three fields, stores them as a user, writes a
 * log entry and finishes with RESULT_OK. A progress view is shown before the call and hidden once
 * the result is handled.
 */
package com.example.win.wininventorycontrol.controller;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.win.wininventorycontrol.R;
import com.example.win.wininventorycontrol.gson.UserModel;
import com.example.win.wininventorycontrol.model.DataLogs;
import com.example.win.wininventorycontrol.model.Options;
import com.example.win.wininventorycontrol.model.User;
import com.example.win.wininventorycontrol.model.WinFunction;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity{
    User objUser = new User(this);
    Options objOption = new Options(this);
    WinFunction objWinFunction = new WinFunction();
    DataLogs objLogs = new DataLogs(this);

    String strDefaultLanguage = "1";
    String deviceID = "";

    TextView txtMessage, txtUsername, txtPassword;
    Button btnLogin;
    LinearLayout progressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        SetLanguage();
        InitScreen();
    }

    public void SetLanguage(){
    }

    public void InitScreen(){
        // The device ID is read once here and reused for every login attempt.
        deviceID = objWinFunction.getDeviceID(this);

        txtMessage = (TextView) findViewById(R.id.txtMessage);
        txtUsername = (TextView) findViewById(R.id.txtUsername);
        txtPassword = (TextView) findViewById(R.id.txtPassword);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        progressView = (LinearLayout) findViewById(R.id.progressBarView);

        btnLogin.setOnClickListener(
                new View.OnClickListener(){
                    public void onClick(View v){
                        login();
                    }
                }
        );
    }

    public void login(){
        // Parameter order is params[0] device ID, params[1] username, params[2] password, the
        // order doInBackground passes to loginByAndroid.
        new AsyncLogin().execute(deviceID, txtUsername.getText().toString().trim(), txtPassword.getText().toString().trim());
    }

    public void onRegister(View v){
        Intent intent = new Intent(this, RegistrationActivity.class);
        startActivityForResult(intent, 10);
    }

    protected class AsyncLogin extends AsyncTask<String, Void, String>{
        @Override
        protected String doInBackground(String... params)
        {
            ADSFPRestAPI api = new ADSFPRestAPI();
            // If the request or parsing throws, a failure with the exception's text is returned.
            String strResultMessage = "";

            try
            {
                JSONObject jsonObj = api.loginByAndroid(params[0], params[1], params[2]);

                JSONParser parser  = new  JSONParser();
                strResultMessage = parser.getResultMessage(jsonObj);
            }
            catch (Exception ex)
            {
                // The "0;" prefix sends any exception down the failure branch, which shows the
                // exception's text as the message.
                strResultMessage = "0;" + ex;
            }

            return strResultMessage;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            txtMessage.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result)
        {
            // Status is only the first character, and the message is everything after the first
            // ";". For "0;Wrong password" the status is "0" and the text shown is "Wrong
            // password".
            String strStatus = result.substring(0, 1);
            String strMessage = result.substring(result.indexOf(";") + 1);

            if (strStatus.equals("0"))
            {
                txtMessage.setText(strMessage);
                txtMessage.setVisibility(View.VISIBLE);
            }
            else
            {
                // The message must hold at least three ";"-separated fields: "1;a;b;c" gives
                // message "a;b;c" and the fields a, b and c.
                String[] arrData = strMessage.split(";");

                UserModel uModel = new UserModel(arrData[0].trim(),arrData[1].trim(),arrData[2].trim());
                objUser.insertFromWebAPI(uModel);

                // The log entry joins the three fields with " - " and adds the current time in
                // MM/dd/yyyy HH:mm:ss format.
                String strLogs = "Login : " + arrData[0].trim() + " - " + arrData[1].trim() + " - " + arrData[2].trim() + " at " + objWinFunction.getDateWithFormat("MM/dd/yyyy HH:mm:ss");
                objLogs.insert(strLogs);

                Intent returnIntent = new Intent();
                // Only a successful login sets a result and closes the screen; a failure leaves it
                // open so the user can retry.
                setResult(RESULT_OK, returnIntent);
                finish();
            }

            // This runs on both branches, so the progress view is hidden even after finish has
            // been called.
            progressView.setVisibility(View.GONE);
        }
    }
}
