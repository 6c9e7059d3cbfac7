/*
 * Stateless static mappings between the core's types and the engine's and app's types. Most map
 * one enum to another through a switch whose default catches any other value; categories map by
 * ordinal position; toWeFiAPInfo builds a full app record from an AccessPointItf by combining
 * several of these mappers with toOpnInfo and toUgmStatus.
 */
package com.bratenor.engine.util;

import com.bratenor.behave.Traffic;
import com.bratenor.core.impl.ApMgr;
import com.bratenor.core.opn.TOpnRealmType;
import com.bratenor.core.opn.WfOpnRealmItf;
import com.bratenor.sdk.common.WeFiOpnInfo;
import com.bratenor.types.opn.WfOpnWifiItf;
import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.sdk.common.TrafficMeasurement;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFEncryptionType;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiBatteryStatus;
import com.bratenor.sdk.common.WeFiPowerSupply;
import com.bratenor.sdk.common.WeFiProfileStatus;
import com.bratenor.sdk.common.WeFiUgmStatus;
import com.bratenor.sdk.common.WeFiUpdateImportance;
import com.bratenor.sdk.common.WeFiUserPreference;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.types.TAffinity;
import com.bratenor.types.TUserPolicy;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.hes.TBatteryChargingState;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.hes.TUpdateImportance;
import com.bratenor.types.sys.TPowerSupply;

/**
 * Conversions between the core's (cross-platform) types and the engine's and app's types.
 */
public class CrossConversion
{
	public static Traffic fromTrafficMeasurement(TrafficMeasurement measurement)
	{
		// The time stamp is taken at conversion, not when the bytes were measured.
		return Traffic.Create(measurement.getRxBytes(), measurement.getTxBytes(), System.currentTimeMillis());
	}

	public static WeFiUpdateImportance fromTUpdateImportance(TUpdateImportance importance)
	{
		// Any importance other than mandatory or recommended becomes OPTIONAL. There is no null
		// check, and a switch on a null enum throws NullPointerException.
		switch (importance)
		{
			case UI_MANDATORY:
				return WeFiUpdateImportance.MANDATORY;
			case UI_RECOMMENDED:
				return WeFiUpdateImportance.RECOMMENDED;
			default:
				return WeFiUpdateImportance.OPTIONAL;
		}
	}

	public static TPowerSupply fromWeFiPowerSupply(WeFiPowerSupply powerSupply)
	{
		// Null counts as battery; AC, USB and wireless all count as external supply.
		return (powerSupply == null || powerSupply == WeFiPowerSupply.UNPLUGGED) ? TPowerSupply.PWS_BATTERY
				: TPowerSupply.PWS_EXTERNAL;
	}

	public static TBatteryChargingState fromWeFiBatteryStatus(WeFiBatteryStatus status)
	{
		// Null gives BCS_UNKNOWN before the switch, which would otherwise throw on it.
		if (status == null)
			return TBatteryChargingState.BCS_UNKNOWN;
		switch (status)
		{
			case CHARGING:
				return TBatteryChargingState.BCS_CHARGING;
			case DISCHARGING:
				return TBatteryChargingState.BCS_DISCHARGING;
			case NOT_CHARGING:
				return TBatteryChargingState.BCS_NOT_CHARGING;
			case FULL:
				return TBatteryChargingState.BCS_FULL;
			default:
				return TBatteryChargingState.BCS_UNKNOWN;
		}
	}

	/**
	 * The cache policy of a client mode: each active mode has its own; null for the others.
	 */
	public static TUserPolicy toUserPolicy(ProvisionClientMode mode)
	{
		// A null mode fails both comparisons and also gives null, so callers must handle a null
		// policy.
		if (mode == ProvisionClientMode.ACTIVE_MODE)
			return TUserPolicy.POLICY_0;
		return mode == ProvisionClientMode.ACTIVE_MODE_SECONDARY ? TUserPolicy.POLICY_1 : null;
	}

	public static TUserPreference fromWeFiUserPreference(WeFiUserPreference pref)
	{
		// Only a blacklist maps across; any other value, null included, becomes UPRF_NONE.
		return pref == WeFiUserPreference.UPRF_BLACKLIST ? TUserPreference.UPRF_BLACKLIST : TUserPreference.UPRF_NONE;
	}

