package com.example.win.wininventorycontrol.model

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Environment
import android.util.Log

import com.example.win.wininventorycontrol.DBInfo

/**
 * The issuing twin of Receiving: transaction_issuing_header and transaction_issuing_detail, with
 * the location issued from and the location (destination) issued to.
 */
class Issuing (internal var mContext: Context)
{
    private val objTransactionNumber : TransactionNumber = TransactionNumber(mContext)
    private val objOption            = Options(mContext)
    internal var strNewDBPath : String = Environment.getExternalStorageDirectory().toString() + "/" + DBInfo.DBPath + DBInfo.DBFILE

    private fun openDB(): SQLiteDatabase
    {
        return mContext.openOrCreateDatabase(strNewDBPath, Context.MODE_PRIVATE, null)
    }

    fun getID(): String
    {
        return (objOption.get("PrefixIssuing") + (this.objTransactionNumber.getIssuingNumber()).toString())
    }

    fun getDataHeaderForUpload(strID : String) : String //for upload
    {
        val objData : IssuingHeaderData = getDataByID(strID)
        var strData : String = objData.strID

        strData += " ##" + objData.strCompanyName.replace("##","")
        strData += " ##" + objData.strReferenceNo.replace("##","")
        strData += " ##" + objData.dtmDateTime.replace("##","")
        strData += " ##" + objData.dtmDate.replace("##","")
        strData += " ##" + objData.strDate.replace("##","")
        strData += " ##" + objData.strLocationFromName.replace("##","")
        strData += " ##" + objData.strLocationFromAddress.replace("##","")
        strData += " ##" + objData.strLocationToName.replace("##","")
        strData += " ##" + objData.strLocationToAddress.replace("##","")
        strData += " ##" + objData.strEmployeeName.replace("##","")
        strData += " ##" + objData.strEmployeeSignaturePath.replace("##","")
        strData += " ##" + objData.strEmployeeSignatureFileName.replace("##","")
        strData += " ##" + objData.strTruckCompanyName.replace("##","")
        strData += " ##" + objData.strDriverName.replace("##","")
        strData += " ##" + objData.strDriverSignaturePath.replace("##","")
        strData += " ##" + objData.strDriverSignatureFileName.replace("##","")
        strData += " ##" + objData.strNotes.replace("##","")
        strData += " ##" + objData.strStatus.replace("##","")
        strData += " ##" + objData.strSent.replace("##","")
        strData += " ##" + objData.strDeviceID.replace("##","")
        strData += " ## " + objData.strUsername.replace("##","")

        return strData
    }

    fun getDataDetailForUpload(strID: String) : String //for upload
    {
        var strData : String = ""
        for (objData in getDetails("strHeaderID", strID))
        {
            strData += objData.strHeaderID
            strData += " ##" + objData.strProductID.replace("##","")
            strData += " ##" + objData.strProductDescription.replace("##","")
            strData += " ##" + objData.strUOM
            strData += " ##" + objData.intQtyPallet
            strData += " ##" + objData.intQtyPerPallet
            strData += " ##" + objData.intAdditionalQty
            strData += " ##" + objData.strAdditionalQty
            strData += " ## " + objData.intTotalQty

            strData += "\$\$"
        }
        return strData
    }

    //header
    fun getDataByID(strID: String): IssuingHeaderData
    {
        val objData = IssuingHeaderData(0)
        try
        {
            val db = openDB()
            val c = db.rawQuery("SELECT * FROM transaction_issuing_header WHERE strID = ? LIMIT 1", arrayOf(strID))
            if (c != null && c.moveToFirst())
            {
                objData.ID = c.getInt(c.getColumnIndex("ID"))
                objData.strCompanyName = getText(c, "strCompanyName")
                objData.strID = getText(c, "strID")
                objData.strReferenceNo = getText(c, "strReferenceNo")
                objData.dtmDateTime = getText(c, "dtmDateTime")
                objData.dtmDate = getText(c, "dtmDate")
                objData.strDate = getText(c, "strDate")
                objData.strLocationFromName = getText(c, "strLocationFromName")
                objData.strLocationFromAddress = getText(c, "strLocationFromAddress")
                objData.strLocationToName = getText(c, "strLocationToName")
                objData.strLocationToAddress = getText(c, "strLocationToAddress")
                objData.strEmployeeName = getText(c, "strEmployeeName")
                objData.strEmployeeSignaturePath = getText(c, "strEmployeeSignaturePath")
                objData.strEmployeeSignatureFileName = getText(c, "strEmployeeSignatureFileName")
                objData.strTruckCompanyName = getText(c, "strTruckCompanyName")
                objData.strDriverName = getText(c, "strDriverName")
                objData.strDriverSignaturePath = getText(c, "strDriverSignaturePath")
                objData.strDriverSignatureFileName = getText(c, "strDriverSignatureFileName")
                objData.strNotes = getText(c, "strNotes")
                objData.strStatus = getText(c, "strStatus")
                objData.strSent = getText(c, "strSent")
                objData.strDeviceID = getText(c, "strDeviceID")
                objData.strUsername = getText(c, "strUsername")
            }
            db.close()
        } catch (e: Exception)
        {
            Log.d("", e.toString())
        }

        return objData
    }

