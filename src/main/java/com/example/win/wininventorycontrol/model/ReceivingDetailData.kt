/*
 * Holds one receiving detail line. Only ID is a constructor property, so equals, hashCode,
 * toString and copy consider ID alone.
 */
package com.example.win.wininventorycontrol.model

data class ReceivingDetailData (
        var ID: Int){
    var strHeaderID : String = ""
    var strProductID : String = ""
    var strProductDescription : String = ""
    var intQtyPallet : Int = 0
    var strUOM : String = ""
    var intQtyPerPallet : Int = 0
    var intTotalQty : Int = 0
    var strAdditionalQty : String = ""
    var intAdditionalQty : Int = 0
}
