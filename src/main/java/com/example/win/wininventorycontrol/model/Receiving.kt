package com.example.win.wininventorycontrol.model

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Environment
import android.util.Log

import com.example.win.wininventorycontrol.DBInfo

class Receiving (internal var mContext: Context)
{
    private val objTransactionNumber : TransactionNumber = TransactionNumber(mContext);
    private  val objOption            = Options(mContext)
    internal var strNewDBPath : String = Environment.getExternalStorageDirectory().toString() + "/" + DBInfo.DBPath + DBInfo.DBFILE

    fun getID(): String
    {
        return (objOption.get("PrefixReceiving") + (this.objTransactionNumber.getReceivingNumber()).toString());
    }

    fun getDataHeaderForUpload(strID : String) : String //for upload
    {
        var strData : String = ""
        var objData : ReceivingHeaderData = ReceivingHeaderData(0)

        var db: SQLiteDatabase? = null
        try
        {
            val strNewDBPath = Environment.getExternalStorageDirectory().toString() + "/" + DBInfo.DBPath + DBInfo.DBFILE
            db = mContext.openOrCreateDatabase(strNewDBPath, Context.MODE_PRIVATE, null)

            val c = db!!.rawQuery("SELECT * FROM transaction_receiving_header WHERE strID = ? LIMIT 1", arrayOf(strID))
            if (c != null && c.moveToFirst())
            {
                do
                {
                    objData.ID = c.getInt(c.getColumnIndex("ID"))
                    objData.strCompanyName = c.getString(c.getColumnIndex("strCompanyName")).toString()
                    objData.strID = c.getString(c.getColumnIndex("strID")).toString()
                    objData.strReferenceNo = c.getString(c.getColumnIndex("strReferenceNo")).toString()
                    objData.dtmDateTime = c.getString(c.getColumnIndex("dtmDateTime")).toString()
                    objData.dtmDate = c.getString(c.getColumnIndex("dtmDate")).toString()
                    objData.strDate = c.getString(c.getColumnIndex("strDate")).toString()
                    objData.strSupplierName = c.getString(c.getColumnIndex("strSupplierName")).toString()
                    objData.strSupplierAddress = c.getString(c.getColumnIndex("strSupplierAddress")).toString()
                    objData.strLocationName = c.getString(c.getColumnIndex("strLocationName")).toString()
                    objData.strLocationAddress = c.getString(c.getColumnIndex("strLocationAddress")).toString()
                    objData.strEmployeeName = c.getString(c.getColumnIndex("strEmployeeName")).toString()
                    objData.strEmployeeSignaturePath = c.getString(c.getColumnIndex("strEmployeeSignaturePath")).toString()
                    objData.strEmployeeSignatureFileName = c.getString(c.getColumnIndex("strEmployeeSignatureFileName")).toString()
                    objData.strTruckCompanyName = c.getString(c.getColumnIndex("strTruckCompanyName")).toString()
                    objData.strDriverName = c.getString(c.getColumnIndex("strDriverName")).toString()
                    objData.strDriverSignaturePath = c.getString(c.getColumnIndex("strDriverSignaturePath")).toString()
                    objData.strDriverSignatureFileName = c.getString(c.getColumnIndex("strDriverSignatureFileName")).toString()
                    objData.strNotes = c.getString(c.getColumnIndex("strNotes")).toString()
                    objData.strStatus = c.getString(c.getColumnIndex("strStatus")).toString()
                    objData.strSent = c.getString(c.getColumnIndex("strSent")).toString()
                    objData.strDeviceID = c.getString(c.getColumnIndex("strDeviceID")).toString()
                    objData.strUsername = c.getString(c.getColumnIndex("strUsername")).toString()

                } while (c.moveToNext())
            }

            db!!.close()
        } catch (e: Exception)
        {
            Log.d("", e.toString())
        }


        strData += objData.strID
        strData += " ##" + objData.strCompanyName.replace("##","")
        strData += " ##" + objData.strReferenceNo.replace("##","")
        strData += " ##" + objData.dtmDateTime.replace("##","")
        strData += " ##" + objData.dtmDate.replace("##","")
        strData += " ##" + objData.strDate.replace("##","")
        strData += " ##" + objData.strSupplierName.replace("##","")
        strData += " ##" + objData.strSupplierAddress.replace("##","")
        strData += " ##" + objData.strLocationName.replace("##","")
        strData += " ##" + objData.strLocationAddress.replace("##","")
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
        var objData : ReceivingDetailData

        var db: SQLiteDatabase? = null
        try
        {
            val strNewDBPath = Environment.getExternalStorageDirectory().toString() + "/" + DBInfo.DBPath + DBInfo.DBFILE
            db = mContext.openOrCreateDatabase(strNewDBPath, Context.MODE_PRIVATE, null)

            val c = db!!.rawQuery("SELECT * FROM transaction_receiving_detail WHERE strHeaderID = ? ", arrayOf(strID))
            if (c != null && c.moveToFirst())
            {
                do
                {
                    objData = ReceivingDetailData(0)

                    strData += c.getString(c.getColumnIndex("strHeaderID")).toString()
                    strData += " ##" + c.getString(c.getColumnIndex("strProductID")).toString().replace("##","")
                    strData += " ##" + c.getString(c.getColumnIndex("strProductDescription")).toString().replace("##","")
                    strData += " ##" + c.getString(c.getColumnIndex("strUOM")).toString()
                    strData += " ##" + c.getInt(c.getColumnIndex("intQtyPallet")).toString()
                    strData += " ##" + c.getInt(c.getColumnIndex("intQtyPerPallet")).toString()
                    strData += " ##" + c.getInt(c.getColumnIndex("intAdditionalQty")).toString()
                    strData += " ##" + c.getString(c.getColumnIndex("strAdditionalQty")).toString()
                    strData += " ## " + c.getInt(c.getColumnIndex("intTotalQty")).toString()

                    strData += "\$\$"

                } while (c.moveToNext())
            }

            db!!.close()
        } catch (e: Exception)
        {

        }

        return strData
    }

