/*
 * Holds the folder, file and root names that DBCreator joins into storage paths.
 */
package com.example.win.wininventorycontrol

object DBInfo {
    var DBPath: String = "ADSInventoryControl/"
    var DBFILE: String = "ADSInventoryControlDB"
    var ONBOARDLOCATION: String = "/storage/sdcard0/"
    var PICFOLDER: String = "Signatures/"
}
