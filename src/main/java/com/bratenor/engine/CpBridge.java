/*
 * Turns engine-side events and SDK values into calls on the core's managers, which it gets from
 * CoreFactory and CoreFactoryImpl. Most methods map a boolean or an SDK type to a core enum,
 * either directly or through CrossConversion. The bridge keeps no state besides the ConnectionMode
 * given to its constructor, and only the two network-test callbacks use it; they post a task
 * instead of calling the mode inline. reportScan catches and reports WfException, while the two
 * realm methods declare it for their callers.
 */
package com.bratenor.engine;

import com.bratenor.conf.wrap.WfSpotPreferenceItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.WfCellMgrItf;
import com.bratenor.core.impl.CoreFactoryImpl;
import com.bratenor.core.net.tests.WfNetworkTestObserverItf;
import com.bratenor.core.opn.WfOpnRealmItf;
import com.bratenor.engine.cell.AndroidCellImpl;
import com.bratenor.engine.util.CrossConversion;
import com.bratenor.infra.Global;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.WeFiRunnable;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiBatteryStatus;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.sdk.common.WeFiPowerSupply;
import com.bratenor.sdk.common.WeFiProfileChange;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.Ssid;
import com.bratenor.types.TUserPolicy;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.sys.TCellCardState;
import com.bratenor.types.sys.TDeviceOperationMode;
import com.bratenor.types.sys.TScreenLock;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.TWiFiCardState;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine's bridge to the core: hands it the scans, the device's state, the user's preferences
 * and the realm credentials, and brings the core's internet test results back to the
 * ConnectionSwitcher on the ENGINE_CORE thread.
 */
public class CpBridge implements WfNetworkTestObserverItf
{
	/**
	 * Receives the internet test start and the test result, each as its own posted task.
	 */
	private final ConnectionMode m_cs;

	public CpBridge(ConnectionMode cs)
	{
		m_cs = cs;
	}

	/**
	 * isRequestedByUser only labels the error report; the core gets the same prioritize call for
	 * user and automatic scans.
	 */
	public void reportScan(ArrayList<BeaconItf> beacons, AndroidCellImpl cell, boolean isRequestedByUser)
	{
		try
		{
			CoreFactory.GetApMgr().PrioritizeNetworks(beacons, cell);
		}
		catch (WfException e)
		{
			ErrorReportsMngr.errorReport(e, "reportScan, byUser=", isRequestedByUser);
		}
	}

	public WfCellMgrItf cellMngr()
	{
		return CoreFactory.GetCellMgr();
	}

	public void notifyWiFiEnabledStatus(boolean isOn, long rx, long tx)
	{
		// rx and tx are passed to the core unchanged, alongside the on/off card state.
		CoreFactoryImpl.GetSystemStateMgrImpl().OnWiFiCardState(isOn ? TWiFiCardState.WCS_ON : TWiFiCardState.WCS_OFF, rx, tx);
	}

	public void notifyCellEnabledStatus(boolean isOn, long rx, long tx)
	{
		CoreFactoryImpl.GetSystemStateMgrImpl().OnCellCardState(isOn ? TCellCardState.CCS_ON : TCellCardState.CCS_OFF, rx, tx);
	}

	public void notifyCellTechChanged(AndroidCellImpl cell)
	{
		CoreFactory.GetCellMgr().SetCellData(cell);
	}

	public void notifyOnInfoInitialized()
	{
		CoreFactoryImpl.OnInfoInitialized();
	}

	public void notifyApRssiChanged(int rssi)
	{
		// A reading taken with no connected AP is dropped, because the call needs that AP's id.
		AccessPointItf ap = CoreFactory.GetApMgr().GetConnectedAccessPoint();
		if (ap != null)
			CoreFactory.GetApMgr().NotifyRssiChanged(ap.GetId(), rssi);
	}

	public void SetWimaxConnected()
	{
		CoreFactory.GetWimaxMgr().SetWimaxConnected(true);
	}

	public void SetWimaxDisconnected()
	{
		CoreFactory.GetWimaxMgr().SetWimaxConnected(false);
	}

	public void notifyScreenStatus(boolean isOn)
	{
		// Turning the screen off forces SCL_LOCK. Turning it on keeps whatever lock the core
		// already holds, so a locked screen stays locked until notifyUserPresentReceived sets
		// SCL_NO_LOCK.
		CoreFactory.GetSystemStateMgr().SetScreenState(isOn ? TScreenState.SST_SCREEN_ON : TScreenState.SST_SCREEN_OFF,
				isOn ? CoreFactory.GetSystemStateMgr().GetScreenLock() : TScreenLock.SCL_LOCK);
	}

	public void notifyUserPresentReceived()
	{
		CoreFactory.GetSystemStateMgr().SetScreenLock(TScreenLock.SCL_NO_LOCK);
	}

	public void notifyDeviceOperationMode(boolean isAirplaneMode)
	{
		CoreFactory.GetSystemStateMgr().SetDeviceOperationMode(isAirplaneMode ? TDeviceOperationMode.DOM_AIRPLANE
				: TDeviceOperationMode.DOM_NORMAL);
	}