    //header
    fun getDataByID(strID: String): ReceivingHeaderData
    {
        var objData : ReceivingHeaderData = ReceivingHeaderData(0)

        var db: SQLiteDatabase? = null
        try
        {
            val strNewDBPath = Environment.getExternalStorageDirectory().toString() + "/" + DBInfo.DBPath + DBInfo.DBFILE
            db = mContext.openOrCreateDatabase(strNewDBPath, Context.MODE_PRIVATE, null)

            val c = db!!.rawQuery("SELECT * FROM transaction_receiving_header WHERE strID = ? LIMIT 1", arrayOf(strID))
            if (c != null && c.moveToFirst())
            {
                do
                {
                    objData.ID = c.getInt(c.getColumnIndex("ID"))
                    objData.strCompanyName = c.getString(c.getColumnIndex("strCompanyName")).toString()
                    objData.strID = c.getString(c.getColumnIndex("strID")).toString()
                    objData.strReferenceNo = c.getString(c.getColumnIndex("strReferenceNo")).toString()
                    objData.dtmDateTime = c.getString(c.getColumnIndex("dtmDateTime")).toString()
                    objData.dtmDate = c.getString(c.getColumnIndex("dtmDate")).toString()
                    objData.strDate = c.getString(c.getColumnIndex("strDate")).toString()
                    objData.strSupplierName = c.getString(c.getColumnIndex("strSupplierName")).toString()
                    objData.strSupplierAddress = c.getString(c.getColumnIndex("strSupplierAddress")).toString()
                    objData.strLocationName = c.getString(c.getColumnIndex("strLocationName")).toString()
                    objData.strLocationAddress = c.getString(c.getColumnIndex("strLocationAddress")).toString()
                    objData.strEmployeeName = c.getString(c.getColumnIndex("strEmployeeName")).toString()
                    objData.strEmployeeSignaturePath = c.getString(c.getColumnIndex("strEmployeeSignaturePath")).toString()
                    objData.strEmployeeSignatureFileName = c.getString(c.getColumnIndex("strEmployeeSignatureFileName")).toString()
                    objData.strTruckCompanyName = c.getString(c.getColumnIndex("strTruckCompanyName")).toString()
                    objData.strDriverName = c.getString(c.getColumnIndex("strDriverName")).toString()
                    objData.strDriverSignaturePath = c.getString(c.getColumnIndex("strDriverSignaturePath")).toString()
                    objData.strDriverSignatureFileName = c.getString(c.getColumnIndex("strDriverSignatureFileName")).toString()
                    objData.strNotes = c.getString(c.getColumnIndex("strNotes")).toString()
                    objData.strStatus = c.getString(c.getColumnIndex("strStatus")).toString()
                    objData.strSent = c.getString(c.getColumnIndex("strSent")).toString()
                    objData.strDeviceID = c.getString(c.getColumnIndex("strDeviceID")).toString()
                    objData.strUsername = c.getString(c.getColumnIndex("strUsername")).toString()

                } while (c.moveToNext())
            }

            db!!.close()
        } catch (e: Exception)
        {
            Log.d("", e.toString())
        }

        return objData
    }

