/*
 * Runs the text typed into the input box through Options.executeQuery when the execute button is
 * pressed, then writes a DataLogs entry with who ran it and when, and reports the outcome in a
 * toast. initScreen wires the button and loads the current user, and executeScript reads that
 * user's name for the log line, so initScreen must run before any click. The hardware back key is
 * ignored, so the action bar back item is the only way to close the screen.
 */
package com.example.win.wininventorycontrol.controller;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.win.wininventorycontrol.R;
import com.example.win.wininventorycontrol.model.DataLogs;
import com.example.win.wininventorycontrol.model.Options;
import com.example.win.wininventorycontrol.model.User;
import com.example.win.wininventorycontrol.model.UserData;
import com.example.win.wininventorycontrol.model.WinFunction;

public class ExecuteScriptActivity extends AppCompatActivity {
    Options objOption = new Options(this);
    WinFunction objWinFunction= new WinFunction();
    User objUser = new User(this);
    UserData objUserData = new UserData();

    DataLogs objLogs = new DataLogs(this);

    EditText txtInput;
    Button btnExecute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_execute_script);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        initScreen();
    }

    public void initScreen(){
        txtInput = (EditText)findViewById(R.id.txtInput);

        btnExecute = (Button)findViewById(R.id.btnExecute);
        btnExecute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                executeScript();
            }
        });

        // Fetched once here and reused by every executeScript call on this screen.
        objUserData = objUser.getUser();
    }

    public void executeScript(){
        String strLogs="";

        try{
            // The input is trimmed first. If this call throws, the log entry and the success toast
            // are both skipped, and the catch shows ex.toString() instead.
            objOption.executeQuery(txtInput.getText().toString().trim());

            // The timestamp has a two-digit month, day, hour (24-hour clock), minute and second.
            strLogs = "Script executed by "+ objUserData.getStrUserName() +" at "+objWinFunction.getDateWithFormat("MM/dd/yyyy HH:mm:ss");

            objLogs.insert(strLogs);

            Toast.makeText(ExecuteScriptActivity.this, "Script has been executed successfully!", Toast.LENGTH_LONG).show();
        }catch(Exception ex){
            Toast.makeText(ExecuteScriptActivity.this, ex.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Left empty so the hardware back key does nothing.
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
