/*
 * Keeps the master_destination table in the device SQLite file in step with destination lists from
 * a web API, and looks up addresses by name. insertFromWebAPI stages the rows in
 * master_destination_temp, then swaps them into master_destination inside one transaction and
 * records the download date in Options. deleteData clears the table, and getLocationAddress reads
 * from it.
 */
package com.example.win.wininventorycontrol.model

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Environment
import com.example.win.wininventorycontrol.DBInfo
import com.example.win.wininventorycontrol.gson.DestinationModel

class Destination(mContext: Context) {

    internal var mContext       = mContext
    val objWinFunction  = WinFunction()
    internal var strNewDBPath   = Environment.getExternalStorageDirectory().toString() + "/"+DBInfo.DBPath+  DBInfo.DBFILE

    fun insertFromWebAPI(listData: List<DestinationModel>, strDate: String){

        var db: SQLiteDatabase? = null

        try{
            var strNewDBPath   = Environment.getExternalStorageDirectory().toString() + "/"+DBInfo.DBPath+  DBInfo.DBFILE
            db = mContext.openOrCreateDatabase(strNewDBPath, Context.MODE_PRIVATE, null)

            // The staging inserts and the table swap commit together; if any statement throws,
            // endTransaction rolls everything back and master_destination keeps its old rows.
            db.beginTransaction()

            for(objData in listData){

                var strSQL  = "INSERT INTO master_destination_temp" +
                        " (ID, strName, strAddress)" +
                        " VALUES (?, ?, ?)"

                db.execSQL(strSQL, arrayOf(objData.ID, objData.strName.replace("'",""), objData.strAddress.replace("'","")))
            }

            // The table is cleared, filled from the staging table, and then the staging table is
            // emptied; SELECT * copies columns by position, so both tables need the same column
            // order.
            db.execSQL(" DELETE FROM master_destination ")
            db.execSQL(" INSERT INTO master_destination SELECT * FROM master_destination_temp ")
            db.execSQL(" DELETE FROM master_destination_temp ")

            db.setTransactionSuccessful()

        }finally {
            db?.endTransaction()
            db?.close()
        }

        // Not reached when the import failed, so the next download asks for the same rows again.
        Options(mContext).set("LastUpdateDestination", strDate)
    }

    fun deleteData() {

        try {

            var strNewDBPath   = Environment.getExternalStorageDirectory().toString() + "/"+DBInfo.DBPath+  DBInfo.DBFILE
            val db = mContext.openOrCreateDatabase(strNewDBPath, Context.MODE_PRIVATE, null)
            db.execSQL(" DELETE FROM master_destination ")
            db.close()

        }catch (ex: Exception){


        }

    }
    fun getLocationAddress(LocationName: String): String {

        var RetVal = ""
        try {
            val db = mContext.openOrCreateDatabase(strNewDBPath, Context.MODE_PRIVATE, null)
            // Only the first matching row is read; an unknown name or any error returns an empty
            // string.
            val c = db.rawQuery("select * from master_destination where strName=?", arrayOf(LocationName))

            if (c != null && c.moveToFirst()) {

                RetVal = c.getString(c.getColumnIndex("strAddress"))

            }
            c?.close()
            db.close()


        }catch (ex: Exception){

        }
        return RetVal
    }
}
