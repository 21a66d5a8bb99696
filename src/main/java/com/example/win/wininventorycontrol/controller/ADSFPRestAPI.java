/*
 * Wraps each remote inventory operation as a public method that names the operation and pairs each
 * argument with its wire parameter name, then hands both to call. call builds the JSON request,
 * POSTs it over a new HttpURLConnection, reads the whole reply and parses it, so every public
 * method blocks until the service answers or a timeout fires. The only state is the fixed
 * endpoint, so calls need no particular order. On Android these calls must run off the UI thread,
 * because the platform rejects network access there.
 */
package com.example.win.wininventorycontrol.controller;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Client of the inventory web service: each method POSTs {"method": name, "parameters": {...}}
 * to the service and returns its reply as a JSONObject, whose "Value" JSONParser reads.
 * Failures throw; the callers catch them and show the message.
 */
public class ADSFPRestAPI {
    /**
     * Every operation posts to this one endpoint, so changing it redirects all of them.
     */
    private static final String urlString = "http://inventory-service.example/zInterface/adsfp_restapi.aspx";

    /**
     * Parameter names are sent exactly as written, so they must match what the service expects; a
     * null argument goes out as an empty string.
     */
    public JSONObject loginByAndroid(String strDeviceID, String strUsername, String strPassword) throws Exception {
        return call("loginByAndroid", "strDeviceID", strDeviceID, "strUsername", strUsername, "strPassword", strPassword);
    }

    public JSONObject getAccountInformation(String strDeviceID) throws Exception {
        return call("getAccountInformation", "strDeviceID", strDeviceID);
    }

    /**
     * Each parameter name must stay directly before its value in the call; the order between pairs
     * does not matter once they are in the JSON object.
     */
    public JSONObject registerAccountNew(String strAccountID, String strCompanyName, String strEmployeeName,
                                         String strTabletNumber, String strPrefixReceiving, String strStartNumberReceiving,
                                         String strPrefixIssuing, String strStartNumberIssuing,
                                         String strDefaultLocation, String strDefaultPrinterName) throws Exception {
        return call("registerAccountNew", "strAccountID", strAccountID, "strCompanyName", strCompanyName,
                "strEmployeeName", strEmployeeName, "strTabletNumber", strTabletNumber,
                "strPrefixReceiving", strPrefixReceiving, "strStartNumberReceiving", strStartNumberReceiving,
                "strPrefixIssuing", strPrefixIssuing, "strStartNumberIssuing", strStartNumberIssuing,
                "strDefaultLocation", strDefaultLocation, "strDefaultPrinterName", strDefaultPrinterName);
    }

    public JSONObject saveSetupNew(String strDeviceID, String strData) throws Exception {
        return call("saveSetupNew", "strDeviceID", strDeviceID, "strData", strData);
    }

    public JSONObject getSetupNew(String strDeviceID) throws Exception {
        return call("getSetupNew", "strDeviceID", strDeviceID);
    }

    /**
     * strLastUpdate is passed through unchanged; the other master-data getters have the same shape
     * and differ only in the method name.
     */
    public JSONObject getProduct(String strDeviceID, String strLastUpdate) throws Exception {
        return call("getProduct", "strDeviceID", strDeviceID, "strLastUpdate", strLastUpdate);
    }

    public JSONObject getSupplier(String strDeviceID, String strLastUpdate) throws Exception {
        return call("getSupplier", "strDeviceID", strDeviceID, "strLastUpdate", strLastUpdate);
    }

    public JSONObject getLocation(String strDeviceID, String strLastUpdate) throws Exception {
        return call("getLocation", "strDeviceID", strDeviceID, "strLastUpdate", strLastUpdate);
    }

    public JSONObject getDestination(String strDeviceID, String strLastUpdate) throws Exception {
        return call("getDestination", "strDeviceID", strDeviceID, "strLastUpdate", strLastUpdate);
    }

    public JSONObject getLatestVersion(String strDeviceID) throws Exception {
        return call("getLatestVersion", "strDeviceID", strDeviceID);
    }

    public JSONObject saveAppVersion(String strDeviceID, String strVersion) throws Exception {
        return call("saveAppVersion", "strDeviceID", strDeviceID, "strVersion", strVersion);
    }

    /**
     * Header and detail travel as two separate string parameters, so the caller serialises them
     * before calling; uploadIssuing has the same shape.
     */
    public JSONObject uploadReceiving(String strHeader, String strDetail) throws Exception {
        return call("uploadReceiving", "strHeader", strHeader, "strDetail", strDetail);
    }

    public JSONObject uploadIssuing(String strHeader, String strDetail) throws Exception {
        return call("uploadIssuing", "strHeader", strHeader, "strDetail", strDetail);
    }

    /** namesAndValues holds each parameter's name followed by its value. */
    private JSONObject call(String strMethod, String... namesAndValues) throws Exception {
        JSONObject parameters = new JSONObject();
        // Reads the varargs in pairs, with index i as the name and i+1 as the value. For example,
        // ("strDeviceID", "A1", "strVersion", null) gives {"strDeviceID":"A1","strVersion":""}. An
        // odd-length list throws ArrayIndexOutOfBoundsException at the last name, and a repeated
        // name keeps its last value.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            // A null value becomes "" so the key is still sent; org.json's put with a null value
            // would remove the key instead.
            parameters.put(namesAndValues[i], namesAndValues[i + 1] == null ? "" : namesAndValues[i + 1]);
        }
        JSONObject request = new JSONObject();
        request.put("method", strMethod);
        request.put("parameters", parameters);

        // Each call opens a fresh connection, which the finally block releases whether the call
        // returns or throws.
        HttpURLConnection conn = (HttpURLConnection) new URL(urlString).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // Timeouts are in milliseconds: 15 s to connect and 30 s per read. Exceeding either
            // throws SocketTimeoutException out of this method.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The request JSON is encoded as UTF-8 to match the charset declared in Content-Type,
            // and the stream is closed before the response code is requested.
            OutputStream out = conn.getOutputStream();
            out.write(request.toString().getBytes("UTF-8"));
            out.close();

            int code = conn.getResponseCode();
            // For 4xx/5xx replies the body comes from the error stream, which can be null when the
            // server sent none; the loop guard then leaves the body empty.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Reads the complete reply into memory, 4096 bytes at a time, until end of stream.
            while (in != null && (n = in.read(buf)) != -1) {
                body.write(buf, 0, n);
            }
            // The exception message carries the operation name, the status code and the raw body
            // text.
            if (code >= 400) {
                throw new Exception(strMethod + " failed: HTTP " + code + " " + body.toString("UTF-8"));
            }
            // Any status below 400 is parsed as JSON, so an empty or non-JSON body throws
            // JSONException here.
            return new JSONObject(body.toString("UTF-8"));
        } finally {
            conn.disconnect();
        }
    }
}