    fun getDetailDataByID(strID: String): ArrayList<ReceivingDetailData>
    {
        //should not null, return .clear()
        var arrResult : ArrayList<ReceivingDetailData> = ArrayList()
        arrResult.clear()

        var db: SQLiteDatabase? = null
        try
        {
            val strNewDBPath = Environment.getExternalStorageDirectory().toString() + "/" + DBInfo.DBPath + DBInfo.DBFILE
            db = mContext.openOrCreateDatabase(strNewDBPath, Context.MODE_PRIVATE, null)

            val c = db!!.rawQuery("SELECT * FROM transaction_receiving_detail WHERE strHeaderID = ? ", arrayOf(strID))
            if (c != null && c.moveToFirst())
            {
                do
                {
                    var objData =  ReceivingDetailData(0)

                    objData.ID = c.getInt(c.getColumnIndex("ID"))
                    objData.strHeaderID = c.getString(c.getColumnIndex("strHeaderID")).toString()
                    objData.strProductID = c.getString(c.getColumnIndex("strProductID")).toString()
                    objData.strProductDescription = c.getString(c.getColumnIndex("strProductDescription")).toString()
                    objData.strUOM = c.getString(c.getColumnIndex("strUOM")).toString()
                    objData.intQtyPallet = c.getInt(c.getColumnIndex("intQtyPallet"))
                    objData.intQtyPerPallet = c.getInt(c.getColumnIndex("intQtyPerPallet"))
                    objData.intAdditionalQty = c.getInt(c.getColumnIndex("intAdditionalQty"))
                    objData.strAdditionalQty = c.getString(c.getColumnIndex("strAdditionalQty")).toString()
                    objData.intTotalQty = c.getInt(c.getColumnIndex("intTotalQty"))

                    arrResult.add(objData)

                } while (c.moveToNext())
            }

            db!!.close()
        } catch (e: Exception)
        {

        }

        return arrResult
    }

    fun getDetailByID(strID: String): ReceivingDetailData
    {
        var objData : ReceivingDetailData = ReceivingDetailData(0)

        var db: SQLiteDatabase? = null
        try
        {
            val strNewDBPath = Environment.getExternalStorageDirectory().toString() + "/" + DBInfo.DBPath + DBInfo.DBFILE
            db = mContext.openOrCreateDatabase(strNewDBPath, Context.MODE_PRIVATE, null)

            val c = db!!.rawQuery("SELECT * FROM transaction_receiving_detail WHERE ID = ? ", arrayOf(strID))
            if (c != null && c.moveToFirst())
            {
                do
                {
                    objData.ID = c.getInt(c.getColumnIndex("ID"))
                    objData.strHeaderID = c.getString(c.getColumnIndex("strHeaderID")).toString()
                    objData.strProductID = c.getString(c.getColumnIndex("strProductID")).toString()
                    objData.strProductDescription = c.getString(c.getColumnIndex("strProductDescription")).toString()
                    objData.strUOM = c.getString(c.getColumnIndex("strUOM")).toString()
                    objData.intQtyPallet = c.getInt(c.getColumnIndex("intQtyPallet"))
                    objData.intQtyPerPallet = c.getInt(c.getColumnIndex("intQtyPerPallet"))
                    objData.intAdditionalQty = c.getInt(c.getColumnIndex("intAdditionalQty"))
                    objData.strAdditionalQty = c.getString(c.getColumnIndex("strAdditionalQty")).toString()
                    objData.intTotalQty = c.getInt(c.getColumnIndex("intTotalQty"))

                } while (c.moveToNext())
            }

            db!!.close()
        } catch (e: Exception)
        {

        }

        return objData
    }

