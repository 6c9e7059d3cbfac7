/*
 * Drives ServiceDetector through connection changes against a local HTTP server that serves one
 * verification page. The test class itself acts as the detector's observer, its connection-status
 * source and its captive-login data supplier. Results and detection starts arrive on mEvents from
 * the observer callbacks, and Result waits for the next real result. FastTime replaces the global
 * time factory so that detector timers fire 40 times sooner and can be made to fail when started.
 * mSsidCallsToFailure makes the SSID supplier throw on a chosen call, and together these inject
 * the failures each test checks.
 */
package com.bratenor.dtct;

import static org.junit.Assert.assertEquals;

import com.bratenor.conf.wrap.WfVerificationSite;
import com.bratenor.conf.wrap.WfVerificationSiteItf;
import com.bratenor.cross.factories.net.NetFactory;
import com.bratenor.dtct.wispr.TWisprProxyValues;
import com.bratenor.engine.EngineTestHost;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.net.WfNetGlobals;
import com.bratenor.net.util.WfCurrentConnectionsStatusItf;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.time.WfTimerItf;
import com.bratenor.time.WfTimerObserverItf;
import com.bratenor.types.TConnMode;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.hes.TCaptiveLoginType;
import com.bratenor.types.hes.TConnType;
import com.bratenor.xcpt.WfException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The detector's own error paths against a page served from 127.0.0.1 (the detection jobs run end to
 * end in engine.InternetDetectionTest): a tester that can't start and a failure while scheduling
 * testers end the test without stopping later ones; timers run 40 times faster.
 */
