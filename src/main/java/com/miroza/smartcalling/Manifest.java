/*
 * Exposes one permission name as a nested string constant.
 */
package com.miroza.smartcalling;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.miroza.smartcalling.permission.C2D_MESSAGE";
    }
}
