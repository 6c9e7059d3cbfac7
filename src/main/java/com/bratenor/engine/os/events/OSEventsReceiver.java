/*
 * Listens to OS broadcasts and PhoneStateListener callbacks, writes each reading into the shared
 * OSState and its OSCellInfo, then posts a named Event that calls the matching ConnectionSwitcher
 * method on the ENGINE_CORE pool. Wi-Fi state, cell service state, phone type, network type, data
 * state, availability, WiMAX state and cell location are posted only when the value read differs
 * from the one held; screen, battery, airplane mode, data activity, signal strength, scans, Wi-Fi
 * RSSI and user present are posted on each event. readInitialState fills the state before start,
 * and stop undoes start. The switcher runs later on another thread, so it reads OSState as it is
 * then, not as it was at the event.
 */
package com.bratenor.engine.os.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.bratenor.engine.ConnectionSwitcher;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.WeFiRunnable;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.sdk.common.WeFiBatteryInfo;
import com.bratenor.sdk.common.WeFiBatteryStatus;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiCellServiceState;
import com.bratenor.sdk.common.WeFiPowerSupply;
import com.bratenor.sdk.common.WeFiWimaxInfo;
import com.bratenor.types.Bssid;

/**
 * Turns the OS broadcasts and telephony events (Wi-Fi state, scan results, RSSI, connectivity,
 * telephony, screen, user present, battery, airplane mode) into the OSState and the matching
 * ConnectionSwitcher calls, which run on the ENGINE_CORE thread. A state event reaches the switcher
 * only when the state changed.
 */
