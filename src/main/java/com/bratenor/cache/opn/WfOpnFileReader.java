package com.bratenor.cache.opn;

import com.bratenor.cache.WeFiComCacheUtils;
import com.bratenor.cache.WfCacheFileItf;
import com.bratenor.cache.util.WfFileStringMap;
import com.bratenor.cache.util.WfStringMapItf;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.TOpenMode;
import com.bratenor.file.WfRandomAccessFile;
import com.bratenor.find.WfWifiPlaceItf;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.logger.WfLog;
import com.bratenor.net.canon.TCanonicalType;
import com.bratenor.net.canon.WfCanonicalName;
import com.bratenor.net.canon.WfCanonicalNameItf;
import com.bratenor.types.TUserPolicy;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.hes.TCellTech;
import com.bratenor.xcpt.WfException;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class WfOpnFileReader implements WfCacheFileItf {

    private static final String module = "OpnFile";
    private WfRandomAccessFile mFile;
    private String mFullPath;
    private boolean mErrorFlag;
    private TUserPolicy mFilePolicy = TUserPolicy.POLICY_0;

    private int mRealmRecordSize;
    private int mOpnRecordSize;
    private int mNumOpnRecords;
    private int mOpnRecordsStartPos;
    private WfStringMapItf mStringMap;

    private long mServerTimestamp;
    private String mFileName;
    private boolean mKeepFlag;
    private boolean mLoaded = false;
    private long mModificationTimeOnLocalFileSystem;
    private ArrayList<WfOpnRealmRecord> mRealms;
    private int mCredentialsRealmStartPos;
    private int mCredentialsRealmNumRecords;
    private int mAcceptTermsRealmStartPos;
    private int mAcceptTermsRealmNumRecords;
    private int mIndexOffset;
    private HashMap<WfStringAdapter, WfOpnRecord> mRecords;
    private WfOpnPickWifiItf mWifiRecords;
    private WfOpnPickCellItf mGsmRecords;
    private WfOpnPickCellItf mCdmaRecords;
    private HashMap<WfStringAdapter, ArrayList<WfOpnRecord>> mOpnWifis;

    public static WfOpnFileReader UpCast(WfCacheFileItf item) {
        // assumes that we are called with the right item type
        WfOpnFileReader ret = (WfOpnFileReader) item;
        return ret;
    }

    /**
     * Loading happens entirely inside the constructor path, so this never throws; a failed load
     * only shows through HasError().
     */
    public static WfOpnFileReader CreateLoadAndClose(FileMgrItf fileMgr, String fullFileName) {
        WfOpnFileReader self = new WfOpnFileReader(fullFileName);
        self.Construct(fileMgr);
        return self;
    }

    /**
     * For testing only. Loads OPN file from the given file name and keeps all the contents for later inspection.
     * 
     * @param fileMgr
     *            for opening the file
     * @param fullFileName
     *            name and path
     * @return WfOpnFileReader object containing entire OPN file
     */
    public static WfOpnFileReader CreateLoadAndCloseForTesting(FileMgrItf fileMgr, String fullFileName) {
        WfOpnFileReader self = CreateLoadAndClose(fileMgr, fullFileName);
        return self;
    }

    /**
     * For testing only. Returns all records loaded from OPN file.
     */
    public HashMap<WfStringAdapter, WfOpnRecord> GetAllRecordsForTesting() {
        return mRecords;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bratenor.cache.WfCacheFileItf#Open(com.bratenor.file.FileMgrItf)
     */
    @Override
    public void Open(FileMgrItf fileMgr) throws WfException {
        // Opening twice is a no-op while a handle is held.
        if (mFile == null) {
            mFile = WfRandomAccessFile.Create(fileMgr);
            try {
                mFile.Open(mFullPath, TOpenMode.READ);
            } catch (IOException e) {
                // Cleared before rethrowing so a later Open() starts over instead of reusing a
                // half-opened handle.
                mFile = null;
                throw new WfException(e.toString());
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bratenor.cache.WfCacheFileItf#Close()
     */
    @Override
    public void Close() {
        if (mFile != null) {
            try {
                mFile.Close();
            } catch (IOException e) {
            }
            // Close errors are ignored; the handle is dropped either way so Open() can create a
            // fresh one.
            mFile = null; // OK to retry later
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bratenor.cache.WfCacheFileItf#GetFullPath()
     */
    @Override
    public String GetFullPath() {
        return mFullPath;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bratenor.cache.WfCacheFileItf#GetModificationTimeOnLocalFileSystem()
     */
    @Override
    public long GetModificationTimeOnLocalFileSystem() {
        return mModificationTimeOnLocalFileSystem;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bratenor.cache.WfCacheFileItf#GetFileId()
     */
    @Override
    public int GetFileId() {
        // TODO: provide the File ID from the infrastructure classes
        return 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bratenor.cache.WfCacheFileItf#GetRelativeName()
     */
    @Override
    public String GetRelativeName() {
        return WeFiComCacheUtils.GetRelativeName(mFullPath);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bratenor.cache.WfCacheFileItf#IsRelevantForCurrentPolicy(com.bratenor.types.TUserPolicy)
     */
    @Override
    public boolean IsRelevantForCurrentPolicy(TUserPolicy userPolicy) {
        boolean isRelevant = WeFiComCacheUtils.IsRelevantForCurrentPolicy(userPolicy, mFilePolicy);

        if (WfLog.mLevel >= 5) {
            WfLog.Noise(module, new StringBuilder("IsRelevantForCurrentPolicy - relativeName=").append(mFileName)
                    .append(",userPolicy=").append(userPolicy).append(",mFilePolicy=").append(mFilePolicy)
                    .append(",isRelevant=").append(isRelevant));
        }
        return isRelevant;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bratenor.cache.WfCacheFileItf#GetUserPolicy()
     */
    @Override
    public TUserPolicy GetUserPolicy() {
        return mFilePolicy;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bratenor.cache.WfCacheFileItf#IsLoaded()
     */
    @Override
    public boolean IsLoaded() {
        return mLoaded;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bratenor.cache.WfCacheFileItf#GetServerTimeStamp()
     */
    @Override
    public long GetServerTimeStamp() {
        return mServerTimestamp;
    }

    /**
     * Obtains keep flag
     * 
     * @return true, if the cache file is to be kept in the Cache
     */
    @Override
    public boolean GetKeepFlag() {
        return mKeepFlag;
    }

    /**
     * Sets the keep flag after the file was opened within the Cache
     * 
     * @param keep
     *            - true to keep the file for the future, false if the file not belong to the current list of usable
     *            files
     */
    @Override
    public void SetKeepFlag(boolean keep) {
        mKeepFlag = keep;
    }

    /**
     * Sets the load flag
     * 
     * @param load
     *            true, if the file is loaded to the memory
     */
    @Override
    public void SetLoaded(boolean load) {
        mLoaded = load;
    }

    /**
     * Get all OPN realms loaded from the file
     * 
     * @return The list contains all the realms
     */
    public ArrayList<WfOpnRealmRecord> GetAllRealms() {
        return mRealms;
    }

    /**
     * Get all OPN records grouped by the name of the realm they are assigned to.
     * 
     * @return map from realm name to the records of that realm
     */
    public HashMap<WfStringAdapter, ArrayList<WfOpnRecord>> GetAllOpnWifis() {
        return mOpnWifis;
    }

    /**
     * Indicates whether the Cache file has been damaged while being read or processed
     */
    @Override
    public boolean HasError() {
        return mErrorFlag;
    }

    /**
     * Sets the error flag after the cache file was damaged
     * 
     * @param isError
     *            - true to report an error, false to clean error condition
     */
    @Override
    public void SetError(boolean isError) {
        mErrorFlag = isError;
    }

    private WfOpnFileReader(String fullFileName) {
        mFullPath = fullFileName;
    }

    /**
     * Catches Throwable, including out-of-range realm indices from AddOpnRecord, so any load
     * failure leaves a partly filled reader with the error flag set rather than propagating.
     */
    private void Construct(FileMgrItf fileMgr) {
        try {
            LoadFile(fileMgr);
        } catch (Throwable t) {
            if (WfLog.mLevel >= 1) {
                WfLog.Err(module, new StringBuilder("Error loading ").append(WeFiComCacheUtils.GetRelativeName(mFullPath))
                        .append(": ").append(t.toString()));
            }
            if (WfLog.mLevel >= 1) {
                WfLog.Err(module, WfLog.GetStackTraceString(t));
            }
            SetError(true);
        }
    }

    /**
     * Loads WeFi OPN binary file to the memory
     * 
     * @param fileMgr
     *            - the platform-independent file manager object provides an interface to OS file API
     * @throws Exception
     *             In case the file operations fail
     */
    private void LoadFile(FileMgrItf fileMgr) throws Exception {
        try {
            // Taken before opening so the recorded time belongs to the file as found on disk.
            mModificationTimeOnLocalFileSystem = fileMgr.GetLastModificationTimeInMillisSince1970UTC(mFullPath);
            Open(fileMgr);
            Load();
        } finally {
            // The file is always closed after loading; everything needed later, including the
            // string map, has been copied into memory by then.
            Close();
        }
    }

    /**
     * The order follows the file layout: timestamp, realm header and realms, record header and
     * records, string map, version, accept-terms header and realms. The header passes only seek
     * past each block. Realms and records are decoded afterwards because they need the string map,
     * which sits after them in the file.
     */
    private void Load() throws Exception {
        mServerTimestamp = mFile.ReadInt64();
        mFileName = WeFiComCacheUtils.GetRelativeName(mFullPath);
        mFilePolicy = WeFiComCacheUtils.GetPolicyByFileName(mFileName);

        LoadCredentialsRealmsHeader();
        LoadRecordsHeader();
        LoadStringMap();
        // Must stay between the string map and the accept-terms header, since it consumes the
        // int32 that separates them.
        LoadFileVersion();

        // 2nd set of realms
        LoadAcceptTermsRealmsHeader();

        // 1st set of records
        LoadCredentialsRealms();

        // 2nd set of records
        LoadAcceptTermsRealms();

        // Runs after both realm sets so AddOpnRecord can resolve each record's realm index.
        LoadRecords();
        CheckCrc();
    }

    private void LoadCredentialsRealmsHeader() throws Exception {
        mRealmRecordSize = mFile.ReadInt32();
        mCredentialsRealmNumRecords = mFile.ReadInt32();
        mCredentialsRealmStartPos = mFile.GetFilePointer();

        // Verify end of realms
        int endOfRealms = mCredentialsRealmStartPos + mRealmRecordSize * mCredentialsRealmNumRecords;
        if (endOfRealms > mFile.GetSize()) {
            throw new Exception("Realm sequence out of file boundary");
        }
        // Leaves the pointer on the OPN record header that follows.
        mFile.Seek(endOfRealms);
    }

    private void LoadFileVersion() throws Exception {
        // the version is read but not checked
        mFile.ReadInt32();
    }

    /**
     * This set has no size field of its own and reuses the credentials realm record size.
     */
    private void LoadAcceptTermsRealmsHeader() throws Exception {
        mAcceptTermsRealmNumRecords = mFile.ReadInt32();
        mAcceptTermsRealmStartPos = mFile.GetFilePointer();

        // Verify end of realms
        int endOfRealms = mAcceptTermsRealmStartPos + mRealmRecordSize * mAcceptTermsRealmNumRecords;
        if (endOfRealms > mFile.GetSize()) {
            throw new Exception("Realm sequence out of file boundary");
        }
        mFile.Seek(endOfRealms);
    }

    private void LoadCredentialsRealms() throws Exception {

        mRealms = new ArrayList<WfOpnRealmRecord>();

        // The lower bound is the serialized size, so every buffer holds at least one full record;
        // a smaller value marks an older format. Extra bytes up to 4096 are tolerated.
        VerifyValue("Realm record size", mRealmRecordSize, WfOpnRealmRecord.GetSerializationSize(), 4096);
        VerifyValue("Num of credentials realm records", mCredentialsRealmNumRecords, 0, 100000);

        mIndexOffset = 0;

        LoadRealmRecords(mCredentialsRealmStartPos, mCredentialsRealmNumRecords);

        // With 3 credentials realms and 2 accept-terms realms, indices are 0-2 and then 3-4. Each
        // realm's index equals its position in mRealms, which GetOpnRealmRecord and AddOpnRecord
        // rely on.
        mIndexOffset = mCredentialsRealmNumRecords;
    }

    private void LoadAcceptTermsRealms() throws Exception {
        VerifyValue("Num of accept-terms realm records", mAcceptTermsRealmNumRecords, 0, 100000);

        LoadRealmRecords(mAcceptTermsRealmStartPos, mAcceptTermsRealmNumRecords);
    }

    private void LoadRealmRecords(int realmStartPos, int realmRecordsCount) throws Exception {
        WfStringMapItf stringMap = mStringMap;
        // One buffer is reused for every record, so Deserialize must not keep a reference to it.
        byte buf[] = new byte[mRealmRecordSize];

        for (int i = 0; i < realmRecordsCount; ++i) {
            // Each record is found by absolute position, so a record longer than the serialized
            // size still lands on the next record correctly.
            mFile.Seek(mRealmRecordSize * i + realmStartPos);

            mFile.Read(buf, 0, mRealmRecordSize);
            WfOpnRealmRecord record = WfOpnRealmRecord.Deserialize(mIndexOffset + i, buf, 0, mRealmRecordSize,
                    stringMap);
            mRealms.add(record);
        }
    }

    private void LoadRecords() throws Exception {
        // we add entries by name here: the consumer can decide by
        // looking at entry and match field if it wants to use this
        // information
        int hashCapacity = mNumOpnRecords > 0 ? mNumOpnRecords * 2 : 1;
        mRecords = new HashMap<WfStringAdapter, WfOpnRecord>(hashCapacity);
        mOpnWifis = new HashMap<WfStringAdapter, ArrayList<WfOpnRecord>>();

        VerifyValue("OPN record size", mOpnRecordSize, WfOpnRecord.GetSerializationSize(), 4096);
        VerifyValue("Num of OPN records", mNumOpnRecords, 0, 100000);

        byte buf[] = new byte[mOpnRecordSize];
        for (int i = 0; i < mNumOpnRecords; ++i) {
            mFile.Seek(mOpnRecordsStartPos + mOpnRecordSize * i);
            mFile.Read(buf, 0, mOpnRecordSize);

            WfOpnRecord oi;
            try {
                oi = WfOpnRecord.Deserialize(i, buf, 0, mOpnRecordSize, mStringMap);
                // Only records accepted by type go into the realm grouping; unparseable or unknown
                // names are left out of both maps.
                if (AddRecord(oi)) {
                    AddOpnRecord(oi);
                }
            } catch (WfOpnNotSupported t) {
                if (WfLog.mLevel >= 2) {
                    WfLog.Warn(module, new StringBuilder("Skipped OPN record: ").append(t.toString()));
                }
            }

        }
    }

    /**
     * Add record to the map of records and to the kind-specific record helper.
     * 
     * @param record
     *            The record to add
     * @return true if the record was added
     */
    private boolean AddRecord(WfOpnRecord record) {
        boolean added = false;
        String canonicalName = record.GetCanonicalName();
        // Records whose name does not parse are skipped with a warning, and the method returns
        // false.
        WfCanonicalNameItf canon = WfCanonicalName.CreateInterface(canonicalName);

        String err = canon.GetError();
        if (err != null) {
            if (WfLog.mLevel >= 2) {
                WfLog.Warn(module, new StringBuilder("Cannot add OPN record for \"").append(canonicalName).append("\": ")
                        .append(err));
            }
        } else {
            TCanonicalType type = canon.GetType();
            switch (type) {
                case CANON_WIFI:
                    AddWifiRecord(canon, record);
                    break;
                case CANON_3GPP_GSM:
                    AddGsmRecord(canon, record);
                    break;
                case CANON_3GPP2_CDMA:
                    AddCdmaRecord(canon, record);
                    break;
                default:
                    if (WfLog.mLevel >= 2) {
                        WfLog.Warn(module, new StringBuilder("Unknown OPN type for \"").append(canonicalName)
                                .append("\": ").append(type));
                    }
                    return added;
            }

            WfStringAdapter adapter = WfStringAdapter.Create(canonicalName);
            // Keyed by the name exactly as stored in the record. A later record with the same name
            // replaces the earlier one here, even though both were already given to the picker
            // above.
            mRecords.put(adapter, record);
            added = true;
        }
        return added;
    }

    private void AddOpnRecord(WfOpnRecord record) {
        int realmIndex = record.GetRealmIndex();

        // The realm index must lie within mRealms; otherwise get() throws and the load ends with
        // the error flag set.
        WfOpnRealmRecord realmRecord = mRealms.get(realmIndex);
        String realmId = realmRecord.GetName();
        WfStringAdapter realmAdapter = WfStringAdapter.Create(realmId);
        // Realms with the same name share one list, even across the credentials and accept-terms
        // sets.
        ArrayList<WfOpnRecord> opnWifiArr = mOpnWifis.get(realmAdapter);
        if (opnWifiArr == null) {
            opnWifiArr = new ArrayList<WfOpnRecord>();
        }
        opnWifiArr.add(record);
        mOpnWifis.put(realmAdapter, opnWifiArr);
    }

    /**
     * Add WiFi records to the kind-specific record helper.
     * 
     * @param canon
     *            The canonical name
     * @param rec
     *            The OPN record.
     */
    private void AddWifiRecord(WfCanonicalNameItf canon, WfOpnRecord rec) {
        // Pickers are created on the first record of their kind, so each stays null when the file
        // has none. The getters below treat that as no match.
        if (mWifiRecords == null) {
            WfOpnPickSsid wfWifiPicker = WfOpnPickSsid.Create();
            mWifiRecords = wfWifiPicker;
        }
        mWifiRecords.AddRecord(canon, rec);
    }

    /**
     * Add GSM records to the kind-specific record helper.
     * 
     * @param canon
     *            The canonical name
     * @param rec
     *            The OPN record.
     */
    private void AddGsmRecord(WfCanonicalNameItf canon, WfOpnRecord rec) {
        if (mGsmRecords == null) {
            WfOpnPickPlmn cellPicker = WfOpnPickPlmn.Create();
            mGsmRecords = cellPicker;
        }
        mGsmRecords.AddRecord(canon, rec);
    }

    /**
     * Add CDMA records to the kind-specific record helper.
     * 
     * @param canon
     *            The canonical name
     * @param rec
     *            The OPN record.
     */
    private void AddCdmaRecord(WfCanonicalNameItf canon, WfOpnRecord rec) {
        if (mCdmaRecords == null) {
            WfOpnPickSid cellPicker = WfOpnPickSid.Create();
            mCdmaRecords = cellPicker;
        }
        mCdmaRecords.AddRecord(canon, rec);
    }

    private void LoadRecordsHeader() throws Exception {
        mOpnRecordSize = mFile.ReadInt32();
        mNumOpnRecords = mFile.ReadInt32();
        mOpnRecordsStartPos = mFile.GetFilePointer();

        VerifyValue("OPN record size", mOpnRecordSize, WfOpnRecord.GetSerializationSize(), 4096);
        VerifyValue("Num of OPN records", mNumOpnRecords, 0, 100000);

        // Verify end of records
        int endOfRecords = mOpnRecordsStartPos + mOpnRecordSize * mNumOpnRecords;
        if (endOfRecords > mFile.GetSize()) {
            throw new Exception("OPN record sequence out of file boundary");
        }
        // Leaves the pointer on the string map header.
        mFile.Seek(endOfRecords);
    }

    private void LoadStringMap() throws Exception {
        int size = mFile.ReadInt32();
        int numStrings = mFile.ReadInt32();
        int start = mFile.GetFilePointer();

        int endOfMap = start + size;

        if (endOfMap > mFile.GetSize()) {
            throw new Exception("String map is out of file boundaries");
        }

        WfFileStringMap fileStringMap = WfFileStringMap.Create(mFile, start, size, numStrings);
        // Copied into memory because the file is closed once loading finishes.
        mStringMap = fileStringMap.ToMemory();

        // Leaves the pointer on the file version.
        mFile.Seek(start + size);
    }

    private void CheckCrc() throws EOFException, IOException {
        // the CRC is read but not verified
        mFile.ReadInt64();
    }

    /**
     * Returns the realm definition for the OPN realm specified by the given index
     * 
     * @param index
     *            corresponds to the index of a realm record
     * @return WfOpnRealmRecord containing information about realm, or null if there is no such realm
     */
    public WfOpnRealmRecord GetOpnRealmRecord(int index) {
        if (index < 0 || index >= mRealms.size()) {
            if (WfLog.mLevel >= 2) {
                WfLog.Warn(module, new StringBuilder("Got request for realm record, which does not exist: index=")
                        .append(index).append(". Assuming file is corrupted"));
            }
            // An out-of-range request marks the whole file as errored, not just this lookup.
            SetError(true);
            return null;
        }

        WfOpnRealmRecord record = mRealms.get(index);
        return record;
    }

    /**
     * Get an OPN record by its canonical identity. This method looks up entries created from Wi-Fi, GSM and CDMA.
     * 
     * @param canonicalName
     *            the canonical identity of a Wi-Fi hotspot, GSM PLMN or CDMA network
     * @return the matching WfOpnRecord, or null if there is none
     */
    public WfOpnRecord GetOpnByCanonicalName(String canonicalName) throws Exception {
        // Only names stored in lower case can match, since the key is taken from the record
        // unchanged during loading.
        canonicalName = canonicalName.toLowerCase();
        WfStringAdapter adapter = WfStringAdapter.Create(canonicalName);
        WfOpnRecord rec = mRecords.get(adapter);
        return rec;
    }

    /**
     * Retrieves an OPN record from a given hotspot
     * 
     * @param ap
     *            contains platform-dependent data of a Wi-Fi hotspot
     * @return WfOpnRecord corresponding to the canonical identity of the hotspot
     */
    public WfOpnRecord GetWifiRecord(AccessPointItf ap) {
        return (mWifiRecords == null) ? null : mWifiRecords.PickRecord(ap);
    }

    /**
     * Retrieves an OPN record from a given hotspot
     * 
     * @param place
     *            contains information about a location where one or more Wi-Fi access points supposed to be located
     * @return WfOpnRecord corresponding to the place, or null if there is none
     */
    public WfOpnRecord GetWifiRecord(WfWifiPlaceItf place) {
        return (mWifiRecords == null) ? null : mWifiRecords.PickRecord(place);
    }

    /**
     * Retrieves an OPN record from a cellular network
     * 
     * @param cellData
     *            contains information about a cellular network
     * @return WfOpnRecord corresponding to the canonical identity of a GSM or CDMA mobile operator
     */
    public WfOpnRecord GetCellRecord(WfCellItf cellData) {
        WfOpnRecord record = null;
        TCellTech tech = cellData.GetTech();
        // Technologies other than GSM and CDMA always yield null.
        switch (tech) {
            case CTC_GSM:
                record = (mGsmRecords == null) ? null : mGsmRecords.PickRecord(cellData);
                break;
            case CTC_CDMA:
                record = (mCdmaRecords == null) ? null : mCdmaRecords.PickRecord(cellData);
                break;
            default:
                break;
        }
        return record;
    }

    /**
     * Both bounds are inclusive.
     */
    private static void VerifyValue(String what, int value, int min, int max) throws WfException {
        if (value < min) {
            throw new WfException(what + " is too small: " + value + ". Should be at least " + min
                    + ". Probably an old file.");
        }
        if (value > max) {
            throw new WfException(what + " is too big: " + value + ". Maximum is " + max);
        }
    }
}
