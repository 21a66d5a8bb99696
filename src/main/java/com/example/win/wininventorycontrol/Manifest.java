/*
 * Declares one permission name string, BCR, as a nested constant.
 */
package com.example.win.wininventorycontrol;

public final class Manifest {

    public static final class permission {
        public static final String BCR = "android.permission.BCR";
    }
}
