package com.bratenor.srvr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bratenor.behave.WfBehaviorMgr;
import com.bratenor.behave.notif.WfConnNotif;
import com.bratenor.behave.notif.WfTrafficNotif;
import com.bratenor.cache.CacheFiles;
import com.bratenor.cache.CommunityCacheMgr;
import com.bratenor.cache.CommunityCacheObserverItf;
import com.bratenor.cache.WfCacheConfigItf;
import com.bratenor.cache.WfCacheFileInfoItf;
import com.bratenor.cache.type.TCommCacheDownloadResult;
import com.bratenor.core.CoreFactory;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.cross.factories.enc.EncFactory;
import com.bratenor.cross.factories.file.FileFactory;
import com.bratenor.cross.factories.hessian.WeFiHesFactory;
import com.bratenor.cross.factories.net.NetFactory;
import com.bratenor.cross.factories.thrd.WfThreadFactory;
import com.bratenor.cross.factories.time.WeFiTimeFactory;
import com.bratenor.enc.WfEncGlobals;
import com.bratenor.file.FileGlobals;
import com.bratenor.hessian.WfHesGlobals;
import com.bratenor.net.WfNetGlobals;
import com.bratenor.stub.server.WfServerStandIn;
import com.bratenor.thrd.ThreadsGlobals;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.TUserPolicy;
import com.bratenor.types.hes.TConnFilter;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.qual.TNetTech;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.WfSystemStateMgrItf;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Server talk (job 21) against the server stand-in on 127.0.0.1: the talker, the traffic reduction,
 * the community cache and the behaviour manager joined as the core factory joins them.
 */
public class WfServerTalkerTest
{
    @Rule
    public TemporaryFolder mTmp = new TemporaryFolder();

    private File mData;
    private String mRoot;
    private WfServerStandIn mServer;
    private final LinkedBlockingQueue<Object[]> mEvents = new LinkedBlockingQueue<Object[]>();
    private WfBehaviorMgr mBehavior;
    private WfServerTalker mTalker;

    @Before
    public void SetUp() throws Exception
    {
        TimeGlobals.SetFactory(WeFiTimeFactory.unq());
        ThreadsGlobals.SetFactory(new WfThreadFactory());
        WfEncGlobals.SetFactory(new EncFactory());
        FileGlobals.SetFactory(new FileFactory());
        WfNetGlobals.SetFactory(new NetFactory());
        WfHesGlobals.SetFactory(new WeFiHesFactory());
        mRoot = mTmp.newFolder("client").getPath();
        mData = mTmp.newFolder("server");
        CoreFactory.CreateWfConfig(mRoot, null);
        WfConfigItf config = CoreFactory.GetConfig();
        mServer = WfServerStandIn.Start(mData, 0);
        config.SetString("/wefi/runtime/server", "host", "127.0.0.1");
        config.SetInt32("/wefi/runtime/server", "port", mServer.GetPort());
    }

    @After
    public void TearDown()
    {
        if (mTalker != null)
            mTalker.Destroy();
        mServer.Stop();
    }

    private void CreateTalker(long version) throws Exception
    {
        WfCacheConfigItf cacheConfig = Fake(WfCacheConfigItf.class);
        CommunityCacheMgr cache = CommunityCacheMgr.Create(mRoot, cacheConfig, TUserPolicy.NO_POLICY);
        WfServerTalkerReportedAps reported = WfServerTalkerReportedAps.Create(null);
        WfServerTalkerTrafficReduction reduction = WfServerTalkerTrafficReduction.Create(reported,
                Fake(WfSystemStateMgrItf.class), null);
        mBehavior = WfBehaviorMgr.Create(mRoot);
        mBehavior.Activate();
        mTalker = WfServerTalker.Create(mRoot, version, Fake(ServerTalkerObserverItf.class), null, reduction,
                reported, cache, mBehavior);
        mEvents.clear();
    }

    /** The next event of that name ("" = any), as (name, arguments...). */
    private Object[] Next(String name) throws InterruptedException
    {
        while (true)
        {
            Object[] e = mEvents.poll(20, TimeUnit.SECONDS);
            if (e == null)
                throw new AssertionError("no " + name);
            if (name.length() == 0 || e[0].equals(name))
                return e;
        }
    }

