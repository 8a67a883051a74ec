/*
 * Holds this package's C2D_MESSAGE permission name as a string constant.
 */
package com.seltato.shyamchiaai;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "com.seltato.shyamchiaai.permission.C2D_MESSAGE";
    }
}
