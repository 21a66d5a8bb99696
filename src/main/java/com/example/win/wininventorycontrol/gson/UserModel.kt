package com.example.win.wininventorycontrol.gson

/**
 * Container to hold data of login user
 */
data class UserModel(val strUsername: String,
                     val strEmployeeName: String,
                     val strCompanyName: String)
