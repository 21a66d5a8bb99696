package com.example.win.wininventorycontrol.gson

/**
 * Container to hold data for changing the user password
 */
data class ChangePasswordModel(val id: String,
                               val currentPassword: String,
                               val newPassword: String)
