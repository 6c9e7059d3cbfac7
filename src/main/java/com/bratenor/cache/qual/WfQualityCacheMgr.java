/*
 * Manages the encrypted quality cache files. It accepts only files of the encrypted quality type,
 * opens each one with a cipher chosen by index and a shared key, and rejects any file whose max
 * opex or max capex is not positive. Each accepted file's tuning values are copied into static
 * fields of WfApQuality. Lookups by bssid search the loaded downloaded files first and use the
 * built-in file only when none is loaded. A time-slice index is worked out from the local time of
 * day and the file's slice start minutes; it is recomputed after each load and whenever
 * UpdateTimeIndex is called.
 */
package com.bratenor.cache.qual;

import com.bratenor.cache.WeFiComCacheUtils;
import com.bratenor.cache.WfCacheFileItf;
import com.bratenor.cache.WfCacheFileMgrObserverItf;
import com.bratenor.cache.WfCacheFilesMgr;
import com.bratenor.cache.WfEncryptedCacheFilesMgr;
import com.bratenor.cache.WfTimeSlice;
import com.bratenor.cache.type.TPidFileType;
import com.bratenor.core.qual.WfApQuality;
import com.bratenor.core.qual.WfNetTechQuality;
import com.bratenor.enc.WfCipherItf;
import com.bratenor.enc.WfSecretKeySpecItf;
import com.bratenor.file.FileFactoryItf;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.WeFiFileUtils;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.Bssid;
import com.bratenor.types.TUserPolicy;
import com.bratenor.types.qual.TNetTech;
import com.bratenor.xcpt.WfException;

import java.io.IOException;
import java.util.ArrayList;

/**
 * For quality cache
 * 
 */
public class WfQualityCacheMgr extends WfEncryptedCacheFilesMgr
{
  /**
   * Create uses this when maxFiles is zero or negative.
   */
  private static final int MAX_FILES_DEFAULT = 1;
  private static final String mModule = "CommCache";
  /**
   * Passed with the suffix and user policy to BuiltInFullPath to name the built-in file.
   */
  private static final String QE_BUILT_IN_PREFIX = "QE13";
  private static final String QE_BUILT_IN_SUFFIX = ".bin";
  /**
   * Appended to the given directory unless that directory path already contains this text.
   */
  private static final String BUILT_IN_DIR = "built_in";
  private static final long MILLI_PER_MINUTE = 60 * 1000;
  private static final long MINUTES_PER_DAY = 24 * 60;
  /**
   * Set in DoConstruct; CalculateTimeIndex reads the local time from it.
   */
  private TimeFactoryItf mTimeFactory;
  /**
   * Replaced by every LoadValues call that passes the opex/capex check; null counts as zero
   * slices.
   */
  private ArrayList<WfTimeSlice> mTimeSlices = null;
  /**
   * Stays -1 while there are no slices; otherwise it is an index into mTimeSlices.
   */
  private int mTimeSliceIndex = -1;

  public static WfQualityCacheMgr Create(int maxFiles, WfCacheFileMgrObserverItf observer, String builtInDir, TUserPolicy userPolicy) throws WfException
  {
    WfQualityCacheMgr self;
    // For example, maxFiles 0 or -3 becomes 1.
    int mf = maxFiles <= 0 ? MAX_FILES_DEFAULT : maxFiles;
    self = new WfQualityCacheMgr(mf, observer);
    // The constructor is private, so base construction and the time factory setup only happen
    // through this call.
    self.DoConstruct(builtInDir, userPolicy);
    return self;
  }

  /**
   * 
   * @param bssid
   * @return the quality info for the given bssid, or null if not found or something is not initialized
   */
  public WfQualityCacheRecord GetFromCache(Bssid bssid)
  {
    WfQualityCacheRecord result = null;

    // While the base class reports a reload in progress, no file is searched and the result is
    // null.
    if (this.IsReloading())
      return null;
    else
    {
      ArrayList<WfCacheFileItf> lst = GetQualityFiles();
      if (lst == null)
        return null;
      int count = lst.size();
      // The first file in list order that returns a non-null record wins. Files with errors are
      // skipped, and an exception from one file is logged before the search moves on.
      for (int i = 0; i < count; ++i)
      {
        WfCacheFileItf itf = lst.get(i);
        WfQualityCacheFileReader file = WfQualityCacheFileReader.UpCast(itf);
        if (!file.HasError())
        {
          try
          {
            result = file.GetRecord(bssid);
          } catch (WfException e)
          {
            if (WfLog.mLevel >= 2)
              WfLog.Warn(mModule, "Failed to get quality cache data for " + bssid.toString() + ": " + e.toString());
            result = null;
          }
          if (result != null)
            break;
        }
      }
    }
    return result;
  }