    private void AwaitConversation(TServerTalkerResult expected) throws InterruptedException
    {
        assertEquals(expected, Next("ServerTalker_OnFinalResult")[1]);
    }

    @Test
    public void DueTalkRunsUntilThePacketLimitAndForceStillTalks() throws Exception
    {
        Files.write(new File(mData, "server.properties").toPath(), "packetLimitWiFi=2\n".getBytes("UTF-8"));
        CreateTalker(1);
        assertTrue(mTalker.CheckServerTalk());
        assertEquals(TServerTalkerProgress.STP_SEND_ACCESS, Next("ServerTalker_OnProgress")[1]);
        assertEquals(TServerTalkerProgress.STP_SEND_CONNECT, Next("ServerTalker_OnProgress")[1]);
        Object[] connect = Next("ServerTalker_OnConnectResult");
        assertEquals(true, connect[1]);
        AwaitConversation(TServerTalkerResult.STR_SUCCESS);
        assertTrue(mTalker.IsRegistered());
        assertTrue(mTalker.IsFloodgateClosed(TConnType.CNT_WIFI));
        assertFalse(mTalker.CheckServerTalk());
        mTalker.ForceServerTalk();
        AwaitConversation(TServerTalkerResult.STR_SUCCESS);
    }

    @Test
    public void FailedConversationIsReported() throws Exception
    {
        CreateTalker(1);
        mServer.Stop();
        mTalker.ForceServerTalk();
        assertEquals(TServerTalkerProgress.STP_SEND_ACCESS, Next("ServerTalker_OnProgress")[1]);
        assertEquals(TServerTalkerProgress.STP_LAST_PACKET_FAILED, Next("ServerTalker_OnProgress")[1]);
        AwaitConversation(TServerTalkerResult.STR_FAILURE);
    }

    @Test
    public void NewerCacheFilesAreDownloadedAndLoaded() throws Exception
    {
        File cache = new File(mData, "cache");
        CacheFiles.Write(new File(cache, "PROV_srv_0.xml"), CacheFiles.Prov("" + TConnFilter.CFR_WESPOT.FromEnumToInt(), "7", "12").getBytes("UTF-8"));
        CacheFiles.Write(new File(cache, "QE13_srv_0.bin"), CacheFiles.Qe(TNetTech.TNT_NUMBER_OF_ITEMS.ordinal(), new byte[] { 0, 1, 2, 3, 4, 5, 80 }));
        CacheFiles.Write(new File(cache, "OPN13_srv_0.bin"), CacheFiles.Opn(new String[] { "acme", "Acme", "wifi:AcmeNet" },
                new int[][] { { 0, 1, 0 } }, new int[][] { { 2, 0, 0 } }, new int[0][]));
        CreateTalker(1);
        mTalker.ForceServerTalk();
        Next("CommCache_OnDownloadStart");
        for (int i = 0; i < 3; i++)
            assertEquals("WF_HTTP_OK", String.valueOf(Next("CommCache_OnDowloadComplete")[3]));
        assertEquals(TCommCacheDownloadResult.CCDR_SUCCESS, Next("CommCache_OnAllDownloadsComplete")[1]);
        // The reload may end (on the quality files' thread) after the conversation ends.
        Object[] change = null;
        boolean ended = false;
        while (change == null || !ended)
        {
            Object[] e = Next("");
            if (e[0].equals("CommCache_OnChange") && !((ArrayList<?>) e[1]).isEmpty())
                change = e;
            ended |= e[0].equals("ServerTalker_OnFinalResult") && e[1] == TServerTalkerResult.STR_SUCCESS;
        }
        @SuppressWarnings("unchecked")
        ArrayList<WfCacheFileInfoItf> files = (ArrayList<WfCacheFileInfoItf>) change[1];
        assertEquals(3, files.size());
        for (WfCacheFileInfoItf file : files)
        {
            assertTrue(file.WasDownLoadedNow());
            assertTrue(file.GetFilePath(), new File(file.GetFilePath()).isFile());
            assertFalse(new File(file.GetFilePath() + ".tmp").exists());
        }
        assertEquals(7, CoreFactory.GetConfig().GetInt32("/wefi/runtime/policy", "id", -1));

        // The client now holds them: the next conversation downloads nothing.
        mEvents.clear();
        mTalker.ForceServerTalk();
        while (true)
        {
            Object[] e = mEvents.poll(20, TimeUnit.SECONDS);
            assertFalse(e[0].equals("CommCache_OnDownloadStart"));
            if (e[0].equals("ServerTalker_OnFinalResult"))
                break;
        }
    }

