/*
 * Adds AES cipher management to the cache files manager, so subclasses can get a cipher by
 * candidate index together with a shared key. StartLoading loads at once when there is already one
 * cipher per candidate. Otherwise it launches an async operation whose StartLongOperation creates
 * the missing ciphers, runs the shared load pass and reports the outcome to the observer. Ciphers
 * are kept across reloads and are only ever added. mReloading is true from StartLoading until
 * loading ends or cipher creation fails.
 */
package com.bratenor.cache;

import com.bratenor.cache.type.TCacheLoadMode;
import com.bratenor.enc.WfCipherItf;
import com.bratenor.enc.WfEncFactoryItf;
import com.bratenor.enc.WfEncGlobals;
import com.bratenor.enc.WfSecretKeySpecItf;
import com.bratenor.logger.WfLog;
import com.bratenor.thrd.ThreadsFactoryItf;
import com.bratenor.thrd.ThreadsGlobals;
import com.bratenor.thrd.WfAsyncItf;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;

public abstract class WfEncryptedCacheFilesMgr extends WfCacheFilesMgr implements WfAsyncItf
{
    private static final String mModule = "CommCache";
    
    private ThreadsFactoryItf mThreadsFactory;
    /**
     * One cipher per candidate index; GetCipher(i) pairs with the index that CreateAndOpenFile
     * receives.
     */
    private ArrayList<WfCipherItf> mCiphers;
    /**
     * AES key spec created once in Construct and handed to subclasses by GetKey.
     */
    private WfSecretKeySpecItf mKey;
    /**
     * Starts true and is set to false when a load pass ends or when ciphers cannot be created.
     */
    private boolean mReloading = true;
    
    //========================================================
    //                       WfAsyncItf
    //========================================================
    public int StartLongOperation()
    {
        // Creates only the shortfall: for example, 5 candidates and 3 ciphers create 2. Returns 0
        // on success and 1 if a cipher could not be created. On failure, ciphers added before it
        // stay in the list, no files are loaded, and the observer still gets ok=false.
        int ret = 0;
        int numCandidates = NumCandidates();
        int numCiphers = mCiphers.size();
        int notYetAllocated = numCandidates - numCiphers;

        if (WfLog.mLevel >= 3) WfLog.Info(mModule, "Creating ciphers for cache files: " + PrefixForDebug() + " (notLoaded=" + notYetAllocated + ", total=" + numCandidates + ")");
        try
        {
            WfEncFactoryItf encFactoryItf = WfEncGlobals.GetFactory();
            for (int i=0; i<notYetAllocated; i++)
            {
                WfCipherItf cipher = encFactoryItf.CreateCipher("AES/CBC/PKCS5Padding");
                mCiphers.add(cipher);
            }
        }
        catch (WfException e)
        {
            if (WfLog.mLevel >= 1) WfLog.Err(mModule, "Failed to initialize ciphers: " + e.toString());
            ret = 1;
            mReloading = false;
        }
        boolean ok = ret == 0;
        
        if (ok)
        {
            if (WfLog.mLevel >= 3) WfLog.Info(mModule, "Ciphers created for cache files: " + PrefixForDebug());
            DoLoadCandidates();
        }
        // The observer is told in both outcomes; the synchronous path in StartLoading makes no
        // such call.
        WfCacheFileMgrObserverItf observer = GetObserver();
        if (observer != null)
        {
            observer.CacheFileMgr_OnAsyncLoadComplete(this, ok);
        }
        return ret;
    }
    
    public TCacheLoadMode StartLoading()  throws WfException
    {
        mReloading = true;
        TCacheLoadMode mode = null;
        int numCandidates = NumCandidates();
        int numCiphers = mCiphers.size();
        // Candidates beyond the cipher count would have no cipher at their index, so loading waits
        // for the async operation. When there are enough ciphers, the files load on the calling
        // thread.
        if (numCandidates > numCiphers) // Do we already have enough ciphers ?
        {
            // We need to generate ciphers
            if (WfLog.mLevel >= 3) WfLog.Info(mModule, "Need more ciphers for files of type " + PrefixForDebug() + ". ciphers=" + numCiphers + ", candidates=" + numCandidates + ". Starting thread.");
            mThreadsFactory.LaunchAsyncOperation(this); // will later call "StartLongOperation" in our thread
            mode = TCacheLoadMode.CLM_ASYNCHRONIC;
        }
        else
        {
            DoLoadCandidates();
            mode = TCacheLoadMode.CLM_SYNCHRONIC;
        }
        return mode;
    }
    
    protected WfEncryptedCacheFilesMgr(int maxFiles, WfCacheFileMgrObserverItf observer)
    {
        super(maxFiles, observer);
    }

    /**
     * Sets up the cipher list, the thread factory and the key before calling super.Construct,
     * which creates the file list.
     */
    @Override
    protected void Construct() throws WfException
    {
        mCiphers = new ArrayList<WfCipherItf>();
        mThreadsFactory = ThreadsGlobals.GetFactory();
        // Placeholder key material
        byte[] keyMaterial = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        
        mKey = WfEncGlobals.GetFactory().CreateSecretKeySpec(keyMaterial, 0, 16, "AES");    
        super.Construct();
    }

    /**
     * Throws a WfException for an index outside the ciphers created so far.
     */
    protected WfCipherItf GetCipher(int index) throws WfException
    {
        int numCiphers = mCiphers.size();        
        if (index < 0 || index >= numCiphers)
            throw new WfException("GetCipher got a bad index");
        WfCipherItf cipher = mCiphers.get(index);
        return cipher;        
    }
    
    protected WfSecretKeySpecItf GetKey()
    {
        return mKey;
    }    

    // Used by sub classes
    protected boolean IsReloading()
    {
        return mReloading;
    }
    
    /**
     * Runs the base load pass and then clears the reloading flag.
     */
    private void DoLoadCandidates()
    {
        super.LoadSynchronously();
        mReloading = false;
    }
}
