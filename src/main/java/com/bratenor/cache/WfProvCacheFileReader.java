/*
 * Loads one provisioning file into memory and checks it before its values are used.
 * CreateLoadAndClose builds the reader and registers the twelve expected tags. It then reads the
 * file line by line, gives each line to the first tag that accepts it, and keeps the parsed values
 * in fields. After reading, every tag must have a value and the score ratio must lie in 5..100, or
 * the error flag is set. A file without errors writes its Wi-Fi control and notification switches
 * into the shared configuration, and callers read the remaining values through the accessors.
 */
package com.bratenor.cache;

import com.bratenor.conf.WfConfigItf;
import com.bratenor.conf.WfConfigKeyItf;
import com.bratenor.conf.type.TServerClientSetting;
import com.bratenor.core.CoreFactory;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.WfTextFileReader;
import com.bratenor.logger.WfLog;
import com.bratenor.types.TUserPolicy;
import com.bratenor.types.hes.TConnFilter;
import com.bratenor.xcpt.WfException;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads a provisioning - PROV - file and keeps its content.
 *
 */
public class WfProvCacheFileReader implements WfCacheFileItf {
  /**
   * Module name passed with every log message of this class.
   */
  private final static String mModule = "ProvFile";
  
  /**
   * Open reader only while loading; it is null before Open and after Close, so Open and Close can
   * each be called repeatedly.
   */
  private WfTextFileReader mFile; // IO
  private long mLatencyThresholdMili;
  private WfProvParam mLatencyThresholdTag;
  private long mLatencyThresholdTimeMili;
  private WfProvParam mLatencyThresholdTimeTag;
  private WfProvParam mServerTimestampTag;
  private WfProvParam mFileIdTag;
  private WfProvParam mConnectionModeTag;
  private WfProvParam mTurnWiFiValueTag;
  private WfProvParam mOpenNotifTag;
  private WfProvParam mCaptiveNotifTag;
  private WfProvParam mOpnNotifTag;
  private WfProvParam mScoreRatioThresholdTag;
  private WfProvParam mGroupIdTag;
  private WfProvParam mRxThresholdTag;
  /**
   * Every tag registered by InitTags; VerifyRequiredInfoLoaded walks this list, which makes each
   * registered tag mandatory.
   */
  private ArrayList<WfProvParam> mTags;

  private long mServerTimestamp;
  /**
   * Stays false after reading; the cache manager sets it through SetLoaded once it has applied the
   * values.
   */
  private boolean mLoaded = false;  
  /**
   * Default kept when the file has no ConnectionMode line, though such a file is flagged as an
   * error by VerifyRequiredInfoLoaded.
   */
  private TConnFilter mConnFilter = TConnFilter.CFR_WESPOT;
  /**
   * Default before parsing; the accessor clamps whatever value ends up here to 5..100.
   */
  private int mScoreRatioThreshold = 25;
  private int mRxThresholdKbps;
  private int mGroupId;
  private int mFileId;
  /**
   * Taken from the file manager before the file is opened, in milliseconds since 1970 UTC.
   */
  private long mModificationTimeOnLocalFileSystem;
  /**
   * Derived from the file name in Load, not from the file content.
   */
  private TUserPolicy mFilePolicy = TUserPolicy.POLICY_0;
  private boolean mKeepFlag;
  // Error-Flag is set when the file misses required tags or has illegal values
  private boolean mHasError;
  private String mFullFileName;
  private String mFileName;
  

  /**
   * Down cast
   * @param fileItf
   * @return WfProvCacheFileReader
   */
  public static WfProvCacheFileReader UpCast(WfCacheFileItf fileItf) {
    // Plain cast, so passing any other WfCacheFileItf implementation throws ClassCastException.
    WfProvCacheFileReader reader = (WfProvCacheFileReader) fileItf;
    return reader;
  }

  /**
   * Factory Method: Create, Load file content and close
   * @fileMgr - File manager
   * @fullFileName - Complete file name
   * @return WfProvCacheFileReader
   * @throws WfException 
   */
  public static WfProvCacheFileReader CreateLoadAndClose(FileMgrItf fileMgr,String fullFileName) throws WfException {
    // The constructor only stores the path; Construct does all loading and closes the file even
    // when loading throws, so the caller gets either a fully read reader or a WfException.
    WfProvCacheFileReader self = new WfProvCacheFileReader(fullFileName);
    self.Construct(fileMgr);
    return self;
  }

