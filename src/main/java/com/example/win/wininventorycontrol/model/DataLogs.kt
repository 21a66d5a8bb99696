/*
 * Appends one text entry to the data_logs table of the SQLite file on external storage, stamped
 * with the current time in two formats from WinFunction; each insert opens and closes its own
 * connection.
 */
package com.example.win.wininventorycontrol.model

import android.content.Context
import android.os.Environment
import com.example.win.wininventorycontrol.DBInfo

class DataLogs (mContext: Context) {
    internal var mContext       = mContext
    internal var strNewDBPath   = Environment.getExternalStorageDirectory().toString() + "/"+DBInfo.DBPath+  DBInfo.DBFILE
    val objWinFunction   = WinFunction()

    fun insert(pLogs: String) {
        // strDate keeps only day, month and year, while strDateTime adds hours, minutes and
        // seconds.
        var strDate     = objWinFunction.getDateWithFormat("dd-MM-yyyy")
        var strDateTime = objWinFunction.getDateWithFormat("dd-MM-yyyy HH:mm:ss")

        try {

            val db = mContext.openOrCreateDatabase(strNewDBPath, Context.MODE_PRIVATE, null)

            var strSQL  = "INSERT INTO data_logs "+
                    " (strLogTeks, strDateTime, strDate)" +
                    " VALUES(?, ?, ?)"

            db.execSQL(strSQL, arrayOf(pLogs, strDateTime, strDate))

            db.close()

        }catch (ex: Exception){
            ex.toString()
        }
    }
}
