/*
 * Declares one spot preference keyed by SSID or BSSID, holding a user preference with its creation
 * time, an affinity and an encryption mode. RefreshUserPreference reports whether an expired
 * blacklist was reset.
 */
package com.bratenor.conf.wrap;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.TAffinity;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.hes.TEncMode;

public interface WfSpotPreferenceItf extends WfUnknownItf 
{
	public Bssid GetBssid();
	public Ssid GetSsid();
	public boolean RefreshUserPreference(boolean isOpn);
	public TUserPreference GetUserPreference();
	public long GetUserPreferenceTime();
	public void	SetUserPreference(TUserPreference pref, boolean isOpn);
	public TAffinity GetAffinity();
	public void SetAffinity(TAffinity affinity);
	public TEncMode GetEncMode();
	public void SetEncMode(TEncMode encMode);
}
