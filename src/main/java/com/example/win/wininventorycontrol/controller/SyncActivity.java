/*
 * Uploads pending receiving and issuing transactions and their signature images, downloads
 * destination, supplier and product master data, and then closes itself. When the screen opens
 * with a connection, initScreen sets the expected total to three downloads plus one per unsent
 * transaction, then starts every job. Each AsyncTask's onPostExecute adds one to the shared done
 * counter and calls checkingProcessDownloadStatus, which finishes the activity once done equals
 * expected. Signature images go through Volley requests that are never counted, so the activity
 * can close while they are still in flight. Without a connection no job starts and this code never
 * reaches finish.
 */
package com.example.win.wininventorycontrol.controller;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.win.wininventorycontrol.R;
import com.example.win.wininventorycontrol.gson.DestinationModel;
import com.example.win.wininventorycontrol.gson.ProductModel;
import com.example.win.wininventorycontrol.gson.SupplierModel;
import com.example.win.wininventorycontrol.model.Destination;
import com.example.win.wininventorycontrol.model.Issuing;
import com.example.win.wininventorycontrol.model.Options;
import com.example.win.wininventorycontrol.model.Product;
import com.example.win.wininventorycontrol.model.Receiving;
import com.example.win.wininventorycontrol.model.Supplier;
import com.example.win.wininventorycontrol.model.User;
import com.example.win.wininventorycontrol.model.WinFunction;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Activity that holds the sync helpers and the two counters that every counted background task
 * updates from the main thread.
 */
public class SyncActivity extends AppCompatActivity {
    /**
     * Each data helper is built with the activity as its argument while the activity object is
     * being constructed, before onCreate runs.
     */
    Options objOption = new Options(this);
    WinFunction objWinFunction=new WinFunction();
    Destination objDestination = new Destination(this);
    Supplier objSupplier=new Supplier(this);
    Product objProduct=new Product(this);
    User objUser=new User(this);
    Receiving objReceiving=new Receiving(this);
    Issuing objIssuing=new Issuing(this);
    /**
     * Identifier read from WinFunction in initScreen and sent as the first parameter of each
     * master-data request.
     */
    String deviceId;
    LinearLayout progressBarView;
    TextView pbText;

    /**
     * Number of counted tasks whose onPostExecute has run; it is boxed, so the completion check
     * compares it with intValue().
     */
    Integer intDownloadCount;
    /**
     * Number of counted tasks expected: the three downloads plus every unsent receiving and
     * issuing transaction found by uploadData.
     */
    Integer intTotalData;

    public SyncActivity() {
        // Starting both at zero keeps the later += from unboxing a null Integer.
        intTotalData = intDownloadCount = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initScreen();
    }

    public void initScreen(){
        deviceId = objWinFunction.getDeviceID(this);
        progressBarView =(LinearLayout)
                findViewById(R.id.progressBarView);
        pbText =(TextView)findViewById(R.id.pbText);
        // Only the done counter is reset here, while intTotalData keeps accumulating, so this
        // relies on initScreen running once per activity instance from onCreate.
        intDownloadCount = 0;

        //upload pending data to the server and download master data
        if(isNetworkAvailable(this)) {
            // Counts the three master-data downloads. onPostExecute callbacks run on the main
            // thread, so none can fire before this method returns, and the total is complete
            // before any completion check. Example: 2 unsent receiving and 1 unsent issuing
            // records give 3 + 2 + 1 = 6.
            intTotalData+=3;
            progressBarView.setVisibility(View.VISIBLE);pbText.setText("Downloading master data from server..");
            // Uploads are launched before downloads, and AsyncTask.execute runs tasks one after
            // another on its default serial executor, so pending transactions are sent before
            // master data is fetched.
            uploadData();
            downloadMasterData();
        }
    }