    //TRANSACTION ************************
    fun getLastID(): Int
    {
        var intReturn : Int = 0
        var db: SQLiteDatabase? = null
        try
        {
            val strNewDBPath = Environment.getExternalStorageDirectory().toString() + "/" + DBInfo.DBPath + DBInfo.DBFILE
            db = mContext.openOrCreateDatabase(strNewDBPath, Context.MODE_PRIVATE, null)

            val c = db!!.rawQuery("SELECT strID FROM transaction_receiving_header ORDER BY ID DESC LIMIT 1", null)
            if (c != null && c.moveToFirst())
            {
                do
                {
                    intReturn = c.getInt(c.getColumnIndex("strID"))

                } while (c.moveToNext())
            }

            db!!.close()
        } catch (e: Exception)
        {

        }

        return intReturn
    }

    fun insertHeader(objData: ReceivingHeaderData)
    {
        var db: SQLiteDatabase? = null
        try
        {
            try
            {
                val strNewDBPath = Environment.getExternalStorageDirectory().toString() + "/" + DBInfo.DBPath + DBInfo.DBFILE
                db = mContext.openOrCreateDatabase(strNewDBPath, Context.MODE_PRIVATE, null)
                db!!.beginTransaction()

                db!!.execSQL("INSERT INTO transaction_receiving_header (strCompanyName, strID, strReferenceNo, dtmDateTime, dtmDate," +
                        " strDate, strSupplierName, strSupplierAddress, strLocationName, strLocationAddress, strEmployeeName," +
                        " strEmployeeSignaturePath, strEmployeeSignatureFileName, strTruckCompanyName, strDriverName, strDriverSignaturePath," +
                        " strDriverSignatureFileName, strNotes, strStatus, strSent, strDeviceID, strUsername, strUploadSignatureEmployee, strUploadSignatureDriver) VALUES " +
                        "(? ," +
                        "? ," +
                        "? ," +
                        "? , " +
                        "?, " +
                        "?, " +
                        "?, " +
                        "?, " +
                        "?, " +
                        "?, " +
                        "?, " +
                        "?, " +
                        "?, " +
                        "?, " +
                        "?, " +
                        "?, " +
                        "?, " +
                        "?, " +
                        "?, " +
                        "?, " +
                        "?, " +
                        "?, " +
                        "'0', '0')",
                        arrayOf<Any?>(objData.strCompanyName,
                                objData.strID,
                                objData.strReferenceNo,
                                objData.dtmDateTime,
                                objData.dtmDate,
                                objData.strDate,
                                objData.strSupplierName,
                                objData.strSupplierAddress,
                                objData.strLocationName,
                                objData.strLocationAddress,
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
                                objData.strUsername))

                db!!.setTransactionSuccessful()
            } catch (e: Exception)
            {
                Log.d("", e.toString())
                throw e
            }
        } finally
        {
            db?.endTransaction()
            db?.close()
        }

        //update number
        this.objTransactionNumber.updateReceivingNumber()
    }

