package com.example.win.wininventorycontrol.gson

/**
 * Container for the Json output of Destination
 */
data class DestinationModel(val ID: String,
                            val strName: String,
                            val strAddress: String)
