package com.example.win.wininventorycontrol.gson

/**
 * Container for the Json output of Product
 */
data class ProductModel(val ID: String,
                        val strID: String,
                        val strDescription: String,
                        val strUOM: String,
                        val strQtyPerPallet: String)
