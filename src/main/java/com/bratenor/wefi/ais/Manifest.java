/*
 * Holds one custom permission name as a compile-time string constant.
 */
package com.bratenor.wefi.ais;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.bratenor.wefi.permission.MAPS_RECEIVE";
    }
}
