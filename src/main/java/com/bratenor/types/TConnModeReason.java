package com.bratenor.types;

/**
 * Who decided the current connection mode.
 */
public enum TConnModeReason {
    CMR_BY_BUILD,
    CMR_DECIDED_BY_SERVER,
    CMR_DECIDED_BY_USER,
    CMR_EXTERNAL_CONN_MGR,
    CMR_MULTIPLE_WEFI_INSTANCES
}
