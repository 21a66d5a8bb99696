/*
 * Reads and writes Entry/Value pairs in the OPTIONS table and runs bulk maintenance statements on
 * the same database file. Location and Product create an Options and call set to store their
 * last-update dates. Every method opens its own connection and closes it before returning. None
 * uses a transaction, so a failure partway through leaves the earlier statements applied.
 */
package com.example.win.wininventorycontrol.model

import android.content.Context
import android.database.Cursor
import android.os.Environment
import android.util.Log

import com.example.win.wininventorycontrol.DBInfo

class Options(mContext: Context) {
    internal var mContext = mContext
    internal var strNewDBPath = Environment.getExternalStorageDirectory().toString() + "/" + DBInfo.DBPath + DBInfo.DBFILE

    /**
     * Returns the Value of the first row for Entry, or an empty string when the entry is absent or
     * the lookup throws.
     */
    fun get(Entry: String): String {
        var RetVal = ""
        try {
            val db = mContext.openOrCreateDatabase(strNewDBPath, Context.MODE_PRIVATE, null)
            val c: Cursor? = db.rawQuery("select * from OPTIONS where Entry=?", arrayOf(Entry))
            if (c != null && c.moveToFirst()) {
                RetVal = c.getString(c.getColumnIndex("Value"))
            }
            c?.close()
            db.close()
        } catch (ex: Exception) {
            // Will return empty value
        }
        return RetVal
    }

    /**
     * Upserts by first checking for rows with this Entry. If there is any match, even several,
     * they are updated in place; otherwise a new row is inserted. Exceptions are caught here and
     * do not reach the caller.
     */
    operator fun set(Entry: String, Value: String) {
        try {
            val db = mContext.openOrCreateDatabase(strNewDBPath, Context.MODE_PRIVATE, null)
            val c: Cursor?
            var bFound = false
            c = db.rawQuery("SELECT * FROM OPTIONS WHERE Entry=?", arrayOf(Entry))
            if (c != null) {
                if (c.count > 0)
                    bFound = true
                c.close()
            }
            if (bFound) {
                db.execSQL("update OPTIONS set Value=? where Entry=?", arrayOf<Any>(Value, Entry))
            } else {
                db.execSQL("insert into OPTIONS (Entry, Value) VALUES(?, ?)", arrayOf<Any>(Entry, Value))
            }
            db.close()
        } catch (ex: Exception) {
            ex.toString()
        }

    }

    fun executeQuery(strQuery: String) {
        val strNewDBPath =
            Environment.getExternalStorageDirectory().toString() + "/" + DBInfo.DBPath + DBInfo.DBFILE
        // The database is opened outside the try, so a failure to open it propagates, while errors
        // from the statement itself are only logged.
        val db = mContext.openOrCreateDatabase(strNewDBPath, Context.MODE_PRIVATE, null)
        try {
            db.execSQL(strQuery)
        } catch (e: Exception) {
            Log.d("", e.toString())
        } finally {
            db.close()
        }
    }

    fun clearTransactionData() {
        val strNewDBPath =
            Environment.getExternalStorageDirectory().toString() + "/" + DBInfo.DBPath + DBInfo.DBFILE
        val db = mContext.openOrCreateDatabase(strNewDBPath, Context.MODE_PRIVATE, null)
        try {
            // The statements run in order; the first one that throws stops the rest, and tables
            // already cleared stay cleared.
            db.execSQL("DELETE FROM transaction_receiving_header")
            db.execSQL("DELETE FROM transaction_receiving_detail")
            db.execSQL("DELETE FROM transaction_issuing_header")
            db.execSQL("DELETE FROM transaction_issuing_detail")
            db.execSQL("Delete from transaction_number")
        } catch (e: Exception) {
            Log.d("", e.toString())
        } finally {
            db.close()
        }
    }

    fun clearMasterData() {
        val strNewDBPath =
            Environment.getExternalStorageDirectory().toString() + "/" + DBInfo.DBPath + DBInfo.DBFILE
        val db = mContext.openOrCreateDatabase(strNewDBPath, Context.MODE_PRIVATE, null)
        try {
            db.execSQL("DELETE FROM master_destination")
            db.execSQL("DELETE FROM master_destination_temp")
            db.execSQL("DELETE FROM master_supplier")
            db.execSQL("DELETE FROM master_supplier_temp")
            db.execSQL("DELETE FROM master_product")
            db.execSQL("DELETE FROM master_product_temp")
            db.execSQL("DELETE FROM master_location")
            db.execSQL("DELETE FROM master_location_temp")

            // These only update rows that already exist, so an entry that was never stored stays
            // absent; either way, get then returns an empty string for it.
            db.execSQL("UPDATE OPTIONS SET Value = '' WHERE Entry = 'LastUpdateDestination' ")
            db.execSQL("UPDATE OPTIONS SET Value = '' WHERE Entry = 'LastUpdateLocation' ")
            db.execSQL("UPDATE OPTIONS SET Value = '' WHERE Entry = 'LastUpdateSupplier' ")
            db.execSQL("UPDATE OPTIONS SET Value = '' WHERE Entry = 'LastUpdateProduct' ")
        } catch (e: Exception) {
            Log.d("", e.toString())
        } finally {
            db.close()
        }
    }
}
