/*
 * Helpers with no fields that build time-stamped IDs, format dates and prices, read and write
 * strings in the private WinData preferences file, read the device ANDROID_ID and hash text. Each
 * call builds its own formatter, and priceToString picks between the two price formatters.
 */
package com.example.win.wininventorycontrol.model

import android.content.Context
import java.security.MessageDigest
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Random

class WinFunction{
    /**
     * Gives prefix-site- plus 14 timestamp digits in local time; two calls in the same second with
     * equal arguments return the same ID.
     */
    fun getID(strPrefix:String,strSite:String):String{
        val strFormat = "yyyyMMddHHmmss";
        var sdfTime = SimpleDateFormat(strFormat);
        var myCal = Date().time;
        return strPrefix+"-"+strSite+"-"+sdfTime.format(myCal);
    }

    fun getPOSID(strPrefix:String):String{
        // Three 's' letters pad seconds to three digits (7 seconds gives 007), so 13 timestamp
        // digits plus two random digits follow the prefix.
        val strFormat = "yyMMddHHmmsss";
        var sdfTime = SimpleDateFormat(strFormat);
        var myCal = Date().time;
        val randomMax = 100;
        val random = Random();
        val randNo = random.nextInt(randomMax);
        var strRandNo = "" +randNo;
        val formatLeftPad = "00";
        // A single digit such as 7 becomes "0" + "7" = "07", keeping the suffix two digits for
        // every value 0 to 99.
        if (strRandNo.length < 2) {
            strRandNo = (formatLeftPad.substring(strRandNo.length) + strRandNo);
        }

        return strPrefix+"-" + sdfTime.format(myCal) + strRandNo;
    }

    fun getDateWithFormat(strFormat:String):String{
        var sdfTime = SimpleDateFormat(strFormat);
        var myCal = Date().time;
        return sdfTime.format(myCal);
    }

    fun getCalDateWithFormat(strFormat:String,myCal:Calendar):String{
        var sdfTime = SimpleDateFormat(strFormat);
        return sdfTime.format(myCal.time);
    }

    fun setPreference(C: Context,key:String, value:String) {
        val prefsName = "WinData";
        val sharedPref = C.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        val editor = sharedPref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    fun getPreference(C: Context,key: String): String? {
        val prefsName = "WinData";
        val sharedPref = C.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Returns null when the key was never set.
        return sharedPref.getString(key, null);
    }

    fun getDeviceID(C: Context):String{
        return android.provider.Settings.Secure.getString(C.contentResolver, android.provider.Settings.Secure.ANDROID_ID);
    }

    /** The SHA-256 of the text as lowercase hex, so a password is checked without being kept. */
    fun getSHA256(strText: String): String {
        return MessageDigest.getInstance("SHA-256").digest(strText.toByteArray()).joinToString("") { "%02x".format(it) }
    }

    fun priceWithDecimal (price: Double?):String{
        // Always shows two decimals, for example 1234.5 gives 1,234.50 in an English locale.
        val formatter =  DecimalFormat("###,###,##0.00");
        return formatter.format(price);
    }

    fun priceWithoutDecimal (price: Double?):String{
        val formatter =  DecimalFormat("###,###,##0.##");
        return formatter.format(price);
    }

    fun priceToString (price: Double?):String{
        var toShow = priceWithoutDecimal(price);
        // A dot in the short form means a fraction exists, so it is redone with two decimals:
        // 1234.5 gives 1,234.5 then 1,234.50, while 1234.0 stays 1,234.
        if(toShow.indexOf(".")>0){toShow = priceWithDecimal(price);}else{toShow = priceWithoutDecimal(price)}
        return toShow;
    }
}
