/*
 * Runs CommunityCacheMgr end to end over a temporary engine root. Each test writes PROV, QE13 or
 * OPN13 files into comm_cache/policy0, or installs a built-in one, then creates the manager
 * through Load and waits for the observer's first change report before checking results. PROV
 * content is checked in the shared configuration and in WfApQuality statics. QE content is checked
 * through the quality cache lookups, and OPN content through WfOpnRealmMgr and the OPN file
 * lookups. The Observer's latch is the sync point between loading and the checks that follow it.
 */
package com.bratenor.cache;

import android.app.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bratenor.cache.opn.WfOpnRecord;
import com.bratenor.cache.qual.WfQualityCacheRecord;
import com.bratenor.cache.type.TCommCacheDownloadResult;
import com.bratenor.conf.WfConfEnumStr;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.conf.type.TServerClientSetting;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.opn.TOpnRealmType;
import com.bratenor.core.opn.WfOpnRealmItf;
import com.bratenor.core.opn.WfOpnRealmMgr;
import com.bratenor.core.qual.WfApQuality;
import com.bratenor.cross.factories.enc.EncFactory;
import com.bratenor.cross.factories.file.FileFactory;
import com.bratenor.cross.factories.thrd.WfThreadFactory;
import com.bratenor.cross.factories.time.WeFiTimeFactory;
import com.bratenor.enc.WfEncGlobals;
import com.bratenor.file.FileGlobals;
import com.bratenor.find.WfWifiPlaceItf;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.thrd.ThreadsGlobals;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.TUserPolicy;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.hes.TCellTech;
import com.bratenor.types.hes.TConnFilter;
import com.bratenor.types.qual.TNetTech;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The community cache files: PROV, QE13 and OPN13 files placed in the engine's cache
 * folders, loaded by CommunityCacheMgr as the core factory creates it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommunityCacheMgrTest
{
    /**
     * Gives each test its own empty root, so cache folders and config files from one test are not
     * seen by another.
     */
    @Rule
    public TemporaryFolder mTmp = new TemporaryFolder();

    /**
     * Engine root shared by the configuration and the cache manager.
     */
    private String mRoot;
    /**
     * Folder the manager reads under NO_POLICY; the download round test shows its download path
     * landing here.
     */
    private File mPolicy0;
    /**
     * Shared across Load calls; its latch opens on the first OnChange after creation or after
     * Reset.
     */
    private final Observer mObserver = new Observer();

    @Before
    public void setUp() throws Exception
    {
        // Global thread, encryption, file and time factories are installed before anything in the
        // core is created.
        ThreadsGlobals.SetFactory(new WfThreadFactory());
        WfEncGlobals.SetFactory(new EncFactory());
        FileGlobals.SetFactory(new FileFactory());
        TimeGlobals.SetFactory(WeFiTimeFactory.unq());
        mRoot = mTmp.getRoot().getPath();
        // The config sits at the same root the cache manager gets, so the PROV values it loads are
        // visible through CoreFactory.GetConfig().
        CoreFactory.CreateWfConfig(mRoot, null);
        mPolicy0 = new File(mRoot, "comm_cache/policy0");
    }

    // --- PROV ---

    @Test
    public void provFileValuesLandInConfigButNotOverAUserChoice() throws Exception
    {
        WfConfigItf config = CoreFactory.GetConfig();
        // The user has already disabled the captive notification; the PROV file must not overwrite
        // that choice, as the last assert checks.
        config.SetInt32("/wefi/preferences/notif", "captive", TServerClientSetting.SCS_DISABLED_BY_USER.FromEnumToInt());
        // The asserts show the three Prov arguments arriving as the server connection filter, the
        // policy id and the group id.
        WriteProv("PROV_a_0.xml", CacheFiles.Prov("" + TConnFilter.CFR_WESPOT.FromEnumToInt(), "7", "12"));

        Load(TUserPolicy.NO_POLICY);

        assertEquals(WfConfEnumStr.TConnFilter2String(TConnFilter.CFR_WESPOT), config.GetString("/wefi/runtime/conn_filter", "server", null));
        assertEquals(7, config.GetInt32("/wefi/runtime/policy", "id", -1));
        assertEquals(12, config.GetInt32("/wefi/runtime/group", "id", -1));
        // Values asserted from here on are not among the Prov arguments; they come from the rest
        // of the written file.
        assertEquals(1, config.GetInt32("/wefi/runtime/carrier/wifi_control", "enabled", -1));
        assertEquals(0, config.GetInt32("/wefi/preferences/notif", "open", -1));
        assertEquals(1, config.GetInt32("/wefi/preferences/notif", "opn", -1));
        // The user's SCS_DISABLED_BY_USER is still there after the load.
        assertEquals(TServerClientSetting.SCS_DISABLED_BY_USER.FromEnumToInt(), config.GetInt32("/wefi/preferences/notif", "captive", -1));
        assertEquals(40, WfApQuality.mReselectionPercent);
        assertEquals(200000, WfApQuality.mRxThresholdBps);
    }

    @Test
    public void provFileWithMissingTagOrConnectionModeNoneIsRefusedAndDeleted() throws Exception
    {
        // Two bad files: one with a null group, which the test name calls a missing tag, and one
        // whose filter is CFR_NONE. Neither sets the policy id, which stays at the -1 default, and
        // both are deleted from the folder.
        WriteProv("PROV_a_0.xml", CacheFiles.Prov("1", "7", null));
        WriteProv("PROV_b_0.xml", CacheFiles.Prov("" + TConnFilter.CFR_NONE.FromEnumToInt(), "8", "12"));

        Load(TUserPolicy.NO_POLICY);

        assertEquals(-1, CoreFactory.GetConfig().GetInt32("/wefi/runtime/policy", "id", -1));
        assertFalse(new File(mPolicy0, "PROV_a_0.xml").exists());
        assertFalse(new File(mPolicy0, "PROV_b_0.xml").exists());
    }

    @Test
    public void installedBuiltInProvFileIsUsedWhenTheFolderHasNone() throws Exception
    {
        // UpgradeBuiltInFile copies the install-time file, under the same name, into
        // comm_cache/policy1/built_in, as the first assert checks.
        File install = new File(mTmp.newFolder("install"), "PROV_built_in_1.xml");
        CacheFiles.Write(install, CacheFiles.Prov("1", "9", "3").getBytes("UTF-8"));
        CommunityCacheMgr.UpgradeBuiltInFile(mRoot, install.getPath());

        // POLICY_1 makes the manager read policy1, whose main folder holds no PROV file, so the
        // built-in copy supplies policy id 9.
        Load(TUserPolicy.POLICY_1);

        assertTrue(new File(mRoot, "comm_cache/policy1/built_in/PROV_built_in_1.xml").exists());
        assertEquals(9, CoreFactory.GetConfig().GetInt32("/wefi/runtime/policy", "id", -1));
    }

    @Test
    public void downloadRoundReloadsTheFolderAndReportsItsFiles() throws Exception
    {
        // Reset drops the calls of the initial load and arms a fresh latch, so the wait below is
        // for the change this download round causes.
        CommunityCacheMgr ccm = Load(TUserPolicy.NO_POLICY);
        mObserver.Reset();

        // The round is played by calling the manager's download callbacks in turn: start, one
        // finished file, then all complete with success.
        ccm.OnDownloadStart();
        // GetDownloadPath maps a file name to its place in the active policy folder, which is
        // policy0 here.
        String path = ccm.GetDownloadPath("PROV_b_0.xml");
        CacheFiles.Write(new File(path), CacheFiles.Prov("1", "5", "3").getBytes("UTF-8"));
        ccm.OnFileDownloaded("http://127.0.0.1/PROV_b_0.xml", path, TWfHttpResult.WF_HTTP_OK);
        ccm.OnAllDownloadsComplete(TCommCacheDownloadResult.CCDR_SUCCESS);
        assertTrue(mObserver.mChanged.await(10, TimeUnit.SECONDS));

        assertEquals(new File(mPolicy0, "PROV_b_0.xml").getPath(), new File(path).getPath());
        // A name with an unrecognized prefix such as XX gets null instead of a path.
        assertNull(ccm.GetDownloadPath("XX_b_0.xml"));
        // The three download callbacks are followed by a reload: LoadStart, LoadComplete and then
        // Change.
        assertEquals("[DownloadStart, DowloadComplete, AllDownloadsComplete, LoadStart, LoadComplete, Change]", mObserver.mCalls.toString());
        assertEquals(1, mObserver.mFiles.size());
        // The single reported file is flagged as fetched in this round and points at the
        // downloaded path.
        assertTrue(mObserver.mFiles.get(0).WasDownLoadedNow());
        assertEquals(path, mObserver.mFiles.get(0).GetFilePath());
        // Policy id 5 comes from the newly downloaded file, since the folder held no PROV file
        // before the round.
        assertEquals(5, CoreFactory.GetConfig().GetInt32("/wefi/runtime/policy", "id", -1));
    }

    // --- QE ---

    @Test
    public void qualityFileAnswersByBssid() throws Exception
    {
        // Each array is a six-byte BSSID followed by its quality byte. The two records differ only
        // in the BSSID's last byte, 5 and 9.
        byte[] first = { 0, 1, 2, 3, 4, 5, 80 };
        byte[] second = { 0, 1, 2, 3, 4, 9, 20 };
        CacheFiles.Write(new File(mPolicy0, "QE13_a_0.bin"), CacheFiles.Qe(TNetTech.TNT_NUMBER_OF_ITEMS.ordinal(), first, second));

        CommunityCacheMgr ccm = Load(TUserPolicy.NO_POLICY);

        // Lookup is by BSSID value, so a new Bssid over the same bytes finds the record.
        WfQualityCacheRecord record = ccm.GetQualityCacheMgr().GetFromCache(new Bssid(second, 0, 6));
        assertEquals(new Bssid(second, 0, 6), record.GetBssid());
        assertEquals(20, record.GetQuality());
        assertEquals(80, ccm.GetQualityCacheMgr().GetFromCache(new Bssid(first, 0, 6)).GetQuality());
        // Misses: ending in 7 lies between the two stored BSSIDs, and 00:00:00:00:00:01 lies below
        // both. Neither returns a record.
        assertNull(ccm.GetQualityCacheMgr().GetFromCache(new Bssid(new byte[] { 0, 1, 2, 3, 4, 7 }, 0, 6)));
        assertNull(ccm.GetQualityCacheMgr().GetFromCache(new Bssid(new byte[] { 0, 0, 0, 0, 0, 1 }, 0, 6)));
        // Loading the QE file also sets static parameters on WfApQuality, fixed by what
        // CacheFiles.Qe writes.
        assertEquals(70, WfApQuality.mMaxQw);
        assertEquals(10 + TNetTech.TNT_WiFi.ordinal(), WfApQuality.mDefaultHw);
        assertEquals(0.5f, WfApQuality.mPublicFw, 0f);
        assertEquals(2.5f, WfApQuality.mMaxOpex, 0f);
        assertEquals(-40, WfApQuality.mWifiRssiMax);
        // The written file yields one time slice.
        assertEquals(1, ccm.GetQualityCacheMgr().GetNumTimeSlices());
    }

    @Test
    public void withoutQualityFileNoBssidHasARecord() throws Exception
    {
        // With no QE13 file in policy0, the quality cache holds no records, and the lookup returns
        // null rather than failing.
        CommunityCacheMgr ccm = Load(TUserPolicy.NO_POLICY);

        assertNull(ccm.GetQualityCacheMgr().GetFromCache(new Bssid(new byte[] { 0, 1, 2, 3, 4, 5 }, 0, 6)));
    }

    // --- OPN ---

    private static final String[] OPN_STRINGS = { "acme", "Acme Wi-Fi", "hotel", "Hotel Guest", "wifi:AcmeNet", "3gpp:42501",
            "3gpp2:4321", "telco", "Telco", "no name" };

    @Test
    public void opnFileGivesRealmsAndTheirWifis() throws Exception
    {
        // Each record row starts with an index into OPN_STRINGS and a realm index, as the lookups
        // below show: AcmeNet with realm 0, 42501 with realm 1, 4321 with realm 2.
        WriteOpn(new int[][] { { 4, 0, 0 }, { 5, 1, 0 }, { 6, 2, 0 }, { 9, 0, 0 } });
        CommunityCacheMgr ccm = Load(TUserPolicy.NO_POLICY);

        // WfOpnRealmMgr reads its realms through the cache manager given to SetCommCache; its own
        // folder is a fresh temporary one.
        WfOpnRealmMgr realms = WfOpnRealmMgr.Create(mTmp.newFolder("opn").getPath(), false);
        realms.SetCommCache(ccm);
        ArrayList<WfOpnRealmItf> list = realms.GetRealms();
        // The realm manager created with false lists two realms; the one created with true lists
        // three.
        assertEquals(2, list.size());
        assertEquals("acme", list.get(0).GetId());
        assertEquals("Acme Wi-Fi", list.get(0).GetDisplayName());
        assertTrue(list.get(0).IsAutoLogin());
        assertEquals(TOpnRealmType.ORT_CREDENTIALS, list.get(1).GetType());
        assertEquals(TOpnRealmType.ORT_ACCEPT_TERMS, realms.GetRealm("hotel").GetType());
        // The realm's WiFi records are WfOpnRecord objects carrying the canonical name as written,
        // wifi: prefix included.
        assertEquals("wifi:AcmeNet", ((WfOpnRecord) realms.GetOpnWifisForRealmId("acme").get(0)).GetCanonicalName());
        assertEquals(1, realms.GetOpnWifisForRealmId("hotel").size());
        WfOpnRealmMgr approving = WfOpnRealmMgr.Create(mTmp.newFolder("opn2").getPath(), true);
        approving.SetCommCache(ccm);
        assertEquals(3, approving.GetRealms().size());

        // The WiFi record is found by SSID, and the match is case sensitive: AcmeNet hits and
        // acmenet misses.
        assertEquals(0, ccm.GetOpnFileMgr().GetWifiRecord(Place("AcmeNet")).GetRealmIndex());
        assertNull(ccm.GetOpnFileMgr().GetWifiRecord(Place("acmenet")));
        // Cells match on the GSM PLMN for the 3gpp name and on the CDMA SID for the 3gpp2 name.
        // PLMN 42502 has no record.
        assertEquals(1, ccm.GetOpnFileMgr().GetCellRecord(new Cell(TCellTech.CTC_GSM, 42501)).GetRealmIndex());
        assertNull(ccm.GetOpnFileMgr().GetCellRecord(new Cell(TCellTech.CTC_GSM, 42502)));
        assertEquals(2, ccm.GetOpnFileMgr().GetCellRecord(new Cell(TCellTech.CTC_CDMA, 4321)).GetRealmIndex());
    }

    @Test
    public void opnFileWithARecordOfAnUnknownRealmIsRefused() throws Exception
    {
        // The second record names realm 3, which the file does not define. The whole file is
        // refused: no realms remain and the file is deleted.
        WriteOpn(new int[][] { { 4, 0, 0 }, { 5, 3, 0 } });
        CommunityCacheMgr ccm = Load(TUserPolicy.NO_POLICY);

        assertEquals(0, ccm.CloneRealmList().size());
        assertFalse(new File(mPolicy0, "OPN13_a_0.bin").exists());
    }

    // --- Helpers ---

    private CommunityCacheMgr Load(TUserPolicy policy) throws Exception
    {
        // Create starts loading. The cache config turns the cache on, reports to mObserver, and
        // caps the AP cache at 250 and the category files at 3.
        CommunityCacheMgr ccm = CommunityCacheMgr.Create(mRoot, new WfCacheConfigItf()
        {
            public boolean EnableCommunityCache()
            {
                return true;
            }

            public CommunityCacheObserverItf GetComCacheObserver()
            {
                return mObserver;
            }

            public int GetMaxApCacheSize()
            {
                return 250;
            }

            public int GetMaximumCategoryFiles()
            {
                return 3;
            }
        }, policy);
        // Waits up to ten seconds for the first OnChange, which ends the load, so callers see the
        // loaded state.
        assertTrue(mObserver.mChanged.await(10, TimeUnit.SECONDS));
        return ccm;
    }

    private void WriteProv(String name, String content) throws Exception
    {
        // PROV files go straight into policy0, the folder Load reads under NO_POLICY.
        CacheFiles.Write(new File(mPolicy0, name), content.getBytes("UTF-8"));
    }

    private void WriteOpn(int[][] records) throws Exception
    {
        // OPN_STRINGS and the two fixed row sets are the same in every test; only the record rows
        // passed in vary.
        CacheFiles.Write(new File(mPolicy0, "OPN13_a_0.bin"), CacheFiles.Opn(OPN_STRINGS,
                new int[][] { { 0, 1, 2 }, { 7, 8, 0 } }, records, new int[][] { { 2, 3, 1 } }));
    }

    private static WfWifiPlaceItf Place(final String ssid)
    {
        // Only the SSID is filled and the BSSID is null, so the OPN WiFi lookups above succeed on
        // the SSID alone.
        return new WfWifiPlaceItf()
        {
            public Ssid GetSsid()
            {
                return Ssid.FromString(ssid);
            }

            public Bssid GetBssid()
            {
                return null;
            }
        };
    }

    /**
     * Returns the same id as GSM PLMN and as CDMA SID, so one class serves both technologies; LAC,
     * CID, NID and BSID are zero.
     */
    private static class Cell implements WfCellItf
    {
        private final TCellTech mTech;
        private final int mId;

        Cell(TCellTech tech, int id)
        {
            mTech = tech;
            mId = id;
        }

        public TCellTech GetTech()
        {
            return mTech;
        }

        public int GetGsmPlmn()
        {
            return mId;
        }

        public int GetGsmPlmn(int simSlot)
        {
            return mId;
        }

        public int GetGsmLac()
        {
            return 0;
        }

        public int GetGsmCid()
        {
            return 0;
        }

        public int GetCdmaSid()
        {
            return mId;
        }

        public int GetCdmaNid()
        {
            return 0;
        }

        public int GetCdmaBsid()
        {
            return 0;
        }
    }

    /**
     * Records the callback names in the order they arrive, with every callback synchronized on the
     * Observer. OnChange keeps the file list and opens the latch the test waits on.
     */
    private static class Observer implements CommunityCacheObserverItf
    {
        final ArrayList<String> mCalls = new ArrayList<String>();
        /**
         * Not final, because Reset swaps in a new latch: a latch that has been counted down stays
         * open.
         */
        CountDownLatch mChanged = new CountDownLatch(1);
        /**
         * File list from the latest OnChange.
         */
        ArrayList<WfCacheFileInfoItf> mFiles;

        void Reset()
        {
            mCalls.clear();
            mChanged = new CountDownLatch(1);
        }

        public synchronized void CommCache_OnLoadStart()
        {
            mCalls.add("LoadStart");
        }

        public synchronized void CommCache_OnLoadComplete()
        {
            mCalls.add("LoadComplete");
        }

        public synchronized void CommCache_OnDownloadStart()
        {
            mCalls.add("DownloadStart");
        }

        public synchronized void CommCache_OnDowloadComplete(String url, String fullPath, TWfHttpResult result)
        {
            mCalls.add("DowloadComplete");
        }

        public synchronized void CommCache_OnAllDownloadsComplete(TCommCacheDownloadResult result)
        {
            mCalls.add("AllDownloadsComplete");
        }

        public synchronized void CommCache_OnChange(ArrayList<WfCacheFileInfoItf> files)
        {
            mCalls.add("Change");
            mFiles = files;
            mChanged.countDown();
        }
    }
}
