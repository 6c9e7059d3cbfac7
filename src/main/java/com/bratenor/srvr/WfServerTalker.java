/*
 * Create wires the talker's packet limits into the traffic reduction and arms a one-shot 60-second
 * timer; Timer_OnTime re-arms it, so checks repeat until Destroy. CheckServerTalk is the gate for
 * every conversation: under the object's lock it refuses while one runs or after Destroy, asks the
 * traffic reduction, marks the talker busy and launches StartLongOperation on a background thread.
 * That thread sends both packets, handles the connect answer before the access answer, and clears
 * the busy flag before telling the observer the outcome. mInProgress, mForcePending, mDestroyed
 * and mTimer are shared between callers, the timer thread and the conversation thread, and are
 * written under the object's monitor.
 */
package com.bratenor.srvr;

import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.behave.meta.WfBehaveMeta;
import com.bratenor.cache.CommunityCacheMgr;
import com.bratenor.cache.WeFiComCacheUtils;
import com.bratenor.cache.type.TCommCacheDownloadResult;
import com.bratenor.conf.WfConfStr;
import com.bratenor.conf.WfConfig;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.core.net.trfc.TTrafficReductionLimits;
import com.bratenor.core.net.trfc.WfServerTalkerLimits;
import com.bratenor.hessian.WfHesGlobals;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.net.WfHttpDataReceiverItf;
import com.bratenor.net.WfNetGlobals;
import com.bratenor.thrd.ThreadsGlobals;
import com.bratenor.thrd.WfAsyncItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.time.WfTimerItf;
import com.bratenor.time.WfTimerObserverItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TUpdateImportance;
import com.bratenor.xcpt.WfException;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import wefi.cl.MobileNetwork;
import wefi.cl.ReqAccessV10;
import wefi.cl.ReqBehaviorV10;
import wefi.cl.ReqPartition;

/**
 * Talks with the server. A conversation starts when the traffic reduction allows it (checked every
 * minute, on CheckServerTalk, or forced) and runs on a thread of its own: the access packet carries
 * the cache partitions and the pending behaviour reports, the connect packet registers the client.
 * From the answers it sets the talk limits, downloads the newer cache files (to .tmp names, renamed
 * into their folders, then reloaded by the community cache), and passes on the connect result, the
 * log config and a newer version (downloaded first). The observer hears each step and the result.
 */
public class WfServerTalker implements ServerTalkerItf, WfAsyncItf, WfTimerObserverItf
{
    private static final String module = "SrvrTalk";
    private static final String SERVER_PATH = WfConfStr.mRuntimePath + "/" + WfConfStr.server;
    private static final String SERVER_TALK_PATH = WfConfStr.mRuntimePath + "/" + WfConfStr.server_talk;
    /**
     * Used for the Hessian proxy and for each HTTP download; Download waits up to twice this, 60
     * seconds, for its callback.
     */
    private static final int TIMEOUT_MILLI = 30000;
    /**
     * The timer is one-shot, so this period only repeats because Timer_OnTime schedules a new
     * check each time.
     */
    private static final int CHECK_INTERVAL_MILLI = 60000;

    private final String mRootDir;
    private final long mVersion;
    private final ServerTalkerObserverItf mObserver;
    private final ServerTalkerDataSupplierItf mDataSupplier;
    private final WfServerTalkerTrafficReductionItf mReduction;
    private final WfServerTalkerReportedApsInternalItf mReportedAps;
    private final CommunityCacheMgr mCacheMgr;
    private final BehaviorMgrItf mBehaviorMgr;
    private final WfServerTalkerLimits mLimits;
    private final WfConfigItf mConfig;
    private WfTimerItf mTimer;
    /**
     * True from the moment CheckServerTalk accepts until StartLongOperation ends, so this object
     * runs at most one conversation at a time.
     */
    private boolean mInProgress;
    /**
     * Set by ForceServerTalk and consumed only by the next conversation that actually starts, not
     * by a refused check.
     */
    private boolean mForcePending;
    /**
     * Once set, CheckServerTalk refuses and ScheduleCheck stops re-arming; a conversation already
     * running still goes on to its end.
     */
    private boolean mDestroyed;

