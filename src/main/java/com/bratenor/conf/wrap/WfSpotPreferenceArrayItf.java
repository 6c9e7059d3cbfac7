/*
 * Declares a persistent, index-addressed list of spot preferences. SSID entries carry preference,
 * affinity, encryption mode and time, while BSSID entries carry only preference and time. In the
 * implementation shown, Open must precede any add, get or removal.
 */
package com.bratenor.conf.wrap;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.TAffinity;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.xcpt.WfException;

public interface WfSpotPreferenceArrayItf extends WfUnknownItf
{
	public void AddSpotPreference(Ssid ssid, TUserPreference pref, TAffinity affinity, TEncMode encMode,
								  long prefTime) throws WfException;
	public void AddSpotPreferenceBc(Bssid bssid, TUserPreference pref, long prefTime) throws WfException;
	public void Close();
	public WfSpotPreferenceItf GetSpotPreference(int index) throws WfException;
	public boolean IsOpen();
	public void Open() throws WfException;
	public void RemoveAll() throws WfException;
	public void RemoveSpotPreference(int index) throws WfException;
	public int Size();
}
