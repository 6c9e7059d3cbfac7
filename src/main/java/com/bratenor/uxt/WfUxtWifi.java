/*
 * Tracks the Wi-Fi link as a WfUxtLayerTwo of type CNT_WIFI, refreshing inherited identifier and
 * property fields from the current access point. SetAccessPoint drives the state. A non-null
 * access point marks the link connected and rewrites the identifier (type code, SSID hash, zero,
 * BSSID hash) and five property bytes. Going from connected to null stamps the disconnect time
 * from the global time factory, which SinceDisconnection measures from. The hash helpers return 0
 * when the SSID or BSSID is absent and otherwise delegate to the shared WfUxtStringHasher with the
 * caller's list.
 */
package com.bratenor.uxt;

import com.bratenor.hessian.WfHesConvert;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.hes.TAffinityType;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.opn.TOpnOperatorType;
import com.bratenor.types.opn.WfOpnWifiItf;
import com.bratenor.types.uxt.TUxtConnType;
import com.bratenor.uxt.str.WfUxtStringHash;
import com.bratenor.uxt.str.WfUxtStringHasher;

import java.util.ArrayList;

public class WfUxtWifi extends WfUxtLayerTwo {
	private AccessPointItf mAccessPoint;
	private long mDisconnectTimestamp;
	
	public static WfUxtWifi Create() {
		WfUxtWifi self = new WfUxtWifi();
		self.ConstructId();
		return self;
	}

	protected WfUxtWifi() {
		super(TConnType.CNT_WIFI);
	}

	public void SetAccessPoint(AccessPointItf ap,
			ArrayList<WfUxtStringHash> bssidList,
			ArrayList<WfUxtStringHash> ssidList) {
		this.mAccessPoint = ap;
		// Captured before mIsConnected is overwritten, so the else branch can tell a real
		// connected-to-disconnected change from repeated null calls, which keep the earlier
		// disconnect time.
		boolean wasConnected = mIsConnected;
		mIsConnected = (mAccessPoint != null);

		if (mIsConnected) {
			// Collect the access point properties
			TAffinityType affinityType = WfHesConvert.TAffinity2TAffinityType(ap.GetAffinity());
			TCategory category = ap.GetCategory();
			TEncMode encMode = ap.GetEncMode();
			WfOpnWifiItf opn = ap.GetOpnDetails();
			boolean isCaptive = ap.IsCaptive();
			
			TOpnOperatorType opnType = TOpnOperatorType.OPN_NONE;
			if (opn != null) {
				opnType = opn.GetOperatorType();
			}
			// Clear the disconnect timestamp
			mDisconnectTimestamp = 0; // TODO: Should reset to 0?
			// The access point's dBm reading is narrowed to a byte.
			mLastRssi = (byte)ap.GetRssi_dBm();
			mNetId.mNetId0 = (byte)TUxtConnType.UCT_WIFI.FromEnumToInt();
			mNetId.mNetId1 = HashSsid(ap, ssidList);
			mNetId.mNetId2 = 0;
			mNetId.mNetId3 = HashBssid(ap, bssidList);
			mNetProp4 = (byte) affinityType.FromEnumToInt();
			mNetProp5 = (byte) category.FromEnumToInt();
			mNetProp6 = (byte) encMode.FromEnumToInt();
			mNetProp7 = (byte) opnType.FromEnumToInt();
			mNetProp8 = (byte) (isCaptive ? 1 : 0);
		}
		else if (wasConnected) {
			// Keep the timestamp that we lost the connection
			mDisconnectTimestamp = Now(); 
		}
	}
	
	public long SinceDisconnection() {
		long now = Now();
		// The result is in the time factory's LocalTime units. While the stamp is 0 (before any
		// disconnect, or after a reconnect), the result equals the current time itself.
		return (now - mDisconnectTimestamp);
	}
	
	public static int HashSsid(AccessPointItf ap, ArrayList<WfUxtStringHash> ssidList) {
		int ssidHash;
		Ssid ssid = ap.GetSsid();
		if (ssid == null) {
			ssidHash = 0;
		} else {
			WfUxtStringHasher hasher = WfUxtStringHasher.GetInstance();
			ssidHash = hasher.HashSsid(ssid, ssidList);
		}
		return ssidHash;
	}

	public static int HashBssid(AccessPointItf ap, ArrayList<WfUxtStringHash> bssidList) {
		int bssidHash;
		Bssid bssid = ap.GetBssid();
		if (bssid == null) {
			bssidHash = 0;
		} else {
			WfUxtStringHasher hasher = WfUxtStringHasher.GetInstance();
			bssidHash = hasher.HashBssid(bssid, bssidList);
		}
		return bssidHash;
	}
	
	private static long Now() {
		TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
		return timeFactory.LocalTime();
	}
}
