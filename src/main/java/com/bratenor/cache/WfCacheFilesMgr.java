/*
 * Manages a directory of cache files: it lists the files a subclass cares about, sorts them, opens
 * each one through the subclass, keeps the good ones in a list capped at a maximum count, and
 * deletes bad, invalid or surplus files from disk. ReloadAndOpen is the entry point; it clears
 * prior state, builds the candidate list and hands off to the subclass's StartLoading, whose
 * implementation decides when LoadSynchronously runs. Files that opened with errors are set aside
 * only for reporting, and both lists feed BuildServerRequest. When no candidate loads any values,
 * a built-in file supplied by the subclass is loaded instead. Construct must run before any
 * reload, because the file list is created there.
 */
package com.bratenor.cache;

import com.bratenor.cache.type.TCacheLoadMode;
import com.bratenor.file.DirEntryElementItf;
import com.bratenor.file.FileFactoryItf;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.TDirEntryFilter;
import com.bratenor.file.WeFiFileUtils;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.types.TUserPolicy;
import com.bratenor.xcpt.WfException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import wefi.cl.ReqPartition;

public abstract class WfCacheFilesMgr implements WfCacheFilesMgrItf
{
    private static final String mModule = "CommCache";

    /**
     * Middle part of every built-in file name, placed between the prefix and the policy number by
     * BuiltInFullPath.
     */
    private final static String BUILT_IN_FILE_NAME = "_built_in_";

    protected static final String BUILT_IN_DIR = "built_in";

    /**
     * Directory given to ReloadAndOpen, reused to locate the built-in file when no candidate loads
     * values.
     */
    protected String mPidDir;
    
    /**
     * Candidate entries for the current reload, sorted by LoadCandidateList. A candidate's
     * position here is the index passed to CreateAndOpenFile. The list is set to null once
     * LoadSynchronously finishes.
     */
    private ArrayList<WfCacheFileEntry> mCandidates;
    /**
     * Files that opened without error, in candidate order; created by Construct, so every method
     * that reads it needs Construct to have run first.
     */
    private ArrayList<WfCacheFileItf> mFiles;

    /**
     * Created lazily on the first error and set back to null by ClearFileList, so readers must
     * check for null.
     */
    private ArrayList<WfCacheFileItf> mErrorFiles; // Partitions that cause exception, or were purposely won't be loaded
    
    private FileMgrItf mFileMgr;
    /**
     * Created lazily by MarkFilenameForDeletion and set back to null after DeleteUnwantedFiles
     * runs.
     */
    private ArrayList<WfStringAdapter> mRemovalList; // Files to be removed
    /**
     * Cap on kept files: after loading, every file at index mMaxFiles or above is removed and
     * deleted.
     */
    private int mMaxFiles;

    protected TUserPolicy mUserPolicy = TUserPolicy.NO_POLICY;
    
    private WfCacheFileMgrObserverItf mObserver;
    
    /**
     * Only grows, because InsertCandidate raises it and nothing resets it, so it keeps the largest
     * value across reloads.
     */
    private long mNewestFileTimestamp; // The most recent among all files seen
    
    protected ArrayList<WfCacheFileItf> mBuiltInFiles = null; 
    
    /**
     * Stores the file manager, policy and directory for the later loading steps, then reloads. The
     * result is whatever mode the subclass's StartLoading reports, so loading may still be running
     * when this returns.
     */
    public TCacheLoadMode ReloadAndOpen(FileMgrItf fileMgr, String dir, HashMap<WfStringAdapter, WfStringAdapter> keepFiles, TUserPolicy userPolicy) throws WfException
    {
        mFileMgr = fileMgr;
        mUserPolicy = userPolicy;
        mPidDir = dir;
        TCacheLoadMode mode = LoadFromDir(dir, keepFiles);
        return mode;
    }
    
    /**
     * Closes every good file but leaves them in mFiles; error files were already closed when they
     * were set aside.
     */
    public void Close()
    {
        for (WfCacheFileItf file : mFiles)
        {
            file.Close();
        }
    }
    
    /**
     * Good files are added before error files, so the request lists them in that order.
     */
    public void BuildServerRequest(ArrayList<ReqPartition> serverRequest)
    {
        if (WfLog.mLevel >= 4) WfLog.Debug(mModule, PrefixForDebug() + ": " + SafeSize(mFiles) + " good files, " + SafeSize(mErrorFiles) + " bad files");
        AddFilesToServerRequest(serverRequest, mFiles);
        AddFilesToServerRequest(serverRequest, mErrorFiles);
    }
    
    @Override
    public int MaxFiles()
    {
        return mMaxFiles;
    }
    
