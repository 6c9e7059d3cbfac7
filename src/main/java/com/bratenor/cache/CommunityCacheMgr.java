package com.bratenor.cache;

import com.bratenor.cache.opn.WfOpnFileMgr;
import com.bratenor.cache.opn.WfOpnRealmRecord;
import com.bratenor.cache.opn.WfOpnRecord;
import com.bratenor.cache.qual.WfQualityCacheMgr;
import com.bratenor.cache.type.TCacheLoadMode;
import com.bratenor.cache.type.TCommCacheDownloadResult;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.WeFiFileUtils;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.logger.WfLog;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.types.TUserPolicy;
import com.bratenor.types.Wf3rdPartyInfoItf;
import com.bratenor.types.opn.WfOpnWifiItf;
import com.bratenor.xcpt.WfException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import wefi.cl.ReqPartition;

/**
 * The community cache: owns the provisioning (PROV), quality (QE) and OPN file managers and loads
 * them from the folder of the current user policy, &lt;root&gt;/comm_cache/policy&lt;N&gt;/, whose
 * built_in/ sub-folder holds the files installed with the app. The server talk puts downloaded
 * files into that folder (GetDownloadPath) and reports them here; every (re)load ends with
 * CommCache_OnChange to the observers.
 */
public class CommunityCacheMgr implements WfCacheFileMgrObserverItf
{
    private static final String module = "CommCache";
    private static final String CACHE_DIR = "comm_cache";
    private static final String POLICY_DIR_PREFIX = "policy";

    private final String mCacheDir;
    private final boolean mEnabled;
    private TUserPolicy mUserPolicy;
    private FileMgrItf mFileMgr;
    private WfProvCacheMgr mProvMgr;
    private WfQualityCacheMgr mQualityMgr;
    private WfOpnFileMgr mOpnMgr;
    private final ArrayList<CommunityCacheObserverItf> mObservers = new ArrayList<CommunityCacheObserverItf>();
    private ArrayList<WfCacheFileInfoItf> mFilesOfAsyncLoad; // reported once the quality files are loaded
    private ArrayList<WfCacheFileInfoItf> mDownloaded = new ArrayList<WfCacheFileInfoItf>(); // of the current round

    /**
     * Registers the observer of cacheConfig and loads the files of userPolicy. With the community
     * cache disabled it loads nothing, but still tells the observers.
     */
    public static CommunityCacheMgr Create(String wefiRootDir, WfCacheConfigItf cacheConfig, TUserPolicy userPolicy) throws WfException
    {
        CommunityCacheMgr self = new CommunityCacheMgr(CacheDir(wefiRootDir), cacheConfig.EnableCommunityCache(), userPolicy);
        self.Construct();
        CommunityCacheObserverItf observer = cacheConfig.GetComCacheObserver();
        if (observer != null)
            self.RegisterObserver(observer);
        self.Reload(new ArrayList<WfCacheFileInfoItf>());
        return self;
    }

    /**
     * Copies a file installed with the app (named like "PROV_built_in_0.xml") into the built-in
     * folder of the policy its name gives, unless one is there already.
     */
    public static void UpgradeBuiltInFile(String wefiRootDir, String filePath) throws WfException
    {
        String relName = WeFiComCacheUtils.GetRelativeName(filePath);
        String policyDir = WeFiComCacheUtils.GetPolicyDirByFileName(relName, POLICY_DIR_PREFIX);
        String builtInDir = WeFiFileUtils.NormalizeDir(CacheDir(wefiRootDir) + policyDir) + WfCacheFilesMgr.BUILT_IN_DIR;
        WfCacheFilesMgr.UpgradeBuiltInFile(builtInDir, filePath);
    }

    public synchronized void RegisterObserver(CommunityCacheObserverItf observer)
    {
        mObservers.add(observer);
    }

    /**
     * The full path a downloaded cache file of this name belongs at (the folder of the policy its
     * name gives); null when no manager takes files of its prefix.
     */
    public String GetDownloadPath(String fileName) throws WfException
    {
        if (!mProvMgr.CaresAboutFile(fileName) && !mQualityMgr.CaresAboutFile(fileName) && !mOpnMgr.CaresAboutFile(fileName))
            return null;
        return WeFiFileUtils.NormalizeDir(mCacheDir + WeFiComCacheUtils.GetPolicyDirByFileName(fileName, POLICY_DIR_PREFIX)) + fileName;
    }

    public void SetUserPolicy(TUserPolicy userPolicy)
    {
        synchronized (this)
        {
            mUserPolicy = userPolicy;
        }
        Reload(new ArrayList<WfCacheFileInfoItf>());
    }

    // --- Reports of the server talk ---

    public void OnDownloadStart()
    {
        synchronized (this)
        {
            mDownloaded = new ArrayList<WfCacheFileInfoItf>();
        }
        for (CommunityCacheObserverItf observer : Observers())
            observer.CommCache_OnDownloadStart();
    }

    public void OnFileDownloaded(String url, String fullPath, TWfHttpResult result)
    {
        synchronized (this)
        {
            mDownloaded.add(new DownloadedFile(url, fullPath, result));
        }
        for (CommunityCacheObserverItf observer : Observers())
            observer.CommCache_OnDowloadComplete(url, fullPath, result);
    }

    /**
     * Ends a round of downloads: tells the result, then reloads the folders, which ends with
     * CommCache_OnChange and the files of the round, whatever the result.
     */
    public void OnAllDownloadsComplete(TCommCacheDownloadResult result)
    {
        ArrayList<WfCacheFileInfoItf> files;
        synchronized (this)
        {
            files = mDownloaded;
            mDownloaded = new ArrayList<WfCacheFileInfoItf>();
        }
        for (CommunityCacheObserverItf observer : Observers())
            observer.CommCache_OnAllDownloadsComplete(result);
        Reload(files);
    }

