/*
 * Keeps the local master_supplier table in step with supplier lists from a web API, and can clear
 * it. insertFromWebAPI stages every incoming row in master_supplier_temp. Then, in the same
 * transaction, it swaps the staged rows into master_supplier and records the update date in
 * Options. Each method opens the SQLite file under external storage named by DBInfo and closes it
 * before returning.
 */
package com.example.win.wininventorycontrol.model

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Environment
import com.example.win.wininventorycontrol.DBInfo
import com.example.win.wininventorycontrol.gson.SupplierModel

class Supplier(mContext: Context) {
    val objWinFunction: WinFunction = WinFunction()
    internal var strNewDBPath: String = ""
    internal var mContext: Context

    init {
        this.mContext = mContext
        // The path is the external storage root, then DBInfo.DBPath, then DBInfo.DBFILE. The
        // methods rebuild the same path locally rather than reading this field.
        strNewDBPath = Environment.getExternalStorageDirectory().toString() + "/" + DBInfo.DBPath + DBInfo.DBFILE
    }

    fun insertFromWebAPI(listData: List<SupplierModel>, strDate: String) {
        var db: SQLiteDatabase? = null

        try {
            val strNewDBPath = Environment.getExternalStorageDirectory().toString() + "/" + DBInfo.DBPath + DBInfo.DBFILE
            db = mContext.openOrCreateDatabase(strNewDBPath, Context.MODE_PRIVATE, null)
            db.beginTransaction()

            for (objData in listData) {
                db.execSQL("INSERT INTO master_supplier_temp (ID, strName, strAddress) " +
                        "VALUES (?, ?, ?)",
                        arrayOf<Any?>(objData.ID, objData.strName, objData.strAddress))
            }

            // Because the clear and the copy share the transaction with the staging inserts, a
            // failure part way leaves the old suppliers in place. An empty listData commits an
            // empty master_supplier.
            db.execSQL(" DELETE FROM master_supplier ")
            // SELECT * copies columns by position, so master_supplier_temp must list its columns
            // in the same order as master_supplier.
            db.execSQL(" INSERT INTO master_supplier SELECT * FROM master_supplier_temp ")
            db.execSQL(" DELETE FROM master_supplier_temp ")

            // Any exception before this line is passed on to the caller after endTransaction rolls
            // everything back.
            db.setTransactionSuccessful()
        }
        finally {
            // If openOrCreateDatabase throws, db stays null, and both calls are skipped before the
            // exception propagates.
            db?.endTransaction()
            db?.close()
        }

        // LastUpdateSupplier is written only when the import succeeded.
        Options(mContext).set("LastUpdateSupplier", strDate)
    }
    /**
     * Clears master_supplier outside any transaction and swallows every exception.
     * LastUpdateSupplier in Options is left as it was.
     */
    fun deleteData() {
        try {
            val strNewDBPath = Environment.getExternalStorageDirectory().toString() + "/" + DBInfo.DBPath + DBInfo.DBFILE
            val db = mContext.openOrCreateDatabase(strNewDBPath, Context.MODE_PRIVATE, null)
            db.execSQL(" DELETE FROM master_supplier ")
            db.close()
        } catch (e: Exception) { }
    }
}