  /**
   * Open this provisioning file
   * @throws WfException 
   */
  @Override
  public void Open(FileMgrItf fileMgr) throws WfException {
    // Check if already open
    if (mFile == null) {
      // Reached only when no reader is open, so a second Open call keeps the current reader.
      mFile = WfTextFileReader.Create(fileMgr);
      try {
        mFile.Open(mFullFileName);
      } catch (IOException e) {
        // Cleared so that a failed open leaves the reader closed and Close has nothing to release.
        mFile = null;
        throw new WfException(e.toString());
      }
    }
  }

  @Override
  public void Close() {
    if (mFile != null) {
      try {
        // An IOException on close is ignored and the field is cleared anyway, so the reader counts
        // as closed.
        mFile.Close();
      } catch (IOException e) {
      }
      mFile = null;
    }
  }

  ////////////////////////////////////////////////////////////////////////////////
  // Implementation of WfCacheFileItf
  ////////////////////////////////////////////////////////////////////////////////

  @Override
  public String GetFullPath() {
    return mFullFileName;
  }

  @Override
  public long GetModificationTimeOnLocalFileSystem() {
    return mModificationTimeOnLocalFileSystem;
  }

  @Override
  public int GetFileId() {
    return mFileId;
  }

  @Override
  public String GetRelativeName() {
    return mFileName;
  }

  @Override
  public boolean IsRelevantForCurrentPolicy(TUserPolicy userPolicy) {
    // The matching rule lives in WeFiComCacheUtils; the result is logged only at debug level 4 or
    // higher.
    boolean isRelevant = WeFiComCacheUtils.IsRelevantForCurrentPolicy(userPolicy, mFilePolicy);
    if ( WfLog.mLevel >= 4 ) {
      StringBuilder sb = new StringBuilder("IsRelevantForCurrentPolicy");
      sb.append(" - relativeName=").append(mFileName);
      sb.append(",userPolicy=").append(userPolicy);
      sb.append(",isRelevant=").append(isRelevant);
      WfLog.Debug(mModule, sb);
    }
    return (isRelevant);
  }

  @Override
  public TUserPolicy GetUserPolicy() {
    return (mFilePolicy);
  }

  @Override
  public boolean IsLoaded() {
    return mLoaded;
  }
  
  @Override
  public void SetLoaded(boolean val) {
	  mLoaded = val;
  }

  @Override
  public long GetServerTimeStamp() {
    return mServerTimestamp;
  }

  @Override
  public boolean GetKeepFlag() {
    return mKeepFlag;
  }

  @Override
  public void SetKeepFlag(boolean keepFlag) {
    mKeepFlag = keepFlag;
  }
  
  @Override
  public boolean HasError() {
    return mHasError;
  }
  
  @Override
  public void SetError(boolean errFlag) {
    mHasError = errFlag;
  }
  
  ////////////////////////////////////////////////////////////////////////////////
  // Accessors
  ////////////////////////////////////////////////////////////////////////////////

  public TConnFilter GetConnFilter() {
    return mConnFilter;
  }

  public int GetScoreRatioThreshold() {
    // Clamps into 5..100, e.g. 3 gives 5, 150 gives 100 and 40 stays 40.
    int val = mScoreRatioThreshold;
    if ( val < 5 ) {
      val = 5;
    } else if ( val > 100 ) {
      val = 100;
    }
    return val;
  }
  
  public int GetRxThresholdKbps() {
    return mRxThresholdKbps;
  }
  
  public long GetLatencyThresholdMili() {
    return mLatencyThresholdMili;
  }

  public long GetLatencyThresholdTimeMili() {
    return mLatencyThresholdTimeMili;
  }

  public int GetGroupId() {
		return mGroupId;
	}
  
  /******************************************************************************
   * Construction
   ******************************************************************************/

  private WfProvCacheFileReader(String fullFileName) {
    // Only the path is set here; tags and values are filled in by Construct.
    mFullFileName = fullFileName;
  }

  private void Construct(FileMgrItf fileMgr) throws WfException {
    // Tags must exist before LoadFile, because ParseLine and VerifyData use them.
    InitTags();
    LoadFile(fileMgr);
  }