    public static WfServerTalker Create(String wefiRootDir, long weFiVersion, ServerTalkerObserverItf observer,
                                        ServerTalkerDataSupplierItf dataSupplier,
                                        WfServerTalkerTrafficReductionItf trafficReduction,
                                        WfServerTalkerReportedApsInternalItf reportedAps, CommunityCacheMgr cacheMgr,
                                        BehaviorMgrItf behaviorMgr) throws WfException
    {
        WfServerTalker self = new WfServerTalker(wefiRootDir, weFiVersion, observer, dataSupplier, trafficReduction,
                reportedAps, cacheMgr, behaviorMgr);
        // The traffic reduction gets the same limits object that each conversation counts its
        // packets in and that IsFloodgateClosed checks.
        trafficReduction.SetServerTalkerLimitsItf(self.mLimits);
        // The first check comes one interval after creation, not at once.
        self.ScheduleCheck();
        return self;
    }

    private WfServerTalker(String wefiRootDir, long weFiVersion, ServerTalkerObserverItf observer,
                           ServerTalkerDataSupplierItf dataSupplier, WfServerTalkerTrafficReductionItf trafficReduction,
                           WfServerTalkerReportedApsInternalItf reportedAps, CommunityCacheMgr cacheMgr,
                           BehaviorMgrItf behaviorMgr)
    {
        mRootDir = wefiRootDir;
        mVersion = weFiVersion;
        mObserver = observer;
        mDataSupplier = dataSupplier;
        mReduction = trafficReduction;
        mReportedAps = reportedAps;
        mCacheMgr = cacheMgr;
        mBehaviorMgr = behaviorMgr;
        mLimits = WfServerTalkerLimits.Create();
        mConfig = WfConfig.GetInstance();
    }

    @Override
    public void ForceServerTalk()
    {
        synchronized (this)
        {
            mForcePending = true;
        }
        // The force flag stays set on the traffic reduction until a conversation starts, so a
        // forced talk refused now, for example because one is in progress, can still be taken by a
        // later timer check.
        mReduction.SetIsForceTalk(true);
        CheckServerTalk();
    }

    @Override
    public boolean CheckServerTalk()
    {
        synchronized (this)
        {
            if (mInProgress || mDestroyed)
                return false;
            // Info availability is refreshed before every decision, since it may change between
            // checks.
            mReduction.SetInfoAndCacheInitialized(mObserver.ServerTalker_IsInfoAvailable());
            if (!mReduction.CanStartServerTalkerConversation())
                return false;
            mInProgress = true;
            // Forcing is cleared and its trigger time kept only here, once a conversation has
            // really been accepted.
            if (mForcePending)
            {
                mForcePending = false;
                mReduction.SetIsForceTalk(false);
                mReduction.SetLastForceTalkTriggerTime(TimeGlobals.GetFactory().LocalTime());
            }
        }
        // Launched after leaving the lock; LaunchAsyncOperation returns at once, so true means a
        // conversation started, not that it succeeded.
        ThreadsGlobals.GetFactory().LaunchAsyncOperation(this);
        return true;
    }

    @Override
    public boolean IsRegistered()
    {
        String key = mConfig.GetString(WfConfStr.mWeFiParamsPath, WfConfStr.server_register_key, null);
        // The key is stored by OnConnectAnswer; a missing or empty key counts as unregistered.
        return key != null && key.length() > 0;
    }

    @Override
    public boolean IsFloodgateClosed(TConnType connType)
    {
        // Every connection type other than CNT_CELL, CNT_NONE included, is checked against the
        // Wi-Fi packet limit.
        return mLimits.IsLimitReached(connType == TConnType.CNT_CELL ? TTrafficReductionLimits.TRL_PACKET_LIMIT_CELL
                : TTrafficReductionLimits.TRL_PACKET_LIMIT_WIFI);
    }

