/*
 * Builds a WfServerTalker with its real collaborators around recording proxies, stops the server,
 * forces a talk and checks the progress and final result the observer receives. SetUp installs
 * every global factory before CoreFactory creates the configuration, then points the config's
 * server host and port at the local server. Each call made on a proxy lands in mEvents as its name
 * followed by its arguments. Next reads that queue in order and skips events of other names.
 * CreateTalker clears the queue last, so only events after creation are seen.
 */
package com.bratenor.srvr;

import static org.junit.Assert.assertEquals;

import com.bratenor.behave.WfBehaviorMgr;
import com.bratenor.cache.CommunityCacheMgr;
import com.bratenor.cache.CommunityCacheObserverItf;
import com.bratenor.cache.WfCacheConfigItf;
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
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.WfSystemStateMgrItf;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Server talk when the server is out of reach: the talker, the traffic reduction, the community
 * cache and the behaviour manager joined as the core factory joins them; the engine's own start takes the
 * talks that succeed (engine/ServerTalkTest).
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
        // Time, threads, encryption, files, network and Hessian are reached through these globals,
        // so each is set before any component below uses it.
        TimeGlobals.SetFactory(WeFiTimeFactory.unq());
        ThreadsGlobals.SetFactory(new WfThreadFactory());
        WfEncGlobals.SetFactory(new EncFactory());
        FileGlobals.SetFactory(new FileFactory());
        WfNetGlobals.SetFactory(new NetFactory());
        WfHesGlobals.SetFactory(new WeFiHesFactory());
        mRoot = mTmp.newFolder("client").getPath();
        mData = mTmp.newFolder("server");
        // The configuration lives under the client folder and must exist before the server address
        // is written into it.
        CoreFactory.CreateWfConfig(mRoot, null);
        WfConfigItf config = CoreFactory.GetConfig();
        mServer = WfServerStandIn.Start(mData, 0);
        config.SetString("/wefi/runtime/server", "host", "127.0.0.1");
        // The port the server picked, since it was started on port 0.
        config.SetInt32("/wefi/runtime/server", "port", mServer.GetPort());
    }

    @After
    public void TearDown()
    {
        // Null when a test failed before CreateTalker finished.
        if (mTalker != null)
            mTalker.Destroy();
        mServer.Stop();
    }

    private void CreateTalker(long version) throws Exception
    {
        // Its GetComCacheObserver returns the proxy itself, which is why Fake also implements
        // CommunityCacheObserverItf.
        WfCacheConfigItf cacheConfig = Fake(WfCacheConfigItf.class);
        CommunityCacheMgr cache = CommunityCacheMgr.Create(mRoot, cacheConfig, TUserPolicy.NO_POLICY);
        // The same reported-AP list is shared by the traffic reduction and the talker.
        WfServerTalkerReportedAps reported = WfServerTalkerReportedAps.Create(null);
        WfServerTalkerTrafficReduction reduction = WfServerTalkerTrafficReduction.Create(reported,
                Fake(WfSystemStateMgrItf.class), null);
        mBehavior = WfBehaviorMgr.Create(mRoot);
        // The behaviour manager is activated before the talker receives it.
        mBehavior.Activate();
        mTalker = WfServerTalker.Create(mRoot, version, Fake(ServerTalkerObserverItf.class), null, reduction,
                reported, cache, mBehavior);
        // Drops the calls made during creation, so Next sees only what the test triggers.
        mEvents.clear();
    }

    /** The next event of that name ("" = any), as (name, arguments...). */
    private Object[] Next(String name) throws InterruptedException
    {
        while (true)
        {
            // The 20-second limit applies to each event read, not to the whole search.
            Object[] e = mEvents.poll(20, TimeUnit.SECONDS);
            if (e == null)
                throw new AssertionError("no " + name);
            // Events of other names are consumed and lost, so expected events must be asked for in
            // the order they arrive.
            if (name.length() == 0 || e[0].equals(name))
                return e;
        }
    }

    private void AwaitConversation(TServerTalkerResult expected) throws InterruptedException
    {
        // The final result is the first argument of the observer's final-result call.
        assertEquals(expected, Next("ServerTalker_OnFinalResult")[1]);
    }

    @Test
    public void FailedConversationIsReported() throws Exception
    {
        CreateTalker(1);
        // With the server stopped before the talk, the packets cannot be delivered.
        mServer.Stop();
        mTalker.ForceServerTalk();
        // The access packet is sent first and the last packet then fails; any other progress
        // events in between are skipped by Next.
        assertEquals(TServerTalkerProgress.STP_SEND_ACCESS, Next("ServerTalker_OnProgress")[1]);
        assertEquals(TServerTalkerProgress.STP_LAST_PACKET_FAILED, Next("ServerTalker_OnProgress")[1]);
        AwaitConversation(TServerTalkerResult.STR_FAILURE);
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
                        // Slot 0 holds the method name, followed by the arguments, or by nothing
                        // when there are none.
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
                        // Every other method returns true for boolean, 3 for int and null for
                        // anything else.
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
