/*
 * Sets up and maintains the inventory app's SQLite database file on external storage. The
 * constructor fixes the database path from DBInfo. StartDB creates the data and signature folders
 * and every master, transaction and settings table that is missing, then asks the media scanner to
 * index the file. setOptionDefaultValue then seeds the options table with one empty row per known
 * setting, so it needs StartDB to have run first. clearData wipes transaction records and
 * numbering but keeps master data and settings, and each of these three methods catches and logs
 * exceptions instead of throwing them.
 */
package com.example.win.wininventorycontrol

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.media.MediaScannerConnection
import android.os.Environment
import android.util.Log

import java.io.File

/**
 * mContext is the only dependency: it opens the database through openOrCreateDatabase and is
 * passed to the media scanner.
 */
class DBCreator(internal var mContext: Context) {
    /**
     * Shared connection, set by StartDB and clearData and closed again at the end of each, so it
     * is not left open between calls; setOptionDefaultValue uses its own local connection instead.
     */
    internal var db: SQLiteDatabase? = null
    /**
     * Absolute database file path; for example, with external storage at /storage/emulated/0 it is
     * /storage/emulated/0/ADSInventoryControl/ADSInventoryControlDB.
     */
    internal var strNewDBPath: String

    init{
        // Computed once here, so every method in the class opens the same file for the life of
        // this object.
        strNewDBPath = Environment.getExternalStorageDirectory().toString() + "/" + DBInfo.DBPath + DBInfo.DBFILE
    }