  // Initialize tags
  private void InitTags() {
    // Starts with capacity zero and grows as AddTag appends.
    mTags = new ArrayList<WfProvParam>(0);
    mServerTimestampTag = AddTag("Timestamp");
    mFileIdTag = AddTag("Id");
    mConnectionModeTag = AddTag("ConnectionMode");
    mTurnWiFiValueTag = AddTag("TurnWiFiOn");
    mOpenNotifTag = AddTag("ShowOpenNotifications");
    mCaptiveNotifTag = AddTag("ShowCaptiveNotifications");
    mOpnNotifTag = AddTag("ShowOpnNotifications");
    mScoreRatioThresholdTag = AddTag("ScoreRatioThreshold");
    mGroupIdTag = AddTag("GroupId");
    mRxThresholdTag = AddTag("RxThreshold");
    mLatencyThresholdTag = AddTag("LatencyThreshold");
    mLatencyThresholdTimeTag = AddTag("LatencyThresholdTime");
  }

  private WfProvParam AddTag(String tag) {
    WfProvParam wfTag = WfProvParam.Create(tag);
    mTags.add(wfTag);
    return (wfTag);
  }

  private void LoadFile(FileMgrItf fileMgr) throws WfException{
    try {
      // Read before opening; if the file manager throws here, the file is never opened and the
      // error is wrapped below.
      mModificationTimeOnLocalFileSystem = fileMgr.GetLastModificationTimeInMillisSince1970UTC(mFullFileName);
      Open(fileMgr);
      Load();
    } catch (Exception e) {
      // Every failure, including a ConnectionMode of NONE rejected in ParseLine, becomes a
      // WfException whose message starts with the full file name.
      Throw(e.toString());
    } finally {
      // Runs on success and on failure, so the reader never stays open after loading.
      Close();
    }
  }

  private void Load() throws Exception {
    // Name and policy come from the path before any line is read.
    mFileName = WeFiComCacheUtils.GetRelativeName(mFullFileName);
    mFilePolicy = WeFiComCacheUtils.GetPolicyByFileName(mFileName);
    while (true) {
      // A null line marks the end of the file.
      String line = mFile.ReadLine();
      if (line == null) {
        break;
      }
      ParseLine(line);
    }
    // Check file may have errors
    VerifyData();
    // Set values to WfConfig
    if (!HasError()) {
      // A file with a missing tag or a bad score ratio writes nothing to the configuration but
      // keeps its parsed fields.
      SetWfConfigValues();
    }
  }
  
  private void SetWfConfigValues() {
    // Declared outside the try so that finally can close whichever key was open when an exception
    // occurred.
    WfConfigKeyItf key = null;
    try {
      WfConfigItf conf = CoreFactory.GetConfig();
  
      // Wi-Fi control
      key = conf.CreateByAbsolutePath("/wefi/runtime/carrier/wifi_control");
      key.Open();
      // Stored as 1 or 0 and written unconditionally, unlike the notification switches, which
      // respect user choices.
      SetBoolean(key, "enabled", mTurnWiFiValueTag.GetBoolean());
      key.Close();
  
      // Notifications
      key = conf.CreateByAbsolutePath("/wefi/preferences/notif");
      key.Open();
      // Each switch is written only if the user has not already chosen a value; see
      // SetServerSetting.
      SetServerSetting(key, "captive", mCaptiveNotifTag.GetBoolean());
      SetServerSetting(key, "open", mOpenNotifTag.GetBoolean());
      SetServerSetting(key, "opn", mOpnNotifTag.GetBoolean());
      key.Close();
      // Already closed, nothing left for the finally block
      key = null;
      
    } catch (WfException e) {
      // Failures are only logged, at warning level 2 or higher, and loading continues, so Wi-Fi
      // control may be written while the notifications are not.
      if(WfLog.mLevel >= 2) {
        WfLog.Warn(mModule, new StringBuilder("Failed to set one or more value to WfConfig ").append(e.toString()));
      }
    } finally {
      Close(key);
    }
  }