    @Override
    public void Destroy()
    {
        WfTimerItf timer;
        synchronized (this)
        {
            // Taking the timer under the lock means a ScheduleCheck that stored its timer first
            // gets it cancelled here, and one coming later sees the flag and stops.
            mDestroyed = true;
            timer = mTimer;
            mTimer = null;
        }
        // Cancel does not wait for a Timer_OnTime already running; that last call finds mDestroyed
        // set, so its check returns false and no new timer is stored.
        if (timer != null)
            timer.Cancel();
    }

    @Override
    public void Timer_OnTime(WfUnknownItf context)
    {
        // The check only launches a thread and returns, so the next check is scheduled about one
        // interval after this timer fired, whatever the conversation takes.
        CheckServerTalk();
        ScheduleCheck();
    }

    private void ScheduleCheck()
    {
        try
        {
            // A new timer each time, because a WfTimerItf can be started only once.
            WfTimerItf timer = TimeGlobals.GetFactory().CreateTimer();
            synchronized (this)
            {
                if (mDestroyed)
                    return;
                mTimer = timer;
            }
            timer.Start(CHECK_INTERVAL_MILLI, this, null);
        }
        catch (WfException e)
        {
            if (WfLog.mLevel >= 1)
                WfLog.Err(module, "Failed to schedule the server talk check: " + e);
        }
    }

    /** The conversation, on the thread ThreadsGlobals launched. */
    @Override
    public int StartLongOperation()
    {
        // Read once, so both packets are counted and the success time is stored against this
        // connection type even if the network changes mid-conversation.
        boolean overCell = mReduction.GetWasConnectedToCell();
        boolean ok = false;
        try
        {
            // Built for each conversation, so a server host, port or path changed in the config
            // applies from the next talk.
            WfServerApiItf api = WfHesGlobals.GetFactory().CreateProxy(WfServerApiItf.class, ServerUrl(), TIMEOUT_MILLI);
            ReqAccessV10 request = new ReqAccessV10();
            // With no data supplier, the user and device ids go out as null.
            request.setUserId(mDataSupplier == null ? null : mDataSupplier.ServerTalkerDataSupplier_GetUserId());
            request.setDeviceId(mDataSupplier == null ? null : mDataSupplier.ServerTalkerDataSupplier_GetDeviceId());
            request.setVersion(mVersion);
            request.setGroups(WfBehaveMeta.Groups_CALLSBACK());
            ArrayList<ReqPartition> partitions = new ArrayList<ReqPartition>();
            // Without a cache manager the partition list is sent empty.
            if (mCacheMgr != null)
                mCacheMgr.BuildServerRequest(partitions);
            ReqBehaviorV10 behavior = new ReqBehaviorV10();
            if (mBehaviorMgr != null)
                mBehaviorMgr.BehaviorReport(behavior);

            mObserver.ServerTalker_OnProgress(TServerTalkerProgress.STP_SEND_ACCESS);
            // Each packet is counted before it is sent, so a packet that fails still counts
            // against the floodgate limit.
            mLimits.OnPacketSent(overCell);
            WfServerAnswer access = api.Access(request, partitions, behavior);
            mObserver.ServerTalker_OnProgress(TServerTalkerProgress.STP_SEND_CONNECT);
            mLimits.OnPacketSent(overCell);
            WfServerAnswer connect = api.Connect(request);
            // Any throw from either call skips both handlers; handling the connect answer first
            // keeps the register key and connect result even when the cache or version download in
            // the access handling later fails.
            OnConnectAnswer(connect);
            OnAccessAnswer(access);
            // The last-talk time is stored only after both answers are handled; a failure anywhere
            // before jumps to the catch instead.
            mConfig.SetInt64(SERVER_TALK_PATH, overCell ? WfConfStr.server_talk_last_cell_time
                    : WfConfStr.server_talk_last_wifi_time, TimeGlobals.GetFactory().LocalTime());
            // The current scan counts as reported only on success.
            if (mReportedAps != null)
                mReportedAps.OnApsReported();
            ok = true;
        }
        catch (Throwable t)
        {
            if (WfLog.mLevel >= 1)
                WfLog.Err(module, "Server conversation failed: " + t + "\n" + WfLog.GetStackTraceString(t));
            try
            {
                // Any Throwable, Errors included, ends up here; if even the failure time can't be
                // stored, only a warning is logged.
                mConfig.SetInt64(SERVER_TALK_PATH, WfConfStr.server_talk_failure_delay_timestamp,
                        TimeGlobals.GetFactory().LocalTime());
            }
            catch (WfException e)
            {
                if (WfLog.mLevel >= 2)
                    WfLog.Warn(module, "Failed to keep the failure time: " + e);
            }
        }
        // Cleared before the observer callbacks, so an observer reacting to the result can start a
        // new conversation through CheckServerTalk.
        synchronized (this)
        {
            mInProgress = false;
        }
        mObserver.ServerTalker_OnProgress(ok ? TServerTalkerProgress.STP_CONVERSATION_SUCCEEDED
                : TServerTalkerProgress.STP_LAST_PACKET_FAILED);
        mObserver.ServerTalker_OnFinalResult(ok ? TServerTalkerResult.STR_SUCCESS : TServerTalkerResult.STR_FAILURE);
        // 0 on success, as WfAsyncItf expects, and 1 on any failure.
        return ok ? 0 : 1;
    }

