package com.bratenor.sdk.common;

/**
 * Why the engine runs in its current connection-manager mode.
 */
public enum WeFiConnModeReason
{
    CMR_BY_BUILD,
    CMR_DECIDED_BY_SERVER,
    CMR_DECIDED_BY_USER,
    CMR_EXTERNAL_CONN_MGR,
    CMR_MULTIPLE_WEFI_INSTANCES
}