	/**
	 * The internet test's result as the app knows it; a captive portal the test could not log into
	 * stays captive (once logged in, the test reports internet).
	 */
	public static WeANDSFInternetStatus toInternetStatus(TServiceDetectorResult result)
	{
		// Captive is tested before the switch, so the switch needs no captive case; every result
		// not listed becomes WF_INTERNET_UNKNOWN.
		if (result == TServiceDetectorResult.WF_SERVICE_CAPTIVE)
			return WeANDSFInternetStatus.WF_CAPTIVE;
		switch (result)
		{
			case WF_SERVICE_INTERNET:
				return WeANDSFInternetStatus.WF_INTERNET_VERIFIED;
			case WF_SERVICE_NO_INTERNET:
				return WeANDSFInternetStatus.WF_NO_INTERNET;
			case WF_SERVICE_WISPR_NEED_CREDENTIALS:
				return WeANDSFInternetStatus.WF_WISPR_NO_CREDENTIALS;
			case WF_SERVICE_WISPR_NEEDS_USER_APPORVAL_FOR_LOGIN:
				return WeANDSFInternetStatus.WF_WISPR_NEEDS_USER_APPORVAL_FOR_LOGIN;
			case WF_SERVICE_WISPR_LOGIN_REJECTED:
				return WeANDSFInternetStatus.WF_WISPR_WRONG_CREDENTIALS;
			case WF_SERVICE_WISPR_SERVER_ERROR:
				return WeANDSFInternetStatus.WF_WISPR_FAILED_LOGIN;
			default:
				return WeANDSFInternetStatus.WF_INTERNET_UNKNOWN;
		}
	}

	public static TEncMode toTEncMode(WeANDSFEncryptionType encType)
	{
		// Null gives ENC_UNKNOWN, as does any type not listed.
		if (encType == null)
			return TEncMode.ENC_UNKNOWN;
		switch (encType)
		{
			case NOT_ENCRYPTED:
				return TEncMode.ENC_NONE;
			case WEP:
				return TEncMode.ENC_WEP;
			case WPA:
				return TEncMode.ENC_WPA;
			case WPA2:
				return TEncMode.ENC_WPA2;
			case WPA2_ENTERPRISE:
				return TEncMode.ENC_WPA2_ENTERPRISE;
			default:
				return TEncMode.ENC_UNKNOWN;
		}
	}

	/**
	 * Reverses toTEncMode for the five listed modes, so those five survive a round trip;
	 * ENC_UNKNOWN and any other mode become UNKNOWN.
	 */
	public static WeANDSFEncryptionType toEncryptionType(TEncMode encMode)
	{
		switch (encMode)
		{
			case ENC_NONE:
				return WeANDSFEncryptionType.NOT_ENCRYPTED;
			case ENC_WEP:
				return WeANDSFEncryptionType.WEP;
			case ENC_WPA:
				return WeANDSFEncryptionType.WPA;
			case ENC_WPA2:
				return WeANDSFEncryptionType.WPA2;
			case ENC_WPA2_ENTERPRISE:
				return WeANDSFEncryptionType.WPA2_ENTERPRISE;
			default:
				return WeANDSFEncryptionType.UNKNOWN;
		}
	}

	/**
	 * The enums name two cases differently (APA_MY_MOBILE_HOTSPOT against APA_MOBILE_HOTSPOT,
	 * APA_LOCAL_OTHER against APA_OTHER_LOCAL), so the mapping goes case by case, not by name or
	 * ordinal.
	 */
	public static WeFiApAffinity toWeFiApAffinity(TAffinity affinity)
	{
		switch (affinity)
		{
			case APA_HOME_OR_FRIEND:
				return WeFiApAffinity.APA_HOME_OR_FRIEND;
			case APA_WORKPLACE:
				return WeFiApAffinity.APA_WORKPLACE;
			case APA_MY_MOBILE_HOTSPOT:
				return WeFiApAffinity.APA_MOBILE_HOTSPOT;
			case APA_LOCAL_OTHER:
				return WeFiApAffinity.APA_OTHER_LOCAL;
			default:
				return WeFiApAffinity.APA_NONE;
		}
	}

	/**
	 * Inverse of toWeFiApAffinity; any affinity not listed becomes APA_NONE.
	 */
	public static TAffinity fromWeFiApAffinity(WeFiApAffinity affinity)
	{
		switch (affinity)
		{
			case APA_HOME_OR_FRIEND:
				return TAffinity.APA_HOME_OR_FRIEND;
			case APA_WORKPLACE:
				return TAffinity.APA_WORKPLACE;
			case APA_MOBILE_HOTSPOT:
				return TAffinity.APA_MY_MOBILE_HOTSPOT;
			case APA_OTHER_LOCAL:
				return TAffinity.APA_LOCAL_OTHER;
			default:
				return TAffinity.APA_NONE;
		}
	}