  private ArrayList<WfCacheFileItf> GetQualityFiles()
  {
    ArrayList<WfCacheFileItf> files = this.GetFiles();
    // Returns null rather than an empty list when nothing is loaded, and GetFromCache treats that
    // as not found.
    ArrayList<WfCacheFileItf> retVal = GetReleventFile(files, mBuiltInFiles);
    return retVal;
  }

  private ArrayList<WfCacheFileItf> GetReleventFile(ArrayList<WfCacheFileItf> files, ArrayList<WfCacheFileItf> builtInfiles)
  {
    ArrayList<WfCacheFileItf> retVal = null;
    int filesSize = files.size();
    for (int i = 0; i < filesSize; ++i)
    {
      WfCacheFileItf file = files.get(i);
      if (file.IsLoaded())
      {
        if (retVal == null)
          retVal = new ArrayList<WfCacheFileItf>();
        retVal.add(file);
      }
    }

    // Built-in files are consulted only when no downloaded file is loaded, even if a built-in file
    // is also loaded.
    if (retVal == null)
    {
      // mBuiltInFiles stays null until a built-in file has been loaded.
      int builtInSize = builtInfiles == null ? 0 : builtInfiles.size();
      for (int i = 0; i < builtInSize; ++i)
      {
        WfCacheFileItf file = builtInfiles.get(i);
        if (file.IsLoaded())
        {
          if (retVal == null)
            retVal = new ArrayList<WfCacheFileItf>();
          retVal.add(file);
        }
      }
    }
    return retVal;
  }

  @Override
  public boolean CaresAboutFile(String fullName)
  {
    boolean retVal = false;
    TPidFileType fileType = WeFiComCacheUtils.GetPidType(fullName);
    if (fileType == TPidFileType.PFT_QUALITY_ENCRYPTED)
    {
      retVal = true;
    }
    return retVal;
  }

  @Override
  public WfCacheFileItf CreateAndOpenFile(FileMgrItf fileMgr, int index, String fullFileName) throws WfException
  {
    // The cipher depends on the index; the built-in file always uses index 0.
    WfCipherItf cipher = this.GetCipher(index);
    WfSecretKeySpecItf iKey = this.GetKey();
    WfQualityCacheFileReader file = WfQualityCacheFileReader.CreateAndOpen(fileMgr, fullFileName, cipher, iKey);
    WfCacheFileItf retVal = file;
    return retVal;
  }

  @Override
  public boolean PostLoadValidity(WfCacheFileItf itf, int index)
  {
    boolean retVal = true;
    WfQualityCacheFileReader file = (WfQualityCacheFileReader) itf;
    // LoadValues repeats this check and returns early, so an invalid file leaves the earlier
    // static values in place.
    if (file.GetMaxOpex() <= 0 || file.GetMaxCapex() <= 0)
    {
      retVal = false;
    }
    return retVal;
  }

  @Override
  public String PrefixForDebug()
  {
    String retVal = WeFiComCacheUtils.GetPrefix(TPidFileType.PFT_QUALITY_ENCRYPTED);
    return retVal;
  }

  @Override
  public void LoadBuiltInFile(String dirName, TUserPolicy userPolicy)
  {
    FileFactoryItf fileFactory = FileGlobals.GetFactory();
    FileMgrItf fileMgr = fileFactory.CreateFileMgr();
    try
    {
      String builtInDir = dirName;
      // A directory such as "/x/" becomes "/x/built_in" passed through NormalizeDir; a path that
      // already contains "built_in" is used as given.
      int appInd = builtInDir.indexOf(BUILT_IN_DIR);
      if (appInd == -1)
      {
        String builtInDirFullPath = dirName + BUILT_IN_DIR;
        builtInDir = WeFiFileUtils.NormalizeDir(builtInDirFullPath);
      }
      String builtInFileFullPath = BuiltInFullPath(builtInDir, QE_BUILT_IN_PREFIX, QE_BUILT_IN_SUFFIX, userPolicy);
      fileMgr.Open();
      LoadBuiltInFile(fileMgr, builtInFileFullPath, 0);
    } catch (Throwable e)
    {
      // Any Throwable is swallowed after the crash report, and fileMgr is still closed in finally.
      WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Error while trying to load QE built in file", e, dirName);
    } finally
    {
      Close(fileMgr);
    }
  }