public class OSEventsReceiver extends BroadcastReceiver
{
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Engine);

	private final Context m_ctx;
	private final OSState m_state;
	private final ConnectionSwitcher m_cs;
	/**
	 * -1 is not one of the phone types, so the first service-state callback always posts
	 * onCellPhoneTypeChanged.
	 */
	private int m_phoneType = -1;
	/**
	 * -1 is not a network type either, so the first data-connection callback always posts
	 * onCellTypeChanged.
	 */
	private int m_networkType = -1;

	/**
	 * Each callback writes into m_state.cell() first and posts afterwards, so the switcher call
	 * finds the new value already stored.
	 */
	private final PhoneStateListener m_phoneListener = new PhoneStateListener()
	{
		@Override
		public void onServiceStateChanged(ServiceState serviceState)
		{
			WeFiCellServiceState state = toCellServiceState(serviceState.getState());
			if (state != m_state.cell().getCellServiceState())
			{
				m_state.cell().setCellServiceState(state);
				post(new Event("onCellServiceStateChanged") { void run() { m_cs.onCellServiceStateChanged(m_state); } });
			}
			// The phone type is not among the callback's arguments, so it is read from the
			// TelephonyManager on each service-state callback and compared with the last value
			// seen.
			int phoneType = OsObjects.factory().telephonyMgr().getPhoneType();
			if (phoneType != m_phoneType)
			{
				m_phoneType = phoneType;
				post(new Event("onCellPhoneTypeChanged") { void run() { m_cs.onCellPhoneTypeChanged(m_state); } });
			}
		}

		@Override
		public void onDataConnectionStateChanged(int state, int networkType)
		{
			// Goes through setCellDataState, which posts only on a change; onConnectivity writes
			// the same field from ConnectivityManager, so whichever source sees a new state first
			// posts it and the other then finds no change.
			setCellDataState(toCellDataState(state));
			if (networkType != m_networkType)
			{
				m_networkType = networkType;
				post(new Event("onCellTypeChanged") { void run() { m_cs.onCellTypeChanged(m_state); } });
			}
		}

		@Override
		public void onDataActivity(int direction)
		{
			m_state.cell().setCellDataActivity(direction);
			// No comparison here: every activity callback is posted, even when the direction is
			// unchanged.
			post(new Event("onCellDataActivityChanged") { void run() { m_cs.onCellDataActivityChanged(m_state); } });
		}

		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength)
		{
			// 99 is the GSM value for a strength that is not known: no dBm value can be derived from it.
			if (signalStrength.isGsm() && signalStrength.getGsmSignalStrength() == 99)
				return;
			// GSM strength is in ASU and is turned into dBm: ASU 10 gives -113 + 20 = -93 dBm, ASU
			// 31 gives -51 dBm. CDMA already reports dBm and is stored as is.
			m_state.cell().setRssi(signalStrength.isGsm() ? -113 + 2 * signalStrength.getGsmSignalStrength()
					: signalStrength.getCdmaDbm());
			post(new Event("onCellSignalStrengthChanged") { void run() { m_cs.onCellSignalStrengthChanged(m_state); } });
		}

		@Override
		public void onCellLocationChanged(CellLocation location)
		{
			onCellLocation(location);
		}
	};

	/**
	 * The application context is kept so that start and stop register and unregister through one
	 * long-lived context.
	 */
	public OSEventsReceiver(Context ctx, OSState state, ConnectionSwitcher cs)
	{
		m_ctx = ctx.getApplicationContext();
		m_state = state;
		m_cs = cs;
	}

	/**
	 * Reads the current state of the device into the OSState, without telling the switcher.
	 */
	public static void readInitialState(Context ctx, OSState state)
	{
		// Fills the state without posting anything, so the switcher is not told of these first
		// values.
		readWiFi(state);
		PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
		state.setScreenOn(pm.isInteractive());
		// A missing setting reads as 0, so airplane mode counts as off.
		state.setAirplaneMode(Settings.Global.getInt(ctx.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0);
		// Registering a null receiver for the sticky battery broadcast only returns the last
		// battery intent, or null when there is none, in which case the default battery info is
		// kept.
		Intent battery = ctx.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (battery != null)
			state.setBatteryInfo(toBatteryInfo(battery));
		readConnectivity(ctx, state);
	}

	/**
	 * Registers for the broadcasts and the telephony events; call on a thread with a looper.
	 */
	public void start()
	{
		// Wi-Fi, connectivity, screen, user-present, battery and airplane actions; onReceive
		// handles exactly these.
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		// Registered before the telephony listener, so the receiver is in place before any phone
		// callback arrives.
		m_ctx.registerReceiver(this, filter);
		// A connection made before the start is one the switcher has not seen yet.
		if (m_state.wifiState() == WiFiState.CONNECTED)
			post(new Event("onWiFiStateChanged") { void run() { m_cs.onWiFiStateChanged(m_state); } });
		// The five flags match the five overridden callbacks of m_phoneListener.
		OsObjects.factory().telephonyMgr().listen(m_phoneListener, PhoneStateListener.LISTEN_SERVICE_STATE
				| PhoneStateListener.LISTEN_DATA_CONNECTION_STATE | PhoneStateListener.LISTEN_DATA_ACTIVITY
				| PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_CELL_LOCATION);
	}

	public void stop()
	{
		// Telephony callbacks are stopped first. unregisterReceiver throws
		// IllegalArgumentException when the receiver is not registered, so stop must follow a
		// start.
		OsObjects.factory().telephonyMgr().listen(m_phoneListener, PhoneStateListener.LISTEN_NONE);
		m_ctx.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		// An intent without an action matches no case and is dropped before logging.
		if (action == null)
			return;
		LOG.d("OS event: ", action);
		switch (action)
		{
			// The three Wi-Fi actions share onWiFiEvent, which re-reads the state instead of the
			// intent extras, so a burst of them posts one onWiFiStateChanged per real change.
			case WifiManager.WIFI_STATE_CHANGED_ACTION:
			case WifiManager.NETWORK_STATE_CHANGED_ACTION:
			case WifiManager.SUPPLICANT_STATE_CHANGED_ACTION:
				onWiFiEvent();
				break;
			case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION:
				post(new Event("onScanReceived") { void run() { m_cs.onScanReceived(); } });
				break;
			case WifiManager.RSSI_CHANGED_ACTION:
				post(new Event("onWiFiRssiChanged") { void run() { m_cs.onWiFiRssiChanged(); } });
				break;
			case ConnectivityManager.CONNECTIVITY_ACTION:
				// A connectivity broadcast can follow a Wi-Fi change, so Wi-Fi is re-read too
				// before mobile and WiMAX.
				onWiFiEvent();
				onConnectivity();
				break;
			case Intent.ACTION_SCREEN_ON:
			case Intent.ACTION_SCREEN_OFF:
				// Both actions share one case; the action name alone decides on or off.
				m_state.setScreenOn(Intent.ACTION_SCREEN_ON.equals(action));
				post(new Event("onScreenStateChanged") { void run() { m_cs.onScreenStateChanged(m_state); } });
				break;
			case Intent.ACTION_USER_PRESENT:
				post(new Event("onUserPresentReceived") { void run() { m_cs.onUserPresentReceived(); } });
				break;
			case Intent.ACTION_BATTERY_CHANGED:
				m_state.setBatteryInfo(toBatteryInfo(intent));
				post(new Event("onBatteryStateChanged") { void run() { m_cs.onBatteryStateChanged(m_state); } });
				break;
			case Intent.ACTION_AIRPLANE_MODE_CHANGED:
				// A missing "state" extra reads as false, meaning airplane mode off.
				m_state.setAirplaneMode(intent.getBooleanExtra("state", false));
				post(new Event("onAirplaneModeChanged") { void run() { m_cs.onAirplaneModeChanged(m_state); } });
				break;
			default:
				break;
		}
	}

	private void onWiFiEvent()
	{
		// Only the Wi-Fi state is compared: a new BSSID under the same state is stored but posts
		// nothing.
		WiFiState before = m_state.wifiState();
		readWiFi(m_state);
		if (m_state.wifiState() != before)
			post(new Event("onWiFiStateChanged") { void run() { m_cs.onWiFiStateChanged(m_state); } });
	}

	private static void readWiFi(OSState state)
	{
		WiFiCommands wifiCmds = OsObjects.factory().wifiCmds();
		state.setWifiState(wifiCmds.getWiFiState());
		Bssid bssid = wifiCmds.getConnectedBSSID();
		// Stored as text; null when no BSSID is connected.
		state.setActiveBssid(bssid == null ? null : bssid.toString());
	}

	private void onConnectivity()
	{
		// The three values are kept before readConnectivity overwrites them, so each can be
		// compared with its new value.
		WeFiCellDataState dataBefore = m_state.cell().getCellDataState();
		boolean availableBefore = m_state.cell().isDataAvailable();
		WeFiWimaxInfo wimaxBefore = m_state.wimaxInfo();
		readConnectivity(m_ctx, m_state);
		if (m_state.cell().getCellDataState() != dataBefore)
			post(new Event("onCellDataStateChanged") { void run() { m_cs.onCellDataStateChanged(m_state); } });
		if (m_state.cell().isDataAvailable() != availableBefore)
			post(new Event("onDataAvailableChanged") { void run() { m_cs.onDataAvailableChanged(m_state); } });
		WeFiWimaxInfo wimax = m_state.wimaxInfo();
		// WiMAX is posted when it appears or its network state changes; when it goes away (wimax
		// becomes null) nothing is posted.
		if (wimax != null && (wimaxBefore == null
				|| wimaxBefore.getWimaxNetworkInfo().getState() != wimax.getWimaxNetworkInfo().getState()))
			post(new Event("onWiMaxStateChanged") { void run() { m_cs.onWiMaxStateChanged(m_state); } });
	}

	@SuppressWarnings("deprecation")
	private static void readConnectivity(Context ctx, OSState state)
	{
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// No mobile NetworkInfo counts as DISCONNECTED and not available.
		state.cell().setCellDataState(mobile == null ? WeFiCellDataState.DISCONNECTED : toCellDataState(mobile.getState()));
		state.cell().setDataAvailable(mobile != null && mobile.isAvailable());
		NetworkInfo wimax = cm.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
		// A new WeFiWimaxInfo is made on each read, which is why onConnectivity compares network
		// states rather than the objects.
		state.setWimaxInfo(wimax == null ? null : new WeFiWimaxInfo(wimax));
	}

	private void setCellDataState(WeFiCellDataState dataState)
	{
		// Equal states post nothing; this is what keeps repeated telephony callbacks from reaching
		// the switcher.
		if (dataState == m_state.cell().getCellDataState())
			return;
		m_state.cell().setCellDataState(dataState);
		post(new Event("onCellDataStateChanged") { void run() { m_cs.onCellDataStateChanged(m_state); } });
	}

	/**
	 * A GSM location tells its LAC and CID, a CDMA one its SID, NID and base station: each change
	 * is its own event.
	 */
	private void onCellLocation(CellLocation location)
	{
		// Both identities are read before setCellLocation replaces them. On a switch from CDMA to
		// GSM, gsmBefore is null, so both GSM events are posted.
		GsmCellLocation gsmBefore = m_state.cell().getGsmCellIdentity();
		CdmaCellLocation cdmaBefore = m_state.cell().getCdmaCellIdentity();
		// A CellLocation of any other kind matches neither branch and leaves the stored location
		// as it was.
		if (location instanceof GsmCellLocation)
		{
			GsmCellLocation gsm = (GsmCellLocation) location;
			m_state.cell().setCellLocation(gsm, null);
			// A null previous location counts as a change, so the first GSM location posts both
			// events.
			if (gsmBefore == null || gsmBefore.getCid() != gsm.getCid())
				post(new Event("onCidOrBsidChanged") { void run() { m_cs.onCidOrBsidChanged(m_state); } });
			if (gsmBefore == null || gsmBefore.getLac() != gsm.getLac())
				post(new Event("onLacOrNidChanged") { void run() { m_cs.onLacOrNidChanged(m_state); } });
		}
		else if (location instanceof CdmaCellLocation)
		{
			CdmaCellLocation cdma = (CdmaCellLocation) location;
			m_state.cell().setCellLocation(null, cdma);
			if (cdmaBefore == null || cdmaBefore.getBaseStationId() != cdma.getBaseStationId())
				post(new Event("onCidOrBsidChanged") { void run() { m_cs.onCidOrBsidChanged(m_state); } });
			if (cdmaBefore == null || cdmaBefore.getNetworkId() != cdma.getNetworkId())
				post(new Event("onLacOrNidChanged") { void run() { m_cs.onLacOrNidChanged(m_state); } });
			// Only CDMA has a system id, so onCellSidChanged comes only from this branch.
			if (cdmaBefore == null || cdmaBefore.getSystemId() != cdma.getSystemId())
				post(new Event("onCellSidChanged") { void run() { m_cs.onCellSidChanged(m_state); } });
		}
	}

	/**
	 * Every state not listed, STATE_OUT_OF_SERVICE among them, maps to OUT_OF_SERVICE, so the
	 * result is never null.
	 */
	private static WeFiCellServiceState toCellServiceState(int state)
	{
		switch (state)
		{
			case ServiceState.STATE_IN_SERVICE:
				return WeFiCellServiceState.IN_SERVICE;
			case ServiceState.STATE_EMERGENCY_ONLY:
				return WeFiCellServiceState.EMERGENCY_ONLY;
			case ServiceState.STATE_POWER_OFF:
				return WeFiCellServiceState.POWER_OFF;
			default:
				return WeFiCellServiceState.OUT_OF_SERVICE;
		}
	}

	/**
	 * DATA_DISCONNECTED and any unlisted value map to DISCONNECTED.
	 */
	private static WeFiCellDataState toCellDataState(int state)
	{
		switch (state)
		{
			case TelephonyManager.DATA_CONNECTED:
				return WeFiCellDataState.CONNECTED;
			case TelephonyManager.DATA_CONNECTING:
				return WeFiCellDataState.CONNECTING;
			case TelephonyManager.DATA_SUSPENDED:
				return WeFiCellDataState.SUSPENDED;
			default:
				return WeFiCellDataState.DISCONNECTED;
		}
	}

	/**
	 * DISCONNECTING, DISCONNECTED and UNKNOWN all map to DISCONNECTED.
	 */
	private static WeFiCellDataState toCellDataState(NetworkInfo.State state)
	{
		switch (state)
		{
			case CONNECTED:
				return WeFiCellDataState.CONNECTED;
			case CONNECTING:
				return WeFiCellDataState.CONNECTING;
			case SUSPENDED:
				return WeFiCellDataState.SUSPENDED;
			default:
				return WeFiCellDataState.DISCONNECTED;
		}
	}

	private static WeFiBatteryInfo toBatteryInfo(Intent battery)
	{
		WeFiPowerSupply plugged;
		// A missing extra reads as 0, which matches no plug type and gives UNPLUGGED.
		switch (battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0))
		{
			case BatteryManager.BATTERY_PLUGGED_AC:
				plugged = WeFiPowerSupply.AC;
				break;
			case BatteryManager.BATTERY_PLUGGED_USB:
				plugged = WeFiPowerSupply.USB;
				break;
			case BatteryManager.BATTERY_PLUGGED_WIRELESS:
				plugged = WeFiPowerSupply.WIRELESS;
				break;
			default:
				plugged = WeFiPowerSupply.UNPLUGGED;
				break;
		}
		WeFiBatteryStatus status;
		switch (battery.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN))
		{
			case BatteryManager.BATTERY_STATUS_CHARGING:
				status = WeFiBatteryStatus.CHARGING;
				break;
			case BatteryManager.BATTERY_STATUS_DISCHARGING:
				status = WeFiBatteryStatus.DISCHARGING;
				break;
			case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
				status = WeFiBatteryStatus.NOT_CHARGING;
				break;
			case BatteryManager.BATTERY_STATUS_FULL:
				status = WeFiBatteryStatus.FULL;
				break;
			default:
				status = WeFiBatteryStatus.UNKNOWN;
				break;
		}
		// Level and scale are passed on raw: level 45 of scale 100 is 45 percent; a missing level
		// gives -1 and a missing scale gives 100.
		return new WeFiBatteryInfo(battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1),
				battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100), plugged, status);
	}

	/**
	 * Each event is wrapped in a WeFiRunnable named after it and submitted to the ENGINE_CORE
	 * pool, so the switcher runs off the event thread.
	 */
	private void post(final Event event)
	{
		new WeFiRunnable(PoolExecutor.ENGINE_CORE, event.m_name)
		{
			@Override
			public void onRun()
			{
				event.run();
			}
		}.submitOnThreadPool();
	}

	/**
	 * One switcher call, to run on ENGINE_CORE.
	 */
	private abstract static class Event
	{
		/**
		 * The name given to the WeFiRunnable, which is also the name of the switcher method that
		 * run() calls.
		 */
		final String m_name;

		Event(String name)
		{
			m_name = name;
		}

		abstract void run();
	}
}
