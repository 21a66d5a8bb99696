/*
 * Holds one receiving record's header as mutable string fields that all start empty, identified by
 * an integer ID.
 */
package com.example.win.wininventorycontrol.model

/**
 * Only ID sits in the primary constructor, so the generated equals, hashCode, toString and copy
 * use ID alone: two headers with the same ID compare equal whatever their other fields hold.
 */
data class ReceivingHeaderData(var ID: Int){
    var strCompanyName: String = ""
    var strID: String = ""
    var strReferenceNo: String = ""
    var dtmDateTime: String = ""
    var dtmDate: String = ""
    var strDate: String = ""
    var strSupplierName: String = ""
    var strSupplierAddress: String = ""
    var strLocationName: String = ""
    var strLocationAddress: String = ""
    var strEmployeeName: String = ""
    var strEmployeeSignaturePath: String = ""
    var strEmployeeSignatureFileName: String = ""
    var strTruckCompanyName: String = ""
    var strDriverName: String = ""
    var strDriverSignaturePath: String = ""
    var strDriverSignatureFileName: String = ""
    var strNotes: String = ""
    var strStatus: String = ""
    var strSent: String = ""
    var strDeviceID: String = ""
    var strUsername: String = ""
}
