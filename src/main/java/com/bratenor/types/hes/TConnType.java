package com.bratenor.types.hes;

/**
 * The kind of connection.
 */
public enum TConnType {
    CNT_NONE,
    CNT_WIFI,
    CNT_CELL
}