    private fun getText(c: Cursor, strColumn: String): String
    {
        return c.getString(c.getColumnIndex(strColumn)).toString()
    }

    //detail
    private fun getDetails(strColumn: String, strValue: String): ArrayList<IssuingDetailData>
    {
        val arrResult : ArrayList<IssuingDetailData> = ArrayList()
        try
        {
            val db = openDB()
            val c = db.rawQuery("SELECT * FROM transaction_issuing_detail WHERE $strColumn = ? ", arrayOf(strValue))
            if (c != null && c.moveToFirst())
            {
                do
                {
                    val objData = IssuingDetailData(c.getInt(c.getColumnIndex("ID")))
                    objData.strHeaderID = getText(c, "strHeaderID")
                    objData.strProductID = getText(c, "strProductID")
                    objData.strProductDescription = getText(c, "strProductDescription")
                    objData.strUOM = getText(c, "strUOM")
                    objData.intQtyPallet = c.getInt(c.getColumnIndex("intQtyPallet"))
                    objData.intQtyPerPallet = c.getInt(c.getColumnIndex("intQtyPerPallet"))
                    objData.intAdditionalQty = c.getInt(c.getColumnIndex("intAdditionalQty"))
                    objData.strAdditionalQty = getText(c, "strAdditionalQty")
                    objData.intTotalQty = c.getInt(c.getColumnIndex("intTotalQty"))
                    arrResult.add(objData)
                } while (c.moveToNext())
            }
            db.close()
        } catch (e: Exception)
        {
            Log.d("", e.toString())
        }

        return arrResult
    }

    fun getDetailByID(strID: String): IssuingDetailData
    {
        val arrResult = getDetails("ID", strID)
        return if (arrResult.size > 0) arrResult[0] else IssuingDetailData(0)
    }

    //TRANSACTION ************************
    private fun execute(strQuery: String, arrArgs: Array<Any?>, bolThrow: Boolean = false)
    {
        val db = openDB()
        try
        {
            db.execSQL(strQuery, arrArgs)
        } catch (e: Exception)
        {
            Log.d("", e.toString())
            if (bolThrow) throw e
        } finally
        {
            db.close()
        }
    }

    fun insertHeader(objData: IssuingHeaderData)
    {
        execute("INSERT INTO transaction_issuing_header (strCompanyName, strID, strReferenceNo, dtmDateTime, dtmDate," +
                " strDate, strLocationFromName, strLocationFromAddress, strLocationToName, strLocationToAddress, strEmployeeName," +
                " strEmployeeSignaturePath, strEmployeeSignatureFileName, strTruckCompanyName, strDriverName, strDriverSignaturePath," +
                " strDriverSignatureFileName, strNotes, strStatus, strSent, strDeviceID, strUsername, strUploadSignatureEmployee, strUploadSignatureDriver) VALUES " +
                "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, '0', '0')",
                arrayOf<Any?>(objData.strCompanyName,
                        objData.strID,
                        objData.strReferenceNo,
                        objData.dtmDateTime,
                        objData.dtmDate,
                        objData.strDate,
                        objData.strLocationFromName,
                        objData.strLocationFromAddress,
                        objData.strLocationToName,
                        objData.strLocationToAddress,
                        objData.strEmployeeName,
                        objData.strEmployeeSignaturePath,
                        objData.strEmployeeSignatureFileName,
                        objData.strTruckCompanyName,
                        objData.strDriverName,
                        objData.strDriverSignaturePath,
                        objData.strDriverSignatureFileName,
                        objData.strNotes,
                        objData.strStatus,
                        objData.strSent,
                        objData.strDeviceID,
                        objData.strUsername), true)

        //update number
        this.objTransactionNumber.updateIssuingNumber()
    }

    fun updateHeader(objData: IssuingHeaderData)
    {
        execute("UPDATE transaction_issuing_header SET strReferenceNo = ?, dtmDateTime = ?, dtmDate = ?, strDate = ?" +
                ", strLocationFromName = ?, strLocationFromAddress = ?, strLocationToName = ?, strLocationToAddress = ?" +
                ", strEmployeeName = ?, strEmployeeSignaturePath = ?, strEmployeeSignatureFileName = ?" +
                ", strTruckCompanyName = ?, strDriverName = ?, strDriverSignaturePath = ?, strDriverSignatureFileName = ?" +
                ", strNotes = ?, strStatus = ? WHERE strID = ?",
                arrayOf<Any?>(objData.strReferenceNo,
                        objData.dtmDateTime,
                        objData.dtmDate,
                        objData.strDate,
                        objData.strLocationFromName,
                        objData.strLocationFromAddress,
                        objData.strLocationToName,
                        objData.strLocationToAddress,
                        objData.strEmployeeName,
                        objData.strEmployeeSignaturePath,
                        objData.strEmployeeSignatureFileName,
                        objData.strTruckCompanyName,
                        objData.strDriverName,
                        objData.strDriverSignaturePath,
                        objData.strDriverSignatureFileName,
                        objData.strNotes,
                        objData.strStatus,
                        objData.strID))
    }

