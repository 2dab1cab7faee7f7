/*
 * Holds the package's C2D_MESSAGE permission name as a string constant.
 */
package com.jalverix.blurimage.newfree;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.jalverix.blurimage.newfree.permission.C2D_MESSAGE";
    }
}