    /**
     * Reloads every manager from the current policy folder, then tells the observers with the
     * given files (those downloaded for this load). When the quality files load on a background
     * thread, the observers are told once they are done.
     */
    private void Reload(ArrayList<WfCacheFileInfoItf> files)
    {
        for (CommunityCacheObserverItf observer : Observers())
            observer.CommCache_OnLoadStart();
        boolean loadedNow = true;
        synchronized (this)
        {
            if (mEnabled)
            {
                try
                {
                    String dir = WeFiComCacheUtils.GetFullPolicyDirByTUserPolicy(mCacheDir, POLICY_DIR_PREFIX, mUserPolicy);
                    MakeDir(dir);
                    mProvMgr.ReloadAndOpen(mFileMgr, dir, null, mUserPolicy);
                    mOpnMgr.ReloadAndOpen(mFileMgr, dir, null, mUserPolicy);
                    mFilesOfAsyncLoad = files;
                    loadedNow = mQualityMgr.ReloadAndOpen(mFileMgr, dir, null, mUserPolicy) == TCacheLoadMode.CLM_SYNCHRONIC;
                }
                catch (WfException e)
                {
                    if (WfLog.mLevel >= 1) WfLog.Err(module, "Failed to load the community cache: " + e.toString());
                }
            }
        }
        if (loadedNow)
            NotifyLoaded(files);
    }

    @Override
    public void CacheFileMgr_OnAsyncLoadComplete(WfCacheFilesMgrItf mgr, boolean ok)
    {
        ArrayList<WfCacheFileInfoItf> files;
        synchronized (this)
        {
            files = mFilesOfAsyncLoad;
        }
        if (WfLog.mLevel >= 3) WfLog.Info(module, "Background load of " + mgr.PrefixForDebug() + " files ended, ok=" + ok);
        NotifyLoaded(files);
    }

    // --- The loaded data ---

    public WfProvCacheMgr GetProvCacheMgr()
    {
        return mProvMgr;
    }

    public WfQualityCacheMgr GetQualityCacheMgr()
    {
        return mQualityMgr;
    }

    public WfOpnFileMgr GetOpnFileMgr()
    {
        return mOpnMgr;
    }

    /**
     * One partition a file, for the server to tell which files are out of date.
     */
    public synchronized void BuildServerRequest(ArrayList<ReqPartition> serverRequest)
    {
        mProvMgr.BuildServerRequest(serverRequest);
        mQualityMgr.BuildServerRequest(serverRequest);
        mOpnMgr.BuildServerRequest(serverRequest);
    }

    public synchronized ArrayList<WfOpnRealmRecord> CloneRealmList()
    {
        return mOpnMgr.CloneRealmList();
    }

    public synchronized HashMap<WfStringAdapter, ArrayList<WfOpnRecord>> CloneOpnWifiHash()
    {
        return mOpnMgr.CloneOpnWifiHash();
    }

    /**
     * The OPN record itself is the Wi-Fi's OPN detail; the third-party info adds nothing to it.
     */
    public WfOpnWifiItf OpnRecordToWifiObject(WfOpnRecord record, Wf3rdPartyInfoItf extInfo)
    {
        return record.Clone();
    }

    // --- Support ---

    private CommunityCacheMgr(String cacheDir, boolean enabled, TUserPolicy userPolicy)
    {
        mCacheDir = cacheDir;
        mEnabled = enabled;
        mUserPolicy = userPolicy;
    }

    private void Construct() throws WfException
    {
        mFileMgr = FileGlobals.GetFactory().CreateFileMgr();
        String dir = WeFiComCacheUtils.GetFullPolicyDirByTUserPolicy(mCacheDir, POLICY_DIR_PREFIX, mUserPolicy);
        try
        {
            mFileMgr.Open();
        }
        catch (IOException e)
        {
            throw new WfException(e.toString());
        }
        mProvMgr = WfProvCacheMgr.Create(0, this, dir, mUserPolicy);
        mQualityMgr = WfQualityCacheMgr.Create(0, this, dir, mUserPolicy);
        mOpnMgr = WfOpnFileMgr.Create(0, dir, this, mUserPolicy);
    }

    private static String CacheDir(String wefiRootDir) throws WfException
    {
        return WeFiFileUtils.NormalizeDir(WeFiFileUtils.NormalizeDir(wefiRootDir) + CACHE_DIR);
    }

    private void MakeDir(String dir) throws WfException
    {
        try
        {
            if (!mFileMgr.FolderExists(dir))
                mFileMgr.MkDir(dir);
        }
        catch (IOException e)
        {
            throw new WfException(e.toString());
        }
    }

    private void NotifyLoaded(ArrayList<WfCacheFileInfoItf> files)
    {
        for (CommunityCacheObserverItf observer : Observers())
        {
            observer.CommCache_OnLoadComplete();
            observer.CommCache_OnChange(files);
        }
    }

    private synchronized ArrayList<CommunityCacheObserverItf> Observers()
    {
        return new ArrayList<CommunityCacheObserverItf>(mObservers);
    }

    private static class DownloadedFile implements WfCacheFileInfoItf
    {
        private final String mUrl;
        private final String mPath;
        private final TWfHttpResult mResult;

        DownloadedFile(String url, String path, TWfHttpResult result)
        {
            mUrl = url;
            mPath = path;
            mResult = result;
        }

        @Override
        public boolean WasDownLoadedNow()
        {
            return true;
        }

        @Override
        public String GetFilePath()
        {
            return mPath;
        }

        @Override
        public String GetUrl()
        {
            return mUrl;
        }

        @Override
        public TWfHttpResult GetFileDownloadResult()
        {
            return mResult;
        }
    }
}