    /**
     * Returns the internal list itself, so callers see later reloads, and any change they make
     * alters the manager's state.
     */
    public ArrayList<WfCacheFileItf> GetFiles()
    {
        return mFiles;
    }
    
    /**
     * Appends good files and then error files to the caller's list; a null error list adds
     * nothing.
     */
    public void GetCacheItemsDebug(ArrayList<WfCacheFileItf> lst)
    {
        AddFilesFromListForDebug(lst, mFiles);
        AddFilesFromListForDebug(lst, mErrorFiles);
    }
    
    public long NewestFileTimestamp()
    {
        return mNewestFileTimestamp;
    }
    
    /**
     * Checks the relative name against CaresAboutFile first, so a name the subclass ignores gives
     * false without a search. Otherwise it needs an exact full-path match in the good list on a
     * file whose HasError is still false.
     */
    public boolean ContainsFileWithNoErr(String filePath)
    {
        boolean result = false;
        String fileName = WeFiComCacheUtils.GetRelativeName(filePath);
        boolean caresAboutfile = CaresAboutFile(fileName);
    
        if(caresAboutfile)
        {
            //check if its in the files and has no errors
            ArrayList<WfCacheFileItf> files = GetFiles();
            int filesNum = files.size();
    
            for(int j=0; j<filesNum; j++)
            {
                WfCacheFileItf cacheFile = files.get(j);
                String cacheFilePath = cacheFile.GetFullPath();
                if(cacheFilePath.equals(filePath))
                {
                    if(cacheFile.HasError() == false)
                    {
                        return true;
                    }
                }
            }
        }
    
        return result;
    }

    protected WfCacheFileMgrObserverItf GetObserver()
    {
        return mObserver;
    }
    
    private static void AddFilesFromListForDebug(ArrayList<WfCacheFileItf> result, ArrayList<WfCacheFileItf> src)
    {
        int size = src == null ? 0 : src.size();
        for (int i=0; i<size; i++)
        {
            WfCacheFileItf file = src.get(i);
            result.add(file);
        }
    }
    
    // Used by sub classes
    protected int NumCandidates()
    {
        // Returns 0 both before the first reload and after LoadSynchronously has cleared the list.
        return mCandidates == null ? 0 : mCandidates.size();
    }
    
    /**
     * Only stores settings; the subclass must call Construct afterwards, since mFiles is created
     * there.
     */
    protected WfCacheFilesMgr(int maxFiles, WfCacheFileMgrObserverItf observer)
    {
        mMaxFiles = maxFiles;
        mObserver = observer;
    }

    protected void Construct() throws WfException {
        mFiles = new ArrayList<WfCacheFileItf>();
    }
        
    /**
     * Runs the whole load pass: open the candidates, drop bad, invalid and surplus files, delete
     * them from disk, then release the candidate list so NumCandidates drops to 0.
     */
    protected void LoadSynchronously()
    {
        LoadFiles();
        DeleteUnwantedFiles();
        mCandidates = null;
    }
    
    private void AddFilesToServerRequest(ArrayList<ReqPartition> serverRequest, ArrayList<WfCacheFileItf> files)
    {
        int size = files == null ? 0 : files.size();
        for (int i=0; i<size; i++)
        {
            WfCacheFileItf file = files.get(i);
            AddOneFileToServerRequest(serverRequest, file);
        }
    }
    
    /**
     * An error file is reported with errIndication 1 and timestamp 0; a good file is reported with
     * errIndication 0 and its server timestamp.
     */
    private static void AddOneFileToServerRequest(ArrayList<ReqPartition> serverRequest, WfCacheFileItf file)
    {
        String pidName = file.GetRelativeName();
        long timeStamp = file.GetServerTimeStamp();
        int errIndication = 0;
        if (file.HasError())
        {
            errIndication = 1;
            timeStamp = 0;
        }
        ReqPartition reqPartition = CreateReqPartition(pidName, timeStamp, errIndication);
        serverRequest.add(reqPartition);
    }
    
    private static ReqPartition CreateReqPartition(String pidName, long timeStamp, int errIndication)
    {
        ReqPartition reqPartition = new ReqPartition();
        reqPartition.setPidName(pidName);
        reqPartition.setTimeStamp(timeStamp);
        reqPartition.setErrIndication(errIndication);
        return reqPartition;
    }
    