    /**
     * Returns true only when there is an active network that reports itself connected; with no
     * active network the info is null and the result is false.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm =	(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return  true;
        }
        return false;
    }

    private void downloadMasterData(){
        // Each download gets the device id and the stored last-update value for its table, both
        // read on the main thread when the task is created.
        new AsyncGetMasterDestination().execute(deviceId, objOption.get("LastUpdateDestination"));
        new AsyncGetMasterSupplier().execute(deviceId, objOption.get("LastUpdateSupplier"));
        new AsyncGetMasterProduct().execute(deviceId, objOption.get("LastUpdateProduct"));
    }

    private void uploadData(){
        ArrayList<String> listReceiving = objReceiving.getIDNotUpload();
        // Only transactions add to the expected total; the signature loops below call the Volley
        // upload directly and never touch the counters.
        intTotalData += listReceiving.size();
        if(listReceiving.size()>0){
            for (String strID : listReceiving) {
                // The header and detail payloads are built on the main thread here and reach the
                // task as params[1] and params[2], with the record id as params[0].
                new uploadReceivingTransaction()
                        .execute(strID, objReceiving.getDataHeaderForUpload(strID), objReceiving.getDataDetailForUpload(strID));
            }
        }

        // Each entry is an "imageName;imagePath" string handed straight to the Volley upload, not
        // through the uploadImageReceiving task.
        ArrayList<String> listEmployeeSignatureReceiving = objReceiving.getEmployeeSignatureNotUpload();
        if(listEmployeeSignatureReceiving.size()>0){ //uploading receiving employee signature
            for (String strData : listEmployeeSignatureReceiving) {
                // "Employee" selects the employee-signature flag in the success callback; any
                // other type string marks the driver signature.
                uploadImageReceivingToServer(strData, "Employee");
            }
        }

        ArrayList<String> listDriverSignatureReceiving = objReceiving.getDriverSignatureNotUpload();
        if(listDriverSignatureReceiving.size()>0){ //uploading receiving driver signature
            for (String strData : listDriverSignatureReceiving) {
                uploadImageReceivingToServer(strData, "Driver");
            }
        }

        // Issuing transactions follow the same path as receiving: each one adds to the expected
        // total and starts one counted upload task.
        ArrayList<String> listIssuing = objIssuing.getIDNotUpload();
        intTotalData += listIssuing.size();
        if(listIssuing.size()>0){
            for (String strID : listIssuing) {
                new uploadIssuingTransaction()
                        .execute(strID, objIssuing.getDataHeaderForUpload(strID), objIssuing.getDataDetailForUpload(strID));
            }
        }

        ArrayList<String> listEmployeeSignatureIssuing = objIssuing.getEmployeeSignatureNotUpload();
        if(listEmployeeSignatureIssuing.size()>0){ //uploading issuing employee signature
            for (String strData : listEmployeeSignatureIssuing) {
                uploadImageIssuingToServer(strData, "Employee");
            }
        }

        ArrayList<String> listDriverSignatureIssuing = objIssuing.getDriverSignatureNotUpload();
        if(listDriverSignatureIssuing.size()>0){ //uploading issuing driver signature
            for (String strData : listDriverSignatureIssuing) {
                uploadImageIssuingToServer(strData, "Driver");
            }
        }
    }

    /**
     * Uses equality, so it acts once, on the call whose increment makes done reach the expected
     * total; with a total of 6, the sixth completion hides the progress view and finishes the
     * activity.
     */
    private void checkingProcessDownloadStatus(){
        // intValue() compares the numbers themselves; == on two Integer objects compares
        // references and can be false for equal values outside the boxed cache range.
        if(intDownloadCount.intValue()==intTotalData.intValue()){
            progressBarView.setVisibility(View.GONE);pbText.setText("");
            finish();
        }
    }

