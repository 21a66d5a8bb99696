/*
 * Mutable header record whose text fields start as non-null empty strings. The data-class equals,
 * hashCode and toString use only the constructor ID, so two headers with the same ID compare equal
 * even when every other field differs.
 */
package com.example.win.wininventorycontrol.model

data class IssuingHeaderData (var ID: Int) {
    var strID                       = ""
    var strReferenceNo              = ""
    var dtmDateTime                 = ""
    var dtmDate                     = ""
    var strDate                     = ""
    var strLocationFromName         = ""
    var strLocationFromAddress      = ""
    var strLocationToName           = ""
    var strLocationToAddress        = ""
    var strEmployeeName             = ""
    var strEmployeeSignaturePath    = ""
    var strEmployeeSignatureFileName= ""
    var strTruckCompanyName         = ""
    var strDriverName               = ""
    var strDriverSignaturePath      = ""
    var strDriverSignatureFileName  = ""
    var strNotes                    = ""
    var strStatus                   = ""
    var strSent                     = ""
    var strDeviceID                 = ""
    var strUsername                 = ""
    var strCompanyName              = ""

}