	// The app's categories are the core's, in the same order
	public static WeANDSFApCategories toApCategory(TCategory category)
	{
		// Indexes by ordinal: a category with ordinal 3 gives the fourth app category. If the app
		// enum had fewer values, this would throw ArrayIndexOutOfBoundsException.
		return WeANDSFApCategories.values()[category.ordinal()];
	}

	public static TCategory fromApCategory(WeANDSFApCategories category)
	{
		// The same ordinal rule, in the other direction.
		return TCategory.values()[category.ordinal()];
	}

	/**
	 * The access point as the app shows it; null for null. The connected one carries the device's
	 * IP address.
	 */
	public static WeFiAPInfo toWeFiAPInfo(AccessPointItf ap)
	{
		if (ap == null)
			return null;
		TProfileStatus profile = ap.GetProfileStatus();
		// Checks the created-by-WeFi status before the plain has-profile one; any other status
		// gives NO_PROFILE, and the has-profile flag below is true for both of the first two.
		WeFiProfileStatus profileStatus = profile == TProfileStatus.PFS_HAS_PROFILE_CREATED_BY_WEFI
				? WeFiProfileStatus.HAS_PROFILE_CREATED_BY_WEFI
				: profile == TProfileStatus.PFS_HAS_PROFILE ? WeFiProfileStatus.HAS_PROFILE_NOT_CREATED_BY_WEFI
						: WeFiProfileStatus.NO_PROFILE;
		// Only the connected access point gets the device's IP address; for the others it is null.
		String ip = ap.IsConnected() ? OsObjects.factory().wifiCmds().getIPAddrStr() : null;
		WeFiOpnInfo opnInfo = toOpnInfo(ap.GetOpnDetails());
		// The accept-terms flag is true only when a realm was found and is of the accept-terms
		// type; the open-captive flag requires both captive and ENC_NONE.
		return new WeFiAPInfo(ap.GetSsid().toString(), String.valueOf(ap.GetBssid()), ap.GetId(), ip, ap.IsConnected(),
				toEncryptionType(ap.GetEncMode()), profileStatus != WeFiProfileStatus.NO_PROFILE, profileStatus, ap.IsOpn(),
				opnInfo, null, opnInfo != null && opnInfo.getIsAcceptTerms(), ap.IsCaptive(), ap.IsCaptive() && ap.GetEncMode() == TEncMode.ENC_NONE,
				ap.GetUserPreference() == TUserPreference.UPRF_BLACKLIST ? WeFiUserPreference.UPRF_BLACKLIST : WeFiUserPreference.UPRF_NONE,
				toUgmStatus(ap), toWeFiApAffinity(ap.GetAffinity()), toApCategory(ap.GetCategory()));
	}

	/**
	 * The realm whose OPN Wi-Fi records hold the access point's record (by its canonical name).
	 */
	private static WeFiOpnInfo toOpnInfo(WfOpnWifiItf opn)
	{
		// No realm means the access point is not in any OPN realm, and the app record gets null
		// OPN info.
		WfOpnRealmItf realm = ApMgr.RealmOf(opn);
		if (realm == null)
			return null;
		// The app record gets General.cloneWfOpnRealmItf(realm), not the realm object itself, and
		// the accept-terms flag comes from the realm type.
		return new WeFiOpnInfo(realm.GetId(), realm.GetType() == TOpnRealmType.ORT_ACCEPT_TERMS, General.cloneWfOpnRealmItf(realm));
	}

	/**
	 * The connected network's venue may be tagged unless it is an operator's network (OPN), a
	 * validated public one; another network's is not known.
	 */
	private static WeFiUgmStatus toUgmStatus(AccessPointItf ap)
	{
		// Not connected gives UGMS_UNKNOWN_YET; when connected, OPN gives UGMS_NOT_ALLOWED and any
		// other network gives UGMS_ALLOWED.
		if (!ap.IsConnected())
			return WeFiUgmStatus.UGMS_UNKNOWN_YET;
		return ap.IsOpn() ? WeFiUgmStatus.UGMS_NOT_ALLOWED : WeFiUgmStatus.UGMS_ALLOWED;
	}
}
