/*
 * Sends SDK objects through a Bundle that is marshalled to bytes and read back, then checks that
 * base fields, nested objects and arrays come back intact. Every round trip goes through
 * throughParcel, and the written and read Parcel share nothing, so only what the objects really
 * write survives. The other tests check the plain code mappings: notification click and action
 * codes, stored preference codes with their fallbacks, and numeric comparison of engine version
 * strings part by part.
 */
package com.bratenor.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;

import com.bratenor.sdk.common.connectivity.ClientModeSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The SDK data crosses the GUI/engine link and intent extras in a Parcel: what the sender set must
 * come back, and the codes notifications carry must map back as their readers expect.
 */
@RunWith(RobolectricTestRunner.class)
public class WeFiParcelableTest
{
	/** Marshals the bundle to bytes and reads it back, as another process would. */
	private static Bundle throughParcel(Bundle in)
	{
		// The first Parcel is recycled once its bytes are taken, so nothing is shared with the
		// read side.
		Parcel parcel = Parcel.obtain();
		in.writeToParcel(parcel, 0);
		byte[] bytes = parcel.marshall();
		parcel.recycle();
		Parcel back = Parcel.obtain();
		back.unmarshall(bytes, 0, bytes.length);
		// unmarshall leaves the position at the end of the data, so it is reset to 0 before
		// reading.
		back.setDataPosition(0);
		// The test's class loader is passed so that the SDK Parcelable classes inside the bundle
		// can be found when they are read.
		Bundle out = back.readBundle(WeFiParcelableTest.class.getClassLoader());
		back.recycle();
		return out;
	}

	@Test
	public void settingsSurviveTheLinkWithBaseAndNestedFields()
	{
		WeFiSettingsData data = new WeFiSettingsData();
		data.setClientMode(ProvisionClientMode.MONITOR_MODE);
		data.setApproveOpenNetwrorks(true);
		data.setCurInetNotif("2");
		data.setDiagnosticModeEnable(true);
		data.setTurnWifiOn(TurnWiFiOnPref.DONT_TURN_ON);
		ClientModeSettings modeSettings = new ClientModeSettings();
		modeSettings.setBatteryThresholdForMonitor(15);
		modeSettings.setLastChanged(SettingsProperties.BATTERY_THRESHOLD_FOR_MONITOR);
		// The mode settings are nested inside the settings and also put into the bundle on their
		// own below, so both paths are checked.
		data.setCurrentClientModeSettings(modeSettings);

		Bundle args = new Bundle();
		args.putParcelable("settings", data);
		args.putParcelable("mode", modeSettings);
		Bundle received = throughParcel(args);
		WeFiSettingsData back = received.getParcelable("settings");

		assertEquals(ProvisionClientMode.MONITOR_MODE, back.getClientMode());
		assertTrue(back.isApproveOpenNetwrorks());
		assertEquals("2", back.getCurInetNotif());
		assertTrue(back.isDiagnosticModeEnable());
		assertEquals(TurnWiFiOnPref.DONT_TURN_ON, back.getTurnWifiOn());
		assertEquals(15, back.getCurrentClientModeSettings().getBatteryThresholdForMonitor());
		ClientModeSettings modeBack = received.getParcelable("mode");
		// lastChanged is checked on the separately parcelled copy.
		assertEquals(SettingsProperties.BATTERY_THRESHOLD_FOR_MONITOR, modeBack.getLastChanged());
	}