    /**
     * An IOException from listing the directory is rethrown as a WfException carrying its text;
     * loading starts only when the listing succeeded.
     */
    private TCacheLoadMode LoadFromDir(String dir, HashMap<WfStringAdapter, WfStringAdapter> keepFiles) throws WfException
    {
        if (WfLog.mLevel >= 4) WfLog.Debug(mModule, "Searching for " + PrefixForDebug() + " files in : " + dir);
        ClearFileList();
        try
        {
            LoadCandidateList(dir, keepFiles);
        }
        catch (IOException e)
        {
            throw new WfException(e.toString());
        }
        TCacheLoadMode loadMode = StartLoading();
        return loadMode;
    }

    private void ClearFileList()
    {
        // Files are closed before the list is cleared, so no open handles are lost. The error list
        // is dropped entirely and rebuilt on demand.
        Close();
        mFiles.clear(); // Removing all files from cache
        if (mErrorFiles != null)
        {
            mErrorFiles.clear();
            mErrorFiles = null;
        }
    }
        
    /**
     * Deletes in the reverse order of marking. A failed deletion is logged and skipped, and the
     * list is dropped anyway, so that file is not retried in this pass.
     */
    private void DeleteUnwantedFiles()
    {
        if (mRemovalList != null)
        {
            int size = mRemovalList.size();
            for (int i=size-1; i>=0; i--)
            {
                WfStringAdapter adapter = mRemovalList.get(i);
                String fullPath = adapter.GetValue();
                if (WfLog.mLevel >= 4) WfLog.Debug(mModule, "Deleting comm cache file: " + fullPath);
                DeleteFileNoThrow(mFileMgr, fullPath);
            }
            mRemovalList = null;
        }
    }
    
    private void DeleteFileNoThrow(FileMgrItf fileMgr, String fullPath)
    {
        try
        {
            fileMgr.DeleteFile(fullPath);
        }
        catch (IOException e)
        {
            if (WfLog.mLevel >= 2) WfLog.Warn(mModule, "Failed to delete \"" + fullPath + "\": " + e.toString());
        }
    }
    
    /**
     * The order matters: the validity check and the size cap both work on the mFiles that
     * LoadAllCandidates built. The cap is applied only after invalid files are gone, so invalid
     * files do not use up slots.
     */
    private void LoadFiles()
    {
        LoadAllCandidates();
        MarkInvalidFilesForDeletion();
        MarkExcessFilesForDeletion();
    }
    
    /**
     * Opens each candidate with its index. If opening throws or returns null, the path is only
     * marked for deletion. A file with HasError is closed, kept in the error list and marked. Any
     * other file joins mFiles.
     */
    private void LoadAllCandidates()
    {
        int size = mCandidates.size();
        for (int i=0; i<size; i++)
        {
            WfCacheFileEntry candidate = mCandidates.get(i);
            String fullPath = candidate.GetFullPath();
            WfCacheFileItf file;
            
            try
            {
                file = CreateAndOpenFile(mFileMgr, i, fullPath);
                if (WfLog.mLevel >= 3) WfLog.Info(mModule, "Loaded \"" + file.GetRelativeName() + "\"");
            }
            catch (Throwable t) // Our app can not crash due to a bad cache file 
            {
                if (WfLog.mLevel >= 2) WfLog.Warn(mModule, "Failed to load \"" + fullPath + "\": " + t.toString());
                WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Failed to load a community cache file", t, fullPath);
                file = null;
            }
                
            if (file == null)
            {
                // Exception happened. Mark it for deletion
                MarkFilenameForDeletion(fullPath);
            }
            else if (file.HasError())
            {
                if (WfLog.mLevel >= 2) WfLog.Warn(mModule, "File has error: " + fullPath);
                // Since this one can not be loaded - mark it for deletion
                file.Close();
                // Kept in the error list even though it is marked for deletion, so
                // BuildServerRequest can still report it to the server.
                AddToErrorFiles(file);
                MarkFilenameForDeletion(fullPath);
            }
            else
            {
                if (candidate.ShouldKeep())
                    file.SetKeepFlag(true);
                
                AddToCacheFiles(file);
                // Only files relevant to the current policy get their values loaded and are
                // flagged as loaded; the others stay in mFiles unloaded.
                if (file.IsRelevantForCurrentPolicy(mUserPolicy))
                {
                    try
                    {
                        LoadValues(file);
                        file.SetLoaded(true);
                        if (WfLog.mLevel >= 3) WfLog.Info(mModule, "Loaded Current Policy file \"" + file.GetRelativeName() + "\"");
                    }
                    catch (Exception e) // Our app can not crash due to a bad cache file 
                    {
                        if (WfLog.mLevel >= 2) WfLog.Warn(mModule, "Failed to load values \"" + fullPath + "\": " + e.getMessage());
                        // The file was appended just above, so it sits at the last index; removing
                        // it there takes it back out of mFiles and queues its path.
                        MarkForDeletion(file, mFiles.size() - 1);
                    }
                }
            }
        }
        // Falls back to the built-in file when the directory had no candidates or no kept file
        // loaded values, for example when two files are both for other policies.
        if (size == 0 || NofileWasLoaded())
        {
            LoadBuiltInFile(mPidDir, mUserPolicy);
        }
    }
    