  private void LoadBuiltInFile(FileMgrItf fileMgr, String builtInFullPath, int index) throws WfException, IOException
  {
    // A missing built-in file is not an error; it is only logged.
    if (fileMgr.FileExists(builtInFullPath))
    {
      WfCacheFileItf file = CreateAndOpenFile(fileMgr, index, builtInFullPath);
      if (file.HasError())
      {
        throw new WfException("Got error while loading built-in QE file");
      } else
      {
        // The old built-in list is discarded first, so if LoadValues throws, mBuiltInFiles is left
        // as an empty list.
        mBuiltInFiles = new ArrayList<WfCacheFileItf>();
        LoadValues(file);
        file.SetLoaded(true);
        mBuiltInFiles.add(file);
        if (WfLog.mLevel >= 4)
          WfLog.Debug(mModule, "Loaded QE built-in file: " + builtInFullPath);
      }
    } else
    {
      if (WfLog.mLevel >= 4)
        WfLog.Debug(mModule, "No built-in QE file in " + builtInFullPath);
    }
  }

  @Override
  public void LoadValues(WfCacheFileItf itf) throws WfException
  {
    WfQualityCacheFileReader file = (WfQualityCacheFileReader) itf;
    // Built before the validity check but published to WfApQuality only when the check passes.
    WfNetTechQuality netTechQuality = this.CreateNetTechQuality(file);

    if (file.GetMaxOpex() <= 0 || file.GetMaxCapex() <= 0)
      return;
    // The values below mirror the file format; a format change requires updating this method
    WfApQuality.mOrigMaxQ = file.GetOrigMaxQ();
    WfApQuality.mMaxQw = file.GetMaxQw();
    WfApQuality.mMaxQc = file.GetMaxQc();
    WfApQuality.mDefaultHw = file.GetDefaultHw();
    WfApQuality.mDefaultHc = file.GetDefaultHc();
    WfApQuality.mWiFiRssiScore = file.GetWiFiRssiScore();
    WfApQuality.mCellRssiScore = file.GetCellRssiScore();
    // The new slices must be stored before UpdateTimeIndex at the end, which reads them.
    mTimeSlices = file.GetTimeSlices();
    // For example, a stored value of 25 becomes 0.25.
    WfApQuality.mPublicFw = PercentToFraction(file.GetPublicF());
    WfApQuality.mPrivateFw = PercentToFraction(file.GetPrivateF());
    WfApQuality.mNationalRoamingFc = PercentToFraction(file.GetNationalRoamingF());
    WfApQuality.mInternationalRoamingFc = PercentToFraction(file.GetInternationalRoamingF());
    WfApQuality.mOpnOwnFw = PercentToFraction(file.GetOpnOwnF());
    WfApQuality.mOpnPartnerFw = PercentToFraction(file.GetOpnPartnerF());
    WfApQuality.mOpnCompetitorFw = PercentToFraction(file.GetOpnCompetitorF());
    WfApQuality.mOpnCorporateFw = PercentToFraction(file.GetOpnCorporateF());
    WfApQuality.mCongestionF = PercentToFraction(file.GetCongestionF());
    WfApQuality.mOpexF = PercentToFraction(file.GetOpexF());
    WfApQuality.mCapexF = PercentToFraction(file.GetCapexF());
    WfApQuality.mWifiF = PercentToFraction(file.GetWifiF());
    WfApQuality.mCellF = PercentToFraction(file.GetCellF());
    WfApQuality.mMaxOpex = file.GetMaxOpex();
    WfApQuality.mMaxCapex = file.GetMaxCapex();
    WfApQuality.mWifiRssiMin = file.GetWifiRssiMin();
    WfApQuality.mWifiRssiMax = file.GetWifiRssiMax();
    WfApQuality.mCellRssiMin = file.GetCellRssiMin();
    WfApQuality.mCellRssiMax = file.GetCellRssiMax();
    WfApQuality.mNetTechQuality = netTechQuality;
    this.UpdateTimeIndex();
  }

  public int GetTimeSliceIndex()
  {
    return mTimeSliceIndex;
  }

  public int GetNumTimeSlices()
  {
    return mTimeSlices == null ? 0 : mTimeSlices.size();
  }

  /**
   * Returns true when the index moved, for example from -1 to 2 after the first load.
   */
  public boolean UpdateTimeIndex()
  {
    int prevValue = this.mTimeSliceIndex;
    this.mTimeSliceIndex = CalculateTimeIndex();
    return (this.mTimeSliceIndex != prevValue);
  }

  private WfQualityCacheMgr(int maxFiles, WfCacheFileMgrObserverItf observer)
  {
    super(maxFiles, observer);
  }

  private void DoConstruct(String builtInDir, TUserPolicy userPolicy) throws WfException
  {
    super.Construct();
    this.mTimeFactory = TimeGlobals.GetFactory();
  }

