/*
 * Keeps the local master_location table in step with location lists fetched from a web API, and
 * looks up a location's address by name. Each method opens the database at the external-storage
 * path, does its work and closes it again. insertFromWebAPI stages rows in master_location_temp
 * and swaps them into master_location inside one transaction. It then records the given date
 * through Options under LastUpdateLocation.
 */
package com.example.win.wininventorycontrol.model

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Environment

import com.example.win.wininventorycontrol.DBInfo
import com.example.win.wininventorycontrol.gson.LocationModel

class Location(mContext: Context) {
    internal var mContext = mContext
    val objWinFunction : WinFunction = WinFunction()
    internal var strNewDBPath = Environment.getExternalStorageDirectory().toString() + "/" + DBInfo.DBPath + DBInfo.DBFILE

    /**
     * This replaces the whole table, so an empty listData leaves master_location empty. There is
     * no catch, so any failure rolls back the transaction and reaches the caller after the finally
     * block closes the database.
     */
    fun insertFromWebAPI(listData: List<LocationModel>, strDate: String) {
        var db: SQLiteDatabase? = null
        try {
            val strNewDBPath =
                Environment.getExternalStorageDirectory().toString() + "/" + DBInfo.DBPath + DBInfo.DBFILE
            db = mContext.openOrCreateDatabase(strNewDBPath, Context.MODE_PRIVATE, null)
            db.beginTransaction();

            for(objData:LocationModel in listData){
                db.execSQL("INSERT INTO master_location_temp (ID, strName, strAddress) VALUES (?, ?, ?)",
                        arrayOf<Any>(
                            objData.ID,
                            objData.strName.replace("'", ""),
                            objData.strAddress.replace("'", "")
                        ))
            }
            db.execSQL(" DELETE FROM master_location ");
            // SELECT * copies by column position, so this relies on both tables having the same
            // columns in the same order.
            db.execSQL(" INSERT INTO master_location SELECT * FROM master_location_temp ");
            db.execSQL(" DELETE FROM master_location_temp ");

            db.setTransactionSuccessful();
        } finally {
            db?.endTransaction()
            db?.close()
        }

        // Not reached when the import failed, so the timestamp advances only with the new data.
        Options(mContext).set("LastUpdateLocation", strDate)
    }

    fun deleteData(){
        try {
            val strNewDBPath =
                Environment.getExternalStorageDirectory().toString() + "/" + DBInfo.DBPath + DBInfo.DBFILE
            val db = mContext.openOrCreateDatabase(strNewDBPath, Context.MODE_PRIVATE, null)
            db.execSQL(" DELETE FROM master_location ");
            db.close()
        }catch (ex:Exception){

        }
    }

    /**
     * Returns the strAddress of the first row whose strName equals LocationName. It returns an
     * empty string when nothing matches or any exception occurs.
     */
    fun getLocationAddress(LocationName:String):String {
        var RetVal = ""
        try {
            val db = mContext.openOrCreateDatabase(strNewDBPath, Context.MODE_PRIVATE, null)
            val c: Cursor? = db.rawQuery("select * from master_location where strName=?", arrayOf(LocationName))
            if (c != null && c.moveToFirst()) {
                RetVal = c.getString(c.getColumnIndex("strAddress"))
            }
            c?.close()
            db.close()
        } catch (ex: Exception) {
            // Will return empty value
        }
        return RetVal
    }
}