    private String ServerUrl()
    {
        String host = mConfig.GetString(SERVER_PATH, WfConfStr.host, WfConfStr.mDefaultServerHost);
        int port = mConfig.GetInt32(SERVER_PATH, WfConfStr.port, 0);
        String path = mConfig.GetString(SERVER_PATH, WfConfStr.path, WfConfStr.mDefaultServerPath);
        return "http://" + host + (port > 0 ? ":" + port : "") + path;
    }

    private void OnConnectAnswer(WfServerAnswer answer) throws WfException
    {
        // A null or empty key leaves the stored one as it is, so a registered client stays
        // registered.
        if (answer.mRegisterKey != null && answer.mRegisterKey.length() > 0)
            mConfig.SetString(WfConfStr.mWeFiParamsPath, WfConfStr.server_register_key, answer.mRegisterKey);
        // The connect result is reported whether or not a key came.
        mObserver.ServerTalker_OnConnectResult(answer.mConnectSuccess, answer.mCnr, answer.mCnu);
    }

    private void OnAccessAnswer(WfServerAnswer answer) throws WfException
    {
        MobileNetwork network = answer.mMobileNetwork;
        // Without a MobileNetwork the previous timings and packet limits stay in force.
        if (network != null)
        {
            mReduction.SetMinTimeSinceLastTalkMins(network.getMinTmPassSncLstTalk());
            mReduction.SetMaxDstSinceLastTalkMeters(network.getMaxDstSncLstTalk());
            mReduction.SetMaxTimeSinceLastTalkWifiMins(network.getMaxTmSncLstTalkWifi());
            mReduction.SetMaxTimeSinceLastTalkCellMins(network.getMaxTmSncLstTalkCell());
            mLimits.SetPacketLimits(network.getPacketLimitWiFi(), network.getPacketLimitCell());
        }
        // The delay is stored with the local time it arrived; zero or less leaves any earlier
        // stored delay untouched.
        if (answer.mDelayMilli > 0)
        {
            mConfig.SetInt64(SERVER_TALK_PATH, WfConfStr.server_talk_delay, answer.mDelayMilli);
            mConfig.SetInt64(SERVER_TALK_PATH, WfConfStr.server_talk_delay_timestamp, TimeGlobals.GetFactory().LocalTime());
        }
        if (answer.mLogLevel > 0)
            mObserver.ServerTalker_OnLogConfig(answer.mLogLevel, answer.mLogDurationMilli);
        // Cache files are downloaded before the version; a throw in the cache step skips the
        // version and fails the conversation.
        DownloadCacheFiles(answer.mCacheFiles);
        if (answer.mVersionUrl != null)
            DownloadVersion(answer);
    }