	public void notifyLocationDetected(WeFiLocation loc)
	{
		// Only latitude and longitude reach the core.
		CoreFactoryImpl.GetLocationMgrImpl().OnLocationDetected(loc.getLatitude(), loc.getLongitude());
	}

	public void notifyPowerSupply(WeFiPowerSupply powerSupply)
	{
		CoreFactory.GetSystemStateMgr().SetPowerSupply(CrossConversion.fromWeFiPowerSupply(powerSupply));
	}

	public void notifyBatteryChargePercent(int percent)
	{
		CoreFactory.GetSystemStateMgr().SetBatteryChargePercent(percent);
	}

	public void notifyBatteryCharge(WeFiBatteryStatus status)
	{
		CoreFactory.GetSystemStateMgr().SetBatteryCharge(CrossConversion.fromWeFiBatteryStatus(status));
	}

	/**
	 * The two active modes have their own policy; the others keep the policy as it is.
	 */
	public void changeUserPolicy(ProvisionClientMode mode)
	{
		TUserPolicy policy = CrossConversion.toUserPolicy(mode);
		if (policy != null)
			CoreFactory.GetApMgr().SetUserPolicy(policy);
		// The server answers for the new mode (its policy's cache); the settings screen waits for
		// this talk's server state.
		CoreFactory.GetServerTalker().ForceServerTalk();
	}

	public void reportProfileChange(WeFiApProfile profile)
	{
		// Only removals are forwarded, keyed by the SSID converted through Global.fromString;
		// added or changed profiles are ignored here.
		if (profile.getChange() == WeFiProfileChange.PROFILE_REMOVED)
			CoreFactory.GetProfileMgr().ProfileRemoved(Global.fromString(profile.getSsid()));
	}

	public List<WfOpnRealmItf> getRealms()
	{
		return CoreFactory.GetOpnRealmMgr().GetRealms();
	}

	/**
	 * The preference goes to the SSID's networks of its encryption; without one, of the encryption
	 * they are seen with (or were given a preference with), and an SSID known to neither counts as
	 * open.
	 */
	public void setUserPreference(WeFiSpotPreference userPref)
	{
		Ssid ssid = Ssid.FromString(userPref.getSsid());
		// Open is the default. It stands when no encryption is given and the SSID matches neither
		// list below.
		TEncMode encMode = TEncMode.ENC_NONE;
		if (userPref.getEncType() != null)
			encMode = CrossConversion.toTEncMode(userPref.getEncType());
		else
		{
			for (WfSpotPreferenceItf pref : CoreFactory.GetApMgr().GetAllPreferences())
			{
				// Each matching preference overwrites encMode, so when several match, the last one
				// listed wins.
				if (ssid.equals(pref.GetSsid()))
					encMode = pref.GetEncMode();
			}
			// The visible access points are checked after the preferences, so a visible AP's
			// encryption overrides a stored preference's. Example: an SSID stored with WPA but now
			// seen as open gives ENC_NONE.
			for (AccessPointItf ap : CoreFactory.GetApMgr().GetAccessPoints())
			{
				if (ssid.equals(ap.GetSsid()))
					encMode = ap.GetEncMode();
			}
		}
		CoreFactory.GetApMgr().SetUserPreference(ssid, encMode, CrossConversion.fromWeFiUserPreference(userPref.getUserPreference()));
	}

	public List<WfSpotPreferenceItf> GetAllPreferences()
	{
		return CoreFactory.GetApMgr().GetAllPreferences();
	}

	/**
	 * A WfException from the realm manager propagates to the caller without being reported here.
	 */
	public void saveRealmCredentials(String realmId, String userName, String password, boolean autoLogin) throws WfException
	{
		CoreFactory.GetOpnRealmMgr().SetRealmCredentials(realmId, userName, password, autoLogin);
	}

	public void setAcceptTermsAutoLogin(String realmId, boolean autoLogin) throws WfException
	{
		CoreFactory.GetOpnRealmMgr().SetIsAutoLogin(realmId, autoLogin);
	}

	/**
	 * The engine's connection mode is automatic or monitor.
	 */
	public void notifyConnMode(boolean isAutomatic)
	{
		CoreFactoryImpl.OnConnectionMode(isAutomatic);
	}

	@Override
	public void NetworkTest_OnStart(final AccessPointItf ap)
	{
		// Posting runs the mode's callback on the ENGINE_CORE pool, not on the thread that reports
		// the test start.
		new WeFiRunnable(PoolExecutor.ENGINE_CORE, "onInternetTestStart")
		{
			@Override
			public void onRun()
			{
				m_cs.onInternetTestStart(ap);
			}
		}.submitOnThreadPool();
	}

	@Override
	public void NetworkTest_OnResult(final AccessPointItf ap, TServiceDetectorResult result, boolean isCaptive)
	{
		// Converted on the calling thread before posting, so the task captures only the final
		// WeANDSFInternetStatus.
		final WeANDSFInternetStatus status = CrossConversion.toInternetStatus(result);
		new WeFiRunnable(PoolExecutor.ENGINE_CORE, "onInternetTestResults")
		{
			@Override
			public void onRun()
			{
				m_cs.onInternetTestResults(ap, status);
			}
		}.submitOnThreadPool();
	}
}