    /**
     * Also true when mFiles is empty.
     */
    private boolean NofileWasLoaded()
    {
        int size = mFiles.size();
        for (int i=0; i<size; i++)
        {
            WfCacheFileItf file = mFiles.get(i);
            if (file.IsLoaded())
                return false;
        }
        
        return true;
    }
    
    private void MarkInvalidFilesForDeletion()
    {
        
        int i = 0;
        while (i<mFiles.size())
        {
            WfCacheFileItf file = mFiles.get(i);
            // PostLoadValidity receives the file's current index in mFiles.
            boolean isValid = PostLoadValidity(file, i);
            if (isValid)
            {
                i++;
                continue;
            }
            if (WfLog.mLevel >= 3) WfLog.Info(mModule, "File " + file.GetRelativeName() + " is not (or no longer) valid. Removing it.");
            // Removing at i shifts the next file into slot i, so i stays the same. For example,
            // with files A, B and C where B is invalid, C is checked next at index 1.
            MarkForDeletion(file, i);
            // No incrementation of 'i'
        }
    }
    
    /**
     * Walks from the end down to index mMaxFiles. With 7 files and a cap of 5, indexes 6 and then
     * 5 are removed and the first five in candidate order stay; with 5 or fewer files nothing
     * happens.
     */
    private void MarkExcessFilesForDeletion()
    {
        int size = mFiles.size();
        for (int i=size-1; i>=mMaxFiles; i--)
        {
            WfCacheFileItf file = mFiles.get(i);
            if (WfLog.mLevel >= 3) WfLog.Info(mModule, "File " + file.GetRelativeName() + " removed, because there are newer files");
            MarkForDeletion(file, i);
        }
    }
    
    /**
     * The caller must pass the file's own index in mFiles. The file is closed before it is
     * removed, and its path is queued for deletion.
     */
    private void MarkForDeletion(WfCacheFileItf file, int index)
    {
        String fullPath = file.GetFullPath();
        file.Close();
        mFiles.remove(index);
        MarkFilenameForDeletion(fullPath);
    }
    
    private void MarkFilenameForDeletion(String fullPath)
    {
        WfStringAdapter adapter = WfStringAdapter.Create(fullPath);
        if (mRemovalList == null)
        {
            mRemovalList = NewStringList();
        }
        mRemovalList.add(adapter);
    }

    /**
     * Replaces any previous candidate list. Only names accepted by CaresAboutFile become
     * candidates, and an IOException from the enumeration propagates to the caller.
     */
    private void LoadCandidateList(String dir, HashMap<WfStringAdapter, WfStringAdapter> keepFiles) throws IOException 
    {
        mCandidates = new ArrayList<WfCacheFileEntry>(0);

        ArrayList<DirEntryElementItf> files = mFileMgr.EnumFolderContents(dir, TDirEntryFilter.FILES_ONLY);
        int size = files.size();
        if (WfLog.mLevel >= 3) WfLog.Info(mModule, "LoadCandidateList - file list size=" + size);
        for (int i=0; i<size; i++)
        {
            DirEntryElementItf itf = files.get(i);
            String name = itf.GetName();
            if (CaresAboutFile(name))
            {
                InsertCandidate(dir, name, keepFiles);
            }
        }
        WfCacheFileEntryComparator comparator = WfCacheFileEntryComparator.Create();
        Collections.sort(mCandidates, comparator); // Sort the candidate files from newest to oldest
    }
    
    /**
     * The full path is dir and name joined with nothing in between, so dir must already end with a
     * separator. The keep check uses the bare name, so keepFiles must be keyed by file name rather
     * than by path.
     */
    private void InsertCandidate(String dir, String name, HashMap<WfStringAdapter, WfStringAdapter> keepFiles)
    {
        if (WfLog.mLevel >= 3) WfLog.Info(mModule, "Adding " + PrefixForDebug() + " file candidate: " + name);
        StringBuilder sb = new StringBuilder();
        sb.append(dir);
        sb.append(name);
        String fullPath = sb.toString();
        boolean shouldKeep = ExistsInMap(keepFiles, name);
        long timestamp = FileTimestamp(fullPath);
        if (timestamp > mNewestFileTimestamp)
            mNewestFileTimestamp = timestamp;
        WfCacheFileEntry entry = WfCacheFileEntry.Create(fullPath, timestamp, shouldKeep);
        mCandidates.add(entry);
    }
    
