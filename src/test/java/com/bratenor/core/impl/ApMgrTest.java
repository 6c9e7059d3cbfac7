/*
 * Builds the whole core through CoreFactory.Create on a temporary root. It checks how the AP
 * manager ranks scanned networks and how it reacts to an internet test result. Each test passes
 * hand-made beacons to PrioritizeNetworks; the manager reports its choice to ApMgr_OnChange, and
 * the connection picker gives the same choice. One Observer serves as the AP manager observer, the
 * cache config and the network test observer, and it records what the core tells it. Open networks
 * are approved in the config before Create, and a test can revoke that between calls.
 */
package com.bratenor.core.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bratenor.cache.CommunityCacheObserverItf;
import com.bratenor.cache.WfCacheConfigItf;
import com.bratenor.core.ApMgrItf;
import com.bratenor.core.ApMgrObserverItf;
import com.bratenor.core.ConnPickerItemItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.net.tests.WfNetworkTestObserverItf;
import com.bratenor.core.type.TInitMode;
import com.bratenor.cross.factories.enc.EncFactory;
import com.bratenor.cross.factories.file.FileFactory;
import com.bratenor.cross.factories.thrd.WfThreadFactory;
import com.bratenor.cross.factories.time.WeFiTimeFactory;
import com.bratenor.enc.WfEncGlobals;
import com.bratenor.file.FileGlobals;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.thrd.ThreadsGlobals;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.TConnMode;
import com.bratenor.types.TConnModeReason;
import com.bratenor.types.TUserPolicy;
import com.bratenor.types.WfVersion;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.hes.TBatteryChargingState;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.sys.TCellCardState;
import com.bratenor.types.sys.TDeviceOperationMode;
import com.bratenor.types.sys.TPowerSupply;
import com.bratenor.types.sys.TScreenLock;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.TWiFiCardState;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The core's choice of network: the AP manager as CoreFactory.Create builds it, fed
 * scans, with the user's preferences kept by AccessPointPreferencer and the internet test's
 * result.
 */
@RunWith(RobolectricTestRunner.class)
public class ApMgrTest
{
	/**
	 * A fresh root per test keeps the config and cache files apart.
	 */
	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();

	private final Observer mObserver = new Observer();
	/**
	 * Cafe is open with no profile, and Home is secured with a saved profile. Stranger is secured
	 * and has the strongest signal at -40 dBm, but no profile.
	 */
	private final Beacon mOpen = new Beacon("Cafe", "00:00:00:00:00:01", TEncMode.ENC_NONE, -70, TProfileStatus.PFS_NO_PROFILE);
	private final Beacon mHome = new Beacon("Home", "00:00:00:00:00:02", TEncMode.ENC_WPA2, -50, TProfileStatus.PFS_HAS_PROFILE);
	private final Beacon mStranger = new Beacon("Stranger", "00:00:00:00:00:03", TEncMode.ENC_WPA2, -40, TProfileStatus.PFS_NO_PROFILE);
	private ApMgrItf mApMgr;

	@Before
	public void setUp() throws Exception
	{
		// Global thread, encryption, file and time factories are installed before the core is
		// created.
		ThreadsGlobals.SetFactory(new WfThreadFactory());
		WfEncGlobals.SetFactory(new EncFactory());
		FileGlobals.SetFactory(new FileFactory());
		TimeGlobals.SetFactory(WeFiTimeFactory.unq());
		String root = mTmp.getRoot().getPath();
		// The config must exist before Create. approve_open_networks set to 1 lets Cafe be picked
		// in the tests that rely on it.
		CoreFactory.CreateWfConfig(root, null);
		CoreFactory.GetConfig().SetInt32("/wefi/preferences", "approve_open_networks", 1);
		// The same Observer goes in at several argument places, matching the three interfaces it
		// implements. The remaining arguments fix a normal device state: screen on and unlocked,
		// WiFi and cell on, auto connection mode, running on a discharging battery.
		CoreFactory.Create(root, WfVersion.Create(1, 0, 0), null, null, mObserver, null, null, null, null, null, root, null,
				mObserver, null, TInitMode.TIM_NORMAL, TDeviceOperationMode.DOM_NORMAL, TPowerSupply.PWS_BATTERY,
				TScreenState.SST_SCREEN_ON, TScreenLock.SCL_NO_LOCK, TWiFiCardState.WCS_ON, TCellCardState.CCS_ON,
				TConnMode.CNM_AUTO, TConnModeReason.CMR_BY_BUILD, TBatteryChargingState.BCS_DISCHARGING, 80, mObserver, null,
				TUserPolicy.NO_POLICY);
		mApMgr = CoreFactory.GetApMgr();
	}

	@After
	public void tearDown()
	{
		// Destroys the core so the next test's Create builds a new one.
		CoreFactory.Destroy();
	}

	@Test
	public void picksTheStrongerSavedNetworkOverAnOpenOneAndNeverAnUnsavedSecuredOne() throws Exception
	{
		// Stranger has the strongest signal yet is not chosen, and Cafe loses to Home even though
		// Cafe is open.
		mApMgr.PrioritizeNetworks(new ArrayList<BeaconItf>(Arrays.asList(mOpen, mHome, mStranger)), null);

		assertEquals("Home", mObserver.mNext.GetAccessPoint().GetSsid().toString());
		// The picker returns the very AccessPoint object that was reported through ApMgr_OnChange.
		assertSame(mObserver.mNext.GetAccessPoint(), CoreFactory.GetConnPicker().Pick().GetAccessPoint());
		// All three scanned beacons are kept as access points, whether they can be picked or not.
		assertEquals(3, mApMgr.GetAccessPoints().size());
	}

