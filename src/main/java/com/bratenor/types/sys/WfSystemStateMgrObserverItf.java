package com.bratenor.types.sys;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.hes.TBatteryChargingState;

/**
 * Told of every change that the system state manager records.
 */
public interface WfSystemStateMgrObserverItf extends WfUnknownItf {
    void SystemStateMgr_OnNewScreenState(TScreenState value);

    void SystemStateMgr_OnNewScreenLock(TScreenLock value);

    void SystemStateMgr_OnBatteryChargeState(TBatteryChargingState value);

    void SystemStateMgr_OnBatteryChargeRate(int percent);

    void SystemStateMgr_OnMobileHotspotState(TMobileHotspotState value);

    void SystemStateMgr_OnNewPowerSupply(TPowerSupply value);

    void SystemStateMgr_OnNewDeviceOperatorMode(TDeviceOperationMode value);

    /** rx and tx are the Wi-Fi traffic counters at the change. */
    void SystemStateMgr_OnNewWiFiCardState(TWiFiCardState state, long rx, long tx);

    /** rx and tx are the cellular traffic counters at the change. */
    void SystemStateMgr_OnNewCellCardState(TCellCardState state, long rx, long tx);
}
