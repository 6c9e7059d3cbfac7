package com.bratenor.types.hes;

/**
 * Whether the battery is being charged.
 */
public enum TBatteryChargingState {
    BCS_UNKNOWN,
    BCS_CHARGING,
    BCS_DISCHARGING,
    BCS_NOT_CHARGING,
    BCS_FULL
}
