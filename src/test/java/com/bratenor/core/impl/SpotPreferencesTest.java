/*
 * Checks AccessPointPreferencer against a real configuration. Preferences it writes, including one
 * item in the older BSSID-keyed form, are read back by a new preferencer after the config is
 * recreated from the same folder. A limited blacklist is lifted or kept according to the type and
 * duration stored in the blacklist key. SetBlacklistLimit writes those two values, and the
 * preferencer picks up changes made after its creation.
 */
package com.bratenor.core.impl;

import android.app.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bratenor.conf.WfConfigItf;
import com.bratenor.conf.wrap.WfConfigWrapper;
import com.bratenor.conf.wrap.WfPreferencesItf;
import com.bratenor.conf.wrap.WfSpotPreferenceArrayItf;
import com.bratenor.conf.wrap.WfSpotPreferenceItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.cross.factories.time.WeFiTimeFactory;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.TAffinity;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.hes.TEncMode;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * The user's spot preferences: blacklists and affinities kept by
 * AccessPointPreferencer in the configuration's spot preference array.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpotPreferencesTest
{
    /**
     * Config key holding the blacklist limit's type and its duration in seconds.
     */
    private static final String BLACKLIST = "/wefi/runtime/blacklist";

    @Rule
    public TemporaryFolder mTmp = new TemporaryFolder();

    private String mRoot;

    @Before
    public void setUp() throws Exception
    {
        // Only the time factory and the config are set up; no core is created in these tests.
        TimeGlobals.SetFactory(WeFiTimeFactory.unq());
        mRoot = mTmp.getRoot().getPath();
        CoreFactory.CreateWfConfig(mRoot, null);
    }

    @Test
    public void preferencesAreWrittenToTheConfigArrayAndReadBack() throws Exception
    {
        // Type 0 with 900 seconds; the blacklist set below comes back unchanged after the restart.
        SetBlacklistLimit(0, 900);
        AccessPointPreferencer prefs = AccessPointPreferencer.Create(CoreFactory.GetConfig());
        AccessPoint cafe = new AccessPoint(Ssid.FromString("Cafe"), TEncMode.ENC_NONE);
        prefs.SetUserPreferenceByAp(cafe, TUserPreference.UPRF_BLACKLIST);
        prefs.SetAffinity(new AccessPoint(Ssid.FromString("Home"), TEncMode.ENC_WPA2), TAffinity.APA_HOME_OR_FRIEND);
        // The blacklist's stamp time is kept so the test can check that it is persisted exactly.
        long blacklistTime = prefs.GetAllPreferences().get(0).GetUserPreferenceTime();
        // An item of the older, BSSID-keyed form
        WfPreferencesItf conf = WfConfigWrapper.Create(CoreFactory.GetConfig()).GetPreferencesConfig();
        conf.Open();
        WfSpotPreferenceArrayItf array = conf.GetOrCreateSpotPreferences();
        array.Open();
        // The time 5 is given directly, so it comes back as 5 after the restart.
        array.AddSpotPreferenceBc(Bssid.FromString("00:11:22:33:44:55"), TUserPreference.UPRF_BLACKLIST, 5);
        array.Close();
        conf.Close();

        // A restart: a new configuration read from the same folder
        CoreFactory.CreateWfConfig(mRoot + "/.", null);
        // A new preferencer over the recreated config reads the array from the files.
        AccessPointPreferencer restarted = AccessPointPreferencer.Create(CoreFactory.GetConfig());
        ArrayList<WfSpotPreferenceItf> all = restarted.GetAllPreferences();
        // Items come back in the order they were added: Cafe's blacklist, then Home's affinity
        // with no user preference, then the BSSID item.
        assertEquals(3, all.size());
        assertEquals("Cafe", all.get(0).GetSsid().toString());
        assertEquals(TUserPreference.UPRF_BLACKLIST, all.get(0).GetUserPreference());
        assertEquals(TEncMode.ENC_NONE, all.get(0).GetEncMode());
        assertEquals(blacklistTime, all.get(0).GetUserPreferenceTime());
        assertEquals(TAffinity.APA_HOME_OR_FRIEND, all.get(1).GetAffinity());
        assertEquals(TUserPreference.UPRF_NONE, all.get(1).GetUserPreference());
        assertEquals(5, all.get(2).GetUserPreferenceTime());
        assertTrue(restarted.WasHomeAffinityDefined());
        // A new AccessPoint with the same SSID and encryption finds the stored blacklist, so
        // matching is by value, not by object.
        AccessPoint cafeAgain = new AccessPoint(Ssid.FromString("Cafe"), TEncMode.ENC_NONE);
        assertEquals(TUserPreference.UPRF_BLACKLIST, restarted.GetSpotPreference(cafeAgain).GetUserPreference());
    }

    @Test
    public void limitedBlacklistExpiresByItsRule() throws Exception
    {
        WfConfigItf config = CoreFactory.GetConfig();
        // Type 2 is set before blacklisting. The limit is read again at each refresh, so the later
        // changes take effect.
        SetBlacklistLimit(2, 0);
        AccessPointPreferencer prefs = AccessPointPreferencer.Create(config);
        AccessPoint cafe = new AccessPoint(Ssid.FromString("Cafe"), TEncMode.ENC_NONE);
        prefs.SetUserPreferenceByAp(cafe, TUserPreference.UPRF_BLACKLIST);

        // Type 1 limits only the blacklists of OPN spots
        SetBlacklistLimit(1, 0);
        assertFalse(prefs.RefreshUserPreferenceByAp(cafe));
        // A limit of 30 days has not passed yet
        SetBlacklistLimit(2, 30 * 24 * 3600);
        // 30 * 24 * 3600 is 2,592,000 seconds, which have not passed since the blacklist was set,
        // so the refresh returns false and keeps it.
        assertFalse(prefs.RefreshUserPreferenceByAp(cafe));
        assertEquals(TUserPreference.UPRF_BLACKLIST, cafe.GetUserPreference());

        SetBlacklistLimit(2, 0);
        // With zero seconds the limit has passed. The refresh returns true, clears the preference
        // on the AP and removes it from the stored array, so a new preferencer finds none.
        assertTrue(prefs.RefreshUserPreferenceByAp(cafe));
        assertEquals(TUserPreference.UPRF_NONE, cafe.GetUserPreference());
        assertEquals(0, AccessPointPreferencer.Create(config).GetAllPreferences().size());
    }

    private static void SetBlacklistLimit(int type, int secs) throws Exception
    {
        // Both values go to the shared config that every preferencer here reads.
        CoreFactory.GetConfig().SetInt32(BLACKLIST, "blacklist_limited_duration_type", type);
        CoreFactory.GetConfig().SetInt32(BLACKLIST, "blacklist_limited_duration_secs", secs);
    }
}