	@Test
	public void anOpenNetworkIsChosenOnlyWhileOpenNetworksAreApproved() throws Exception
	{
		ArrayList<BeaconItf> scan = new ArrayList<BeaconItf>(Arrays.asList(mOpen, mStranger));
		mApMgr.PrioritizeNetworks(scan, null);
		// With only an open network and an unsaved secured one, the open one wins while approval
		// is 1.
		assertEquals("Cafe", mObserver.mNext.GetAccessPoint().GetSsid().toString());

		// The changed preference is read on the next prioritization without recreating the core.
		// With nothing pickable, ApMgr_OnChange receives null.
		CoreFactory.GetConfig().SetInt32("/wefi/preferences", "approve_open_networks", 0);
		mApMgr.PrioritizeNetworks(scan, null);
		assertNull(mObserver.mNext);
	}

	@Test
	public void aConnectionWithoutInternetIsToBeLeftForTheNextChoice() throws Exception
	{
		mApMgr.PrioritizeNetworks(new ArrayList<BeaconItf>(Arrays.asList(mOpen, mHome)), null);
		// Marks Home as associated, so the test result that follows is about Home.
		mApMgr.SetAssociateResult(mHome, true);

		((ApMgr) mApMgr).ServiceDetector_OnResult(TServiceDetectorResult.WF_SERVICE_NO_INTERNET, false, 1, null);

		// The detector callback is invoked directly on the ApMgr implementation. The core passes
		// the no-internet result, with the tested AP, to the network test observer.
		assertEquals(TServiceDetectorResult.WF_SERVICE_NO_INTERNET, mObserver.mTestResult);
		assertEquals("Home", mObserver.mTestedAp.GetSsid().toString());
		// The manager also asks to leave the spot, and the picker's next choice moves to Cafe.
		assertTrue(mObserver.mShouldDisconnect);
		assertEquals("Cafe", CoreFactory.GetConnPicker().Pick().GetAccessPoint().GetSsid().toString());
	}

	private static class Observer implements ApMgrObserverItf, WfCacheConfigItf, WfNetworkTestObserverItf
	{
		ConnPickerItemItf mNext;
		boolean mShouldDisconnect;
		AccessPointItf mTestedAp;
		TServiceDetectorResult mTestResult;

		/**
		 * No opaque data is attached to access points.
		 */
		public WfUnknownItf ApMgr_CreateBssidSpecificOpaque(Bssid bssid, WfUnknownItf opaque)
		{
			return null;
		}

		public WfUnknownItf ApMgr_CreateSharedOpaque(TBeaconType beaconType, Ssid ssid, TEncMode encMode, WfUnknownItf opaque)
		{
			return null;
		}

		public void ApMgr_OnChange(ConnPickerItemItf nextConn)
		{
			mNext = nextConn;
		}

		public void ApMgr_ShouldDisconnectFromSpot()
		{
			mShouldDisconnect = true;
		}

		public boolean EnableCommunityCache()
		{
			return true;
		}

		public CommunityCacheObserverItf GetComCacheObserver()
		{
			// No community cache observer is supplied.
			return null;
		}

		public int GetMaxApCacheSize()
		{
			return 250;
		}

		public int GetMaximumCategoryFiles()
		{
			return 3;
		}

		public void NetworkTest_OnStart(AccessPointItf ap)
		{
		}

		/**
		 * Keeps the last tested AP and its result for the assertions.
		 */
		public void NetworkTest_OnResult(AccessPointItf ap, TServiceDetectorResult result, boolean isCaptive)
		{
			mTestedAp = ap;
			mTestResult = result;
		}
	}

	private static class Beacon implements BeaconItf
	{
		private final Ssid mSsid;
		private final Bssid mBssid;
		private final TEncMode mEncMode;
		private final int mRssi;
		private final TProfileStatus mProfile;

		/**
		 * Bssid.FromString throws a checked exception. It is wrapped here so Beacons can be built
		 * in the test's field initializers.
		 */
		Beacon(String ssid, String bssid, TEncMode encMode, int rssi, TProfileStatus profile)
		{
			mSsid = Ssid.FromString(ssid);
			try
			{
				mBssid = Bssid.FromString(bssid);
			}
			catch (Exception e)
			{
				throw new IllegalArgumentException(e);
			}
			mEncMode = encMode;
			mRssi = rssi;
			mProfile = profile;
		}

		public Ssid GetSsid()
		{
			return mSsid;
		}

		public Bssid GetBssid()
		{
			return mBssid;
		}

		public TEncMode GetEncMode()
		{
			return mEncMode;
		}

		public int GetRssi_dBm()
		{
			return mRssi;
		}

		/**
		 * Every beacon is of the infrastructure type.
		 */
		public TBeaconType GetBeaconType()
		{
			return TBeaconType.BCT_INFRASTRUCTURE;
		}

		public TProfileStatus GetProfileStatus()
		{
			return mProfile;
		}
	}
}
