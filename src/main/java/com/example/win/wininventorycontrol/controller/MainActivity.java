/*
 * Runs the home screen of an inventory app. On creation it prepares the local database and default
 * options, asks for runtime permissions, and checks for a stored user: with no user it opens
 * login, otherwise it enables the receiving, issuing, options and sync buttons. Enabling the
 * buttons starts five background downloads, one for device setup and four for master lists, which
 * write into local tables and update a shared counter that hides a progress view. A five-minute
 * timer, posted onto the main thread, uploads unsent receiving and issuing transactions and their
 * signature images; each is marked sent only on a success reply, so failed items are retried on
 * the next tick. A licence expiry date kept in options is pushed forward when the server confirms
 * the account, and is compared with today when the device starts offline.
 */
package com.example.win.wininventorycontrol.controller;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.example.win.wininventorycontrol.DBCreator;
import com.example.win.wininventorycontrol.R;
import com.example.win.wininventorycontrol.gson.DestinationModel;
import com.example.win.wininventorycontrol.gson.LocationModel;
import com.example.win.wininventorycontrol.gson.ProductModel;
import com.example.win.wininventorycontrol.gson.SupplierModel;
import com.example.win.wininventorycontrol.model.DataLogs;
import com.example.win.wininventorycontrol.model.Destination;
import com.example.win.wininventorycontrol.model.Issuing;
import com.example.win.wininventorycontrol.model.Location;
import com.example.win.wininventorycontrol.model.Options;
import com.example.win.wininventorycontrol.model.Product;
import com.example.win.wininventorycontrol.model.Receiving;
import com.example.win.wininventorycontrol.model.Supplier;
import com.example.win.wininventorycontrol.model.User;
import com.example.win.wininventorycontrol.model.UserData;
import com.example.win.wininventorycontrol.model.WinFunction;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class MainActivity extends  AppCompatActivity {
    ImageView imgProfile;
    TextView txtCompanyName, txtEmployeeName, txtOnline;
    Button btnLogout;
    ImageButton btnReceiving, btnIssuing, btnMore, btnUpload;
    TextView txtReceiving, txtIssuing, txtMore, txtUpload;
    /**
     * Shared helper for the device id, date formatting, SHA-256 hashing and preferences, used on
     * both the UI thread and background threads.
     */
    WinFunction objWinFunction = new WinFunction();
    /**
     * Each table helper gets this activity as its context when the activity is constructed, before
     * onCreate runs, and is shared by UI-thread code and by the AsyncTask doInBackground methods
     * below.
     */
    Options objOption = new Options(MainActivity.this);
    Destination objDestination = new Destination(MainActivity.this);
    Location objLocation = new Location(MainActivity.this);
    Supplier objSupplier = new Supplier(MainActivity.this);
    Product objProduct = new Product(MainActivity.this);
    User objUser = new User(MainActivity.this);
    Receiving objReceiving = new Receiving(MainActivity.this);
    Issuing objIssuing = new Issuing(MainActivity.this);
    DataLogs objLogs = new DataLogs(MainActivity.this);

    /**
     * Shown or hidden around the master data download; checkingProcessDownloadStatus hides it and
     * clears pbText once enough download tasks have reported back.
     */
    LinearLayout progressBarView;
    ProgressDialog progressDialog;
    TextView pbText;

    /**
     * Filled in initScreen from getDeviceID and passed as the first argument to the setup, master
     * data, account and save-setup requests; the version methods read ANDROID_ID into local
     * variables instead.
     */
    String deviceId;

    /**
     * Built once in initReceiver, registered in onResume and unregistered in onPause, so the
     * online label only follows connectivity changes while the screen is in the foreground.
     */
    private IntentFilter mNetworkStateChangedFilter;
    private BroadcastReceiver mNetworkStateIntentReceiver;
    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper and every runnable posted to it runs on the UI thread; the upload timer depends on
     * this.
     */
    Handler handler = new Handler();
    /**
     * Started by runTimer and cancelled in onDestroy; its tasks run on the Timer's own background
     * thread.
     */
    Timer timer = new Timer();

    /**
     * Holds the app name with a fixed prefix removed, set in UploadAppVersion;
     * AsyncGetLatestVersion compares it with strLatestVersion and skips the check while either is
     * blank.
     */
    String strAppVersion = "";
    String strLatestVersion = "";
    /**
     * Reset to 0 in downloadMasterData and increased by one in onPostExecute of each of the five
     * download tasks. All of those updates run on the UI thread, so no two of them overlap.
     */
    Integer intDownloadCount = 0;

    /**
     * Request code passed with the permission request so a result callback can match it.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;
    int intSetupSyncEvery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is shown as a short toast instead of crashing the app, which
        // can leave the screen only partly initialised.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);
            // Fixes the screen to portrait so a rotation does not recreate the activity and repeat
            // the whole setup, downloads and timer start.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            // KALAU BELUM ADA IZIN, AKAN PROMT IZIN SETIAP MEMASUKI HALAMAN INI
            requestPermission();

            // initScreen runs right after the permission request is issued. The request is
            // asynchronous, so setup does not wait for the user's answer.
            initScreen();


        } catch (Exception ex) {
            Toast.makeText(MainActivity.this, ex.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    public void initScreen() {
        // The database and default option values must exist before anything else here reads
        // options: checkingLogin, checkingExpired and the download tasks all do.
        DBCreator dbCreate = new DBCreator(this);
        dbCreate.StartDB();
        dbCreate.setOptionDefaultValue();
        deviceId = objWinFunction.getDeviceID(this);

        // Views are bound before setActionButton, checkingLogin and SetOnline, because all three
        // touch these fields.
        txtCompanyName = (TextView) findViewById(R.id.txtCompanyName);
        txtEmployeeName = (TextView) findViewById(R.id.txtEmployeeName);
        txtOnline = (TextView) findViewById(R.id.txtOnline);
        btnLogout = (Button) findViewById(R.id.btnLogout);
        btnIssuing = (ImageButton) findViewById(R.id.btnIssuing);
        btnReceiving = (ImageButton) findViewById(R.id.btnReceiving);
        btnUpload = (ImageButton) findViewById(R.id.btnUpload);
        btnMore = (ImageButton) findViewById(R.id.btnMore);
        imgProfile = (ImageView) findViewById(R.id.imgProfile);

        txtIssuing = (TextView) findViewById(R.id.txtIssuing);
        txtReceiving = (TextView) findViewById(R.id.txtReceiving);
        txtUpload = (TextView) findViewById(R.id.txtUpload);
        txtMore = (TextView) findViewById(R.id.txtMore);


        progressBarView = (LinearLayout) findViewById(R.id.progressBarView);
        pbText = (TextView) findViewById(R.id.pbText);

        setActionButton();
        // checkingLogin may enable the buttons, which also starts the master download. On the
        // offline path below, checkingExpired can then disable them again if the stored licence
        // date has passed.
        checkingLogin();
        // The account check runs whether or not a network is present. Its reply decides the online
        // label, pushes the licence date forward, or opens the About screen.
        new AsyncAccountInformataion().execute(new String[] {deviceId});

        // Online: reports the app version to the server. Offline: shows the OFFLINE label and
        // falls back to the stored licence date to decide whether the buttons stay usable.
        if(isNetworkAvailable(this)) {
            UploadAppVersion();
        } else {
            SetOnline(false);
            checkingExpired();
        }

        // The receiver is only built here. onResume, which runs after onCreate, does the
        // registering.
        initReceiver();
        // The first upload tick runs right away, then every five minutes.
        runTimer();
    }

    /**
     * Attaches click handlers. Receiving, issuing and About open their screens directly, logout
     * and options go through dialogs, and sync writes a log entry before it opens the sync screen.
     */
    public void setActionButton() {
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLogoutClick();
            }
        });

        btnReceiving.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ListSelectReceivingActivity.class);
                startActivity(intent);
            }
        });

        btnIssuing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ListSelectIssuingActivity.class);
                startActivity(intent);
            }
        });

        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMoreClick();
            }
        });

        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs which stored user started the sync, and when, before the sync screen opens.
                UserData objData = objUser.getUser();
                String strLogs = "Sync Data By : " + objData.getStrUserName() + " at " + objWinFunction.getDateWithFormat("MM/dd/yyyy HH:mm:ss") ;
                objLogs.insert(strLogs);

                Intent intent = new Intent(MainActivity.this, SyncActivity.class);
                startActivity(intent);
            }
        });

        imgProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, AboutActivity.class);
                startActivity(i);
            }
        });

    }

    /**
     * Asks for confirmation. On yes it logs the logout, deletes the stored user, disables the main
     * buttons and opens login with request code 1, so onActivityResult turns them back on after a
     * successful login. On no it only closes the dialog.
     */
    public void onLogoutClick() {

        new android.app.AlertDialog.Builder(this)
                .setTitle("Confirmation")
                .setMessage("Are you sure you want to logout?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        UserData objData = objUser.getUser();
                        String strLogs = "Logout : " + objData.getStrUserName() + " at " + objWinFunction.getDateWithFormat("MM/dd/yyyy HH:mm:ss") ;
                        objLogs.insert(strLogs);

                        objUser.deleteUser();
                        enableMainButton(false);
                        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                        startActivityForResult(intent, 1);
                    }
                })
                .setNegativeButton(android.R.string.no, null).show();
    }

    /**
     * Opens a non-cancelable password dialog, so Back and touches outside do not close it; only
     * Cancel or Save do. A correct password opens the options screen.
     */
    public void onMoreClick() {
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater)(this.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        final View view = inflater.inflate(R.layout.alertdialog_password, null);
        alertDialogBuilder.setView(view);
        final android.app.AlertDialog dialog = alertDialogBuilder.create();
        dialog.setCancelable(false);
        dialog.show();

        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new Button.OnClickListener() {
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
                // The input is trimmed and upper-cased before hashing, so the check ignores letter
                // case and surrounding spaces. Its SHA-256 digest must equal the stored hex
                // digest; the dialog is dismissed whether or not it matches.
                String strInput = txtInput.getText().toString().trim();

                if(objWinFunction.getSHA256(strInput.toUpperCase()).equals("d4434c1643f004819ba46f84df0c4f859ee2261e3775f25182935440d52045b5")) {
                    Intent intent = new Intent(MainActivity.this, OptionsActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(MainActivity.this, "Wrong password!", Toast.LENGTH_LONG).show();
                }

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * An empty stored user name means nobody is logged in. In that case login opens with request
     * code 1; otherwise the buttons are enabled and the stored names are shown.
     */
    public void checkingLogin() {
        UserData objUserData = objUser.getUser();

        String strUserName = objUserData.getStrUserName();
        String strCompanyName = objUserData.getStrCompanyName();
        String strEmployeeName = objUserData.getStrEmployeeName();

        if(strUserName.equals("")) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 1);
        } else {
            enableMainButton(true);

            txtEmployeeName.setText(strEmployeeName);
            txtCompanyName.setText(strCompanyName);
        }
    }

    /**
     * true makes all four buttons and labels active and then starts downloadMasterData, so every
     * caller that enables the buttons also refreshes master data. false disables the buttons and
     * greys their labels; only the receiving button switches to a disabled icon.
     */
    public void enableMainButton(Boolean bolStatus) {
        if(bolStatus == true) {
            btnReceiving.setEnabled(true);
            btnReceiving.setImageResource(R.drawable.stockin);
            txtReceiving.setTextColor(ContextCompat.getColor(this, R.color.active_color));

            btnIssuing.setEnabled(true);
            btnIssuing.setImageResource(R.drawable.stockout);
            txtIssuing.setTextColor(ContextCompat.getColor(this, R.color.active_color));

            btnMore.setEnabled(true);
            btnMore.setImageResource(R.drawable.more);
            txtMore.setTextColor(ContextCompat.getColor(this, R.color.active_color));

            btnUpload.setEnabled(true);
            btnUpload.setImageResource(R.drawable.upload);
            txtUpload.setTextColor(ContextCompat.getColor(this, R.color.active_color));

            downloadMasterData();

        } else {
            btnReceiving.setEnabled(false);
            btnReceiving.setImageResource(R.drawable.stockin_disable);
            txtReceiving.setTextColor(ContextCompat.getColor(this, R.color.disable_color));

            btnIssuing.setEnabled(false);
            btnIssuing.setImageResource(R.drawable.stockout);
            txtIssuing.setTextColor(ContextCompat.getColor(this, R.color.disable_color));

            btnMore.setEnabled(false);
            btnMore.setImageResource(R.drawable.more);
            txtMore.setTextColor(ContextCompat.getColor(this, R.color.disable_color));

            btnUpload.setEnabled(false);
            btnUpload.setImageResource(R.drawable.upload);
            txtUpload.setTextColor(ContextCompat.getColor(this, R.color.disable_color));
        }
    }

    protected void initReceiver(){
        mNetworkStateChangedFilter = new IntentFilter();
        mNetworkStateChangedFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // Re-reads the real network state on each connectivity broadcast instead of relying on the
        // intent's extras, then updates the label through SetOnline.
        mNetworkStateIntentReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    SetOnline(isNetworkAvailable(MainActivity.this));
                }
            }

        };

    }

    /**
     * Online hides the label. Text and colours are still set to ONLINE, so the label already looks
     * right if something else makes it visible. Offline shows the label with the OFFLINE text and
     * background.
     */
    public void SetOnline(boolean status) {
        if(status == true){
            txtOnline.setVisibility(View.GONE);
            txtOnline.setText("ONLINE");
            txtOnline.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.online_color));
            txtOnline.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.online_background_color));


        } else {
            txtOnline.setVisibility(View.VISIBLE);
            txtOnline.setText("OFFLINE");
            txtOnline.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.offline_background_color));

        }
    }

    public void SetLanguage() {

    }

    /**
     * An empty ExpiredDate means no licence date was ever stored, so the first start without a
     * network grants 30 days from today and enables the buttons. Otherwise today's date is
     * compared with the stored one.
     */
    public void checkingExpired() {
        boolean dbEmpty = objOption.get("ExpiredDate").equals("");

        if(dbEmpty)
        {
            try {
                // Calendar.add rolls across month and year ends, so adding 30 days near a month's
                // end yields a valid date in the following month.
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DATE, 30);
                String dtmTodayDate = objWinFunction.getCalDateWithFormat("yyyyMMdd", cal);

                objOption.set("ExpiredDate", dtmTodayDate);
                enableMainButton(true);

            }
            catch(Exception ex)
            {
                Toast.makeText(MainActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            try {
                String dtmTodayDate = objWinFunction.getDateWithFormat("yyyyMMdd");
                String strExpiredDate = objOption.get("ExpiredDate");


                // Both values are yyyyMMdd digit strings. Year, month and day sit in fixed
                // positions from most to least significant, so a later day always gives a larger
                // integer and plain int comparison matches calendar order. A non-numeric stored
                // value throws, the exception is toasted, and the buttons stay as they were.
                int intTodayDate = Integer.parseInt(dtmTodayDate);
                int intExpiredDate = Integer.parseInt(strExpiredDate);

                // The expiry day itself still counts as valid because the test is <=.
                if(intTodayDate <= intExpiredDate) {
                    enableMainButton(true);
                } else {
                    enableMainButton(false);
                    Toast.makeText(MainActivity.this, "You need internet connection to verify license!", Toast.LENGTH_SHORT).show();
                }


            }
            catch(Exception ex)
            {
                Toast.makeText(MainActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns true only when there is an active network and it reports connected. A null active
     * network, such as in airplane mode, gives false.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnected());
    }

    /**
     * Called whenever the account check succeeds. It sets the expiry to five days from today, so
     * once the server has confirmed the device, offline use lasts until five days after the latest
     * confirmation.
     */
    public void updateExpired() {
        try {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, 5);
            String dtmTodayDate = objWinFunction.getCalDateWithFormat("yyyyMMdd", cal);

            objOption.set("ExpiredDate", dtmTodayDate);
        }
        catch(Exception ex)
        {
            Toast.makeText(MainActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    protected void showMessage(String strMessage) {
        Toast toast = Toast.makeText(this, strMessage, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Request 1 is the login screen and request 2 is the location picker. Any other request code,
     * including 22 from the account check, is not handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                UserData objUserData = objUser.getUser();
                txtEmployeeName.setText(objUserData.getStrEmployeeName());
                txtCompanyName.setText(objUserData.getStrCompanyName());
                // Enabling here also starts the master data download for the newly logged-in user.
                enableMainButton(true);


                // After login, a device with no default location is sent to the location picker,
                // whose result comes back as request 2.
                if(objOption.get("DefaultLocation").equals(""))
                {
                    Intent intent = new Intent(MainActivity.this, ListSelectLocationActivity.class);
                    startActivityForResult(intent, 2);
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                // The picker returns the chosen location id in the prmID extra. It is stored,
                // logged with the current user, and the whole setup string is then sent to the
                // server.
                String strDefaultLocation = data.getStringExtra("prmID");
                objOption.set("DefaultLocation", strDefaultLocation);

                UserData objUserData = objUser.getUser();
                String strLogs = "Update Default Location to "+ strDefaultLocation +" by " + objUserData.getStrUserName() + " at " + objWinFunction.getDateWithFormat("MM/dd/yyyy HH:mm:ss") ;
                objLogs.insert(strLogs);


                updateSetupToServer();
            }
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Leaves the connectivity receiver registered once while the activity is in the
        // foreground. Any exception from registering or unregistering is caught and dropped.
        try {
            registerReceiver(mNetworkStateIntentReceiver, mNetworkStateChangedFilter);
            unregisterReceiver(mNetworkStateIntentReceiver);
            registerReceiver(mNetworkStateIntentReceiver, mNetworkStateChangedFilter);
        } catch (Exception ex) {
            String message = ex.getMessage();
        }
    }

    @Override
    protected void onPause(){
        super.onPause();
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is caught and ignored here.
            unregisterReceiver(mNetworkStateIntentReceiver);
        } catch (Exception ex) {
            String message = ex.getMessage();
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Stops further upload ticks once the activity is gone. Uploads already queued are not
        // cancelled here.
        timer.cancel();
    }

    private void downloadMasterData() {
        // The counter restarts at 0 on every call. Tasks still running from an earlier call will
        // also add to it when they finish.
        intDownloadCount = 0;

        // Five tasks are started: the setup plus destination, location, supplier and product. Each
        // master request sends the device id and the last-update value stored for that table. With
        // AsyncTask.execute on current platforms they run one after another on a single shared
        // background thread, in the order they were submitted.
        new AsyncGetSetupInformationNew().execute(new String[] {deviceId});

        new AsyncGetMasterDestination().execute(new String[] {deviceId, objOption.get("LastUpdateDestination")});
        new AsyncGetMasterLocation().execute(new String[] {deviceId, objOption.get("LastUpdateLocation")});
        new AsyncGetMasterSupplier().execute(new String[] {deviceId, objOption.get("LastUpdateSupplier")});
        new AsyncGetMasterProduct().execute(new String[] {deviceId, objOption.get("LastUpdateProduct")});

    }

    private void checkingProcessDownloadStatus() {
        // Runs after each download task finishes and hides the progress view once the counter
        // reaches 4.
        if(intDownloadCount == 4) {
            progressBarView.setVisibility(View.GONE);
            pbText.setText("");
        }
    }

    public void DownloadLatestVersion() {
        // The device id here is the platform ANDROID_ID held in a local variable that shadows the
        // deviceId field, not the value from getDeviceID.
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        new AsyncGetLatestVersion().execute(new String[] {deviceId});
    }

    public void UploadAppVersion() {
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // The version is what remains of the app name after a fixed prefix is removed. For
        // example, a name of the prefix followed by " 1.5" leaves " 1.5"; the leading space is
        // harmless because Double.parseDouble ignores surrounding whitespace.
        strAppVersion = getString(R.string.app_name).replace("ADS InventTrack", "");
        new AsyncUploadAppVersion().execute(new String[] {deviceId, strAppVersion});
    }

    /**
     * A non-cancelable prompt: Update opens the download page in a browser while this activity
     * stays behind it, and Close Application finishes the activity.
     */
    private void checkingLatestVersion() {
        new android.app.AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("Confirmation")
                .setMessage("There is new version. You should click update to use the app!")
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app-download.example/app/"));
                        startActivity(browserIntent);
                    }
                })
                .setNegativeButton("Close Application", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                    }
                }).show();
    }

    public void saveSetupNew(String prmSetup) {
        // Semicolons separate the fields. For example, "T1;RC;1;IS;1;L01;P1;2;1" splits into 9
        // parts, which is more than 8, so options 0 to 8 are stored. Only a reply of 14 or more
        // parts also stores the header and address lines; 10 to 13 parts store just the first
        // nine.
        String[] arrRow = prmSetup.split(";");

        // With 8 parts or fewer nothing is stored at all, so a short or error reply leaves every
        // existing option untouched.
        if(arrRow.length > 8 ) {
            objOption.set("TabletNumber", arrRow[0].trim());
            objOption.set("PrefixReceiving", arrRow[1].trim());
            objOption.set("StartNumberReceiving", arrRow[2].trim());
            objOption.set("PrefixIssuing", arrRow[3].trim());
            objOption.set("StartNumberIssuing", arrRow[4].trim());
            objOption.set("DefaultLocation", arrRow[5].trim());
            objOption.set("DefaultPrinterName", arrRow[6].trim());
            objOption.set("NumberPrintCopyReceiving", arrRow[7].trim());
            objOption.set("NumberPrintCopyIssuing", arrRow[8].trim());
            // Header and address lines are only present in the longer setup format
            if(arrRow.length > 13) {
                objOption.set("HeaderName", arrRow[9].trim());
                objOption.set("AddressLine1", arrRow[10].trim());
                objOption.set("AddressLine2", arrRow[11].trim());
                objOption.set("AddressLine3", arrRow[12].trim());
                objOption.set("AddressLine4", arrRow[13].trim());
            }

        }
    }

    public void runTimer() {
        // The first run has no delay, then it repeats every 300000 ms, which is five minutes,
        // until the timer is cancelled in onDestroy.
        timer.schedule(doUploadTransaction, 0L, 300000L);
    }

    /**
     * Runs on the Timer thread and posts all of its work to the main-thread handler. That way the
     * database reads happen there, and AsyncTask.execute, which must be called from the UI thread,
     * is called there. Ticks with no network do nothing, and items still unsent are picked up
     * again on the next tick.
     */
    TimerTask doUploadTransaction = new TimerTask() {
        @Override
        public void run() {
            handler.post(new Runnable() {
                public void run() {
                    if(isNetworkAvailable(MainActivity.this)) {

                        //Upload Transaction
                        ArrayList<String> listReceiving = objReceiving.getIDNotUpload();
                        if(listReceiving.size() > 0)
                        {
                            for(String strID : listReceiving)
                            {
                                // Each unsent receiving id gets its own upload task. Its header
                                // and detail strings are built now on the UI thread, and the
                                // record is marked sent only after a success reply.
                                new uploadReceivingTransaction().execute(new String[]{strID, objReceiving.getDataHeaderForUpload(strID), objReceiving.getDataDetailForUpload(strID)});
                            }
                        }


                        //Upload Employee Signature
                        ArrayList<String> listEmployeeSignatureReceiving = objReceiving.getEmployeeSignatureNotUpload();
                        if(listEmployeeSignatureReceiving.size() > 0)
                        {
                            for(String strData : listEmployeeSignatureReceiving)
                            {
                                // Each entry is an image name and a file path separated by a
                                // semicolon, which uploadImageReceivingToServer splits apart.
                                uploadImageReceivingToServer(strData, "Employee");
                            }
                        }

                        //Upload Driver Signature
                        ArrayList<String> listDriverSignatureReceiving = objReceiving.getDriverSignatureNotUpload();
                        if(listDriverSignatureReceiving.size() > 0)
                        {
                            for(String strData : listDriverSignatureReceiving)
                            {
                                uploadImageReceivingToServer(strData, "Driver");
                            }
                        }


                        //Upload Transaction
                        ArrayList<String> listIssuing = objIssuing.getIDNotUpload();
                        if(listIssuing.size() > 0)
                        {
                            for(String strID : listIssuing)
                            {
                                // Works the same way as the receiving upload above, but reads from
                                // and updates the issuing tables.
                                new uploadIssuingTransaction().execute(new String[]{strID, objIssuing.getDataHeaderForUpload(strID), objIssuing.getDataDetailForUpload(strID)});
                            }
                        }


                        //Upload Employee Signature
                        ArrayList<String> listEmployeeSignatureIssuing = objIssuing.getEmployeeSignatureNotUpload();
                        if(listEmployeeSignatureIssuing.size() > 0)
                        {
                            for(String strData : listEmployeeSignatureIssuing)
                            {
                                uploadImageIssuingToServer(strData, "Employee");
                            }
                        }

                        //Upload Driver Signature
                        ArrayList<String> listDriverSignatureIssuing = objIssuing.getDriverSignatureNotUpload();
                        if(listDriverSignatureIssuing.size() > 0)
                        {
                            for(String strData : listDriverSignatureIssuing)
                            {
                                uploadImageIssuingToServer(strData, "Driver");
                            }
                        }
                    }
                }
            });

        }
    };



    /**
     * Sends one signature image as a multipart POST through the shared Volley queue. A reply body
     * containing SUCCESS marks that signature uploaded, looked up by image name in the table
     * chosen by strType, and logs it. Errors are ignored, so the signature stays unsent and the
     * next timer tick retries it.
     */
    private void uploadImageReceivingToServer(final String prmData, final String strType){

        // Index 0 is the image name, used as the upload file name and as the key for the status
        // update; index 1 is the file path on the device.
        String[]  imageData = prmData.split(";");
        final String prmImageName = imageData[0];
        final String prmImagePath = imageData[1];

        String url = "http://inventory-service.example/zInterface/adsinventory_uploadsignature.aspx";

        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {


                // The response bytes are decoded with the platform default charset before the
                // substring check.
                String resultResponse = new String(response.data);
                try {
                    if (resultResponse.contains("SUCCESS")) {

                        if(strType.equals("Employee")) {
                            objReceiving.updateEmployeeSignatureUploadStatus(prmImageName);

                            String strLogs = "Receiving # : "+ objReceiving.getIDByEmployeeSignature(prmImageName) +" employee signature has been upload at " + objWinFunction.getDateWithFormat("MM/dd/yyyy HH:mm:ss") ;
                            objLogs.insert(strLogs);

                        } else {
                            objReceiving.updateDriverSignatureUploadStatus(prmImageName);

                            String strLogs = "Receiving # : "+ objReceiving.getIDByDriverSignature(prmImageName) +" driver signature has been upload at " + objWinFunction.getDateWithFormat("MM/dd/yyyy HH:mm:ss") ;
                            objLogs.insert(strLogs);
                        }


                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.toString();
            }
        }){

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // The image bytes are read and re-encoded when Volley builds the request body. The
                // part is named employee for both signature types, and the file name is the image
                // name.
                params.put("employee", new DataPart(prmImageName, getBitmapAsByteArray(prmImagePath), "image/jpeg"));
                return params;
            }
        };

        //adding the request to volley
        VolleySingleton.getInstance(getBaseContext()).addToRequestQueue(multipartRequest);
    }

    /**
     * Decodes the file at strPath and re-encodes it as JPEG at quality 80. A path that does not
     * exist gives an empty array. Any exception is dropped, and whatever bytes were written up to
     * that point are returned.
     */
    public byte[] getBitmapAsByteArray(String strPath) {
        Bitmap bitmap = null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            File imgFile = new  File(strPath);
            if(imgFile.exists()){
                bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
            }

        } catch (Exception ex) {

        }

        return outputStream.toByteArray();
    }



    /**
     * The issuing version of the signature upload. It sends the same kind of request, but marks
     * and logs the signature in the issuing tables.
     */
    private void uploadImageIssuingToServer(final String prmData, final String strType){

        final String[]  imageData = prmData.split(";");
        final String prmImageName = imageData[0];
        final String prmImagePath = imageData[1];

        String url = "http://inventory-service.example/zInterface/adsinventory_uploadsignature.aspx";

        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {


                String resultResponse = new String(response.data);
                try {
                    if (resultResponse.contains("SUCCESS")) {

                        if(strType.equals("Employee")) {
                            objIssuing.updateEmployeeSignatureUploadStatus(prmImageName);
                            String strLogs = "Issuing # : "+ objIssuing.getIDByEmployeeSignature(prmImageName) +" employee signature has been upload at " + objWinFunction.getDateWithFormat("MM/dd/yyyy HH:mm:ss") ;
                            objLogs.insert(strLogs);
                        } else {
                            objIssuing.updateDriverSignatureUploadStatus(prmImageName);

                            String strLogs = "Issuing # : "+ objIssuing.getIDByDriverSignature(prmImageName) +" driver signature has been upload at " + objWinFunction.getDateWithFormat("MM/dd/yyyy HH:mm:ss") ;
                            objLogs.insert(strLogs);
                        }

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.toString();
            }
        }){


            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                params.put("employee", new DataPart(prmImageName, getBitmapAsByteArray(prmImagePath), "image/jpeg"));
                return params;
            }
        };

        //adding the request to volley
        VolleySingleton.getInstance(getBaseContext()).addToRequestQueue(multipartRequest);
    }

    /**
     * Builds eight fields, each followed by " ;" except the last, in the same order as fields 1 to
     * 8 that saveSetupNew reads, without the tablet number. Semicolons are removed from each value
     * so a value cannot shift the fields; for example, a prefix of "RC;V" is sent as "RCV".
     */
    protected void updateSetupToServer() {
        String strData = "";
        strData = strData + objOption.get("PrefixReceiving").replace(";", "") + " ;";
        strData = strData + objOption.get("StartNumberReceiving").replace(";", "") + " ;";
        strData = strData + objOption.get("PrefixIssuing").replace(";", "") + " ;";
        strData = strData + objOption.get("StartNumberIssuing").replace(";", "") + " ;";
        strData = strData + objOption.get("DefaultLocation").replace(";", "") + " ;";
        strData = strData + objOption.get("DefaultPrinterName").replace(";", "") + " ;";
        strData = strData + objOption.get("NumberPrintCopyReceiving").replace(";", "") + " ;";
        strData = strData + objOption.get("NumberPrintCopyIssuing").replace(";", "");

        // The device id and the setup string are sent in the background. The server's reply is not
        // acted on.
        new AsyncSaveSetupNew().execute(new String[] {deviceId, strData});


    }

    /**
     * Returns true only when all ten permissions are granted. One missing permission is enough to
     * trigger the request.
     */
    private boolean checkPermission() {
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION);
        int result2 = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.CAMERA);
        int result3 = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.BLUETOOTH);
        int result4 = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int result5 = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int result6 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        int result7 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.INTERNET);
        int result8 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_NETWORK_STATE);
        int result9 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.VIBRATE);
        int result10 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO);

        return result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED && result3 == PackageManager.PERMISSION_GRANTED
                && result4 == PackageManager.PERMISSION_GRANTED && result5 == PackageManager.PERMISSION_GRANTED
                && result6 == PackageManager.PERMISSION_GRANTED && result7 == PackageManager.PERMISSION_GRANTED
                && result8 == PackageManager.PERMISSION_GRANTED && result9 == PackageManager.PERMISSION_GRANTED && result10 == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {

        if (!checkPermission()) {
            // Asks for all ten permissions together even if only some are missing. The system
            // shows prompts only for those not yet granted, and the answer comes back
            // asynchronously.
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CAMERA,
                    Manifest.permission.BLUETOOTH,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.INTERNET,
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.VIBRATE,
                    Manifest.permission.RECORD_AUDIO
            }, PERMISSION_REQUEST_CODE);
        }

    }

    /**
     * Saves the setup string on the server and returns the parsed message, or the exception
     * message on failure. onPostExecute leaves that result unused.
     */
    protected class AsyncSaveSetupNew extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String strResultMessage = "";

            ADSFPRestAPI api = new ADSFPRestAPI();

            try {

                // params[0] is the device id and params[1] is the string from updateSetupToServer.
                JSONObject jsonObj = api.saveSetupNew(params[0], params[1]);
                JSONParser parser = new JSONParser();
                strResultMessage = parser.getResultMessage(jsonObj);
            } catch (Exception ex) {
                strResultMessage = ex.getMessage();
            }

            return strResultMessage;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected void onPostExecute(String result) {
        }
    }



    /**
     * Calls uploadImageIssuingToServer from a background thread. That call only queues a Volley
     * request, so the returned message reports only exceptions thrown while splitting or queuing.
     */
    protected class uploadImageIssuing extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String strResultMessage = "";

            try {

                uploadImageIssuingToServer(params[0], params[1]);


            } catch (Exception ex) {
                strResultMessage = ex.getMessage();
            }

            return strResultMessage;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected void onPostExecute(String result) {
        }
    }

    /**
     * The receiving counterpart of uploadImageIssuing, with the same parameters: the name;path
     * entry and the signature type.
     */
    protected class uploadImageReceiving extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String strResultMessage = "";

            try {

                uploadImageReceivingToServer(params[0], params[1]);


            } catch (Exception ex) {
                strResultMessage = ex.getMessage();
            }

            return strResultMessage;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected void onPostExecute(String result) {
        }
    }

    /**
     * params are the issuing id, the header string and the detail string. The record is marked
     * sent and logged on the background thread only when the parsed message equals success, in any
     * letter case. Any other reply or exception leaves it unsent for the next tick.
     */
    protected class uploadIssuingTransaction extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String strResultMessage = "";

            ADSFPRestAPI api = new ADSFPRestAPI();

            try {
                String strID = params[0];
                JSONObject jsonObj = api.uploadIssuing(params[1], params[2]);
                JSONParser parser = new JSONParser();
                strResultMessage = parser.getResultMessage(jsonObj);

                if(strResultMessage.toLowerCase().equals("success")) {
                    objIssuing.updateSent(strID);

                    String strLogs = "Issuing # : "+ strID +" has been sent at " + objWinFunction.getDateWithFormat("MM/dd/yyyy HH:mm:ss") ;
                    objLogs.insert(strLogs);
                }

            } catch (Exception ex) {
                strResultMessage = ex.getMessage();
            }

            return strResultMessage;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected void onPostExecute(String result) {
        }
    }

    /**
     * The receiving counterpart of uploadIssuingTransaction. It marks the receiving record sent
     * and logs it only on a success reply.
     */
    protected class uploadReceivingTransaction extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String strResultMessage = "";

            ADSFPRestAPI api = new ADSFPRestAPI();

            try {
                String strID = params[0];
                JSONObject jsonObj = api.uploadReceiving(params[1], params[2]);
                JSONParser parser = new JSONParser();
                strResultMessage = parser.getResultMessage(jsonObj);

                if(strResultMessage.toLowerCase().equals("success")) {
                    objReceiving.updateSent(strID);

                    String strLogs = "Receiving # : "+ strID +" has been sent at " + objWinFunction.getDateWithFormat("MM/dd/yyyy HH:mm:ss") ;
                    objLogs.insert(strLogs);
                }
            } catch (Exception ex) {
                strResultMessage = ex.getMessage();
            }

            return strResultMessage;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected void onPostExecute(String result) {
        }
    }

    /**
     * Resolves a fixed host name in the background. An InetAddress never equals a String, so the
     * result is true whenever the lookup succeeds and false when it throws.
     */
    public class isOnline extends AsyncTask<Void, Void, Boolean> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean bolResult = false;

            try {
                InetAddress url = InetAddress.getByName("www.inventory-service.example");
                Boolean srcTemp = url.equals("");

                if (srcTemp == false) {
                    bolResult = true;
                } else {
                    bolResult = false;
                }

            } catch (Exception ex) {
                bolResult = false;
            }

            return bolResult;
        }

        @Override
        public void onPostExecute(Boolean res) {
            if (res.equals(true)) {

            } else {

            }
        }
    }

    /**
     * Downloads products changed since the stored last-update value and inserts them locally. The
     * method returns a count message, the raw reply or an exception text, and onPostExecute toasts
     * whichever is not blank.
     */
    protected class AsyncGetMasterProduct extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String strResultMessage = "";

            ADSFPRestAPI api = new ADSFPRestAPI();

            try {

                JSONObject jsonObj = api.getProduct(params[0], params[1]);
                JSONParser parser = new JSONParser();
                strResultMessage = parser.getResultMessage(jsonObj);

                // Any reply containing one of these four substrings is treated as a server or
                // network failure: nothing is parsed, and the text is returned as it came so it
                // gets toasted.
                if(!strResultMessage.contains("failed") && !strResultMessage.contains("Unable to resolve host") && !strResultMessage.contains("A network-related or instance-specific error occurred while establishing a connection to SQL Server") && !strResultMessage.contains("Cannot open database")) {
                    if(strResultMessage != null && strResultMessage != "") {
                        ArrayList<ProductModel> arrData = new ArrayList<ProductModel>();
                        // Rows are separated by ## and columns by ;;. For example,
                        // "A;;B;;C;;D;;E##F;;G;;H;;I;;J" gives two rows of five columns each.
                        // String.split drops trailing empty strings, so a reply ending in ## adds
                        // no extra row.
                        String[] arrRow = strResultMessage.split("##");
                        for (int i = 0; i < arrRow.length; i++) {
                            String strBaris = arrRow[i];

                            // a broken row fails the whole download, so nothing is stored
                            if(!strBaris.equals("") && !strBaris.equals("##")) {
                                String[] arrColumn = strBaris.split(";;");
                                arrData.add(new ProductModel(arrColumn[0].trim(),
                                        arrColumn[1].trim(),
                                        arrColumn[2].trim(),
                                        arrColumn[3].trim(),
                                        arrColumn[4].trim()));
                            }
                        }

                        // The reply is replaced by a count message only when at least one row was
                        // parsed. The current time is passed to the table helper as the
                        // last-update value.
                        if(arrData.size() > 0) {
                            // Harus Disiapin kalau error, karena prosesnya langsung insert

                            String strLastUpdate = objWinFunction.getDateWithFormat("yyyy-MM-dd HH:mm:ss");
                            objProduct.insertFromWebAPI(arrData, strLastUpdate);

                            strResultMessage = arrData.size() + " product has been updated!";

                            String strLogs = arrData.size() + " product has been updated at " + objWinFunction.getDateWithFormat("MM/dd/yyyy HH:mm:ss") ;
                            objLogs.insert(strLogs);
                        }


                    }
                }

            } catch (Exception ex) {
                // toString keeps the exception class, for example an
                // ArrayIndexOutOfBoundsException from a row with too few columns, so the toast
                // shows what failed.
                strResultMessage = ex.toString();
            }

            return strResultMessage;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread whether or not the download succeeded, so a failed table still
            // counts toward hiding the progress view.
            intDownloadCount += 1;
            checkingProcessDownloadStatus();

            if(!result.trim().equals("")) {
                Toast.makeText(MainActivity.this, result, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Same flow as the product download, but each row has three columns and becomes a
     * SupplierModel.
     */
    protected class AsyncGetMasterSupplier extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String strResultMessage = "";

            ADSFPRestAPI api = new ADSFPRestAPI();

            try {

                JSONObject jsonObj = api.getSupplier(params[0], params[1]);
                JSONParser parser = new JSONParser();
                strResultMessage = parser.getResultMessage(jsonObj);

                // The same four failure substrings as in the product download; a reply matching
                // any of them is returned unparsed.
                if(!strResultMessage.contains("failed") && !strResultMessage.contains("Unable to resolve host") && !strResultMessage.contains("A network-related or instance-specific error occurred while establishing a connection to SQL Server") && !strResultMessage.contains("Cannot open database")) {
                    if(strResultMessage != null && strResultMessage != "") {
                        ArrayList<SupplierModel> arrData = new ArrayList<SupplierModel>();
                        String[] arrRow = strResultMessage.split("##");
                        for (int i = 0; i < arrRow.length; i++) {
                            String strBaris = arrRow[i];

                            // a broken row fails the whole download, so nothing is stored
                            if(!strBaris.equals("") && !strBaris.equals("##")) {
                                String[] arrColumn = strBaris.split(";;");
                                arrData.add(new SupplierModel(arrColumn[0].trim(),
                                        arrColumn[1].trim(),
                                        arrColumn[2].trim()));
                            }
                        }

                        if(arrData.size() > 0) {

                            String strLastUpdate = objWinFunction.getDateWithFormat("yyyy-MM-dd HH:mm:ss");
                            objSupplier.insertFromWebAPI(arrData, strLastUpdate);

                            strResultMessage = arrData.size() + " supplier has been updated!";
                            String strLogs = arrData.size() + " supplier has been updated at " + objWinFunction.getDateWithFormat("MM/dd/yyyy HH:mm:ss") ;
                            objLogs.insert(strLogs);

                        }

                    }
                }

            } catch (Exception ex) {
                strResultMessage = ex.toString();
            }

            return strResultMessage;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected void onPostExecute(String result) {
            intDownloadCount += 1;
            checkingProcessDownloadStatus();

            if(!result.trim().equals("")) {
                Toast.makeText(MainActivity.this, result, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Same flow as the product download, with three-column rows stored through the location
     * helper.
     */
    protected class AsyncGetMasterLocation extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String strResultMessage = "";

            ADSFPRestAPI api = new ADSFPRestAPI();

            try {

                JSONObject jsonObj = api.getLocation(params[0], params[1]);
                JSONParser parser = new JSONParser();
                strResultMessage = parser.getResultMessage(jsonObj);

                if(!strResultMessage.contains("failed") && !strResultMessage.contains("Unable to resolve host") && !strResultMessage.contains("A network-related or instance-specific error occurred while establishing a connection to SQL Server")&& !strResultMessage.contains("Cannot open database")) {
                    if(strResultMessage != null && strResultMessage != "") {
                        ArrayList<LocationModel> arrData = new ArrayList<LocationModel>();
                        String[] arrRow = strResultMessage.split("##");
                        for (int i = 0; i < arrRow.length; i++) {
                            String strBaris = arrRow[i];

                            // a broken row fails the whole download, so nothing is stored
                            if(!strBaris.equals("") && !strBaris.equals("##")) {
                                String[] arrColumn = strBaris.split(";;");
                                arrData.add(new LocationModel(arrColumn[0].trim(),
                                        arrColumn[1].trim(),
                                        arrColumn[2].trim()));
                            }
                        }

                        // Only a reply with at least one parsed row writes to the location table
                        // and replaces the message with a count.
                        if(arrData.size() > 0) {

                            String strLastUpdate = objWinFunction.getDateWithFormat("yyyy-MM-dd HH:mm:ss");
                            objLocation.insertFromWebAPI(arrData, strLastUpdate);

                            strResultMessage = arrData.size() + " location has been updated!";
                            String strLogs = arrData.size() + " location has been updated at " + objWinFunction.getDateWithFormat("MM/dd/yyyy HH:mm:ss") ;
                            objLogs.insert(strLogs);
                        }

                    }
                }

            } catch (Exception ex) {
                strResultMessage = ex.toString();
            }

            return strResultMessage;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected void onPostExecute(String result) {
            intDownloadCount += 1;
            checkingProcessDownloadStatus();

            if(!result.trim().equals("")) {
                Toast.makeText(MainActivity.this, result, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Same flow as the product download, with three-column rows stored through the destination
     * helper.
     */
    protected class AsyncGetMasterDestination extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String strResultMessage = "";

            ADSFPRestAPI api = new ADSFPRestAPI();

            try {

                JSONObject jsonObj = api.getDestination(params[0], params[1]);
                JSONParser parser = new JSONParser();
                strResultMessage = parser.getResultMessage(jsonObj);

                if(!strResultMessage.contains("failed") && !strResultMessage.contains("Unable to resolve host") && !strResultMessage.contains("A network-related or instance-specific error occurred while establishing a connection to SQL Server")&& !strResultMessage.contains("Cannot open database")) {
                    if(strResultMessage != null && strResultMessage != "") {
                        ArrayList<DestinationModel> arrData = new ArrayList<DestinationModel>();
                        String[] arrRow = strResultMessage.split("##");
                        for (int i = 0; i < arrRow.length; i++) {
                            String strBaris = arrRow[i];

                            // a broken row fails the whole download, so nothing is stored
                            if(!strBaris.equals("") && !strBaris.equals("##")) {
                                String[] arrColumn = strBaris.split(";;");
                                arrData.add(new DestinationModel(arrColumn[0].trim(),
                                        arrColumn[1].trim(),
                                        arrColumn[2].trim()));
                            }
                        }

                        if(arrData.size() > 0) {
                            String strLastUpdate = objWinFunction.getDateWithFormat("yyyy-MM-dd HH:mm:ss");
                            objDestination.insertFromWebAPI(arrData, strLastUpdate);

                            strResultMessage =arrData.size() + " destination has been updated!";
                            String strLogs = arrData.size() + " destination has been updated at " + objWinFunction.getDateWithFormat("MM/dd/yyyy HH:mm:ss") ;
                            objLogs.insert(strLogs);
                        }

                    }

                }


            } catch (Exception ex) {
                strResultMessage = ex.toString();
            }

            return strResultMessage;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected void onPostExecute(String result) {
            // Counted and toasted just like the other three master downloads.
            intDownloadCount += 1;
            checkingProcessDownloadStatus();
            if(!result.trim().equals("")) {
                Toast.makeText(MainActivity.this, result, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fetches the latest published version string for this device. onPostExecute compares it
     * numerically with strAppVersion and shows the update prompt only when it is strictly greater.
     */
    protected class AsyncGetLatestVersion extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String strResultMessage = "";

            ADSFPRestAPI api = new ADSFPRestAPI();

            try {

                JSONObject jsonObj = api.getLatestVersion(params[0]);
                JSONParser parser = new JSONParser();
                strResultMessage = parser.getResultMessage(jsonObj);

            } catch (Exception ex) {
                strResultMessage = ex.toString();
            }

            return strResultMessage;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected void onPostExecute(String result) {

            // Failure replies are skipped. Otherwise both strings are parsed as doubles: for
            // example, app " 1.5" and latest "1.6" give 1.6 > 1.5, which opens the prompt. Equal
            // values, or a text that cannot be parsed, show nothing.
            if(!result.contains("failed") && !result.contains("Unable to resolve host") && !result.contains("A network-related or instance-specific error occurred while establishing a connection to SQL Server")&& !result.contains("Cannot open database")) {
                strLatestVersion = result;

                try {
                    if (!strAppVersion.trim().equals("") && !strLatestVersion.trim().equals("")) {
                        Double dblAppVersion = Double.parseDouble(strAppVersion);
                        Double dblLatestVersion = Double.parseDouble(strLatestVersion);


                        if (dblLatestVersion > dblAppVersion) {
                            checkingLatestVersion();
                        }
                    }
                }
                catch (Exception ex) {

                }
            }
        }
    }

    /**
     * Reports the current app version together with the device id. The parsed reply, or an
     * exception text, is returned, and no onPostExecute acts on it.
     */
    protected class AsyncUploadAppVersion extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String strResultMessage = "";
            ADSFPRestAPI api = new ADSFPRestAPI();

            try {

                JSONObject jsonObj = api.saveAppVersion(params[0], params[1]);
                JSONParser parser = new JSONParser();
                strResultMessage = parser.getResultMessage(jsonObj);

            } catch (Exception ex) {
                Log.d("AsyncLogin", ex.toString());
                strResultMessage = ex.toString();
            }

            return strResultMessage;
        }

    }

    /**
     * Fetches this device's setup string in the background. onPostExecute stores it through
     * saveSetupNew and then adds to the download counter.
     */
    protected class AsyncGetSetupInformationNew extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String strResultMessage = "";

            ADSFPRestAPI api = new ADSFPRestAPI();

            try {

                JSONObject jsonObj = api.getSetupNew(params[0]);
                JSONParser parser = new JSONParser();
                strResultMessage = parser.getResultMessage(jsonObj);

            } catch (Exception ex) {
                Log.d("AsyncLogin", ex.toString());
                strResultMessage = ex.toString();
            }

            return strResultMessage;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected void onPostExecute(String result) {

            // A failure reply or a blank one leaves the stored options as they are. The counter is
            // increased in every case, so this task always counts as one of the downloads.
            if(!result.contains("failed") && !result.contains("Unable to resolve host") && !result.contains("A network-related or instance-specific error occurred while establishing a connection to SQL Server")&& !result.contains("Cannot open database")) {
                if (!result.trim().equals("")) {
                    saveSetupNew(result);
                }
            }
            intDownloadCount += 1;
            checkingProcessDownloadStatus();
        }
    }

    /**
     * Checks whether the server recognises this device, and the first character of the reply
     * decides what happens next.
     */
    protected class AsyncAccountInformataion extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String strResultMessage = "";

            ADSFPRestAPI api = new ADSFPRestAPI();

            try {

                JSONObject jsonObj = api.getAccountInformation(params[0]);
                JSONParser parser = new JSONParser();
                strResultMessage = parser.getResultMessage(jsonObj);

            } catch (Exception ex) {
                Log.d("AsyncLogin", ex.getMessage());
                strResultMessage = ex.getMessage();
            }

            return strResultMessage;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected void onPostExecute(String result) {

            // A reply starting with 1 means the account is confirmed: the label goes online, the
            // licence is pushed five days ahead, and the device is flagged as registered in
            // preferences.
            if (result.substring(0, 1).equals("1")) {
                SetOnline(true);
                updateExpired();
                objWinFunction.setPreference(MainActivity.this, "isRegisterDevice", "1");
            } else {
                // Known connection and database error texts only change the label to Server
                // offline. Any other reply is treated as an unregistered device and opens the
                // About screen with request code 22.
                if (result.contains("A network-related or instance-specific error occurred while establishing a connection to SQL Server") ||
                        result.contains("Cannot open database")  || result.contains("Unable to resolve host")) {
                    txtOnline.setText("Server offline");
                } else {
                    Intent i = new Intent(MainActivity.this, AboutActivity.class);
                    startActivityForResult(i, 22);
                }
            }

        }
    }
}