  private void ParseLine(String line) throws WfException{
    // The first tag whose CheckLine accepts the line wins; lines that match no tag are silently
    // ignored.
    if (mServerTimestampTag.CheckLine(line)) {
      mServerTimestamp = mServerTimestampTag.GetInt64();
    } else if (mFileIdTag.CheckLine(line)){
      mFileId = mFileIdTag.GetInt32();
    } else if (mConnectionModeTag.CheckLine(line)) {
      mConnFilter = IntToConnFilter(mConnectionModeTag.GetInt32());
    } else if (mTurnWiFiValueTag.CheckLine(line)) {
      // No field stores these booleans; SetWfConfigValues later reads them from the tags again.
      mTurnWiFiValueTag.GetBoolean();
    } else if ( mOpenNotifTag.CheckLine(line) ) {
      mOpenNotifTag.GetBoolean();
    } else if ( mCaptiveNotifTag.CheckLine(line) ) {
      mCaptiveNotifTag.GetBoolean();
    } else if ( mOpnNotifTag.CheckLine(line) ) {
      mOpnNotifTag.GetBoolean();
    } else if ( mScoreRatioThresholdTag.CheckLine(line) ) {
      // The range 5..100 is passed to the tag, and VerifyLegalValues checks the same range after
      // reading.
      mScoreRatioThreshold = mScoreRatioThresholdTag.GetInt32(5, 100);
      
    } else if ( mGroupIdTag.CheckLine(line) ) {
      mGroupId = mGroupIdTag.GetInt32();
      
    } else if ( mRxThresholdTag.CheckLine(line) ) {
      mRxThresholdKbps = mRxThresholdTag.GetInt32();
      
    } else if ( mLatencyThresholdTag.CheckLine(line) ) { 
      mLatencyThresholdMili = mLatencyThresholdTag.GetInt64();
      
    } else if ( mLatencyThresholdTimeTag.CheckLine(line) ) {
      mLatencyThresholdTimeMili = mLatencyThresholdTimeTag.GetInt64();
    }
  }

  private static TConnFilter IntToConnFilter(int i) throws WfException {
    // NONE is rejected with an exception that aborts the whole load; every other mapped value is
    // accepted.
    TConnFilter filter = TConnFilter.FromIntToEnum(i);
    if (filter == TConnFilter.CFR_NONE) {
      throw new WfException("Server specifies ConnectionMode NONE. This is not supported.");
    }
    return (filter);
  }

  private void VerifyData() {
    VerifyRequiredInfoLoaded();
    if ( !HasError() ) {
      VerifyLegalValues();
    }
  }

  // Check file contains all info required

  private void VerifyRequiredInfoLoaded() {
    WfProvParam tag;
    // Does not stop at the first missing tag, so each missing tag gets its own warning.
    int size = mTags.size();
    for (int i = 0; i < size; i++) {
      tag = mTags.get(i);
      if ( !tag.HasValue() ) {
        if ( WfLog.mLevel >= 2 ) {
          StringBuilder sb = new StringBuilder(mFullFileName);
          sb.append(": Did not find tag ");
          sb.append("\"").append(tag.TagName()).append("\"");
          WfLog.Warn(mModule, sb);
        }
        // Once set, the error flag is not cleared here.
        SetError(true);
      }
    }
  }

  private void VerifyLegalValues() {
    // Read from the tag rather than the field, against the same 5..100 bounds that
    // GetScoreRatioThreshold clamps to.
    int val = mScoreRatioThresholdTag.GetInt32();
    if ( val < 5 || val > 100 ) {
      if ( WfLog.mLevel >= 2 ) {
        StringBuilder sb = new StringBuilder(mFullFileName);
        sb.append(": Bad value for \"").append(mScoreRatioThresholdTag.TagName()).append("\"");
        sb.append(": ").append(val);
        WfLog.Warn(mModule, sb);
      }
      SetError(true);
    }
  }

  private void Throw(String msg) throws WfException {
    // The path prefix lets the log show which cache file failed.
    StringBuilder sb = new StringBuilder(mFullFileName);
    sb.append(": ").append(msg);
    throw new WfException(sb.toString());
  }
  
  private static void SetBoolean(WfConfigKeyItf parent, String key, boolean val) throws WfException {
    // true is written as 1 and false as 0.
    SetInt32(parent, key, val ? 1 : 0);
  }

  private static void SetInt32(WfConfigKeyItf parent, String key, int val) throws WfException {
    parent.SetInt32(key, val);
  }

  private static void SetServerSetting(WfConfigKeyItf parent, String key, boolean serverVal) throws WfException {
    // The server value is recorded only if the user has not set this setting.
    Integer val = parent.GetInt32(key);
    if ( val != null ) {
      int intVal = val;
      // Only the two by-user states block the write; any other stored value, including an earlier
      // server value, is overwritten.
      if ( intVal == TServerClientSetting.SCS_DISABLED_BY_USER.FromEnumToInt() || intVal == TServerClientSetting.SCS_ENABLED_BY_USER.FromEnumToInt() ) {
        // Set by user. Ignore the setting from the server.
        return;
      }
    }
    // N.B. we store the setting from the server as binary value
    SetBoolean(parent, key, serverVal);
  }

  private static void Close(WfConfigKeyItf key) {
    if (key != null) {
      // A null key means it was already closed or never created.
      key.Close();
    }
  }
}
