/*
 * Declares a shared source of device state: screen and lock, battery level and charge, power
 * supply, device operation mode, Wi-Fi and cellular card states, mobile hotspot and active
 * connection type. Callers read this state through getters and update it through setters, and
 * observers are added and removed through AddObserver and RemoveObserver.
 */
package com.bratenor.types.sys;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.hes.TBatteryChargingState;
import com.bratenor.types.hes.TConnType;

public interface WfSystemStateMgrItf extends WfUnknownItf {
    /**
     * Get the current screen state.
     *
     * @return The current screen state.
     */
    public TScreenState GetScreenState();

    /**
     * Set the current screen state.
     *
     * @param screenState The current state of the screen.
     * @param screenLock The current screen lock state.
     */
    public void SetScreenState(TScreenState screenState, TScreenLock screenLock);

    public TScreenLock GetScreenLock();

    /**
     * The lock state can be set on its own here, or together with the screen state through
     * SetScreenState.
     */
    public void SetScreenLock(TScreenLock scrLock);

    public int GetBatteryChargePercent();

    public TDeviceOperationMode GetDeviceOperationMode();

    public void SetDeviceOperationMode(TDeviceOperationMode opMode);

    public void SetBatteryChargePercent(int prcnt);

    public TBatteryChargingState GetBatteryCharge();

    public void SetBatteryCharge(TBatteryChargingState charge);

    public void SetPowerSupply(TPowerSupply powerSupply);

    public TPowerSupply GetPowerSupply();

    public TWiFiCardState GetWiFiCardState();

    public TCellCardState GetCellCardState();

    /**
     * Takes the desired card state along with two long time values; the parameter names mark one
     * as a date and the other as an uptime, so callers must not swap them.
     */
    public void SetWiFiCardState(TWiFiCardState toBe, long actualDate, long toBeUptime);

    public void SetCellCardState(TCellCardState toBe, long actualDate, long toBeUptime);

    public long GetLastWifiSwitchLocalTime();

    public long GetLastScreenSwitchLocalTime();

    public TMobileHotspotState GetMobileHotspotState();
    public TConnType GetDeviceActiveConnectionType();

    public void AddObserver(WfSystemStateMgrObserverItf observer);

    public void RemoveObserver(WfSystemStateMgrObserverItf observer);

}
