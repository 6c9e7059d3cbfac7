package com.bratenor.conf.wrap;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.xcpt.WfException;

/**
 * The user preferences part of the configuration (WfConfStr.mPreferencesPath). Open it before
 * taking the spot preference array, and close it after closing the array.
 */
public interface WfPreferencesItf extends WfUnknownItf
{
    void Open() throws WfException;
    void Close();
    WfSpotPreferenceArrayItf GetOrCreateSpotPreferences() throws WfException;
}
