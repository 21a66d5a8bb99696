/*
 * Stores the signed-in user's name, employee name and company from a web API response in
 * user_information, and reads them back as UserData. insertFromWebAPI empties the table first, so
 * only the row it writes remains. getUser reads the first row, and falls back to a fresh UserData
 * when the table is empty or any step throws.
 */
package com.example.win.wininventorycontrol.model

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Environment
import com.example.win.wininventorycontrol.DBInfo
import com.example.win.wininventorycontrol.gson.UserModel

class User(mContext: Context) {
    internal var strNewDBPath: String = ""
    internal var mContext: Context

    init {
        this.mContext = mContext
        strNewDBPath = Environment.getExternalStorageDirectory().toString() + "/" + DBInfo.DBPath + DBInfo.DBFILE
    }

    fun insertFromWebAPI(objUserData: UserModel) {
        // deleteUser commits on its own connection before the insert transaction begins. A failed
        // insert therefore leaves the table empty rather than restoring the previous user.
        deleteUser()

        var db: SQLiteDatabase? = null

        try {
            val strNewDBPath = Environment.getExternalStorageDirectory().toString() + "/" + DBInfo.DBPath + DBInfo.DBFILE
            db = mContext.openOrCreateDatabase(strNewDBPath, Context.MODE_PRIVATE, null)
            db.beginTransaction()

            db.execSQL("INSERT INTO user_information (strUserName, strEmployeeName, strCompanyName) " +
                    "VALUES (?, ?, ?)",
                    arrayOf<Any?>(objUserData.strUsername, objUserData.strEmployeeName, objUserData.strCompanyName))

            db.setTransactionSuccessful()
        } catch (e: Exception) {}
        finally {
            db?.endTransaction()
            db?.close()
        }
    }
    fun deleteUser() {
        try {
            val strNewDBPath = Environment.getExternalStorageDirectory().toString() + "/" + DBInfo.DBPath + DBInfo.DBFILE
            val db = mContext.openOrCreateDatabase(strNewDBPath, Context.MODE_PRIVATE, null)
            db.execSQL("DELETE FROM user_information")
            db.close()
        } catch (e: Exception) { }
    }
    fun getUser(): UserData {
        var userData = UserData()
        try {
            val strNewDBPath = Environment.getExternalStorageDirectory().toString() + "/" + DBInfo.DBPath + DBInfo.DBFILE
            val db = mContext.openOrCreateDatabase(strNewDBPath, Context.MODE_PRIVATE, null)
            // With LIMIT 1 the do/while body runs at most once, so later rows are never read.
            val c = db.rawQuery("SELECT * FROM user_information LIMIT 1", null)

            if (c != null && c.moveToFirst()) {
                do {
                    userData.strUserName = c.getString(c.getColumnIndex("strUserName")).toString()
                    userData.strEmployeeName = c.getString(c.getColumnIndex("strEmployeeName")).toString()
                    userData.strCompanyName = c.getString(c.getColumnIndex("strCompanyName")).toString()
                } while (c.moveToNext())
            }
            c?.close()
            db.close()
        } catch (e: Exception) {}
        // Without a row, or after an exception, the result keeps whatever values UserData() starts
        // with.
        return userData
    }
}
