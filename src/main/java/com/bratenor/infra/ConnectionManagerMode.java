package com.bratenor.infra;

/**
 * How a build runs the engine: CM_AUTO manages connections on its own; NON_CM_MONITOR only
 * watches them and is no connection manager.
 */
public enum ConnectionManagerMode {
    CM_AUTO,
    NON_CM_MONITOR
}
