/*
 * Manages provisioning cache files on top of WfSimpleCacheFilesMgr and applies their values. It
 * accepts only provisioning-type file names and loads each one through WfProvCacheFileReader. At
 * construction it also loads an optional built-in file from the install folder. LoadValues copies
 * a loaded file's connection filter, file id and group id into runtime configuration keys, and its
 * thresholds into static fields of WfApQuality, overwriting whatever an earlier call set there.
 */
package com.bratenor.cache;

import com.bratenor.cache.type.TPidFileType;
import com.bratenor.conf.WfConfEnumStr;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.qual.WfApQuality;
import com.bratenor.file.FileFactoryItf;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.WeFiFileUtils;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.types.TUserPolicy;
import com.bratenor.types.hes.TConnFilter;
import com.bratenor.xcpt.WfException;

import java.io.IOException;
import java.util.ArrayList;

// ----------------------------------------------------------
// Provisioning Cache Manager
// ----------------------------------------------------------
// Intended:
// - For loading Provisioning cache files (prefix "PROV").
// - When such file is found - load it.
// ----------------------------------------------------------

public class WfProvCacheMgr extends WfSimpleCacheFilesMgr {
  private final static String module = "CommCache";

  /**
   * Used when Create receives zero or a negative count.
   */
  private final static int MAX_FILES_DEFAULT = 1;
  private final static String PROV_BUILT_IN_PREFIX = "PROV";
  private final static String PROV_BUILT_IN_SUFFIX = ".xml";


  ////////////////////////////////////////////
  ////////////////////////////////////////////

  public static WfProvCacheMgr Create(int maxFiles, WfCacheFileMgrObserverItf cacheFilesMgrObserver, String dirName, TUserPolicy userPolicy) throws WfException {
    // Fall back to the default number of files when none is given.
    if (maxFiles <= 0) {
      maxFiles = MAX_FILES_DEFAULT;
    }
    WfProvCacheMgr self = new WfProvCacheMgr(maxFiles, cacheFilesMgrObserver);
    self.Construct(dirName, userPolicy);
    return self;
  }

  ////////////////////////////////////////////
  // Implement Overrides for the specific type
  ////////////////////////////////////////////

  @Override
  public boolean CaresAboutFile(String fileName) {
    // The type is derived from the file name alone.
    TPidFileType fileType = WeFiComCacheUtils.GetPidType(fileName);
    return (fileType == TPidFileType.PFT_PROVISIONING);
  }

  @Override
  public WfCacheFileItf CreateAndOpenFile(FileMgrItf fileMgr, int index, String fullFileName) throws WfException {
    // The reader is fully loaded and closed on return; a read failure surfaces as a WfException.
    WfProvCacheFileReader provFile = WfProvCacheFileReader.CreateLoadAndClose(fileMgr, fullFileName);
    return (provFile);
  }

  @Override
  public boolean PostLoadValidity(WfCacheFileItf newFile, int index) {
    // No extra check after loading; the reader's error flag is not consulted here.
    return (true);
  }

  @Override
  public String PrefixForDebug() {
    return (WeFiComCacheUtils.GetPrefix(TPidFileType.PFT_PROVISIONING));
  }

  ////////////////////////////////////////////
  // Load built-in file - with single type
  ////////////////////////////////////////////