	@Test
	public void extendedStateSurvivesAnIntentExtraWithItsParts()
	{
		WeFiOpnRealmInfo realm = new WeFiOpnRealmInfo("r1", "Realm", WeFiOpnRealmType.CREDENTIALS, true, "user", "pw", true);
		// The same AP serves as active AP, sole visible AP and recommended AP. It carries an OPN
		// realm with a password to test the deepest nesting.
		WeFiAPInfo ap = new WeFiAPInfo("cafe", "00:11:22:33:44:55", 42L, "10.0.0.2", true,
				WeANDSFEncryptionType.NOT_ENCRYPTED, true, WeFiProfileStatus.HAS_PROFILE_NOT_CREATED_BY_WEFI, true,
				new WeFiOpnInfo("r1", false, realm), null, false, true, false, WeFiUserPreference.UPRF_NONE,
				WeFiUgmStatus.UGMS_ALLOWED, WeFiApAffinity.APA_NONE, WeANDSFApCategories.COFFEESHOP);
		WeFiExtendedState state = new WeFiExtendedState(WeFiWiFiState.INTERNET, true, true, ap, new WeFiAPInfo[] {ap},
				new WeFiWiFiAvailability(WeFiWiFiAvailabilities.SPOC, ap), WeANDSFInternetStatus.WF_INTERNET_VERIFIED,
				WeFiConnectionModeType.AUTO_ON_SCRN_ON,
				new WeFiCellInfo(WeFiCellServiceState.POWER_OFF, WeFiCellDataState.CONNECTED, "op", "10.1.1.1", WeFiCellType.CELL_4G),
				new WeFiWimaxInfo(null), new WeFiBatteryInfo(50, 200, WeFiPowerSupply.AC, WeFiBatteryStatus.CHARGING),
				WeFiServerState.CONVERSATION_SUCCEEDED, true, true, 3, 1234L, "dev", 7);

		Bundle extras = new Bundle();
		extras.putParcelable("wefiextendedstate", state);
		WeFiExtendedState back = throughParcel(extras).getParcelable("wefiextendedstate");

		assertEquals(WeFiWiFiState.INTERNET, back.getWiFiState());
		assertEquals("cafe", back.getActiveAP().getSSID());
		assertTrue(back.getActiveAP().isUnencrypted());
		assertEquals("pw", back.getActiveAP().getOpnInfo().getRealmInfo().getPassword());
		// The BSSID string must read back in the same colon form it was given in.
		assertEquals("00:11:22:33:44:55", back.getVisibleAPList()[0].getBSSIDAsString());
		assertEquals(WeFiWiFiAvailabilities.SPOC, back.getWiFiAvailability().MostImportant());
		// 42 is the id given to the AP, read back through the availability's recommended access
		// point.
		assertEquals(42L, back.getWiFiAvailability().RecommendedAccessPoint().getWeFiApId());
		assertEquals(WeFiCellDataState.CONNECTED, back.getCellState());
		assertTrue(back.isCellConnected());
		// CELL_4G reports its generation as the string 4G.
		assertEquals("4G", back.getActiveCell().getCellType().getCellGType());
		// Robolectric's NetworkInfo cannot be parcelled, so only the missing one is carried here.
		assertNull(back.getWiMaxInfo().getWimaxNetworkInfo());
		// 25 is 50 out of the 200 given to the battery info, as a percentage.
		assertEquals(25, back.getBatteryInfo().getChargePercentage());
		assertEquals(WeFiServerState.CONVERSATION_SUCCEEDED, back.getServerState());
		assertEquals(1234L, back.getLastSuspendTime());
		assertEquals(7, back.getPolicyId());
	}

	@Test
	public void notificationCodesMapBackAndUnknownCodesGiveNull()
	{
		// Every constant must survive the trip from enum to int and back, which also means no two
		// constants share a code.
		for (WeFiNotifClickType type : WeFiNotifClickType.values())
		{
			assertEquals(type, WeFiNotifClickType.fromIntToEnum(type.getValue()));
		}
		for (WeFiNotifActionType type : WeFiNotifActionType.values())
		{
			assertEquals(type, WeFiNotifActionType.fromIntToEnum(type.getValue()));
		}
		// -1 is what a notification intent without the extra yields.
		assertNull(WeFiNotifClickType.fromIntToEnum(-1));
		assertNull(WeFiNotifActionType.fromIntToEnum(-1));
	}

	@Test
	public void storedPreferenceCodesMapBack()
	{
		assertEquals(BatteryOptimizationStatus.DISABLE, BatteryOptimizationStatus.fromInt(BatteryOptimizationStatus.DISABLE.value()));
		// An unknown stored code such as 99 falls back to DONT_CARE here, and to ALWAYS_TURN_ON
		// for TurnWiFiOnPref, while 0 maps to DONT_TURN_ON.
		assertEquals(BatteryOptimizationStatus.DONT_CARE, BatteryOptimizationStatus.fromInt(99));
		assertEquals(TurnWiFiOnPref.DONT_TURN_ON, TurnWiFiOnPref.fromInt(0));
		assertEquals(TurnWiFiOnPref.ALWAYS_TURN_ON, TurnWiFiOnPref.fromInt(99));
		// An unknown stored notification setting is written back as the default one.
		assertEquals(1, NotificationPref.DEFAULT_VALUE.getPrefsValue());
		assertEquals(2, NotificationPref.NEVER_SHOW.getPrefsValue());
	}

	@Test
	public void engineVersionsCompareByNumberPerPart()
	{
		// Parts compare as numbers, so 10 beats 6 in the third part and the result is 1; comparing
		// the text 10 against 6 would give the opposite.
		assertEquals(1, WeFiPackageInfoUtil.compareEngineVersions("1.9.10.1", "1.9.6.170"));
		// 1.3 is lower at its second part, 3 against 9, so it counts as older and the result is
		// -1.
		assertEquals(-1, WeFiPackageInfoUtil.compareEngineVersions("1.3", "1.9.6.170"));
		assertEquals(0, WeFiPackageInfoUtil.compareEngineVersions("1.9.6.170", "1.9.6.170"));
		// An unparsable version is only required not to count as newer.
		assertFalse(WeFiPackageInfoUtil.compareEngineVersions("unknown", "1.9.6.170") == 1);
	}
}