    fun updateHeader(objData: ReceivingHeaderData)
    {
        var db: SQLiteDatabase? = null
        try
        {
            try
            {
                val strNewDBPath = Environment.getExternalStorageDirectory().toString() + "/" + DBInfo.DBPath + DBInfo.DBFILE
                db = mContext.openOrCreateDatabase(strNewDBPath, Context.MODE_PRIVATE, null)
                var strQuery : String = ""

                strQuery = "UPDATE transaction_receiving_header "
                strQuery += " SET strReferenceNo = ?"
                strQuery += ", dtmDateTime = ?"
                strQuery += ", dtmDate = ?"
                strQuery += ", strDate = ? "
                strQuery += " , strSupplierName = ?"
                strQuery += ", strSupplierAddress = ?"
                strQuery += ", strLocationName = ?"
                strQuery += ", strLocationAddress = ? "

                strQuery += " , strEmployeeName = ?"
                strQuery += ", strEmployeeSignaturePath = ?"
                strQuery += ", strEmployeeSignatureFileName = ? "

                strQuery += " , strTruckCompanyName = ?"
                strQuery += ", strDriverName = ?"
                strQuery += " , strDriverSignaturePath = ?"
                strQuery += ", strDriverSignatureFileName = ?"
                strQuery += " , strNotes = ?"
                strQuery += ", strStatus = ?"

                strQuery += " WHERE strID = ?"

                db!!.beginTransaction()
                db!!.execSQL(strQuery, arrayOf<Any?>(objData.strReferenceNo,
                        objData.dtmDateTime,
                        objData.dtmDate,
                        objData.strDate,
                        objData.strSupplierName,
                        objData.strSupplierAddress,
                        objData.strLocationName,
                        objData.strLocationAddress,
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

                db!!.setTransactionSuccessful()
            } catch (e: Exception)
            {
                Log.d("", e.toString())
            }
        } finally
        {
            db?.endTransaction()
            db?.close()
        }
    }

    //detail
    fun insertDetail(objData: ReceivingDetailData)
    {
        var db: SQLiteDatabase? = null
        try
        {
            try
            {
                val strNewDBPath = Environment.getExternalStorageDirectory().toString() + "/" + DBInfo.DBPath + DBInfo.DBFILE
                db = mContext.openOrCreateDatabase(strNewDBPath, Context.MODE_PRIVATE, null)
                db!!.beginTransaction()

                db!!.execSQL("INSERT INTO transaction_receiving_detail (strHeaderID, strProductID, strProductDescription, strUOM, intQtyPallet," +
                                        " intQtyPerPallet, intAdditionalQty, strAdditionalQty, intTotalQty) VALUES " +
                        "(? , " +
                        "? , " +
                        "?, " +
                        "?, " +
                        objData.intQtyPallet + ", " +
                        objData.intQtyPerPallet + ", " +
                        objData.intAdditionalQty + ", " +
                        "?, " +
                        objData.intTotalQty + ")",
                        arrayOf<Any?>(objData.strHeaderID,
                                objData.strProductID,
                                objData.strProductDescription,
                                objData.strUOM,
                                objData.strAdditionalQty))

                db!!.setTransactionSuccessful()
            } catch (e: Exception)
            {
                Log.d("", e.toString())
            }
        } finally
        {
            db?.endTransaction()
            db?.close()
        }
    }

    fun deleteDetail(strID: String, strDetailID: String) //detail
    {
        try {
            val strNewDBPath = Environment.getExternalStorageDirectory().toString() + "/" + DBInfo.DBPath + DBInfo.DBFILE
            val db = mContext.openOrCreateDatabase(strNewDBPath, Context.MODE_PRIVATE, null)
            db.execSQL(" DELETE FROM transaction_receiving_detail WHERE strHeaderID = ? AND ID = ? ", arrayOf<Any?>(strID, strDetailID))
            db.close()
        } catch (e: Exception) {
        }
    }

    fun deleteHeader(strID: String)
    {
        val strNewDBPath = Environment.getExternalStorageDirectory().toString() + "/" + DBInfo.DBPath + DBInfo.DBFILE
        val db = mContext.openOrCreateDatabase(strNewDBPath, Context.MODE_PRIVATE, null)
        try
        {
            db.execSQL(" DELETE FROM transaction_receiving_header WHERE strID = ?  ", arrayOf<Any?>(strID))
        } catch (e: Exception)
        {
            Log.d("", e.toString())
        } finally
        {
            db.close()
        }
    }

    //header and detail
    fun deleteTransaction(strID: String)
    {
        val strNewDBPath = Environment.getExternalStorageDirectory().toString() + "/" + DBInfo.DBPath + DBInfo.DBFILE
        val db = mContext.openOrCreateDatabase(strNewDBPath, Context.MODE_PRIVATE, null)
        try
        {
            db.execSQL(" DELETE FROM transaction_receiving_header WHERE strID = ?  ", arrayOf<Any?>(strID))
            db.execSQL(" DELETE FROM transaction_receiving_detail WHERE strHeaderID = ?  ", arrayOf<Any?>(strID))
        }
        catch (e: Exception)
        {
            Log.d("", e.toString())
        }
        finally {
            db.close()
        }
    }

    //CLOSE
    fun closeTransaction(strID: String)
    {
        val strNewDBPath = Environment.getExternalStorageDirectory().toString() + "/" + DBInfo.DBPath + DBInfo.DBFILE
        val db = mContext.openOrCreateDatabase(strNewDBPath, Context.MODE_PRIVATE, null)
        try
        {
            db.execSQL(" UPDATE transaction_receiving_header SET strStatus = '1' WHERE strID = ?  ", arrayOf<Any?>(strID))
        } catch (e: Exception)
        {
            Log.d("", e.toString())
        } finally
        {
            db.close()
        }
    }

    //SENT - update
    fun updateSent(strID: String)
    {
        val strNewDBPath = Environment.getExternalStorageDirectory().toString() + "/" + DBInfo.DBPath + DBInfo.DBFILE
        val db = mContext.openOrCreateDatabase(strNewDBPath, Context.MODE_PRIVATE, null)
        try
        {
            db.execSQL("UPDATE transaction_receiving_header SET strSent = '1' WHERE strID = ?  ", arrayOf<Any?>(strID))
        }
        catch (e: Exception)
        {
            Log.d("", e.toString())
        }
        finally {
            db.close()
        }
    }

    //SENT
    fun bolDataNotUploadExist(): Boolean
    {
        var bolReturn : Boolean = false
        var db: SQLiteDatabase? = null
        try
        {
            val strNewDBPath = Environment.getExternalStorageDirectory().toString() + "/" + DBInfo.DBPath + DBInfo.DBFILE
            db = mContext.openOrCreateDatabase(strNewDBPath, Context.MODE_PRIVATE, null)

            val c = db!!.rawQuery("SELECT strID FROM transaction_receiving_header WHERE strSent <> '1'", null)
            if (c != null && c.count > 0)
            {
                bolReturn =  true
            }

            db!!.close()
        } catch (e: Exception)
        {

        }

        return bolReturn
    }

    //NON SENT
    fun getIDNotUpload(): ArrayList<String>
    {
        var arrResult : ArrayList<String> = ArrayList()

        var db: SQLiteDatabase? = null
        try
        {
            val strNewDBPath = Environment.getExternalStorageDirectory().toString() + "/" + DBInfo.DBPath + DBInfo.DBFILE
            db = mContext.openOrCreateDatabase(strNewDBPath, Context.MODE_PRIVATE, null)

            val c = db!!.rawQuery("SELECT * FROM transaction_receiving_header WHERE strSent <> '1'", null)
            if (c != null && c.moveToFirst())
            {
                do
                {
                  arrResult.add(c.getString(c.getColumnIndex("strID")).toString())
                }
                while (c.moveToNext())
            }

            db!!.close()
        } catch (e: Exception)
        {

        }

        return arrResult
    }

    //GET BY STATUS
    fun getEmployeeSignatureNotUpload(): ArrayList<String> //UPLOAD SIGNATURE
    {
        var arrResult : ArrayList<String> = ArrayList()

        var strData = ""
        var db: SQLiteDatabase? = null
        try
        {
            val strNewDBPath = Environment.getExternalStorageDirectory().toString() + "/" + DBInfo.DBPath + DBInfo.DBFILE
            db = mContext.openOrCreateDatabase(strNewDBPath, Context.MODE_PRIVATE, null)

            val c = db!!.rawQuery("SELECT * FROM transaction_receiving_header WHERE strUploadSignatureEmployee <> '1' AND strStatus = '1'", null)
            if (c != null && c.moveToFirst())
            {
                do
                {
                    strData = c.getString(c.getColumnIndex("strEmployeeSignatureFileName")).toString() + ";" +
                              c.getString(c.getColumnIndex("strEmployeeSignaturePath")).toString()

                    arrResult.add(strData)
                }
                while (c.moveToNext())
            }

            db!!.close()
        } catch (e: Exception)
        {

        }

        return arrResult
    }

    fun getDriverSignatureNotUpload(): ArrayList<String> //UPLOAD SIGNATURE
    {
        var arrResult : ArrayList<String> = ArrayList()

        var strData = ""
        var db: SQLiteDatabase? = null
        try
        {
            val strNewDBPath = Environment.getExternalStorageDirectory().toString() + "/" + DBInfo.DBPath + DBInfo.DBFILE
            db = mContext.openOrCreateDatabase(strNewDBPath, Context.MODE_PRIVATE, null)

            val c = db!!.rawQuery("SELECT * FROM transaction_receiving_header WHERE strUploadSignatureDriver <> '1' AND strStatus = '1'", null)
            if (c != null && c.moveToFirst())
            {
                do
                {
                    strData = c.getString(c.getColumnIndex("strDriverSignatureFileName")).toString() + ";" +
                              c.getString(c.getColumnIndex("strDriverSignaturePath")).toString()

                   arrResult.add(strData)
                }
                while (c.moveToNext())
            }
            db!!.close()
        } catch (e: Exception)
        {

        }

        return arrResult
    }

    //SENT SIGNATURE - update
    fun updateEmployeeSignatureUploadStatus(strFileName: String)
    {
        val strNewDBPath = Environment.getExternalStorageDirectory().toString() + "/" + DBInfo.DBPath + DBInfo.DBFILE
        val db = mContext.openOrCreateDatabase(strNewDBPath, Context.MODE_PRIVATE, null)
        try
        {
            db.execSQL("UPDATE transaction_receiving_header SET strUploadSignatureEmployee = '1' WHERE strEmployeeSignatureFileName = ?  ", arrayOf<Any?>(strFileName))
        }
        catch (e: Exception)
        {
            Log.d("", e.toString())
        }
        finally {
            db.close()
        }
    }

    fun getIDByEmployeeSignature(strFileName: String): String
    {
        var strData  : String = ""
        var db: SQLiteDatabase? = null
        try
        {
            val strNewDBPath = Environment.getExternalStorageDirectory().toString() + "/" + DBInfo.DBPath + DBInfo.DBFILE
            db = mContext.openOrCreateDatabase(strNewDBPath, Context.MODE_PRIVATE, null)

            val c = db!!.rawQuery("SELECT strID FROM transaction_receiving_header WHERE strEmployeeSignatureFileName = ? LIMIT 1 ", arrayOf(strFileName))
            if (c != null && c.moveToFirst())
            {
                do
                {
                    strData = c.getString(c.getColumnIndex("strID")).toString()

                } while (c.moveToNext())
            }

            db!!.close()
        } catch (e: Exception)
        {

        }

        return strData
    }

    fun updateDriverSignatureUploadStatus(strFileName: String)
    {
        val strNewDBPath = Environment.getExternalStorageDirectory().toString() + "/" + DBInfo.DBPath + DBInfo.DBFILE
        val db = mContext.openOrCreateDatabase(strNewDBPath, Context.MODE_PRIVATE, null)
        try
        {
            db.execSQL("UPDATE transaction_receiving_header SET strUploadSignatureDriver = '1' WHERE strDriverSignatureFileName = ?  ", arrayOf<Any?>(strFileName))
        }
        catch (e: Exception)
        {
            Log.d("", e.toString())
        }
        finally {
            db.close()
        }
    }

    fun getIDByDriverSignature(strFileName: String): String
    {
        var strData  : String = ""
        var db: SQLiteDatabase? = null
        try
        {
            val strNewDBPath = Environment.getExternalStorageDirectory().toString() + "/" + DBInfo.DBPath + DBInfo.DBFILE
            db = mContext.openOrCreateDatabase(strNewDBPath, Context.MODE_PRIVATE, null)

            val c = db!!.rawQuery("SELECT strID FROM transaction_receiving_header WHERE strDriverSignatureFileName = ? LIMIT 1 ", arrayOf(strFileName))
            if (c != null && c.moveToFirst())
            {
                do
                {
                    strData = c.getString(c.getColumnIndex("strID")).toString()
                } while (c.moveToNext())
            }
            db!!.close()
        } catch (e: Exception)
        {

        }

        return strData
    }

}
