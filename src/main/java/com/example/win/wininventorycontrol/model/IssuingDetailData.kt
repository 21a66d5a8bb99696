/*
 * Mutable record of one detail row; only the constructor ID counts in the data-class equals,
 * hashCode and toString.
 */
package com.example.win.wininventorycontrol.model

data class IssuingDetailData(var ID: Int) {
    var strHeaderID             = ""
    var strProductID            = ""
    var strProductDescription   = ""
    var strUOM                  = ""
    var intQtyPallet            = 0
    var intQtyPerPallet         = 0
    var intTotalQty             = 0
    var strAdditionalQty        = ""
    var intAdditionalQty        = 0
}
