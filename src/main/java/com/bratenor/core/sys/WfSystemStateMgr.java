/*
 * Holds the last reported device state, seeded by the constructor, and passes each setter call on
 * to every registered observer after storing the new value. Screen state and screen lock notify
 * only on a real change, while battery, power supply, operation mode and the radio states notify
 * on every call. The interface's Wi-Fi and cell setters go through OnWiFiCardState and
 * OnCellCardState, which also carry traffic counters.
 */
package com.bratenor.core.sys;

import com.bratenor.core.impl.CoreFactoryImpl;
import com.bratenor.types.hes.TBatteryChargingState;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.sys.TCellCardState;
import com.bratenor.types.sys.TDeviceOperationMode;
import com.bratenor.types.sys.TMobileHotspotState;
import com.bratenor.types.sys.TPowerSupply;
import com.bratenor.types.sys.TScreenLock;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.TWiFiCardState;
import com.bratenor.types.sys.WfSystemStateMgrItf;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The device's state as the core knows it (screen, lock, battery, power, airplane mode, Wi-Fi and
 * cell radios). Each change is passed on to the observers.
 */
public class WfSystemStateMgr implements WfSystemStateMgrItf
{
	/**
	 * Iteration works on a snapshot, so observers can be added or removed during a notification;
	 * an observer added then is first called on the next change.
	 */
	private final CopyOnWriteArrayList<WfSystemStateMgrObserverItf> mObservers = new CopyOnWriteArrayList<WfSystemStateMgrObserverItf>();
	private TScreenState mScreenState;
	private TScreenLock mScreenLock;
	private int mBatteryChargePercent;
	private TBatteryChargingState mBatteryCharge;
	private TPowerSupply mPowerSupply;
	private TDeviceOperationMode mDeviceOperationMode;
	private TWiFiCardState mWiFiCardState;
	private TCellCardState mCellCardState;
	/**
	 * Holds System.currentTimeMillis of the last Wi-Fi radio switch; it is 0 until the first one.
	 */
	private long mLastWifiSwitchLocalTime;
	/**
	 * Likewise holds the time of the last screen state change; a change of the lock alone leaves
	 * it as it is.
	 */
	private long mLastScreenSwitchLocalTime;

	public WfSystemStateMgr(TDeviceOperationMode deviceOperationMode, TPowerSupply powerSupply, TScreenState screenState,
			TScreenLock screenLock, TWiFiCardState wifiCardState, TCellCardState cellCardState,
			TBatteryChargingState batteryCharge, int batteryChargePercent)
	{
		// The constructor notifies nobody, and both switch times start at 0.
		mDeviceOperationMode = deviceOperationMode;
		mPowerSupply = powerSupply;
		mScreenState = screenState;
		mScreenLock = screenLock;
		mWiFiCardState = wifiCardState;
		mCellCardState = cellCardState;
		mBatteryCharge = batteryCharge;
		mBatteryChargePercent = batteryChargePercent;
	}

	@Override
	public TScreenState GetScreenState()
	{
		return mScreenState;
	}

	@Override
	public void SetScreenState(TScreenState screenState, TScreenLock screenLock)
	{
		if (screenState != mScreenState)
		{
			mScreenState = screenState;
			// Stamped before the observers run, so an observer that reads
			// GetLastScreenSwitchLocalTime sees this change.
			mLastScreenSwitchLocalTime = System.currentTimeMillis();
			for (WfSystemStateMgrObserverItf observer : mObservers)
				observer.SystemStateMgr_OnNewScreenState(screenState);
		}
		// Runs even when the screen state is unchanged, and after the screen-state notification,
		// so observers hear of the screen first and the lock second.
		SetScreenLock(screenLock);
	}

	@Override
	public TScreenLock GetScreenLock()
	{
		return mScreenLock;
	}

	@Override
	public void SetScreenLock(TScreenLock scrLock)
	{
		if (scrLock == mScreenLock)
			return;
		mScreenLock = scrLock;
		for (WfSystemStateMgrObserverItf observer : mObservers)
			observer.SystemStateMgr_OnNewScreenLock(scrLock);
	}

	@Override
	public int GetBatteryChargePercent()
	{
		return mBatteryChargePercent;
	}

