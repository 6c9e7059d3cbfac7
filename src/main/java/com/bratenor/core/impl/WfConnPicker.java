package com.bratenor.core.impl;

import com.bratenor.core.ConnPickerItemItf;
import com.bratenor.core.ConnPickerItf;
import com.bratenor.core.WfWiFiAvailabilityItf;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TProfileStatus;

/**
 * The connection picker: of the access points of the last scan, the best by quality that may be
 * connected to. An access point may be connected to when it is in range, an infrastructure one,
 * not blacklisted by the user, not found without internet on its last connection, not weaker
 * than the invalid-RSSI threshold, and either saved in a profile of the device or open while the
 * user approves open networks (config /wefi/preferences approve_open_networks).
 * <p>
 * It also names the suggested spot: of the same access points, the best open one that the
 * community's quality cache knows (a frequently seen network) and the user has not turned down.
 */
public class WfConnPicker implements ConnPickerItf, WfWiFiAvailabilityItf
{
	private final ApMgr mApMgr;

	WfConnPicker(ApMgr apMgr)
	{
		mApMgr = apMgr;
	}

	@Override
	public ConnPickerItemItf Pick()
	{
		for (AccessPoint ap : mApMgr.SortedInScan())
		{
			if (IsCandidate(ap))
				return new Item(ap);
		}
		return null;
	}

	@Override
	public boolean IsAvailable()
	{
		return Pick() != null;
	}

	@Override
	public AccessPointItf SuggestedSpot()
	{
		for (AccessPoint ap : mApMgr.SortedInScan())
		{
			if (IsUsable(ap) && ap.GetEncMode() == TEncMode.ENC_NONE && mApMgr.IsKnownSpot(ap) && !mApMgr.IsSpotTurnedDown(ap))
				return ap;
		}
		return null;
	}

	private boolean IsCandidate(AccessPoint ap)
	{
		if (!IsUsable(ap))
			return false;
		if (ap.GetProfileStatus() != TProfileStatus.PFS_NO_PROFILE)
			return true;
		return ap.GetEncMode() == TEncMode.ENC_NONE
				&& CoreFactoryImpl.GetConfig().GetInt32("/wefi/preferences", "approve_open_networks", 0) != 0;
	}

	private boolean IsUsable(AccessPoint ap)
	{
		if (ap.GetBeaconType() != TBeaconType.BCT_INFRASTRUCTURE)
			return false;
		if (ap.GetUserPreference() == TUserPreference.UPRF_BLACKLIST)
			return false;
		if (ap.GetServiceResult() == TServiceDetectorResult.WF_SERVICE_NO_INTERNET)
			return false;
		return ap.GetRssi_dBm() >= mApMgr.GetInvalidRssiThreshold();
	}

	static class Item implements ConnPickerItemItf
	{
		private final AccessPoint mAp;

		Item(AccessPoint ap)
		{
			mAp = ap;
		}

		@Override
		public AccessPointItf GetAccessPoint()
		{
			return mAp;
		}

		@Override
		public String toString()
		{
			return String.valueOf(mAp);
		}
	}
}
