/*
 * Merges product lists fetched from a web API into the local master_product table.
 * insertFromWebAPI stages the rows in master_product_temp and replaces any existing products that
 * share an ID or strID with a staged row. It then copies the staged rows over and empties the
 * staging table, all in one transaction. Afterwards it stores the given date under
 * LastUpdateProduct through Options.
 */
package com.example.win.wininventorycontrol.model

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Environment

import com.example.win.wininventorycontrol.DBInfo
import com.example.win.wininventorycontrol.gson.ProductModel

class Product(mContext: Context) {
    internal var mContext = mContext
    val objWinFunction : WinFunction = WinFunction()
    internal var strNewDBPath = Environment.getExternalStorageDirectory().toString() + "/" + DBInfo.DBPath + DBInfo.DBFILE

    fun insertFromWebAPI(listData: List<ProductModel>, strDate: String) {
        var db: SQLiteDatabase? = null
        try {
            val strNewDBPath =
                Environment.getExternalStorageDirectory().toString() + "/" + DBInfo.DBPath + DBInfo.DBFILE
            db = mContext.openOrCreateDatabase(strNewDBPath, Context.MODE_PRIVATE, null)
            db.beginTransaction();

            for (objData: ProductModel in listData) {
                db.execSQL(
                    "INSERT INTO master_product_temp (ID, strID, strDescription, strUOM, strQtyPerPallet) VALUES (?, ?, ?, ?, ?)",
                    arrayOf<Any>(
                        objData.ID,
                        objData.strID.replace("'", ""),
                        objData.strDescription.replace("'", ""),
                        objData.strUOM,
                        objData.strQtyPerPallet
                    )
                )
            }
            // A product is replaced when either key matches. With a staged row of ID 5 and strID
            // A, existing rows (5, B) and (7, A) are both removed before the staged row is
            // inserted. Products absent from listData are kept, and an empty list changes nothing.
            db.execSQL(" DELETE FROM master_product WHERE ID IN (SELECT DISTINCT ID FROM master_product_temp) ");
            db.execSQL(" DELETE FROM master_product WHERE strID IN (SELECT DISTINCT strID FROM master_product_temp) ");
            // Copies by column position, so master_product_temp must list the same columns in the
            // same order as master_product.
            db.execSQL(" INSERT INTO master_product SELECT * FROM master_product_temp ");
            db.execSQL(" DELETE FROM master_product_temp ");

            db.setTransactionSuccessful();
        } finally {
            db?.endTransaction()
            db?.close()
        }

        // Not reached after a failed, rolled-back import.
        Options(mContext).set("LastUpdateProduct", strDate)
    }

    fun deleteData(){
        try {
            val strNewDBPath =
                Environment.getExternalStorageDirectory().toString() + "/" + DBInfo.DBPath + DBInfo.DBFILE
            val db = mContext.openOrCreateDatabase(strNewDBPath, Context.MODE_PRIVATE, null)
            db.execSQL(" DELETE FROM master_product ");
            db.close()
        }catch (ex:Exception){

        }
    }
}
