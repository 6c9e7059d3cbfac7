/*
 * Holds client-mode settings as a mutable bean: a battery threshold for monitoring, an
 * open-network approval flag, a battery optimization status with a suspend duration in minutes,
 * several notification settings, and the last changed property. Each field is read and written
 * only through its own getter and setter, with no checks on the values. set copies every field
 * from another instance in one step, and toString prints them all by name.
 */
package com.bratenor.sdk.common.connectivity;

import com.bratenor.sdk.common.BatteryOptimizationStatus;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeFiParcelable;

public class ClientModeSettings extends WeFiParcelable {

    private int m_batteryThresholdForMonitor;
    private boolean m_approveOpenNetworksEnabled;
    private BatteryOptimizationStatus m_batteryOptimizationStatus;
    private int m_batteryOptimizationSuspendMinutes;
    /**
     * These notification settings are plain ints stored as given. m_showManuallyConnectionNotif
     * below is the only boolean among them.
     */
    private int m_showOpenNetworkNotif;
    private int m_showCaptiveNetworkNotif;
    private int m_showOpnNetworkNotif;

    private boolean m_showManuallyConnectionNotif;
    private int m_showConnectedWiFiNotif;
    /**
     * Stored and copied as a reference only. This class never inspects its contents.
     */
    private SettingsProperties m_lastChanged;

    /**
     * Leaves every field at its Java default: 0 for ints, false for booleans and null for the two
     * object fields. Until they are set, toString prints "null" for those object fields.
     */
    public ClientModeSettings() {
    }

    public int getBatteryThresholdForMonitor() {
        return m_batteryThresholdForMonitor;
    }

    public void setBatteryThresholdForMonitor(int batteryThresholdForMonitor) {
        this.m_batteryThresholdForMonitor = batteryThresholdForMonitor;
    }

    public boolean getApproveOpenNetworksEnabled() {
        return m_approveOpenNetworksEnabled;
    }

    public void setApproveOpenNetworksEnabled(boolean approveOpenNetworksEnabled) {
        this.m_approveOpenNetworksEnabled = approveOpenNetworksEnabled;
    }

    public BatteryOptimizationStatus getBatteryOptimizationStatus() {
        return m_batteryOptimizationStatus;
    }

    public void setBatteryOptimizationStatus(BatteryOptimizationStatus batteryOptimizationStatus) {
        this.m_batteryOptimizationStatus = batteryOptimizationStatus;
    }

    public int getBatteryOptimizationSuspendMinutes() {
        return m_batteryOptimizationSuspendMinutes;
    }

    public void setBatteryOptimizationSuspendMinutes(int batteryOptimizationSuspendMinutes) {
        this.m_batteryOptimizationSuspendMinutes = batteryOptimizationSuspendMinutes;
    }

    public int getShowOpenNetworkNotif() {
        return m_showOpenNetworkNotif;
    }

    /**
     * The parameter shares the field's name, so the explicit this is what makes the assignment
     * reach the field. Without it the parameter would just be assigned to itself. The same holds
     * for the setters below that use m_-prefixed parameters.
     */
    public void setShowOpenNetworkNotif(int m_showOpenNetworkNotif) {
        this.m_showOpenNetworkNotif = m_showOpenNetworkNotif;
    }

    public int getShowCaptiveNetworkNotif() {
        return m_showCaptiveNetworkNotif;
    }

    public void setShowCaptiveNetworkNotif(int m_showCaptiveNetworkNotif) {
        this.m_showCaptiveNetworkNotif = m_showCaptiveNetworkNotif;
    }

    public int getShowOpnNetworkNotif() {
        return m_showOpnNetworkNotif;
    }

    public void setShowOpnNetworkNotif(int m_showOpnNetworkNotif) {
        this.m_showOpnNetworkNotif = m_showOpnNetworkNotif;
    }

    public boolean getShowManuallyConnectionNotif() {
        return m_showManuallyConnectionNotif;
    }

    public void setShowManuallyConnectionNotif(boolean m_showManuallyConnectionNotif) {
        this.m_showManuallyConnectionNotif = m_showManuallyConnectionNotif;
    }

    public int getShowConnectedWiFiNotif() {
        return m_showConnectedWiFiNotif;
    }

    public void setShowConnectedWiFiNotif(int m_showConnectedWiFiNotif) {
        this.m_showConnectedWiFiNotif = m_showConnectedWiFiNotif;
    }

    public SettingsProperties getLastChanged() {
        return m_lastChanged;
    }

    public void setLastChanged(SettingsProperties lastChanged) {
        this.m_lastChanged = lastChanged;
    }

    /**
     * Copies all ten fields. Any new field has to be added here and in toString, or copies will
     * silently keep the old value. The two object fields are assigned by reference, so both
     * instances then share the same BatteryOptimizationStatus and SettingsProperties objects. A
     * null src throws NullPointerException on the first field read.
     */
    public void set(ClientModeSettings src) {
        m_batteryThresholdForMonitor = src.m_batteryThresholdForMonitor;
        m_approveOpenNetworksEnabled = src.m_approveOpenNetworksEnabled;
        m_batteryOptimizationStatus = src.m_batteryOptimizationStatus;
        m_batteryOptimizationSuspendMinutes = src.m_batteryOptimizationSuspendMinutes;
        m_showOpenNetworkNotif = src.m_showOpenNetworkNotif;
        m_showCaptiveNetworkNotif = src.m_showCaptiveNetworkNotif;
        m_showOpnNetworkNotif = src.m_showOpnNetworkNotif;
        m_showManuallyConnectionNotif = src.m_showManuallyConnectionNotif;
        m_showConnectedWiFiNotif = src.m_showConnectedWiFiNotif;
        m_lastChanged = src.m_lastChanged;
    }

    @Override
    public String toString() {
        // Lists every field as name=value. The object fields are rendered through their own
        // toString, or as "null" when unset.
        return ("m_batteryThresholdForMonitor=" + m_batteryThresholdForMonitor +
                ", m_approveOpenNetworksEnabled=" + m_approveOpenNetworksEnabled +
                ", m_batteryOptimizationStatus=" + m_batteryOptimizationStatus +
                ", m_batteryOptimizationSuspendMinutes=" + m_batteryOptimizationSuspendMinutes +
                " ,m_showOpenNetworkNotif=" + m_showOpenNetworkNotif +
                " ,m_showCaptiveNetworkNotif=" + m_showCaptiveNetworkNotif +
                " ,m_showOpnNetworkNotif=" + m_showOpnNetworkNotif +
                " ,m_showManuallyConnectionNotif=" + m_showManuallyConnectionNotif +
                " ,m_showConnectedWiFiNotif=" + m_showConnectedWiFiNotif +
                " ,m_lastChanged=" + m_lastChanged);
    }
}