  @Override
  public void LoadBuiltInFile(String installFolder, TUserPolicy userPolicy) {
    FileFactoryItf fileFactory = FileGlobals.GetFactory();
    FileMgrItf fileMgr = fileFactory.CreateFileMgr();

    try {
      String builtInDir = installFolder;
      // A path without "built_in" gets it appended and normalized, e.g. "/opt/app/" becomes the
      // normalized "/opt/app/built_in"; a path that already contains it is used as is.
      if (installFolder.indexOf("built_in") == -1) {
        builtInDir = WeFiFileUtils.NormalizeDir(installFolder + "built_in");
      }
      // The base class builds the file name from the PROV prefix, the ".xml" suffix and the user
      // policy.
      String fullPath = BuiltInFullPath(builtInDir, PROV_BUILT_IN_PREFIX, PROV_BUILT_IN_SUFFIX, userPolicy);

      fileMgr.Open();
      LoadBuiltInFile(fileMgr, fullPath);

    } catch (Throwable e) {
      String message = "Error while trying to load PROV built in file";
      WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, message, e, installFolder);
      // no need to pass exception, the crash report is enough
      return;
    } finally {
      // Runs on both paths, so the file manager opened above is released.
      Close(fileMgr);
    }
  }

  private void LoadBuiltInFile(FileMgrItf fileMgr, String fullPath) throws WfException, IOException {
    // A missing built-in file is not an error and only produces a debug message.
    if (fileMgr.FileExists(fullPath)) {
      WfProvCacheFileReader builtInFile = WfProvCacheFileReader.CreateLoadAndClose(fileMgr, fullPath);
      if (builtInFile.HasError()) {
        throw new WfException("Got error while loading built-in PROV file");
      }
      // Replaces any earlier list, so only this one built-in file is kept.
      mBuiltInFiles = new ArrayList<>();
      // Values are applied before the file is marked loaded and stored.
      LoadValues((WfCacheFileItf) builtInFile);
      builtInFile.SetLoaded(true);
      mBuiltInFiles.add((WfCacheFileItf) builtInFile);
      if ( WfLog.mLevel >= 4 ) {
        StringBuilder ss = new StringBuilder();
        ss.append("Loaded PROV built-in file: ").append(fullPath);
        WfLog.Debug(module, ss);
      }

    } else {
      if ( WfLog.mLevel >= 4 ) {
        StringBuilder ss = new StringBuilder();
        ss.append("No built-in PROV file in ").append(fullPath);
        WfLog.Debug(module, ss);
      }
    }
  }

  @Override
  public void LoadValues(WfCacheFileItf loadedFile) throws WfException {
    WfProvCacheFileReader provCacheFile = WfProvCacheFileReader.UpCast(loadedFile);
    // Get the connection filter and convert to string
    TConnFilter filter = provCacheFile.GetConnFilter();
    String filterString = WfConfEnumStr.TConnFilter2String(filter);
    
    WfConfigItf config = CoreFactory.GetConfig();
    // The keys resolve to /wefi/runtime/conn_filter, /wefi/runtime/policy and /wefi/runtime/group.
    String key = RuntimeConnFilterKey();
    String key_policy = PolicyKey();
    // Holds the file's Id tag, which is stored as the policy id.
    int filePolicy = provCacheFile.GetFileId();
    String key_group = GroupKey();
    int groupId = provCacheFile.GetGroupId();
    config.SetString(key, "server", filterString);
    config.SetInt32(key_policy, "id", filePolicy);
    config.SetInt32(key_group, "id", groupId);
    
    // Set reselection threshold
    WfApQuality.mReselectionPercent = provCacheFile.GetScoreRatioThreshold();
    
    // Set rx threshold
    WfApQuality.mRxThresholdBps = provCacheFile.GetRxThresholdKbps() * 1000; 
    
    // Set latency  threshold
    WfApQuality.mLatencyThresholdMili = provCacheFile.GetLatencyThresholdMili();
    
    // Set latency threshold time
    WfApQuality.mLatencyThresholdTimeMili = provCacheFile.GetLatencyThresholdTimeMili();
  }


  ////////////////////////////////////////////
  // Support
  ////////////////////////////////////////////

  private WfProvCacheMgr(int maxFiles, WfCacheFileMgrObserverItf cacheFilesMgrObserver) {
    super(maxFiles, cacheFilesMgrObserver);
  }

  // Construct the base and load the built-in file
  protected void Construct(String dirName, TUserPolicy userPolicy) throws WfException{
    super.Construct();
    // LoadBuiltInFile catches every throwable itself, so only super.Construct can make this method
    // throw.
    LoadBuiltInFile(dirName, userPolicy);
  }
  
  private static String RuntimeKey(String sub) {
    StringBuilder ssRuntime = new StringBuilder("/wefi/runtime");
    // For example, "group" gives "/wefi/runtime/group".
    ssRuntime.append("/").append(sub);
    return (ssRuntime.toString());
  }
  
  private static String RuntimeConnFilterKey() {
    return (RuntimeKey("conn_filter"));
  }
  
  private static String PolicyKey() {
    return (RuntimeKey("policy"));
  }
  
  private static String GroupKey() {
    return (RuntimeKey("group"));
  }

}