    @Test
    public void EndedSessionGoesWithTheNextConversation() throws Exception
    {
        CreateTalker(1);
        mBehavior.Notify(WfConnNotif.Create(TConnType.CNT_WIFI, true));
        mBehavior.Notify(WfTrafficNotif.Create(TConnType.CNT_WIFI, 1000, 200));
        mBehavior.Notify(WfTrafficNotif.Create(TConnType.CNT_CELL, 5, 5));
        mBehavior.Notify(WfConnNotif.Create(TConnType.CNT_WIFI, false));
        assertEquals(1, mBehavior.GetNumItems());
        mTalker.ForceServerTalk();
        AwaitConversation(TServerTalkerResult.STR_SUCCESS);
        String report = new String(Files.readAllBytes(new File(mData, "sessions/report_1.txt").toPath()), "UTF-8");
        assertTrue(report, report.contains("Rx=1000") && report.contains("Tx=200"));
        assertEquals(0, mBehavior.GetNumItems());
    }

    @Test
    public void NewerVersionIsDownloadedAndPassedOn() throws Exception
    {
        File version = new File(mData, "version");
        version.mkdirs();
        Files.write(new File(version, "app.apk").toPath(), new byte[] { 1, 2, 3, 4, 5 });
        Files.write(new File(version, "version.properties").toPath(),
                "version=2000000\nimportance=1\ntitle=New\ndescription=Better\nfile=app.apk\n".getBytes("UTF-8"));
        CreateTalker(1000000);
        mTalker.ForceServerTalk();
        Object[] e = Next("ServerTalker_OnNewVersionAvailable");
        assertEquals(2000000L, e[2]);
        assertEquals("New", e[4]);
        assertEquals(5, e[6]);
        assertTrue(new File((String) e[1]).isFile());
        AwaitConversation(TServerTalkerResult.STR_SUCCESS);

        // A client that has it already is told of nothing.
        mTalker.Destroy();
        CreateTalker(2000000);
        mTalker.ForceServerTalk();
        while (true)
        {
            Object[] f = mEvents.poll(20, TimeUnit.SECONDS);
            assertFalse(f[0].equals("ServerTalker_OnNewVersionAvailable"));
            if (f[0].equals("ServerTalker_OnFinalResult"))
                break;
        }
    }

    /**
     * The engine's side: every call is recorded as (name, args...); the cache config registers this
     * recorder as the cache observer, the system state is screen on over Wi-Fi, info is available.
     */
    @SuppressWarnings("unchecked")
    private <T> T Fake(Class<T> itf)
    {
        return (T) Proxy.newProxyInstance(itf.getClassLoader(), new Class<?>[] { itf, CommunityCacheObserverItf.class },
                new InvocationHandler()
                {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args)
                    {
                        String name = method.getName();
                        Object[] event = new Object[1 + (args == null ? 0 : args.length)];
                        event[0] = name;
                        if (args != null)
                            System.arraycopy(args, 0, event, 1, args.length);
                        mEvents.add(event);
                        if (name.equals("GetComCacheObserver"))
                            return proxy;
                        if (name.equals("GetScreenState"))
                            return TScreenState.SST_SCREEN_ON;
                        if (name.equals("GetDeviceActiveConnectionType"))
                            return TConnType.CNT_WIFI;
                        Class<?> type = method.getReturnType();
                        if (type == boolean.class)
                            return true;
                        if (type == int.class)
                            return 3;
                        return null;
                    }
                });
    }
}