  private WfNetTechQuality CreateNetTechQuality(WfQualityCacheFileReader file)
  {
    WfNetTechQuality qualities = WfNetTechQuality.Create();
    // Covers each TNetTech constant declared before TNT_NUMBER_OF_ITEMS and takes that constant's
    // default from the file.
    int size = TNetTech.TNT_NUMBER_OF_ITEMS.ordinal();
    for (int i = 0; i < size; ++i)
    {
      TNetTech net = TNetTech.values()[i];
      int defH = file.GetDefaultH(net);
      qualities.SetDefault(net, defH);

    }
    return qualities;
  }

  private int CalculateTimeIndex()
  {
    // Minutes since midnight come from local milliseconds. For example, 90,000,000 ms gives 1500
    // minutes, and 1500 % 1440 = 60, which is 01:00.
    long localTime = mTimeFactory.LocalTime();
    long totalMinutes = localTime / MILLI_PER_MINUTE;
    long minutesFromToday = totalMinutes % MINUTES_PER_DAY;

    int retVal = -1;
    int numTimeSlice = GetNumTimeSlices();
    if (numTimeSlice > 0)
    {
      // Picks the slice just before the first one whose start is later than now. With starts 360,
      // 720 and 1080, a time of 800 gives 1, 1200 gives 2, and 60 wraps to 2. The result is
      // correct only when the starts are in ascending order.
      for (int i = 0; i < numTimeSlice; ++i)
      {
        WfTimeSlice timeSlice = mTimeSlices.get(i);
        long startMinutes = timeSlice.GetBeginMinutesFromMidnight();
        if (minutesFromToday < startMinutes)
        {
          if (i == 0)
            retVal = numTimeSlice - 1;
          else
            retVal = i - 1;

          return retVal;
        }
      }
      retVal = numTimeSlice - 1;
    }
    return retVal;
  }

  /**
   * Compares the lists element by element with equals. Two nulls count as the same, and one null
   * or different sizes count as different.
   */
  private static boolean SameTimeSlices(ArrayList<WfTimeSlice> t1, ArrayList<WfTimeSlice> t2)
  {
    boolean sameTimeSlices = true;
    if (t1 == null)
    {
      sameTimeSlices = (t2 == null);
    }
    else if (t2 == null)
    {
      sameTimeSlices = false;
    }
    else
    {
      int size1 = t1.size();
      int size2 = t2.size();
      if (size1 == size2)
      {
        for (int i = 0; i < size1; ++i)
        {
          WfTimeSlice tn1 = t1.get(i);
          WfTimeSlice tn2 = t2.get(i);
          if (!tn1.equals(tn2))
          {
            sameTimeSlices = false;
            break;
          }
        }
      }
      else
      {
        sameTimeSlices = false;
      }
    }
    return sameTimeSlices;
  }

  private static float PercentToFraction(int percent)
  {
    float retVal;
    // There is no clamping, so 150 gives 1.5 and a negative percent gives a negative fraction.
    retVal = ((float) percent) / 100.0f;
    return retVal;
  }

  /**
   * Falls back to the built-in QE file when the base class finds no candidates
   */
  @Override
  protected int NumCandidates()
  {
    // The file system is checked only when the base class counts zero candidates.
    int retVal = super.NumCandidates();
    String fileFullPath;
    if (retVal == 0)
    {
      try
      {
        // Unlike LoadBuiltInFile, "built_in" is always appended to mPidDir, with no check for
        // whether the path already contains it.
        String builtInDir =  WeFiFileUtils.NormalizeDir(this.mPidDir + BUILT_IN_DIR);
        fileFullPath = WfCacheFilesMgr.BuiltInFullPath(builtInDir, QE_BUILT_IN_PREFIX, QE_BUILT_IN_SUFFIX, this.mUserPolicy);
        // An existing built-in file counts as exactly one candidate. A WfException while building
        // the path is ignored, leaving the count at 0.
        if (FileExists(fileFullPath))
          retVal = 1;
      } catch (WfException e)
      {
      }
    }
    return retVal;
  }

  private static boolean FileExists(String fileFullPath)
  {
    boolean result = false;
    // A null path returns false without creating a file manager.
    if (fileFullPath == null)
      return false;
    
    FileFactoryItf fileFactory = FileGlobals.GetFactory();
    FileMgrItf fileMgr = fileFactory.CreateFileMgr();
    try
    {
      fileMgr.Open();
      result = fileMgr.FileExists(fileFullPath);
    } catch (IOException e)
    {
      if (WfLog.mLevel >= 2)
        WfLog.Warn(mModule, "NumCandidates() No QE built in file found");
    } finally
    {
      fileMgr.Close();
    }
    return result;
  }
}
