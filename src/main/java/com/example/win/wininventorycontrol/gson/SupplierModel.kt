package com.example.win.wininventorycontrol.gson

/**
 * Container for the Json output of Supplier
 */
data class SupplierModel(val ID: String,
                         val strName: String,
                         val strAddress: String)
