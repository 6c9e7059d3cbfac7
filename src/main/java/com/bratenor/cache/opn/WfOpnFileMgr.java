/*
 * Manages cache files of the OPN pid type. It accepts only file names that map to that type, reads
 * downloaded files through WfOpnFileReader, and on construction also tries to load a built-in file
 * from a built_in directory. Every lookup first collects loaded downloaded files relevant to the
 * current user policy, falls back to the built-in files only when none qualify, and answers only
 * when exactly one file results. The clone methods read from that same single file and clone each
 * record, so callers get their own record objects. Instances come from Create, because the
 * constructor is private and Construct must run after it.
 */
package com.bratenor.cache.opn;

import com.bratenor.cache.WeFiComCacheUtils;
import com.bratenor.cache.WfCacheFileItf;
import com.bratenor.cache.WfCacheFileMgrObserverItf;
import com.bratenor.cache.WfSimpleCacheFilesMgr;
import com.bratenor.cache.type.TPidFileType;
import com.bratenor.file.FileFactoryItf;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.WeFiFileUtils;
import com.bratenor.find.WfWifiPlaceItf;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.types.TUserPolicy;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.util.WfHashMapIterator;
import com.bratenor.xcpt.WfException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WfOpnFileMgr extends WfSimpleCacheFilesMgr {
	
	/**
	 * Passed with the directory and user policy to BuiltInFullPath to build the built-in file's
	 * full path.
	 */
	private static final String  OPN_BUILT_IN_PREFIX = "OPN13";
	private static final String  OPN_BUILT_IN_SUFFIX = ".bin";

	/**
	 * Used when Create gets a zero or negative file count.
	 */
	private static final int     MAX_FILES_DEFAULT = 1;

	private static final String  module = "CommCache";
	
    /***********************************
     * Statics	
     */

	public static WfOpnFileMgr Create (
			int maxFiles, // number of relevant files that will be loaded to memory.
			String fileDir,   // directory of the built-in file of this type.
			WfCacheFileMgrObserverItf observer,
			TUserPolicy userPolicy
			) throws WfException 
	{
		// For example, a maxFiles of 0 or -3 becomes 1.
		if (maxFiles <= 0) { maxFiles = MAX_FILES_DEFAULT; }
		
		WfOpnFileMgr self = new WfOpnFileMgr(maxFiles, observer);
		// Construct runs the base Construct and then tries the built-in load, so the built-in file
		// is in place before Create returns.
		self.Construct(fileDir,userPolicy);
		return self;
	}

	@Override
	public boolean CaresAboutFile(String fullFileName) {
		// Delegates to the static check, which keeps the rule in one place.
		return DoesCareAboutFile(fullFileName);
	}
	
	private static boolean DoesCareAboutFile(String fullFileName) {
		// The pid type is worked out from the full file name alone, not from the file's contents.
		TPidFileType pftype = WeFiComCacheUtils.GetPidType(fullFileName);
		return (pftype == TPidFileType.PFT_OPN);
	}


	@Override
	public WfCacheFileItf CreateAndOpenFile(FileMgrItf fileMgr, int index, String fullFileName) throws WfException {
		
		// The reader is already loaded and closed here. A file whose policy does not match is
		// still returned, but it stays unloaded, so GetReleventFile skips it because it requires
		// IsLoaded.
		WfOpnFileReader file = WfOpnFileReader.CreateLoadAndClose(fileMgr, fullFileName);
		// Mark it loaded only if it can be relevant - has correct policy.
		if (file.IsRelevantForCurrentPolicy(mUserPolicy))
		{
			file.SetLoaded(true);
		}
		
		WfCacheFileItf ret = file;
		return ret;
	}

	@Override
	public boolean PostLoadValidity(WfCacheFileItf file, int index) {
		// No extra check after loading, so every file is accepted.
		return true;
	}

	@Override
	public String PrefixForDebug() {
		return WeFiComCacheUtils.GetPrefix(TPidFileType.PFT_OPN);
	}
	
	@Override
	public void LoadBuiltInFile(String fileDir, TUserPolicy userPolicy) {

		FileFactoryItf fileFactory = FileGlobals.GetFactory();
		FileMgrItf fileMgr = fileFactory.CreateFileMgr();

		try {
			String builtInDir = fileDir;
			try {
				// Appends built_in only when the path does not already contain it; for example
				// "/data/cache/" becomes the normalized "/data/cache/built_in". The string is
				// appended directly.
				if (fileDir.indexOf("built_in") == -1)
					builtInDir = WeFiFileUtils.NormalizeDir(fileDir + "built_in");

				// set OPN built_in file
				String Opnbuilt = BuiltInFullPath(builtInDir, OPN_BUILT_IN_PREFIX, OPN_BUILT_IN_SUFFIX, userPolicy);
				// The manager is opened before the file is read; the outer finally closes it on
				// every path.
				fileMgr.Open();
				LoadBuiltInFile(fileMgr,Opnbuilt);
			} catch (Throwable x){
				WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Error while trying to load OPN built in file", x, fileDir);
			}
				
		} finally {
			// Always close the fileMgr
			Close(fileMgr);
		}
		
		// Note: no expiriation for built-in files.
	}
	
	/**
	 * Null-guarded so the finally block can call it without checks.
	 */
	protected static void Close(FileMgrItf fileMgr) {
		if (fileMgr != null)
			fileMgr.Close();
	}	
	
	/**
	 * Returns true only for a non-null list with exactly one entry. A null or empty list gives
	 * false, and two or more entries log an error (at level 1 or higher) and also give false,
	 * which makes every lookup return null.
	 */
	private boolean ValidOpnList(ArrayList<WfCacheFileItf> fileList)
	{
		boolean valid = false;
		
		if (fileList != null)
		{
			int numOfFiles = fileList.size();
			if (numOfFiles != 0)
			{
				if (numOfFiles > 1)
				{
					if (WfLog.mLevel >= 1) {
						WfLog.Err(module,"Got more then one relevent opn file. return null");
					}
				}
				else
				{
					valid = true;
				}
			}
		}
		
		return valid;
	}
	
	/**
	 * Returns null unless exactly one relevant file exists and its entry is non-null; otherwise
	 * the search is delegated to that file's reader.
	 */
	public WfOpnRecord GetCellRecord(WfCellItf cellData)
	{
		WfOpnRecord opnRecord = null;
		
		ArrayList<WfCacheFileItf> fileList = GetOpnFiles();
		
		if (ValidOpnList(fileList))
		{
			WfCacheFileItf opnFileItf = fileList.get(0);
			if (opnFileItf != null)
			{
				WfOpnFileReader opnFile = WfOpnFileReader.UpCast(opnFileItf);
				opnRecord = opnFile.GetCellRecord(cellData);
			}
		}
		
		return opnRecord;		
	}
	
	/**
	 * Follows the same single-file path as GetCellRecord, searching by access point.
	 */
	public WfOpnRecord GetWifiRecord(AccessPointItf ap)
	{
		WfOpnRecord opnRecord = null;
		
		ArrayList<WfCacheFileItf> fileList = GetOpnFiles();
		
		if (ValidOpnList(fileList))
		{
			WfCacheFileItf opnFileItf = fileList.get(0);
			if (opnFileItf != null)
			{
				WfOpnFileReader opnFile = WfOpnFileReader.UpCast(opnFileItf);
				opnRecord = opnFile.GetWifiRecord(ap);
			}
		}
		
		return opnRecord;
	}
	
	/**
	 * Same as the access point lookup, but searching by Wi-Fi place.
	 */
	public WfOpnRecord GetWifiRecord(WfWifiPlaceItf place)
	{
		WfOpnRecord opnRecord = null;
		
		ArrayList<WfCacheFileItf> fileList = GetOpnFiles();
		
		if (ValidOpnList(fileList))
		{
			WfCacheFileItf opnFileItf = fileList.get(0);
			if (opnFileItf != null)
			{
				WfOpnFileReader opnFile = WfOpnFileReader.UpCast(opnFileItf);
				opnRecord = opnFile.GetWifiRecord(place);
			}
		}
		
		return opnRecord;			
	}
	
	/**
	 * Same single-file path, resolving a realm by its numeric id.
	 */
	public WfOpnRealmRecord GetRealmRecord(int realmID)
	{
		WfOpnRealmRecord opnRealmRecord = null;
		
		ArrayList<WfCacheFileItf> fileList = GetOpnFiles();
		
		if (ValidOpnList(fileList))
		{
			WfCacheFileItf opnFileItf = fileList.get(0);
			if (opnFileItf != null)
			{
				WfOpnFileReader opnFile = WfOpnFileReader.UpCast(opnFileItf);
				opnRealmRecord = opnFile.GetOpnRealmRecord(realmID);
			}
		}
		
		return opnRealmRecord;		
	}
	

    /**
     * Shared by both clone methods; returns null under the same conditions that make the lookups
     * return null.
     */
    private WfOpnFileReader GetOpnFileReader()
    {
    	WfOpnFileReader ret = null;
    	ArrayList<WfCacheFileItf> fileList = GetOpnFiles();
		if (ValidOpnList(fileList))
		{
			WfCacheFileItf opnFileItf = fileList.get(0);
			if (opnFileItf != null)
			{
				ret = WfOpnFileReader.UpCast(opnFileItf);
			}
		}
		return ret;
    }
	
	/**
	 * Always returns a list, which is empty when there is no single relevant file or the reader
	 * has no realms; each realm is cloned before it is added.
	 */
	public ArrayList<WfOpnRealmRecord> CloneRealmList()
	{		
		ArrayList<WfOpnRealmRecord> lst = CreateEmptyRealmList();
		WfOpnFileReader rdr = GetOpnFileReader();
		
		if (rdr != null) {
			ArrayList<WfOpnRealmRecord> src = rdr.GetAllRealms();
			int size = (src == null ? 0 : src.size());
			for (int i = 0; i < size; i++) {
				WfOpnRealmRecord raw = src.get(i);
				WfOpnRealmRecord cln = raw.Clone();
				lst.add(cln);
			}
		}
		return lst;
	}
	
	/**
	 * Each value list is cloned record by record, and each key is re-created through
	 * WfStringAdapter.Create from the old key's string; the result is an empty map when there is
	 * no reader.
	 */
	public HashMap<WfStringAdapter, ArrayList<WfOpnRecord>> CloneOpnWifiHash()
	{
		HashMap<WfStringAdapter, ArrayList<WfOpnRecord>> hash = CreateEmptyOpnWifiHash();
		WfOpnFileReader rdr = GetOpnFileReader();
		if (rdr != null) {
			HashMap<WfStringAdapter,ArrayList<WfOpnRecord>> raw = rdr.GetAllOpnWifis();
			WfHashMapIterator<WfStringAdapter, ArrayList<WfOpnRecord>> it = new WfHashMapIterator<>(raw);
			while (it.hasNext())
			{
				Map.Entry<WfStringAdapter, ArrayList<WfOpnRecord>> entry = it.next();
				ArrayList<WfOpnRecord> src = entry.getValue();
				ArrayList<WfOpnRecord> cln = CloneOpnRecordArray(src);
				WfStringAdapter key = entry.getKey();
				WfStringAdapter newKey = WfStringAdapter.Create(key.toString());
				hash.put(newKey, cln);
			}
		}
		return hash;
	}	
	
	private ArrayList<WfOpnRecord> CloneOpnRecordArray(ArrayList<WfOpnRecord> src)
	{
		ArrayList<WfOpnRecord> cln = new ArrayList<WfOpnRecord>();
		// A null source counts as zero records and gives an empty list.
		int lcnt = (src == null ? 0 : src.size());
		for (int i = 0; i < lcnt; i++) {
			WfOpnRecord raw = src.get(i);
			WfOpnRecord clned = raw.Clone();
			cln.add(clned);
		}
		return cln;
	}	


	/**********************************
     * Constructor 
     */

	/**
	 * Constructor
	 * @param maxFiles - maximum number of files this type that can be relevant
	 * @param observer - observer of this file manager.
	 */
	private WfOpnFileMgr(int maxFiles, WfCacheFileMgrObserverItf observer) 
	{
		// The file limit and the observer are kept by the base class.
		super (maxFiles,  observer);
	}

	protected void Construct(String fileDir,TUserPolicy userPolicy) throws WfException 
    {
		super.Construct();

		// Try to load the built-in file here,
		LoadBuiltInFile(fileDir,userPolicy);
	}
	
	/**********************************
     *  Privates
     */
    
    private void LoadBuiltInFile(FileMgrItf fileMgr,String builtInFileFullPath) throws WfException, IOException {

    	// A missing file is not an error; it is only logged at debug level 4 or higher.
    	if (fileMgr.FileExists(builtInFileFullPath))
    	{
            
    		WfOpnFileReader file = WfOpnFileReader.CreateLoadAndClose(fileMgr,builtInFileFullPath);
    		// Thrown to the public LoadBuiltInFile, which reports it and leaves no built-in file
    		// in place.
    		if (file.HasError())
    			throw new WfException("Got error while loading built-in OPN file");
    		
        	// Create the array - there will be only one.
        	mBuiltInFiles = new ArrayList<WfCacheFileItf>();
        	WfCacheFileItf builtInFile = file;
        	
        	// LoadValues is empty in this class, so this call changes nothing.
        	LoadValues(builtInFile);
        	
        	// No need to Open and Close, since CreateLoadAndClose did it
    		builtInFile.SetLoaded(true);
    		// The list is replaced on each load, so it holds only the latest built-in file.
    		mBuiltInFiles.add(builtInFile);
    		if (WfLog.mLevel >= 4) {
	    		WfLog.Debug(module, new StringBuilder("Loaded OPN built-in file: ").append(builtInFileFullPath));
			}

    	} else {
    		if (WfLog.mLevel >= 4) {
	    		WfLog.Debug(module, new StringBuilder("No built-in OPN file in ").append(builtInFileFullPath));
    		}
    	}
    	
    }// LoadBuiltInFile
    
	/**
	 * Combines the base class's downloaded files with the built-in list.
	 */
	private ArrayList<WfCacheFileItf> GetOpnFiles()
	{
		ArrayList<WfCacheFileItf> files = GetFiles();
		
		ArrayList<WfCacheFileItf> resfiles = GetReleventFile(files,mBuiltInFiles);
		
		return resfiles;
	}
	
	/**
	 * Downloaded files take precedence, and built-in files are used only when no downloaded file
	 * qualifies. Both must be loaded and match mUserPolicy. The result is null, not empty, when
	 * nothing qualifies, and ValidOpnList treats that as invalid.
	 */
	private ArrayList<WfCacheFileItf> GetReleventFile(ArrayList<WfCacheFileItf> files, ArrayList<WfCacheFileItf> builtInfiles){
	
		ArrayList<WfCacheFileItf> releventFiles = null;
		
		// Find relevent fies from files
		int filesSize =files.size();
		for (int i=0;i< filesSize ;i++)
		{
			WfCacheFileItf file = files.get(i);
			if (file.IsLoaded() && file.IsRelevantForCurrentPolicy(mUserPolicy))
			{
				if (releventFiles == null) { releventFiles = new ArrayList<WfCacheFileItf>();}
				releventFiles.add(file);
			}
		}
		
		// If no relevent file found in files, use the relevant opn builtin files
		if (releventFiles == null)
		{
			if (builtInfiles != null)
			{
				int builtInSize = builtInfiles.size();
				for (int i=0;i< builtInSize;i++)
				{
					WfCacheFileItf builtInFile = builtInfiles.get(i);
					if (builtInFile.IsLoaded() && builtInFile.IsRelevantForCurrentPolicy(mUserPolicy))
					{
						if (releventFiles == null) { releventFiles = new ArrayList<WfCacheFileItf>();}
						releventFiles.add(builtInFile);
					}
				}
			}
		}
		return releventFiles;		
	}
	
	/**
	 * Empty, so neither downloaded nor built-in files have values extracted at load time.
	 */
	@Override
	public void LoadValues(WfCacheFileItf file) throws WfException {
	}
	
	/**
	 * A fresh list, so CloneRealmList never returns null.
	 */
	private static ArrayList<WfOpnRealmRecord> CreateEmptyRealmList(){
		ArrayList<WfOpnRealmRecord> realmList = new ArrayList<WfOpnRealmRecord>();
		return realmList;
	}
	
	/**
	 * A fresh map, so CloneOpnWifiHash never returns null.
	 */
	private static HashMap<WfStringAdapter, ArrayList<WfOpnRecord>> CreateEmptyOpnWifiHash(){
		HashMap<WfStringAdapter, ArrayList<WfOpnRecord>> opnWifiHash = new HashMap<WfStringAdapter, ArrayList<WfOpnRecord>>();
		return opnWifiHash;
	}	
	
}
