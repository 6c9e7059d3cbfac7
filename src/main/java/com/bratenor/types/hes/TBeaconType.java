package com.bratenor.types.hes;

/**
 * The kind of network a beacon announces.
 */
public enum TBeaconType {
    BCT_INFRASTRUCTURE,
    BCT_ADHOC
}
