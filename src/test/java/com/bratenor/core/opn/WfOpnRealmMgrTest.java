/*
 * Tests the OPN realm manager against a realm that exists only in a community cache file written
 * into a temporary folder. Each test builds its manager through Start, which sets up the
 * configuration and the cache and installs an observer that records every realm change in
 * mChanges. The assertions can therefore count notifications and inspect each recorded realm. The
 * first test also starts again on the same folder to check that the credentials, the
 * wrong-credentials flag and the auto-login choice persist. The second test checks that refused
 * input notifies nothing and stores nothing.
 */
package com.bratenor.core.opn;

import android.app.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bratenor.cache.CacheFiles;
import com.bratenor.cache.CommunityCacheMgr;
import com.bratenor.cache.CommunityCacheObserverItf;
import com.bratenor.cache.WfCacheConfigItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.cross.factories.enc.EncFactory;
import com.bratenor.cross.factories.file.FileFactory;
import com.bratenor.cross.factories.thrd.WfThreadFactory;
import com.bratenor.cross.factories.time.WeFiTimeFactory;
import com.bratenor.enc.WfEncGlobals;
import com.bratenor.file.FileGlobals;
import com.bratenor.thrd.ThreadsGlobals;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.TUserPolicy;
import com.bratenor.xcpt.WfException;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;

/**
 * The user's data of an OPN realm (accounts): credentials and auto login, kept by
 * WfOpnRealmMgr over a community cache that holds the realm.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WfOpnRealmMgrTest
{
    @Rule
    public TemporaryFolder mTmp = new TemporaryFolder();

    private String mRoot;
    /**
     * Filled by the observer that Start installs; both managers of a test add to this one list, so
     * entries from before a restart stay in it.
     */
    private final ArrayList<WfOpnRealmItf> mChanges = new ArrayList<WfOpnRealmItf>();

    @Before
    public void setUp() throws Exception
    {
        // Process-wide factories for threads, encryption, files and time are set here, before
        // Start builds anything.
        ThreadsGlobals.SetFactory(new WfThreadFactory());
        WfEncGlobals.SetFactory(new EncFactory());
        FileGlobals.SetFactory(new FileFactory());
        TimeGlobals.SetFactory(WeFiTimeFactory.unq());
        mRoot = mTmp.getRoot().getPath();
        // The realm acme is known only through this file; a realm missing from it is refused, as
        // nowhere is in the second test.
        CacheFiles.Write(new File(mRoot, "comm_cache/policy0/OPN13_a_0.bin"), CacheFiles.Opn(new String[] { "acme", "Acme", "wifi:AcmeNet" },
                new int[][] { { 0, 1, 0 } }, new int[][] { { 2, 0, 0 } }, new int[0][]));
    }

    @Test
    public void credentialsAndAutoLoginAreKeptToldAndSurviveARestart() throws Exception
    {
        WfOpnRealmMgr realms = Start(mRoot);
        realms.SetRealmCredentials("acme", "joe", "secret", true);
        assertEquals(1, mChanges.size());
        assertTrue(mChanges.get(0).HasCredentials());
        assertTrue(mChanges.get(0).IsAutoLogin());
        // Marking the credentials wrong is not reported to the observer: the count reaches 2 only
        // with the auto-login change below.
        realms.OpnRealmLogin_OnWrongCredentials("acme", true);
        assertTrue(realms.GetRealm("acme").GetCredentials().HasWrongCreds());
        realms.SetIsAutoLogin("acme", false);
        assertEquals(2, mChanges.size());
        assertFalse(mChanges.get(1).IsAutoLogin());

        // A restart: a new configuration read from the same folder, a new cache and realm manager
        WfOpnRealmMgr restarted = Start(mRoot + "/.");
        WfOpnRealmItf realm = restarted.GetRealm("acme");
        assertEquals("joe", realm.GetCredentials().GetUserName());
        assertEquals("secret", realm.GetCredentials().GetPassword());
        assertTrue(realm.GetCredentials().HasWrongCreds());
        assertFalse(realm.IsAutoLogin());

        // A null user and password with false clear the credentials, and the wrong-credentials
        // flag goes with them.
        restarted.SetRealmCredentials("acme", null, null, false);
        assertFalse(restarted.GetRealm("acme").HasCredentials());
        assertFalse(restarted.GetRealm("acme").GetCredentials().HasWrongCreds());
    }

    @Test
    public void halfCredentialsAndUnknownRealmsAreRefused() throws Exception
    {
        WfOpnRealmMgr realms = Start(mRoot);
        // Each row is realm, user, password: a missing password, an empty user name, and a realm
        // absent from the cache file.
        String[][] bad = { { "acme", "joe", null }, { "acme", "", "secret" }, { "nowhere", "joe", "secret" } };
        for (String[] args : bad)
        {
            try
            {
                realms.SetRealmCredentials(args[0], args[1], args[2], true);
                // Reached only if the call returned, so any accepted row fails the test and its
                // arguments appear in the message.
                fail("accepted " + args[0] + "/" + args[1] + "/" + args[2]);
            }
            catch (WfException e)
            {
            }
        }
        // Refused calls notify nothing, and acme is left with no credentials object at all, not an
        // empty one.
        assertEquals(0, mChanges.size());
        assertNull(realms.GetRealm("acme").GetCredentials());
    }

    private WfOpnRealmMgr Start(String root) throws Exception
    {
        // Start runs its steps in this order: the configuration for the root, the community cache
        // over that root, then the manager under root/opn, linked to the cache and the observer.
        CoreFactory.CreateWfConfig(root, null);
        // The cache is enabled with no cache observer, an AP cache of 250 entries and at most 3
        // category files, under no user policy.
        CommunityCacheMgr ccm = CommunityCacheMgr.Create(root, new WfCacheConfigItf()
        {
            public boolean EnableCommunityCache()
            {
                return true;
            }

            public CommunityCacheObserverItf GetComCacheObserver()
            {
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
        }, TUserPolicy.NO_POLICY);
        WfOpnRealmMgr realms = WfOpnRealmMgr.Create(new File(root, "opn").getPath(), false);
        realms.SetCommCache(ccm);
        realms.SetObserver(new WfOpnRealmMgrObserverItf()
        {
            public void OpnRealmMgr_OnOneRealmChange(WfOpnRealmItf realm)
            {
                // Records a clone of the realm each time the manager reports a change.
                mChanges.add(realm.Clone());
            }
        });
        return realms;
    }
}
