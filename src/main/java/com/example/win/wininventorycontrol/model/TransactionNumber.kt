/*
 * Hands out sequential document numbers for receiving and issuing, one counter row per strType in
 * transaction_number. A get method only previews the next number: the stored value plus one, or
 * the StartNumber option when no row exists yet. The matching update method makes that number
 * stored, so callers read with get and call update once the number is used. Example: with no row
 * and StartNumberReceiving "100", get returns 100. Update then inserts 100, the next get returns
 * 101, and the next update stores 101.
 */
package com.example.win.wininventorycontrol.model

import android.content.Context
import android.os.Environment
import com.example.win.wininventorycontrol.DBInfo

class TransactionNumber(mContext: Context) {
    internal var strNewDBPath: String = ""
    internal var mContext: Context
    val objWinFunction: WinFunction = WinFunction()
    val objOptions: Options

    init {
        this.mContext = mContext
        this.objOptions = Options(this.mContext)
        strNewDBPath = Environment.getExternalStorageDirectory().toString() + "/" + DBInfo.DBPath + DBInfo.DBFILE
    }

    /**
     * Returns 0 if opening the database, querying or parsing the option throws, since every
     * exception is swallowed.
     */
    fun getReceivingNumber(): Int {
        var lastNumber: Int = 0
        var bFound: Boolean = false

        try {
            val db = mContext.openOrCreateDatabase(strNewDBPath, Context.MODE_PRIVATE, null)
            val c = db.rawQuery("select * from transaction_number where strType = 'Receiving'", null)

            if(c != null && c.moveToFirst()) {
                bFound = true
                // The stored intLastNumber is the last number already used, so the next one is
                // that value plus one.
                lastNumber = c.getInt(c.getColumnIndex("intLastNumber")) + 1
            }

            if(!bFound) {
                // toInt throws NumberFormatException on a non-numeric option. The catch below then
                // turns that into a return value of 0.
                lastNumber = objOptions.get("StartNumberReceiving").toInt()
            }

            c?.close()
            db.close()
        } catch(e: Exception){}
        return lastNumber
    }

    /**
     * Advances the receiving counter. On the first call it inserts the start number itself, so
     * that number counts as used without any increment.
     */
    fun updateReceivingNumber(){
        try {
            val db = mContext.openOrCreateDatabase(strNewDBPath, Context.MODE_PRIVATE, null)
            var bFound: Boolean = false

            val c = db.rawQuery("SELECT * FROM transaction_number WHERE strType = 'Receiving'",null)
            // Only the presence of a row matters here. Its value is never read, because the update
            // below increments in SQL.
            if(c != null && c.count > 0) { bFound = true }

            if(bFound) {
                db.execSQL("update transaction_number set intLastNumber = intLastNumber + 1 " +
                        "where strType = 'Receiving'")
            } else {
                val lastNumber: Int = objOptions.get("StartNumberReceiving").toInt()
                db.execSQL("insert into transaction_number (strType, intLastNumber) VALUES('Receiving', $lastNumber)")
            }

            c?.close()
            db.close()
        } catch (e: Exception){}
    }

    /**
     * Same logic as getReceivingNumber, for the 'Issuing' row and the StartNumberIssuing option.
     */
    fun getIssuingNumber(): Int {
        var lastNumber: Int = 0
        var bFound: Boolean = false

        try {
            val db = mContext.openOrCreateDatabase(strNewDBPath, Context.MODE_PRIVATE, null)
            val c = db.rawQuery("select * from transaction_number where strType = 'Issuing'", null)

            if(c != null && c.moveToFirst()) {
                bFound = true
                lastNumber = c.getInt(c.getColumnIndex("intLastNumber")) + 1
            }

            if(!bFound) {
                lastNumber = objOptions.get("StartNumberIssuing").toInt()
            }

            c?.close()
            db.close()
        } catch(e: Exception){}
        return lastNumber
    }

    /**
     * Same logic as updateReceivingNumber, for the 'Issuing' row and the StartNumberIssuing
     * option.
     */
    fun updateIssuingNumber(){
        try {
            val db = mContext.openOrCreateDatabase(strNewDBPath, Context.MODE_PRIVATE, null)
            var bFound: Boolean = false

            val c = db.rawQuery("SELECT * FROM transaction_number WHERE strType = 'Issuing'",null)
            if(c != null && c.count > 0) { bFound = true }

            if(bFound) {
                db.execSQL("update transaction_number set intLastNumber = intLastNumber + 1 " +
                        "where strType = 'Issuing'")
            } else {
                val lastNumber: Int = objOptions.get("StartNumberIssuing").toInt()
                db.execSQL("insert into transaction_number (strType, intLastNumber) VALUES('Issuing', $lastNumber)")
            }

            c?.close()
            db.close()
        } catch (e: Exception){}
    }
}