    //Async
    protected class AsyncGetMasterDestination extends AsyncTask<String, Void, String> {
        /**
         * Returns the text for the toast. This is the server's message when it holds an error
         * phrase or yields no rows, a count message after a successful store, or the exception
         * text on any failure.
         */
        @Override
        protected String doInBackground(String... params) {
            String strResultMessage = "";
            ADSFPRestAPI objRestAPI = new ADSFPRestAPI();
            try {
                // params[0] is the device id and params[1] the last-update value passed from
                // downloadMasterData.
                JSONObject jObj = objRestAPI.getDestination(params[0], params[1]);
                JSONParser jsonParser=new JSONParser();
                strResultMessage = jsonParser.getResultMessage(jObj);
                // If any of these phrases appears in the server's message, parsing is skipped and
                // the message itself is returned and shown as the toast.
                if(!strResultMessage.contains("failed")
                        && !strResultMessage.contains("Unable to resolve host")
                        && !strResultMessage.contains("A network-related or instance-specific error occurred while establishing a connection to SQL Server")
                        && !strResultMessage.contains("Cannot open database")
                        && strResultMessage!=null && strResultMessage!="") {
                    ArrayList<DestinationModel> arrData = new ArrayList<>();
                    // rows are separated by "##", columns by ";;"
                    String[] arrRow = strResultMessage.split("##");
                    String strBaris;

                    for(int i=0; i< arrRow.length; i++){
                        strBaris = arrRow[i];
                        // a broken row fails the whole download, so nothing is stored and the
                        // last-update time stays for the next try
                        if(!strBaris.equals("") && !strBaris.equals("##")) {
                            // Example: the message "a;;b;;c##d;;e;;f" splits into rows "a;;b;;c"
                            // and "d;;e;;f", giving two DestinationModel objects built from the
                            // first three trimmed columns; extra columns are ignored.
                            String[] arrColumn = strBaris.split(";;");
                            arrData.add(new DestinationModel(
                                            arrColumn[0].trim(),
                                            arrColumn[1].trim(),
                                            arrColumn[2].trim()
                                    )
                            );
                        }
                    }

                    // When no row was parsed, nothing is stored and the unchanged server message
                    // is returned.
                    if(arrData.size()>0) {
                        // The stored last-update value is the device's current time in this
                        // pattern, taken only after every row parsed.
                        String strLastUpdate=objWinFunction.getDateWithFormat("yyyy-MM-dd HH:mm:ss");
                        objDestination.insertFromWebAPI(arrData, strLastUpdate);
                        strResultMessage=arrData.size()+" destination has been updated!";
                    }
                }
            } catch (Exception e) {
                // Exceptions from the request, parsing or storing become the result text, so the
                // task always returns and onPostExecute still runs.
                strResultMessage = e.toString();
            }
            return strResultMessage;
        }
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result){
            // The download counts as done even when the result reports an error, so a failed
            // download does not keep the activity open; the toast appears only for non-blank
            // results.
            intDownloadCount+=1;checkingProcessDownloadStatus();
            if(!result.trim().equals("")) Toast.makeText(SyncActivity.this, result, Toast.LENGTH_LONG).show();
        }
    }

    protected class AsyncGetMasterSupplier extends AsyncTask<String, Void, String> {
        /**
         * Follows the same flow as the destination download, but uses the supplier request and
         * store, with three columns per row.
         */
        @Override
        protected String doInBackground(String... params) {
            String strResultMessage = "";
            ADSFPRestAPI objRestAPI = new ADSFPRestAPI();
            try {
                JSONObject jObj = objRestAPI.getSupplier(params[0], params[1]);
                JSONParser jsonParser=new JSONParser();
                strResultMessage = jsonParser.getResultMessage(jObj);
                if(!strResultMessage.contains("failed")
                        && !strResultMessage.contains("Unable to resolve host")
                        && !strResultMessage.contains("A network-related or instance-specific error occurred while establishing a connection to SQL Server")
                        && !strResultMessage.contains("Cannot open database")
                        && strResultMessage!=null && strResultMessage!=""){
                    ArrayList<SupplierModel> arrData = new ArrayList<>();
                    String[] arrRow = strResultMessage.split("##");
                    String strBaris;

                    for(int i=0; i< arrRow.length; i++){
                        strBaris = arrRow[i];
                        // a broken row fails the whole download, so nothing is stored and the
                        // last-update time stays for the next try
                        if(!strBaris.equals("") && !strBaris.equals("##")) {
                            String[] arrColumn = strBaris.split(";;");

                            arrData.add(new SupplierModel(
                                            arrColumn[0].trim(),
                                            arrColumn[1].trim(),
                                            arrColumn[2].trim()
                                    )
                            );
                        }
                    }

                    if(arrData.size()>0) {
                        String strLastUpdate=objWinFunction.getDateWithFormat("yyyy-MM-dd HH:mm:ss");
                        objSupplier.insertFromWebAPI(arrData, strLastUpdate);
                        strResultMessage=arrData.size()+" supplier has been updated!";
                    }
                }

            } catch (Exception e) {
                strResultMessage = e.toString();
            }
            return strResultMessage;
        }
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result){
            intDownloadCount+=1;checkingProcessDownloadStatus();
            if(!result.trim().equals("")) Toast.makeText(SyncActivity.this, result, Toast.LENGTH_LONG).show();
        }
    }

    protected class AsyncGetMasterProduct extends AsyncTask<String, Void, String> {
        /**
         * Follows the same flow with five trimmed columns per ProductModel; a row with fewer than
         * five columns throws, and the whole product download is reported as that exception.
         */
        @Override
        protected String doInBackground(String... params) {
            String strResultMessage = "";
            ADSFPRestAPI objRestAPI = new ADSFPRestAPI();
            try {
                JSONObject jObj = objRestAPI.getProduct(params[0], params[1]);
                JSONParser jsonParser=new JSONParser();
                strResultMessage = jsonParser.getResultMessage(jObj);
                if(!strResultMessage.contains("failed")
                        && !strResultMessage.contains("Unable to resolve host")
                        && !strResultMessage.contains("A network-related or instance-specific error occurred while establishing a connection to SQL Server")
                        && !strResultMessage.contains("Cannot open database")
                        && strResultMessage!=null && strResultMessage!=""){
                    ArrayList<ProductModel> arrData = new ArrayList<>();
                    String[] arrRow = strResultMessage.split("##");
                    String strBaris;

                    for(int i=0; i< arrRow.length; i++){
                        strBaris = arrRow[i];
                        // a broken row fails the whole download, so nothing is stored and the
                        // last-update time stays for the next try
                        if(!strBaris.equals("") && !strBaris.equals("##")) {
                            String[] arrColumn = strBaris.split(";;");

                            arrData.add(new ProductModel(
                                            arrColumn[0].trim(),
                                            arrColumn[1].trim(),
                                            arrColumn[2].trim(),
                                            arrColumn[3].trim(),
                                            arrColumn[4].trim()
                                    )
                            );
                        }
                    }

                    if(arrData.size()>0) {
                        String strLastUpdate=objWinFunction.getDateWithFormat("yyyy-MM-dd HH:mm:ss");
                        objProduct.insertFromWebAPI(arrData, strLastUpdate);
                        strResultMessage=arrData.size()+" product has been updated!";
                    }
                }
            } catch (Exception e) {
                strResultMessage = e.toString();
            }
            return strResultMessage;
        }
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
        }


        @Override
        protected void onPostExecute(String result){
            intDownloadCount+=1;checkingProcessDownloadStatus();
            if(!result.trim().equals("")) Toast.makeText(SyncActivity.this, result, Toast.LENGTH_LONG).show();
        }
    }

    protected class uploadReceivingTransaction extends AsyncTask<String, Void, String> {
        /**
         * Sends one receiving record and marks it sent only when the server message equals
         * "success", ignoring case. Any other reply or an exception leaves it unsent, so
         * getIDNotUpload returns it again on the next sync.
         */
        @Override
        protected String doInBackground(String... params) {
            ADSFPRestAPI objRestAPI = new ADSFPRestAPI();
            String strResultMessage;
            try {
                String strID=params[0];
                JSONObject jObj=objRestAPI.uploadReceiving(params[1], params[2]);
                JSONParser jsonParser=new JSONParser();
                strResultMessage = jsonParser.getResultMessage(jObj);
                if(strResultMessage.toLowerCase().equals("success")){
                    objReceiving.updateSent(strID);
                }
            } catch (Exception e) {
                // getMessage() can return null here, and onPostExecute ignores the result in any
                // case.
                strResultMessage = e.getMessage();
            }
            return strResultMessage;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected void onPostExecute(String result) {
            // The upload counts as done whatever its outcome, and no message is shown for uploads.
            intDownloadCount+=1;checkingProcessDownloadStatus();
        }
    }

    protected class uploadIssuingTransaction extends AsyncTask<String, Void, String> {
        /**
         * Same as the receiving upload, but uses the issuing request and marks the record through
         * objIssuing.
         */
        @Override
        protected String doInBackground(String... params) {
            ADSFPRestAPI objRestAPI = new ADSFPRestAPI();
            String strResultMessage;
            try {
                String strID=params[0];
                JSONObject jObj=objRestAPI.uploadIssuing(params[1], params[2]);
                JSONParser jsonParser=new JSONParser();
                strResultMessage = jsonParser.getResultMessage(jObj);
                if(strResultMessage.toLowerCase().equals("success")){
                    objIssuing.updateSent(strID);
                }
            } catch (Exception e) {
                strResultMessage = e.getMessage();
            }
            return strResultMessage;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            intDownloadCount+=1;checkingProcessDownloadStatus();
        }
    }

    //upload to web
    protected class uploadImageReceiving extends AsyncTask<String, Void, String> {
        /**
         * Runs uploadImageReceivingToServer from a background thread, with params[0] as the
         * "imageName;imagePath" string and params[1] as the type. That call only queues a Volley
         * request, so the returned text is empty unless building the request throws.
         */
        @Override
        protected String doInBackground(String... params) {
            String strResultMessage = "";
            try {
                uploadImageReceivingToServer(params[0],params[1]);
            } catch (Exception e) {
                strResultMessage = e.getMessage();
            }
            return strResultMessage;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * This task is not part of intTotalData, so nothing is counted here.
         */
        @Override
        protected void onPostExecute(String result) {
        }
    }

    // prmData has the form "imageName;imagePath"
    private void uploadImageReceivingToServer(String prmData, final String strType){
        // prmData must contain a ";", or imageData[1] throws ArrayIndexOutOfBoundsException to the
        // caller; any text after a second ";" is dropped.
        String[] imageData=prmData.split(";");
        final String prmImageName=imageData[0];
        final String prmImagePath=imageData[1];
        //our custom volley request
        String url="http://sync-host.example/zInterface/adsinventory_uploadsignature.aspx";
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // The body is decoded with the platform default charset and checked for
                        // "SUCCESS" case-sensitively. Only a match sets the upload flag, so a
                        // failed or unrecognised reply leaves the signature pending for the next
                        // sync.
                        String resultResponse=new String(response.data);
                        try {
                            if(resultResponse.contains("SUCCESS")) {
                                // The type "Employee" sets the employee flag, and every other
                                // value sets the driver flag.
                                if(strType.equals("Employee")) {
                                    objReceiving.updateEmployeeSignatureUploadStatus(prmImageName);
                                }
                                else{
                                    objReceiving.updateDriverSignatureUploadStatus(prmImageName);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error is not recorded anywhere, so the signature stays pending and is sent
                // again on the next sync.
                error.toString();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params=new HashMap<>();
                return params;
            }
            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params=new HashMap<>();
                // Employee and driver signatures both go under the part name "employee", with the
                // stored image name as the file name; the bytes come from prmImagePath when the
                // request asks for its byte data.
                params.put("employee", new DataPart(prmImageName, getBitmapAsByteArray(prmImagePath), "image/jpeg"));
                return params;
            }
        };
        //adding the request to volley
        VolleySingleton.getInstance(getBaseContext()).addToRequestQueue(volleyMultipartRequest);
    }

    /**
     * Decodes the file and re-encodes it as JPEG at quality 80. A missing file gives an empty
     * array. A failed decode makes decodeFile return null, and the compress call then throws
     * inside the try, so the exception is swallowed and an empty array is returned; the upload
     * then goes out with zero image bytes.
     */
    public byte[] getBitmapAsByteArray(String strPath) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try{
            File imgFile = new  File(strPath);

            if (imgFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                myBitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
            }

        } catch (Exception e) {
        }

        return outputStream.toByteArray();
    }

    protected class uploadImageIssuing extends AsyncTask<String, Void, String> {
        /**
         * Same as uploadImageReceiving, but calls the issuing upload; its result is likewise
         * ignored.
         */
        @Override
        protected String doInBackground(String... params) {
            String strResultMessage = "";
            try {
                uploadImageIssuingToServer(params[0],params[1]);
            } catch (Exception e) {
                strResultMessage = e.getMessage();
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

    private void uploadImageIssuingToServer(final String prmData, final String strType){
        // Same input rule as the receiving version: prmData needs a ";" between image name and
        // path.
        String[] imageData=prmData.split(";");
        final String prmImageName=imageData[0];
        final String prmImagePath=imageData[1];
        //our custom volley request
        String url="http://sync-host.example/zInterface/adsinventory_uploadsignature.aspx";
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        String resultResponse=new String(response.data);
                        try {
                            // Success is checked the same way as for receiving; "Employee" updates
                            // the employee flag in the issuing store, and anything else updates
                            // the driver flag.
                            if(resultResponse.contains("SUCCESS")) {
                                if(strType.equals("Employee")) objIssuing.updateEmployeeSignatureUploadStatus(prmImageName); else objIssuing.updateDriverSignatureUploadStatus(prmImageName);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request leaves the issuing signature pending for the next sync.
                error.toString();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params=new HashMap<>();
                return params;
            }
            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params=new HashMap<>();
                // Both signature types use the same part name "employee", with the image
                // re-encoded through getBitmapAsByteArray.
                params.put("employee", new DataPart(prmImageName, getBitmapAsByteArray(prmImagePath), "image/jpeg"));
                return params;
            }
        };
        //adding the request to volley
        VolleySingleton.getInstance(getBaseContext()).addToRequestQueue(volleyMultipartRequest);
    }
}