    fun StartDB()
    {
        try {
            // The onboard root is a fixed path, and the data folder is made under it only if that
            // root already exists; it is separate from the external-storage folder that holds the
            // database when the two roots differ.
            val obFile = File(DBInfo.ONBOARDLOCATION)
            if (obFile.exists())
            {
                //create folder to store data
                val f1 = File(DBInfo.ONBOARDLOCATION + DBInfo.DBPath)
                // mkdirs also creates any missing parents, and its boolean result is ignored.
                f1.mkdirs()
            }
        }
        catch (ex: Exception){
            // A failure here is only logged, so the signature folder and database steps still run.
            Log.d(ContentValues.TAG, ex.toString())
        }

        try {
            // For example, /storage/emulated/0/ADSInventoryControl/Signatures/; creating it with
            // mkdirs also creates the ADSInventoryControl folder above it.
            val strPicPath = Environment.getExternalStorageDirectory().toString() + "/" + DBInfo.DBPath + DBInfo.PICFOLDER
            val obFile = File(strPicPath)
            if (!obFile.exists())
            {
                //create folder to store signatures
                obFile.mkdirs()
            }
        }
        catch (ex: Exception){
            Log.d(ContentValues.TAG, ex.toString())
        }

        try {
            // Opens the file at the absolute path, creating an empty database if none exists.
            db = mContext.openOrCreateDatabase(strNewDBPath, Context.MODE_PRIVATE, null)

            //MASTER AND TRANSACTION
            db!!.execSQL("create table if not exists master_destination (ID TEXT, strName TEXT, strAddress TEXT)")
            db!!.execSQL("create table if not exists master_destination_temp (ID TEXT, strName TEXT, strAddress TEXT)")
            // Each master table has a _temp twin with identical columns, and "if not exists" makes
            // reruns harmless but never changes the columns of a table that already exists.
            db!!.execSQL("create table if not exists master_location (ID TEXT, strName TEXT, strAddress TEXT)")
            db!!.execSQL("create table if not exists master_location_temp (ID TEXT, strName TEXT, strAddress TEXT)")
            db!!.execSQL("create table if not exists master_supplier (ID TEXT, strName TEXT, strAddress TEXT)")
            db!!.execSQL("create table if not exists master_supplier_temp (ID TEXT, strName TEXT, strAddress TEXT)")
            // Product masters store code, description, unit and quantity per pallet, all as TEXT.
            db!!.execSQL("create table if not exists master_product (ID TEXT, strID TEXT, strDescription TEXT, strUOM TEXT, strQtyPerPallet TEXT)")
            db!!.execSQL("create table if not exists master_product_temp (ID TEXT, strID TEXT, strDescription TEXT, strUOM TEXT, strQtyPerPallet TEXT)")
            // ID auto-increments. strCompanyName and strEmployeeSignatureFileName have no declared
            // type, so SQLite gives them no type affinity and stores values as given.
            db!!.execSQL("create table if not exists transaction_receiving_header (ID  INTEGER PRIMARY KEY AUTOINCREMENT, strCompanyName, strID TEXT, strReferenceNo TEXT, dtmDateTime TEXT, dtmDate TEXT, strDate TEXT, strSupplierName TEXT, strSupplierAddress TEXT, strLocationName TEXT, strLocationAddress TEXT, strEmployeeName TEXT, strEmployeeSignaturePath TEXT, strEmployeeSignatureFileName, strTruckCompanyName TEXT, strDriverName TEXT, strDriverSignaturePath TEXT, strDriverSignatureFileName TEXT, strNotes TEXT, strStatus TEXT, strSent TEXT, strDeviceID TEXT, strUsername TEXT, strUploadSignatureEmployee TEXT, strUploadSignatureDriver TEXT)")
            // Detail rows point to their header only through the text column strHeaderID, with no
            // foreign key, so deleting headers never removes details on its own.
            db!!.execSQL("create table if not exists transaction_receiving_detail (ID  INTEGER PRIMARY KEY AUTOINCREMENT, strHeaderID TEXT, strProductID TEXT, strProductDescription TEXT, strUOM TEXT, intQtyPallet INTEGER, intQtyPerPallet INTEGER, intAdditionalQty INTEGER, strAdditionalQty TEXT, intTotalQty INTEGER)")
            // Same layout as the receiving header, except that supplier and location are replaced
            // by from-location and to-location pairs.
            db!!.execSQL("create table if not exists transaction_issuing_header (ID  INTEGER PRIMARY KEY AUTOINCREMENT, strCompanyName, strID TEXT, strReferenceNo TEXT, dtmDateTime TEXT, dtmDate TEXT, strDate TEXT, strLocationFromName TEXT, strLocationFromAddress TEXT, strLocationToName TEXT, strLocationToAddress TEXT, strEmployeeName TEXT, strEmployeeSignaturePath TEXT, strEmployeeSignatureFileName, strTruckCompanyName TEXT, strDriverName TEXT, strDriverSignaturePath TEXT, strDriverSignatureFileName TEXT, strNotes TEXT, strStatus TEXT, strSent TEXT, strDeviceID TEXT, strUsername TEXT, strUploadSignatureEmployee TEXT, strUploadSignatureDriver TEXT)")
            db!!.execSQL("create table if not exists transaction_issuing_detail (ID  INTEGER PRIMARY KEY AUTOINCREMENT, strHeaderID TEXT, strProductID TEXT, strProductDescription TEXT, strUOM TEXT, intQtyPallet INTEGER, intQtyPerPallet INTEGER, intAdditionalQty INTEGER, strAdditionalQty TEXT, intTotalQty INTEGER)")

            //ALL
            db!!.execSQL("create table if not exists data_logs (_id INTEGER PRIMARY KEY AUTOINCREMENT, strLogTeks TEXT, strDateTime TEXT, strDate TEXT)")
            // Key–value settings with no unique constraint on Entry; one row per key holds only
            // because setOptionDefaultValue checks before it inserts.
            db!!.execSQL("create table if not exists options (Entry TEXT, Value TEXT)")
            db!!.execSQL("create table if not exists user_information (strUserName TEXT, strEmployeeName TEXT, strCompanyName TEXT)")
            // One row per transaction type holding the last number used.
            db!!.execSQL("create table if not exists transaction_number (strType TEXT, intLastNumber INTEGER)")

            // The connection is closed before the scan, and the db field is not reused afterwards.
            db!!.close()

            // Builds the same path as strNewDBPath.
            val strFList = arrayOf(Environment.getExternalStorageDirectory().toString() + "/" + DBInfo.DBPath + DBInfo.DBFILE)
            // Indexing the file lets it show up over USB file transfer; the callback only prints
            // the scanned path.
            MediaScannerConnection.scanFile(mContext, strFList, null) { path, uri -> println("SCAN COMPLETED: $path") }
        }
        catch (ex: Exception){
            // Any SQL or open failure lands here, and the tables created before it remain.
            Log.d(ContentValues.TAG, ex.toString())
        }
    }