    /**
     * A failed lookup yields 0, which can never raise mNewestFileTimestamp.
     */
    private long FileTimestamp(String fullPath)
    {
        long timestamp = 0;
        try
        {
            timestamp = mFileMgr.GetLastModificationTimeInMillisSince1970UTC(fullPath);
        }
        catch (IOException e) 
        { 
            // leave '0' there
        }
        return timestamp;
    }
    
    /**
     * A null map counts as no match. The lookup builds an adapter from the value, so matching
     * follows WfStringAdapter's key equality.
     */
    public static boolean ExistsInMap(HashMap<WfStringAdapter, WfStringAdapter> map, String value)
    {
        if (map == null)
            return false;
        WfStringAdapter adapter = WfStringAdapter.Create(value);
        return map.containsKey(adapter);
    }
    
    private static ArrayList<WfStringAdapter> NewStringList()
    {
        ArrayList<WfStringAdapter> lst = new ArrayList<WfStringAdapter>();
        return lst;
    }
    
    private void AddToCacheFiles(WfCacheFileItf file)
    {
        mFiles.add(file);
    }

    private void AddToErrorFiles(WfCacheFileItf file)
    {
        if (mErrorFiles == null)
            mErrorFiles = new ArrayList<WfCacheFileItf>();

        mErrorFiles.add(file);
    }

    private static int SafeSize(ArrayList<WfCacheFileItf> lst)
    {
        return lst == null ? 0 : lst.size();
    }
    
    /**
     * Installs newFilePath into builtInDir only when no file with the same relative name is there
     * yet, so an existing built-in file is never replaced; a null path does nothing. It opens its
     * own file manager, wraps an IOException as a WfException and closes the manager in finally,
     * even on failure.
     */
    public static void UpgradeBuiltInFile(String builtInDir, String newFilePath) throws WfException
    {
        if(newFilePath != null)
        {
            FileFactoryItf fileFactory = FileGlobals.GetFactory();
            FileMgrItf fileMgr = fileFactory.CreateFileMgr();
            try
            {
                fileMgr.Open();
                if (!fileMgr.FolderExists(builtInDir))
                {
                    fileMgr.MkDir(builtInDir);
                }
                String relativeName = WeFiComCacheUtils.GetRelativeName(newFilePath);
                if (!fileMgr.FolderExists(builtInDir))
                {
                    fileMgr.MkDir(builtInDir);
                }
                StringBuilder sb = new StringBuilder(WeFiFileUtils.NormalizeDir(builtInDir));
                sb.append(relativeName);
                String targetFile = sb.toString();
                if(fileMgr.FileExists(targetFile))
                {
                    if (WfLog.mLevel >= 4) WfLog.Debug(mModule, "Folder already contains a built-in file. Ignoring installation file");
                }
                else
                {
                    if (WfLog.mLevel >= 4) WfLog.Debug(mModule, "Copying Built in file from installation: " + newFilePath + "-->" + targetFile);
                    fileMgr.CopyFile(newFilePath, targetFile);
                }
            }
            catch (IOException e)
            {
                throw new WfException(e.toString());
            }
            finally
            {
                Close(fileMgr);
            }
        }
    }
    
    /**
     * Builds the normalized dir, then the prefix, "_built_in_", the policy number and the suffix.
     * NO_POLICY is mapped to POLICY_0's number, so both share one file. For example, prefix pid
     * and suffix .dat give pid_built_in_N.dat, where N is POLICY_0's number.
     */
    protected static String BuiltInFullPath(String dir, String filePrefix, String fileSuffix, TUserPolicy userPolicy) throws WfException
    {
        StringBuilder sb = new StringBuilder(WeFiFileUtils.NormalizeDir(dir));
        int userPolicyInt = userPolicy.FromEnumToInt();
        if(userPolicyInt == TUserPolicy.NO_POLICY.FromEnumToInt())
        {
            userPolicyInt = TUserPolicy.POLICY_0.FromEnumToInt();
        }
        sb.append(filePrefix);
        sb.append(BUILT_IN_FILE_NAME);
        sb.append(userPolicyInt);
        sb.append(fileSuffix);
        String fullPath = sb.toString();
        
        return fullPath;
    }

    /**
     * Tolerates a null manager, so it can run in a finally block before the manager exists.
     */
    protected static void Close(FileMgrItf fileMgr)
    {
        if (fileMgr != null)
            fileMgr.Close();
    }
}
