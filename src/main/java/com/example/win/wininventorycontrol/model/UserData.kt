/*
 * Mutable holder of user, employee and company names, each starting as an empty string.
 */
package com.example.win.wininventorycontrol.model

class  UserData{
    var strUserName = "";
    var strEmployeeName = "";
    var strCompanyName = ""
}