	@Override
	public void SetBatteryChargePercent(int prcnt)
	{
		mBatteryChargePercent = prcnt;
		// Notifies even when the percentage is the same as before.
		for (WfSystemStateMgrObserverItf observer : mObservers)
			observer.SystemStateMgr_OnBatteryChargeRate(prcnt);
	}

	@Override
	public TDeviceOperationMode GetDeviceOperationMode()
	{
		return mDeviceOperationMode;
	}

	@Override
	public void SetDeviceOperationMode(TDeviceOperationMode opMode)
	{
		mDeviceOperationMode = opMode;
		for (WfSystemStateMgrObserverItf observer : mObservers)
			observer.SystemStateMgr_OnNewDeviceOperatorMode(opMode);
	}

	@Override
	public TBatteryChargingState GetBatteryCharge()
	{
		return mBatteryCharge;
	}

	@Override
	public void SetBatteryCharge(TBatteryChargingState charge)
	{
		mBatteryCharge = charge;
		for (WfSystemStateMgrObserverItf observer : mObservers)
			observer.SystemStateMgr_OnBatteryChargeState(charge);
	}

	@Override
	public void SetPowerSupply(TPowerSupply powerSupply)
	{
		mPowerSupply = powerSupply;
		for (WfSystemStateMgrObserverItf observer : mObservers)
			observer.SystemStateMgr_OnNewPowerSupply(powerSupply);
	}

	@Override
	public TPowerSupply GetPowerSupply()
	{
		return mPowerSupply;
	}

	@Override
	public TWiFiCardState GetWiFiCardState()
	{
		return mWiFiCardState;
	}

	@Override
	public TCellCardState GetCellCardState()
	{
		return mCellCardState;
	}

	@Override
	public void SetWiFiCardState(TWiFiCardState toBe, long actualDate, long toBeUptime)
	{
		// Traffic counters are not known on this path, so observers receive -1 for both.
		OnWiFiCardState(toBe, -1, -1);
	}

	@Override
	public void SetCellCardState(TCellCardState toBe, long actualDate, long toBeUptime)
	{
		OnCellCardState(toBe, -1, -1);
	}

	/**
	 * The Wi-Fi radio switched; rx and tx are its traffic counters at that moment (-1 unknown).
	 */
	public void OnWiFiCardState(TWiFiCardState state, long rx, long tx)
	{
		mWiFiCardState = state;
		// Stamped on every call, even when the state repeats.
		mLastWifiSwitchLocalTime = System.currentTimeMillis();
		for (WfSystemStateMgrObserverItf observer : mObservers)
			observer.SystemStateMgr_OnNewWiFiCardState(state, rx, tx);
	}

	/**
	 * The cell radio switched; rx and tx are its traffic counters at that moment (-1 unknown).
	 */
	public void OnCellCardState(TCellCardState state, long rx, long tx)
	{
		// Unlike a Wi-Fi switch, a cell switch records no time.
		mCellCardState = state;
		for (WfSystemStateMgrObserverItf observer : mObservers)
			observer.SystemStateMgr_OnNewCellCardState(state, rx, tx);
	}

	@Override
	public long GetLastWifiSwitchLocalTime()
	{
		return mLastWifiSwitchLocalTime;
	}

	@Override
	public long GetLastScreenSwitchLocalTime()
	{
		return mLastScreenSwitchLocalTime;
	}

	@Override
	public TMobileHotspotState GetMobileHotspotState()
	{
		return TMobileHotspotState.MHS_UNKNOWN;
	}

	@Override
	public TConnType GetDeviceActiveConnectionType()
	{
		// The connection type is not kept here; the AP manager's main connection is asked for on
		// each call.
		return CoreFactoryImpl.GetApMgrImpl().GetMainConnection();
	}

	@Override
	public void AddObserver(WfSystemStateMgrObserverItf observer)
	{
		// Adding the same observer a second time does nothing, so each observer hears each change
		// once.
		mObservers.addIfAbsent(observer);
	}

	@Override
	public void RemoveObserver(WfSystemStateMgrObserverItf observer)
	{
		// Removing an observer that is not registered does nothing.
		mObservers.remove(observer);
	}
}
