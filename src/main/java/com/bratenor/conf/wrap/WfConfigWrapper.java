/*
 * Wraps a WfConfigItf to hand out the preferences key as a WfPreferencesItf. Its Open and Close go
 * straight to that key, and its spot preferences are the key's array named by WfConfStr.spots,
 * wrapped by WfSpotPreferenceArray.
 */
package com.bratenor.conf.wrap;

import com.bratenor.conf.WfConfStr;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.conf.WfConfigKeyItf;
import com.bratenor.xcpt.WfException;

/**
 * Gives typed access to parts of the configuration: the user preferences with their spot
 * preference array ("spots" under WfConfStr.mPreferencesPath).
 */
public class WfConfigWrapper
{
    private final WfConfigItf mConfig;

    public static WfConfigWrapper Create(WfConfigItf config)
    {
        return new WfConfigWrapper(config);
    }

    private WfConfigWrapper(WfConfigItf config)
    {
        mConfig = config;
    }

    public WfPreferencesItf GetPreferencesConfig() throws WfException
    {
        // Each call asks the configuration for the key again, which creates it when missing. The
        // returned objects hold no values of their own.
        return new Preferences(mConfig.CreateByAbsolutePath(WfConfStr.mPreferencesPath));
    }

    private static class Preferences implements WfPreferencesItf
    {
        private final WfConfigKeyItf mKey;

        Preferences(WfConfigKeyItf key)
        {
            mKey = key;
        }

        @Override
        public void Open() throws WfException
        {
            mKey.Open();
        }

        @Override
        public void Close()
        {
            mKey.Close();
        }

        @Override
        public WfSpotPreferenceArrayItf GetOrCreateSpotPreferences() throws WfException
        {
            return WfSpotPreferenceArray.Create(mKey.GetOrCreateArray(WfConfStr.spots));
        }
    }
}