    fun insertDetail(objData: IssuingDetailData)
    {
        execute("INSERT INTO transaction_issuing_detail (strHeaderID, strProductID, strProductDescription, strUOM, intQtyPallet," +
                " intQtyPerPallet, intAdditionalQty, strAdditionalQty, intTotalQty) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                arrayOf<Any?>(objData.strHeaderID,
                        objData.strProductID,
                        objData.strProductDescription,
                        objData.strUOM,
                        objData.intQtyPallet,
                        objData.intQtyPerPallet,
                        objData.intAdditionalQty,
                        objData.strAdditionalQty,
                        objData.intTotalQty))
    }

    fun deleteDetail(strID: String, strDetailID: String) //detail
    {
        execute(" DELETE FROM transaction_issuing_detail WHERE strHeaderID = ? AND ID = ? ", arrayOf<Any?>(strID, strDetailID))
    }

    //header and detail
    fun deleteTransaction(strID: String)
    {
        execute(" DELETE FROM transaction_issuing_header WHERE strID = ?  ", arrayOf<Any?>(strID))
        execute(" DELETE FROM transaction_issuing_detail WHERE strHeaderID = ?  ", arrayOf<Any?>(strID))
    }

    //CLOSE
    fun closeTransaction(strID: String)
    {
        execute(" UPDATE transaction_issuing_header SET strStatus = '1' WHERE strID = ?  ", arrayOf<Any?>(strID))
    }

    //SENT - update
    fun updateSent(strID: String)
    {
        execute("UPDATE transaction_issuing_header SET strSent = '1' WHERE strID = ?  ", arrayOf<Any?>(strID))
    }

    private fun getList(strQuery: String, arrColumns: Array<String>, arrArgs: Array<String>? = null): ArrayList<String>
    {
        val arrResult : ArrayList<String> = ArrayList()
        try
        {
            val db = openDB()
            val c = db.rawQuery(strQuery, arrArgs)
            if (c != null && c.moveToFirst())
            {
                do
                {
                    arrResult.add(arrColumns.joinToString(";") { getText(c, it) })
                }
                while (c.moveToNext())
            }
            db.close()
        } catch (e: Exception)
        {
            Log.d("", e.toString())
        }

        return arrResult
    }

    //NON SENT
    fun getIDNotUpload(): ArrayList<String>
    {
        return getList("SELECT * FROM transaction_issuing_header WHERE strSent <> '1'", arrayOf("strID"))
    }

    //GET BY STATUS
    fun getEmployeeSignatureNotUpload(): ArrayList<String> //UPLOAD SIGNATURE
    {
        return getList("SELECT * FROM transaction_issuing_header WHERE strUploadSignatureEmployee <> '1' AND strStatus = '1'",
                arrayOf("strEmployeeSignatureFileName", "strEmployeeSignaturePath"))
    }

    fun getDriverSignatureNotUpload(): ArrayList<String> //UPLOAD SIGNATURE
    {
        return getList("SELECT * FROM transaction_issuing_header WHERE strUploadSignatureDriver <> '1' AND strStatus = '1'",
                arrayOf("strDriverSignatureFileName", "strDriverSignaturePath"))
    }

    //SENT SIGNATURE - update
    fun updateEmployeeSignatureUploadStatus(strFileName: String)
    {
        execute("UPDATE transaction_issuing_header SET strUploadSignatureEmployee = '1' WHERE strEmployeeSignatureFileName = ?  ", arrayOf<Any?>(strFileName))
    }

    fun updateDriverSignatureUploadStatus(strFileName: String)
    {
        execute("UPDATE transaction_issuing_header SET strUploadSignatureDriver = '1' WHERE strDriverSignatureFileName = ?  ", arrayOf<Any?>(strFileName))
    }

    private fun getIDBySignature(strColumn: String, strFileName: String): String
    {
        val arrResult = getList("SELECT strID FROM transaction_issuing_header WHERE $strColumn = ? LIMIT 1 ", arrayOf("strID"), arrayOf(strFileName))
        return if (arrResult.size > 0) arrResult[0] else ""
    }

    fun getIDByEmployeeSignature(strFileName: String): String
    {
        return getIDBySignature("strEmployeeSignatureFileName", strFileName)
    }

    fun getIDByDriverSignature(strFileName: String): String
    {
        return getIDBySignature("strDriverSignatureFileName", strFileName)
    }
}