    private void DownloadCacheFiles(ArrayList<String> urls) throws WfException
    {
        // With nothing to download, or no cache manager, neither the start nor the completion
        // callback is made.
        if (urls == null || urls.isEmpty() || mCacheMgr == null)
            return;
        mCacheMgr.OnDownloadStart();
        boolean allOk = true;
        for (String url : urls)
        {
            // The name is the text after the last '/', so ".../files/x_0.dat" gives "x_0.dat" and
            // a URL without '/' is used whole; a null path means the cache manager wants no such
            // file, and it is skipped without a callback or any effect on allOk.
            String path = mCacheMgr.GetDownloadPath(url.substring(url.lastIndexOf('/') + 1));
            if (path == null)
                continue;
            new File(path).getParentFile().mkdirs();
            // The download goes to a temporary name so a failed or partial download never replaces
            // the current file.
            File tmp = new File(WeFiComCacheUtils.PickTemporaryName(path));
            TWfHttpResult result = Download(url, tmp.getPath());
            if (result == TWfHttpResult.WF_HTTP_OK)
            {
                File target = new File(path);
                target.delete();
                if (!tmp.renameTo(target))
                    result = TWfHttpResult.WF_HTTP_FILE_ERROR;
            }
            // Run in every case; after a successful rename the temporary file is already gone and
            // this deletes nothing.
            tmp.delete();
            // One failed file makes the whole batch a general failure, but the loop still tries
            // the remaining files.
            allOk &= result == TWfHttpResult.WF_HTTP_OK;
            mCacheMgr.OnFileDownloaded(url, path, result);
        }
        mCacheMgr.OnAllDownloadsComplete(allOk ? TCommCacheDownloadResult.CCDR_SUCCESS
                : TCommCacheDownloadResult.CCDR_GENERAL_FAILURE);
    }

    /** Downloads the new version into the update folder, then announces it. */
    private void DownloadVersion(WfServerAnswer answer) throws WfException
    {
        File dir = new File(mRootDir, "update");
        dir.mkdirs();
        // The file is named by the URL's last segment, as with the cache files.
        File file = new File(dir, answer.mVersionUrl.substring(answer.mVersionUrl.lastIndexOf('/') + 1));
        mObserver.ServerTalker_OnVersionDownloadStart();
        boolean ok = Download(answer.mVersionUrl, file.getPath()) == TWfHttpResult.WF_HTTP_OK;
        // The size is read from disk after the download; a missing file reads as 0.
        int size = (int) file.length();
        // The size and the new version are announced only after a successful download, while the
        // completion call is made either way.
        if (ok)
            mObserver.ServerTalker_OnVersionDownloadSizeFound(size);
        mObserver.ServerTalker_OnVersionDownloadCompleted(ok);
        if (ok)
            mObserver.ServerTalker_OnNewVersionAvailable(file.getPath(), answer.mVersion,
                    TUpdateImportance.FromIntToEnum(answer.mVersionImportance), answer.mVersionTitle,
                    answer.mVersionDescription, size);
    }

    /** Downloads on the conversation's thread, waiting for the download to end. */
    private TWfHttpResult Download(String url, String path) throws WfException
    {
        // Stays WF_HTTP_TIMEOUT if the callback doesn't arrive within the wait.
        final TWfHttpResult[] result = { TWfHttpResult.WF_HTTP_TIMEOUT };
        final CountDownLatch done = new CountDownLatch(1);
        // The requester works asynchronously; the latch turns it into a blocking call on the
        // conversation's thread.
        WfNetGlobals.GetFactory().CreateHttpRequester().Download(url, path, TIMEOUT_MILLI, new WfHttpDataReceiverItf()
        {
            @Override
            public void HttpDataReceiver_OnComplete(TWfHttpResult r, WfUnknownItf context)
            {
                result[0] = r;
                done.countDown();
            }
        }, null);
        try
        {
            // Waits up to 60 seconds; on timeout or interrupt whatever result is set so far is
            // returned, and an interrupt is restored on the thread.
            done.await(2L * TIMEOUT_MILLI, TimeUnit.MILLISECONDS);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
        if (WfLog.mLevel >= 4)
            WfLog.Debug(module, "Downloaded " + url + " to " + path + ": " + result[0]);
        return result[0];
    }
}
