/*
 * Reads the "Value" entry of a JSON response. Authentication reads it as a boolean, while result
 * messages and employee reports both read it as text in the same way.
 */
package com.example.win.wininventorycontrol.controller;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

    public JSONParser(){

    }

    public boolean parseUserAuth(JSONObject jsonObject){
        boolean userAuth = false;

        // A missing Value, or one that is not a boolean, leaves the result false.
        try{
            userAuth = jsonObject.getBoolean("Value");
        }
        catch(JSONException ex){}
        return userAuth;
    }

    public String getResultMessage(JSONObject jsonObject){
        String strMessage = "";

        try{
            strMessage = jsonObject.getString("Value");
        }
        catch (JSONException ex){
            // On failure the exception message itself is returned, so callers get text either way.
            Log.d("", ex.getMessage());
            strMessage = ex.getMessage();
        }

        return strMessage;
    }

    public String getEmployeeReport(JSONObject jsonObject){
        String strMessage = "";

        try{
            strMessage = jsonObject.getString("Value");
        }
        catch (JSONException ex){
            Log.d("", ex.getMessage());
            strMessage = ex.getMessage();
        }

        return strMessage;
    }
}