public class ServiceDetectorTest implements ServiceDetectorObserverItf, WfCurrentConnectionsStatusItf,
        WfCaptiveConnectDataSupplierItf
{
    /**
     * The page's expected content; the home site below matches it as US-ASCII bytes over its full
     * length.
     */
    private static final String PATTERN = "makat shemesh 4";

    private HttpServer mServer;
    private String mBase;
    /**
     * internet answers the site at once; silent holds each response until mRelease opens.
     */
    private volatile String mSiteMode = "internet";
    private volatile String mSsid = "CafeNet";
    private volatile int mSsidCallsToFailure;
    /**
     * Opened once per test, by the test or by TearDown, and it stays open, so it releases every
     * held request.
     */
    private final CountDownLatch mRelease = new CountDownLatch(1);
    /**
     * Each entry is {result, isCaptive, params}, or {null} for a detection start.
     */
    private final LinkedBlockingQueue<Object[]> mEvents = new LinkedBlockingQueue<Object[]>();
    private ServiceDetector mDetector;

    @Before
    public void SetUp() throws Exception
    {
        TimeGlobals.SetFactory(new FastTime(40));
        WfNetGlobals.SetFactory(new NetFactory());
        // Port 0 lets the system pick a free port, and mBase reads back the one chosen; the cached
        // pool keeps a held silent request from blocking other requests.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.setExecutor(Executors.newCachedThreadPool());
        mServer.createContext("/", new HttpHandler()
        {
            @Override
            public void handle(HttpExchange ex) throws IOException
            {
                Serve(ex);
            }
        });
        mServer.start();
        mBase = "http://127.0.0.1:" + mServer.getAddress().getPort();
        // The test is passed as observer, connection-status source and captive data supplier; the
        // remaining arguments are null.
        mDetector = ServiceDetector.Create(this, null, this, this, null, null);
        ArrayList<WfVerificationSiteItf> sites = new ArrayList<WfVerificationSiteItf>();
        sites.add(WfVerificationSite.CreateHome("local", mBase + "/site.html", PATTERN.getBytes("US-ASCII"), PATTERN.length()));
        // A single home site: the page under mBase and the pattern it must contain.
        mDetector.OnConfigurationChange(sites);
    }

    @After
    public void TearDown()
    {
        // Opens the latch before stopping, so handler threads still waiting in silent mode can
        // return.
        mRelease.countDown();
        mServer.stop(0);
    }

    private void Serve(HttpExchange ex) throws IOException
    {
        String path = ex.getRequestURI().getPath();
        String body = "";
        int status = 200;
        if (path.equals("/site.html"))
        {
            if (mSiteMode.equals("silent"))
            {
                try
                {
                    mRelease.await();
                }
                catch (InterruptedException e)
                {
                    // An interrupted wait sends no reply at all.
                    return;
                }
            }
            body = "<html><body>" + PATTERN + "</body></html>";
        }
        else
            status = 404;
        EngineTestHost.reply(ex, status, body);
    }

    /** Waits for the next result, skipping detection starts. */
    private Object[] Result() throws InterruptedException
    {
        while (true)
        {
            // Each poll waits up to 20 s; a start event begins a new wait, because the loop polls
            // again.
            Object[] e = mEvents.poll(20, TimeUnit.SECONDS);
            if (e == null)
                throw new AssertionError("no detection result");
            if (e[0] != null)
                return e;
        }
    }

    @Test
    public void FailedTesterStartsDoNotStopLaterTests() throws Exception
    {
        // Three connection changes whose tester cannot start (its timer fails): each reports no
        // internet, and the detector still tests at the next change.
        for (int i = 0; i < 3; i++)
        {
            // Arms one refusal per change: the next timer started with 20000 ms fails, and the
            // counter is back at 0 after it.
            FastTime.sFailStarts = 1;
            mDetector.ConnectionChange_OnConnectionChange();
            assertEquals(TServiceDetectorResult.WF_SERVICE_NO_INTERNET, Result()[0]);
        }
        // No failure is armed, so the tester starts and finds the page's pattern.
        mDetector.ConnectionChange_OnConnectionChange();
        assertEquals(TServiceDetectorResult.WF_SERVICE_INTERNET, Result()[0]);
    }

    @Test
    public void FailureWhileSchedulingTestersEndsTheTest() throws Exception
    {
        // The second tester's set-up fails inside the detector's timer: the test ends as no
        // internet, and the next connection change tests again.
        mSiteMode = "silent";
        // silent keeps the first tester waiting on the page; starting from 3, the predecrement in
        // GetSsidString gives 2, 1, then 0, so the third SSID read throws, and later reads go
        // below zero and never throw again.
        mSsidCallsToFailure = 3;
        mDetector.ConnectionChange_OnConnectionChange();
        assertEquals(TServiceDetectorResult.WF_SERVICE_NO_INTERNET, Result()[0]);
        mSiteMode = "internet";
        // Releases the request the first tester left waiting, before the next change tests again.
        mRelease.countDown();
        mDetector.ConnectionChange_OnConnectionChange();
        assertEquals(TServiceDetectorResult.WF_SERVICE_INTERNET, Result()[0]);
    }

    // ---- the core's side ----

    @Override
    public void ServiceDetector_OnDetectionStarted()
    {
        // A start is marked with a null result so that Result can skip it.
        mEvents.add(new Object[] { null });
    }

    @Override
    public void ServiceDetector_OnResult(TServiceDetectorResult result, boolean isCaptive, int counter,
                                         WfOpnConnectNotificationParamsItf params)
    {
        mEvents.add(new Object[] { result, isCaptive, params });
    }

    @Override
    public void ServiceDetector_MeasuredCaptiveDetails(TCaptiveLoginType type, String domain, String userParam)
    {
    }

    @Override
    public void ServiceDetector_MeasuredWisprDetails(String a, String b, String c, String d, TWisprProxyValues e, String f)
    {
    }

    @Override
    public boolean GetHasWiFiIpConnection()
    {
        return true;
    }

    @Override
    public boolean GetIsCellConnected()
    {
        return false;
    }

    @Override
    public TConnMode GetConnMode()
    {
        // Any mode will do here, so the first constant is used.
        return TConnMode.values()[0];
    }

    @Override
    public TConnType GetMainConnection()
    {
        return TConnType.CNT_WIFI;
    }

    @Override
    public String GetSsidString()
    {
        // Throws only on the call that brings the counter to exactly 0; from the default of 0 the
        // counter goes to -1 first, so it never throws.
        if (--mSsidCallsToFailure == 0)
            throw new IllegalStateException("supplier failed");
        return mSsid;
    }

    @Override
    public String GetUserName()
    {
        return null;
    }

    @Override
    public String GetPassword()
    {
        return null;
    }

    /** Real clock, timers that fire `speed` times sooner; sFailStarts makes that many timer starts fail. */
    static class FastTime implements TimeFactoryItf
    {
        /**
         * Static so that a test can arm it without a reference to the factory; the constructor
         * resets it to zero for each new FastTime.
         */
        static volatile int sFailStarts;
        private final int mSpeed;
        /**
         * Two threads run every timer this factory creates.
         */
        private final ScheduledExecutorService mExecutor = Executors.newScheduledThreadPool(2);

        FastTime(int speed)
        {
            mSpeed = speed;
            sFailStarts = 0;
        }

        @Override
        public long LocalTime()
        {
            return System.currentTimeMillis();
        }

        @Override
        public WfTimerItf CreateTimer()
        {
            return new WfTimerItf()
            {
                private ScheduledFuture<?> mFuture;

                @Override
                public synchronized void Start(int timeoutMilli, final WfTimerObserverItf observer,
                                               final WfUnknownItf context) throws WfException
                {
                    // Only starts with 20000 ms are refused, so timers of other lengths still run;
                    // each refusal uses up one.
                    if (sFailStarts > 0 && timeoutMilli == 20000)
                    {
                        sFailStarts--;
                        throw new WfException("timer refused");
                    }
                    // The delay is divided by the speed, e.g. 20000 ms / 40 = 500 ms; the observer
                    // runs on an executor thread and receives the context given to Start.
                    mFuture = mExecutor.schedule(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            observer.Timer_OnTime(context);
                        }
                    }, timeoutMilli / mSpeed, TimeUnit.MILLISECONDS);
                }

                @Override
                public synchronized void Cancel()
                {
                    // Cancel before any Start does nothing, and a callback already running is not
                    // interrupted.
                    if (mFuture != null)
                        mFuture.cancel(false);
                }
            };
        }
    }
}