    /**
     * Runs the same check for each of 16 setting keys: it queries the options table for the key
     * and inserts it with an empty value only when no row is found, so existing values are never
     * overwritten and repeated calls add nothing. If StartDB has not created the table, the first
     * query throws and nothing is seeded.
     */
    fun setOptionDefaultValue()
    {
        try {
            //Set Default Value
            val db = mContext.openOrCreateDatabase(strNewDBPath, Context.MODE_PRIVATE, null)
            // OPTIONS matches the options table because SQLite table names are case-insensitive.
            var c = db.rawQuery("SELECT * FROM OPTIONS WHERE Entry='PrefixReceiving'", null)
            var bFound = false
            // Any count above zero counts as present, so a key that already has duplicate rows is
            // left as it is.
            if (c != null && c.count > 0) {
                bFound = true
            }
            if (!bFound) {
                // The empty string is only a placeholder, so later reads find a row for the key.
                db.execSQL("insert into OPTIONS (Entry, Value) VALUES('PrefixReceiving', '')")
            }

            c = db.rawQuery("SELECT * FROM OPTIONS WHERE Entry='StartNumberReceiving'", null)
            bFound = false
            if (c != null && c.count > 0) {
                bFound = true
            }
            if (!bFound) {
                db.execSQL("insert into OPTIONS (Entry, Value) VALUES('StartNumberReceiving', '')")
            }

            c = db.rawQuery("SELECT * FROM OPTIONS WHERE Entry='PrefixIssuing'", null)
            bFound = false
            if (c != null && c.count > 0) {
                bFound = true
            }
            if (!bFound) {
                db.execSQL("insert into OPTIONS (Entry, Value) VALUES('PrefixIssuing', '')")
            }

            c = db.rawQuery("SELECT * FROM OPTIONS WHERE Entry='StartNumberIssuing'", null)
            bFound = false
            if (c != null && c.count > 0) {
                bFound = true
            }
            if (!bFound) {
                db.execSQL("insert into OPTIONS (Entry, Value) VALUES('StartNumberIssuing', '')")
            }

            c = db.rawQuery("SELECT * FROM OPTIONS WHERE Entry='DefaultLocation'", null)
            bFound = false
            if (c != null && c.count > 0) {
                bFound = true
            }
            if (!bFound) {
                db.execSQL("insert into OPTIONS (Entry, Value) VALUES('DefaultLocation', '')")
            }

            c = db.rawQuery("SELECT * FROM OPTIONS WHERE Entry='DefaultPrinterName'", null)
            bFound = false
            if (c != null && c.count > 0) {
                bFound = true
            }
            if (!bFound) {
                db.execSQL("insert into OPTIONS (Entry, Value) VALUES('DefaultPrinterName', '')")
            }

            c = db.rawQuery("SELECT * FROM OPTIONS WHERE Entry='NumberPrintCopyReceiving'", null)
            bFound = false
            if (c != null && c.count > 0) {
                bFound = true
            }
            if (!bFound) {
                db.execSQL("insert into OPTIONS (Entry, Value) VALUES('NumberPrintCopyReceiving', '')")
            }

            c = db.rawQuery("SELECT * FROM OPTIONS WHERE Entry='NumberPrintCopyIssuing'", null)
            bFound = false
            if (c != null && c.count > 0) {
                bFound = true
            }
            if (!bFound) {
                db.execSQL("insert into OPTIONS (Entry, Value) VALUES('NumberPrintCopyIssuing', '')")
            }

            c = db.rawQuery("SELECT * FROM OPTIONS WHERE Entry='TabletNumber'", null)
            bFound = false
            if (c != null && c.count > 0) {
                bFound = true
            }
            if (!bFound) {
                db.execSQL("insert into OPTIONS (Entry, Value) VALUES('TabletNumber', '')")
            }

            c = db.rawQuery("SELECT * FROM OPTIONS WHERE Entry='DefaultSignatureEmployeePath'", null)
            bFound = false
            if (c != null && c.count > 0) {
                bFound = true
            }
            if (!bFound) {
                db.execSQL("insert into OPTIONS (Entry, Value) VALUES('DefaultSignatureEmployeePath', '')")
            }

            c = db.rawQuery("SELECT * FROM OPTIONS WHERE Entry='DefaultSignatureEmployeeFileName'", null)
            bFound = false
            if (c != null && c.count > 0) {
                bFound = true
            }
            if (!bFound) {
                db.execSQL("insert into OPTIONS (Entry, Value) VALUES('DefaultSignatureEmployeeFileName', '')")
            }

            c = db.rawQuery("SELECT * FROM OPTIONS WHERE Entry='HeaderName'", null)
            bFound = false
            if (c != null && c.count > 0) {
                bFound = true
            }
            if (!bFound) {
                db.execSQL("insert into OPTIONS (Entry, Value) VALUES('HeaderName', '')")
            }

            c = db.rawQuery("SELECT * FROM OPTIONS WHERE Entry='AddressLine1'", null)
            bFound = false
            if (c != null && c.count > 0) {
                bFound = true
            }
            if (!bFound) {
                db.execSQL("insert into OPTIONS (Entry, Value) VALUES('AddressLine1', '')")
            }

            c = db.rawQuery("SELECT * FROM OPTIONS WHERE Entry='AddressLine2'", null)
            bFound = false
            if (c != null && c.count > 0) {
                bFound = true
            }
            if (!bFound) {
                db.execSQL("insert into OPTIONS (Entry, Value) VALUES('AddressLine2', '')")
            }

            c = db.rawQuery("SELECT * FROM OPTIONS WHERE Entry='AddressLine3'", null)
            bFound = false
            if (c != null && c.count > 0) {
                bFound = true
            }
            if (!bFound) {
                db.execSQL("insert into OPTIONS (Entry, Value) VALUES('AddressLine3', '')")
            }

            c = db.rawQuery("SELECT * FROM OPTIONS WHERE Entry='AddressLine4'", null)
            bFound = false
            if (c != null && c.count > 0) {
                bFound = true
            }
            if (!bFound) {
                db.execSQL("insert into OPTIONS (Entry, Value) VALUES('AddressLine4', '')")
            }
            // Reached only if every check and insert succeeded; an exception skips this close.
            db.close()
        }
        catch (ex: Exception){
            Log.d(ContentValues.TAG, ex.toString())
        }
    }

    fun RecreateDB()
    {
    }

    /**
     * Deletes every row from the four transaction tables and from the numbering table, leaving
     * masters, options, user information and logs untouched. Because the ID columns use
     * AUTOINCREMENT, SQLite keeps their sequence, so after clearing a table whose highest ID was
     * 57, the next row gets 58, not 1.
     */
    fun clearData(){
        try {
            db = mContext.openOrCreateDatabase(strNewDBPath, Context.MODE_PRIVATE, null)
            // Headers and details are both cleared here because no foreign key removes details
            // with their headers.
            db!!.execSQL("Delete from transaction_receiving_header")
            db!!.execSQL("Delete from transaction_receiving_detail")
            db!!.execSQL("Delete from transaction_issuing_header")
            db!!.execSQL("Delete from transaction_issuing_detail")
            // Emptying this table resets the last-used number for every transaction type.
            db!!.execSQL("Delete from transaction_number")
            db!!.close()
        }
        catch (ex: Exception){
            Log.d(ContentValues.TAG, ex.toString())
        }


    }

}
