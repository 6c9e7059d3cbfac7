package com.bratenor.types;

/**
 * Whether the engine manages connections (CNM_AUTO) or only watches them (CNM_MONITOR).
 */
public enum TConnMode {
    CNM_MONITOR,
    CNM_AUTO
}
