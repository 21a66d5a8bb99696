package com.example.win.wininventorycontrol.gson

/**
 * Container for the json output of location
 */
data class LocationModel(val ID: String,
                         val strName: String,
                         val strAddress: String)
