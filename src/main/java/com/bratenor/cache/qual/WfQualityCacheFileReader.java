/*
 * Reads an encrypted cache file of per-BSSID quality records and its header of scoring parameters.
 * The file starts with a 4-byte header length, a 16-byte IV and the encrypted header, then blocks
 * that each hold their own IV and ciphertext. CreateAndOpen loads the header once: it decrypts it,
 * parses fields in a fixed order through a shared cursor, builds the block index and sizes the
 * block buffers. A lookup binary-searches the block index, decrypts that one block into a shared
 * plaintext buffer and binary-searches its records. Load failures set a sticky error flag instead
 * of throwing, and every later block read overwrites the same IV array and buffers.
 */
package com.bratenor.cache.qual;

import com.bratenor.cache.WeFiComCacheUtils;
import com.bratenor.cache.WfCacheFileItf;
import com.bratenor.cache.WfTimeSlice;
import com.bratenor.enc.TCipherMode;
import com.bratenor.enc.WfCipherItf;
import com.bratenor.enc.WfEncFactoryItf;
import com.bratenor.enc.WfEncGlobals;
import com.bratenor.enc.WfSecretKeySpecItf;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.TOpenMode;
import com.bratenor.file.WfRandomAccessFile;
import com.bratenor.lang.WfByteArray;
import com.bratenor.logger.WfLog;
import com.bratenor.types.Bssid;
import com.bratenor.types.TUserPolicy;
import com.bratenor.types.qual.TNetTech;
import com.bratenor.xcpt.WfException;

import java.io.IOException;
import java.util.ArrayList;

public class WfQualityCacheFileReader implements WfCacheFileItf {

	// Constant
	static private final int MAX_HEADER_SIZE = 32 * 1024;
	/**
	 * Upper bound for the record size and also for the block header size.
	 */
	static private final int MAX_RECORD_SIZE = 0x100;
	static private final int MAX_BLOCK_SIZE = 32 * 1024;
	/**
	 * Upper bound for one index entry, which holds a 6-byte BSSID plus spare bytes.
	 */
	static private final int MAX_INDEX_ITEM_SIZE = 0x100;
	/**
	 * Used for both the header IV and each block's IV.
	 */
	private static final int IV_LENGTH = 16;

	/**
	 * Tag passed to every log call in this class.
	 */
	static private final String mModule = "QualCache";

	// State
	private boolean mErrorFlag;
	/**
	 * Set from the file name in Load and left at POLICY_0 if loading fails before that step.
	 */
	private TUserPolicy mFilePolicy = TUserPolicy.POLICY_0;
	/**
	 * Changed only through SetLoaded, never by loading itself.
	 */
	private boolean mLoaded = false;

	// Header fields
	private long mServerTimestamp;
	/**
	 * The path used for opening, for logging and as the prefix of wrapped exception messages.
	 */
	private String mFullPath;
	private String mFileName;
	private int mPid;
	private int mRecordSize;
	private int mNumBlocks;
	/**
	 * Ciphertext size of every block except possibly the last one, which also sets the stride
	 * between blocks.
	 */
	private int mEncryptedBlockSize;
	private int mIndexItemSize;
	/**
	 * Ciphertext size of the last block when above zero; zero means the last block is full size.
	 */
	private int mEncryptedRemainderBlockSize;
	private int mBlockHeaderSize;
	/**
	 * First BSSID of each block, in file order; FindBlockIndex's binary search needs it sorted
	 * ascending.
	 */
	private ArrayList<Bssid> mBlockIndex;
	/**
	 * File offset of block 0, just past the length field, the header IV and the header ciphertext.
	 */
	private int mBodyOffset;
	private boolean mKeepFlag;
	private long mModificationTimeOnLocalFileSystem;

	// Quality cache specific header fields
	private int mOrigMaxQ;
	private int mMaxQw;
	private int mMaxQc;
	private ArrayList<Integer> mTechDefaults;
	private int mWiFiRssiScore;
	private int mCellRssiScore;
	private ArrayList<WfTimeSlice> mTimeSlices;
	/**
	 * The F factors stay 100 until the header is parsed and overwrites them.
	 */
	private int mPublicF = 100;
	private int mPrivateF = 100;
	private int mNationalRoamingF = 100;
	private int mInternationalRoamingF = 100;
	private int mOpnOwnF = 100;
	private int mOpnPartnerF = 100;
	private int mOpnCompetitorF = 100;
	private int mOpnCorporateF = 100;
	private int mCellCongestionF = 100;
	private int mOpexF = 100;
	private int mCapexF = 100;
	private int mWifiF = 100;
	private int mCellF = 100;
	private float mMaxOpex;
	private float mMaxCapex;
	private int mWifiRssiMin;
	private int mWifiRssiMax;
	private int mCellRssiMin;
	private int mCellRssiMax;

	// File access
	private WfRandomAccessFile mFile;

	// Decryption
	private WfCipherItf mCipher;
	/**
	 * Key and cipher are supplied by the factory and reused for the header and for every block.
	 */
	private WfSecretKeySpecItf mKey;
	/**
	 * One 16-byte array, refilled by the header read and by every block read.
	 */
	private WfByteArray mIv;
	/**
	 * Receives each decrypted block, so its content holds only the block most recently decrypted.
	 */
	private WfByteArray mPlainBuffer;

	// Header parsing
	private int mParseOffset;
	/**
	 * Plaintext length reported by the header decryption; parsing may not read past it.
	 */
	private int mHeaderLength;
	/**
	 * Holds one block's ciphertext; sized to mEncryptedBlockSize once the header is parsed.
	 */
	private WfByteArray mDecryptBuffer;

	/**
	 * Plain cast, so passing any other WfCacheFileItf implementation raises ClassCastException.
	 */
	public static WfQualityCacheFileReader UpCast(WfCacheFileItf file) {
		WfQualityCacheFileReader qualCacheFile = (WfQualityCacheFileReader) file;
		return qualCacheFile;
	}

	// Static factory
	public static WfQualityCacheFileReader CreateAndOpen(FileMgrItf fileMgr,
			String fullFileName, WfCipherItf cipher, WfSecretKeySpecItf key) {
		// Never throws: Construct catches load failures, logs them and sets the error flag, so
		// callers must check HasError.
		WfQualityCacheFileReader self = new WfQualityCacheFileReader(
				fullFileName, cipher, key);
		self.Construct(fileMgr);
		return self;
	}

	// for testing
	public static WfQualityCacheFileReader CreateAndOpenForTesting(
			FileMgrItf fileMgr, String fullFileName) throws WfException {
		// Sixteen bytes of fixed key material turned into an AES key for the CBC cipher with PKCS5
		// padding built below.
		byte[] keyMaterial = { (byte) 0x00, (byte) 0x00, (byte) 0x00,
				(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
				(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
				(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
				(byte) 0x00 };
		WfEncFactoryItf encFactory = WfEncGlobals.GetFactory();

		//construct AES key
		WfSecretKeySpecItf key = encFactory
				.CreateSecretKeySpec(keyMaterial, 0, 16, "AES");
		//construct AES Cipher
		WfCipherItf cipher = encFactory.CreateCipher("AES/CBC/PKCS5Padding");

		WfQualityCacheFileReader self = CreateAndOpen(fileMgr, fullFileName,
				cipher, key);
		return self;
	}

	/**
	 * Opens a file.
	 *
	 * @param fileMgr
	 * @throws WfException
	 */
	@Override
	public void Open(FileMgrItf fileMgr) throws WfException {
		// Does nothing when a file is already open; on failure mFile is reset to null so a later
		// Open can retry.
		if (mFile == null) {
			mFile = WfRandomAccessFile.Create(fileMgr);
			try {
				mFile.Open(mFullPath, TOpenMode.READ);
			} catch (IOException e) {
				mFile = null;
				throw new WfException(e.toString());
			}
		}
	}

	/**
	 * Close file if open. Otherwise don't. Ignore any error.
	 */
	@Override
	public void Close() {
		if (mFile != null) {
			try {
				mFile.Close();
			} catch (IOException e) {
				// Ignore!
			}
			// Cleared so that a later Open creates and opens a fresh file object.
			mFile = null;
		}
	}

	@Override
	public String GetFullPath() {
		return mFullPath;
	}

	@Override
	public long GetModificationTimeOnLocalFileSystem() {
		return mModificationTimeOnLocalFileSystem;
	}

	@Override
	public int GetFileId() {
		return 0; // Not unique
	}

	@Override
	public String GetRelativeName() {
		return mFileName;
	}

	@Override
	public boolean IsRelevantForCurrentPolicy(TUserPolicy userPolicy) {
		// The file's policy comes from its name, so the result depends only on userPolicy and the
		// file name.
		boolean isRelevant = WeFiComCacheUtils.IsRelevantForCurrentPolicy(
				userPolicy, mFilePolicy);
		if (WfLog.mLevel >= 4) {
			WfLog.Debug(mModule,
					new StringBuilder("IsRelevantForCurrentPolicy - relativeName=").append(mFileName)
							.append(",userPolicy=").append(userPolicy).append(",isRelevant=")
							.append(isRelevant));
		}
		return isRelevant;
	}

	@Override
	public TUserPolicy GetUserPolicy() {
		return mFilePolicy;
	}

	@Override
	public boolean IsLoaded() {
		return mLoaded;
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
	public void SetKeepFlag(boolean keep) {
		mKeepFlag = keep;
	}

	// Getters
	public int GetPid() {
		return mPid;
	}

	// Searches cache file
	// May return null if not found
	public WfQualityCacheRecord GetRecord(Bssid bssid) throws WfException {
		WfQualityCacheRecord record;
		// After any earlier error, lookups return null without touching the file.
		if (HasError())
			record = null;
		else {
			// A negative index means the BSSID sorts before the first block, or the index is
			// empty.
			int blockIndex = FindBlockIndex(bssid);
			if (blockIndex < 0)
				record = null;
			else {
				try {
					record = FindInBlock(bssid, blockIndex);
				} catch (Throwable t) {
					// Any failure while decrypting or searching marks the file as broken, so every
					// later GetRecord returns null.
					SetError(true);
					if (WfLog.mLevel >= 1) {
						WfLog.Err(mModule,
								new StringBuilder("Error in ")
										.append(WeFiComCacheUtils
												.GetRelativeName(mFullPath))
										.append(": ").append(t.toString()));
					}
					if (WfLog.mLevel >= 1) {
						WfLog.Err(mModule, WfLog.GetStackTraceString(t));
					}
					// Throw always throws a WfException that wraps t with the path as a prefix.
					Throw(t);
					record = null; // Unreachable...
				}
			}
		}
		return record;
	}

	// Getters
	public int GetOrigMaxQ() {
		return mOrigMaxQ;
	}

	public int GetMaxQw() {
		return mMaxQw;
	}

	public int GetMaxQc() {
		return mMaxQc;
	}

	public int GetDefaultHw() {
		return GetDefaultH(TNetTech.TNT_WiFi);
	}

	public int GetDefaultHc() {
		return GetDefaultH(TNetTech.TNT_UnknownCell);
	}

	public int GetDefaultH(TNetTech tech) {
		// Indexed by enum ordinal; only ordinals below TNT_NUMBER_OF_ITEMS were filled in
		// ReadTechDefaults.
		Integer value = mTechDefaults.get(tech.ordinal());
		return value;
	}

	public int GetWiFiRssiScore() {
		return mWiFiRssiScore;
	}

	public int GetCellRssiScore() {
		return mCellRssiScore;
	}

	public ArrayList<WfTimeSlice> GetTimeSlices() {
		return mTimeSlices;
	}

	public int GetPublicF() {
		return mPublicF;
	}

	public int GetPrivateF() {
		return mPrivateF;
	}

	public int GetNationalRoamingF() {
		return mNationalRoamingF;
	}

	public int GetInternationalRoamingF() {
		return mInternationalRoamingF;
	}

	public int GetOpnOwnF() {
		return mOpnOwnF;
	}

	public int GetOpnPartnerF() {
		return mOpnPartnerF;
	}

	public int GetOpnCompetitorF() {
		return mOpnCompetitorF;
	}

	public int GetOpnCorporateF() {
		return mOpnCorporateF;
	}

	public int GetCongestionF() {
		return mCellCongestionF;
	}

	public int GetOpexF() {
		return mOpexF;
	}

	public int GetCapexF() {
		return mCapexF;
	}

	public int GetWifiF() {
		return mWifiF;
	}

	public int GetCellF() {
		return mCellF;
	}

	public float GetMaxOpex() {
		return mMaxOpex;
	}

	public float GetMaxCapex() {
		return mMaxCapex;
	}

	public int GetWifiRssiMin() {
		return mWifiRssiMin;
	}

	public int GetWifiRssiMax() {
		return mWifiRssiMax;
	}

	public int GetCellRssiMin() {
		return mCellRssiMin;
	}

	public int GetCellRssiMax() {
		return mCellRssiMax;
	}

	// Return all records in this file
	public ArrayList<WfQualityCacheRecord> GetAllRecords() throws WfException {
		ArrayList<WfQualityCacheRecord> lst = new ArrayList<WfQualityCacheRecord>();
		// Decrypts the blocks one by one in file order, so records come out in block order; unlike
		// GetRecord, a failure here is wrapped and thrown without setting the error flag.
		int iNum = mBlockIndex.size();
		for (int i = 0; i < iNum; i++) {
			try {
				int blocklen = DecryptBlock(i);
				AddAllBlockRecords(lst, blocklen);
			} catch (Throwable t) {
				Throw(t);
				break; // Dead code
			}
		}
		return lst;
	}


	// Overridden

	/**
	 * Returns true if there was an internal error at any time during the
	 * lifetime of this class' instance.
	 */
	@Override
	public boolean HasError() {
		return mErrorFlag;
	}

	/**
	 * Sets the internal error flag of this instance. All subsequent calls to
	 * {@link #HasError()} will return true, whatever isError is.
	 */
	@Override
	public void SetError(boolean isError) {
		mErrorFlag = true;
	}


	@Override
	public void SetLoaded(boolean load) {
		mLoaded = load;
	}

	// Internals
	private void AddAllBlockRecords(ArrayList<WfQualityCacheRecord> lst,
			int blocklen) throws IOException {
		// This walks the plaintext in record-size steps, starting after the block header.
		for (int offset = mBlockHeaderSize; offset + mRecordSize <= blocklen; offset += mRecordSize) {
			// Example: blocklen 100, block header 4 and record size 32 give records at offsets 4,
			// 36 and 68; 100 plus 32 passes 100, so the loop stops after three.
			byte[] buffer = mPlainBuffer.GetArray();
			WfQualityCacheRecord record = WfQualityCacheRecord.Deserialize(
					buffer, offset, mRecordSize);
			lst.add(record);
		}

	}

	// Object protocol
	private WfQualityCacheFileReader(String fullFileName, WfCipherItf cipher,
			WfSecretKeySpecItf key) {
		mFullPath = fullFileName;
		mCipher = cipher;
		mKey = key;
	}

	private void Construct(FileMgrItf fileMgr) {
		// The lists are created before loading because header parsing appends to them.
		mIv = WfByteArray.Create(IV_LENGTH);
		mBlockIndex = new ArrayList<Bssid>();
		mTimeSlices = new ArrayList<WfTimeSlice>();
		try {
			LoadFile(fileMgr);
		} catch (Throwable t) {
			if (WfLog.mLevel >= 1) {
				WfLog.Err(mModule,
						new StringBuilder("Error loading ")
								.append(WeFiComCacheUtils.GetRelativeName(mFullPath))
								.append(": ").append(t.toString()));
			}
			if (WfLog.mLevel >= 1) {
				WfLog.Err(mModule, WfLog.GetStackTraceString(t));
			}
			SetError(true);
		}
	}

	private void LoadFile(FileMgrItf fileMgr) throws WfException {

		try {
			// The modification time is read before the file is opened.
			mModificationTimeOnLocalFileSystem = fileMgr
					.GetLastModificationTimeInMillisSince1970UTC(mFullPath);
			Open(fileMgr);
			Load();
		} catch (Throwable t) {
			// Closes the file on any failure, so a failed load leaves no handle open; on success
			// the file stays open for later block reads.
			Close();
			Throw(t);
		}

	}

	/**
	 * Load header, indices
	 */
	private void Load() throws IOException, WfException {

		// The policy is taken from the file name, before any byte of the file is read.
		mFileName = WeFiComCacheUtils.GetRelativeName(mFullPath);
		mFilePolicy = WeFiComCacheUtils.GetPolicyByFileName(mFileName);

		// Get size of encrypted header
		int cipherLength = mFile.ReadInt32();
		// Bounds the header allocation below.
		if (cipherLength > MAX_HEADER_SIZE)
			throw new WfException("Header file length too long: " + cipherLength);

		// Keep encrypted body offset
		mBodyOffset = cipherLength + 4/* SIZE_OF_INT (of header size) */
				+ IV_LENGTH;

		// Read header IV
		byte[] iv = mIv.GetArray();
		// Reads are sequential, so the IV must come right after the length field and right before
		// the ciphertext.
		ReadOrThrow(mFile, iv, 0, IV_LENGTH, "HeaderIV");

		// Read encrypted header text
		WfByteArray ciphertext = WfByteArray.Create(cipherLength);
		byte[] cipherTextBytes = ciphertext.GetArray();
		ReadOrThrow(mFile, cipherTextBytes, 0, cipherLength, "Header");

		// Allocate callee-allocated buffer for plaintext result
		WfByteArray plainText = WfByteArray.Create(cipherLength
				+ mKey.GetEncodedLength());
		byte[] plainTextBytes = plainText.GetArray();
		// DoFinal reports the real plaintext length after padding removal, and that length, not
		// the buffer size, bounds header parsing.
		int plainTextSize = plainText.GetLength();

		// Initialize cipher
		mCipher.Init(TCipherMode.CRM_DECRYPT, mKey, iv, IV_LENGTH);

		// Decrypt the guy
		mHeaderLength = mCipher.DoFinal(cipherTextBytes, 0, cipherLength,
				plainTextBytes, 0, plainTextSize);

		// Parse header
		ParseHeader(plainTextBytes);
	}

	private void ParseHeader(byte[] header) throws WfException {

		// Resets the shared cursor because every Parse method reads from mParseOffset.
		mParseOffset = 0;
		ParseGenericHeaderFields(header);
		ParseQualityCacheSpecificHeaderFields(header);

		// Must run after parsing, since buffer sizes come from the parsed block size.
		AllocateDecryptionBuffer();
	}

	private void ParseGenericHeaderFields(byte[] header) throws WfException {
		mServerTimestamp = ParseInt64(header);
		mPid = ParseInt32(header);
		mRecordSize = ParseInt32(header);
		mIndexItemSize = ParseInt32(header);
		mNumBlocks = ParseInt32(header);
		mEncryptedBlockSize = ParseInt32(header);
		mEncryptedRemainderBlockSize = ParseInt32(header);
		mBlockHeaderSize = ParseInt32(header);

		// A record size below this version's serialization size is refused as an older format.
		int recordSizeInThisVersion = WfQualityCacheRecord
				.GetSerializationSize();
		VerifyValue("Record size", mRecordSize, recordSizeInThisVersion,
				MAX_RECORD_SIZE);
		VerifyValue("Block size", mEncryptedBlockSize, recordSizeInThisVersion,
				MAX_BLOCK_SIZE);
		VerifyValue("Index item size", mIndexItemSize, 6,
				MAX_INDEX_ITEM_SIZE);
		// The remainder is checked after the block size, so it can never exceed the block buffer.
		VerifyValue("Remainder size", mEncryptedRemainderBlockSize, 0,
				mEncryptedBlockSize);
		VerifyValue("Block header size", mBlockHeaderSize, 0, MAX_RECORD_SIZE);

		// One index entry per block, holding that block's first BSSID.
		int numIndexItems = mNumBlocks;
		// Each index item is a 6-byte BSSID followed by spare bytes
		int spareIndexBytes = mIndexItemSize - 6;
		// Example: an index item size of 8 gives 2 spare bytes, read and discarded after each
		// BSSID.
		for (int i = 0; i < numIndexItems; i++) {
			Bssid bssid = ParseBssid(header);
			mBlockIndex.add(bssid);
			for (int j = 0; j < spareIndexBytes; j++) {
				ParseInt8(header);
			}
		}
	}

	private static void VerifyValue(String what, int value, int min, int max)
			throws WfException {
		// Both bounds are inclusive; a value equal to min or max passes.
		if (value < min)
			throw new WfException(what + " is too small: " + value
					+ ". Should be at least " + min
					+ ". Probably an old file.");
		if (value > max)
			throw new WfException(what + " is too big: " + value
					+ ". Maximum is " + max);
	}

	private void ParseQualityCacheSpecificHeaderFields(byte[] header)
			throws WfException {
		// Fields must be read in exactly this order, since each one starts where the previous one
		// ended.
		mOrigMaxQ = ParseInt32(header);
		mMaxQw = ParseInt32(header);
		mMaxQc = ParseInt32(header);
		ReadTechDefaults(header);
		mWiFiRssiScore = ParseInt8(header);
		mCellRssiScore = ParseInt8(header);

		// Governing time slices
		int numTimeSlices = ParseInt8(header);
		mTimeSlices.clear();
		for (int i = 0; i < numTimeSlices; i++) {
			int hours = ParseInt8(header);
			int minutes = ParseInt8(header);
			WfTimeSlice timeSlice = WfTimeSlice.GetInstance(hours, minutes);
			mTimeSlices.add(timeSlice);
		}

		// F factors
		mPublicF = ParseInt32(header);
		mPrivateF = ParseInt32(header);
		mNationalRoamingF = ParseInt32(header);
		mInternationalRoamingF = ParseInt32(header);
		mOpnOwnF = ParseInt32(header);
		mOpnPartnerF = ParseInt32(header);
		mOpnCompetitorF = ParseInt32(header);
		mOpnCorporateF = ParseInt32(header);
		mCellCongestionF = ParseInt32(header);
		mOpexF = ParseInt32(header);
		mCapexF = ParseInt32(header);
		mWifiF = ParseInt32(header);
		mCellF = ParseInt32(header);

		// Max opex and capex
		mMaxOpex = ParseFloat32(header);
		mMaxCapex = ParseFloat32(header);

		// RSSI scaling parameters
		mWifiRssiMin = ParseInt32(header);
		mWifiRssiMax = ParseInt32(header);
		mCellRssiMin = ParseInt32(header);
		mCellRssiMax = ParseInt32(header);
	}

	private void ReadTechDefaults(byte[] header) throws WfException {
		// One byte per technology ordinal below TNT_NUMBER_OF_ITEMS.
		int numTechs = TNetTech.TNT_NUMBER_OF_ITEMS.ordinal();
		mTechDefaults = new ArrayList<Integer>(numTechs);
		for (int i = 0; i < numTechs; i++) {
			int n = ParseInt8(header);
			Integer defaultH = new Integer(n);
			mTechDefaults.add(defaultH);
		}
	}

	/**
	 * Big-endian: the first byte becomes the top 8 bits; masking with 0xff stops sign extension of
	 * negative bytes.
	 */
	private long ParseInt64(byte[] b) throws WfException {
		VerifyHeaderBytes(8);
		long b7 = ((0x00ff & (long) b[mParseOffset++]) << 56);
		long b6 = ((0x00ff & (long) b[mParseOffset++]) << 48);
		long b5 = ((0x00ff & (long) b[mParseOffset++]) << 40);
		long b4 = ((0x00ff & (long) b[mParseOffset++]) << 32);
		long b3 = ((0x00ff & (long) b[mParseOffset++]) << 24);
		long b2 = ((0x00ff & (long) b[mParseOffset++]) << 16);
		long b1 = ((0x00ff & (long) b[mParseOffset++]) << 8);
		long b0 = 0x00ff & (long) b[mParseOffset++];
		long val = b7 | b6 | b5 | b4 | b3 | b2 | b1 | b0;
		return val;
	}

	private int ParseInt32(byte[] b) throws WfException {
		VerifyHeaderBytes(4);
		// Example: bytes 00 00 01 02 give (1 << 8) | 2 = 258.
		int b3 = ((0x00ff & (int) b[mParseOffset++]) << 24);
		int b2 = ((0x00ff & (int) b[mParseOffset++]) << 16);
		int b1 = ((0x00ff & (int) b[mParseOffset++]) << 8);
		int b0 = 0x00ff & (int) b[mParseOffset++];
		int val = b3 | b2 | b1 | b0;
		return val;
	}

	private float ParseFloat32(byte[] b) throws WfException {
		int intBits = ParseInt32(b);
		return Float.intBitsToFloat(intBits);
	}

	private int ParseInt8(byte[] b) throws WfException {
		VerifyHeaderBytes(1);
		// Unsigned, so the result is always 0 to 255.
		int val = b[mParseOffset++] & 0xff;
		return val;
	}

	private Bssid ParseBssid(byte[] b) throws WfException {
		VerifyHeaderBytes(6);
		// Bssid receives the whole header array with an offset, and the cursor moves past the 6
		// bytes afterwards.
		Bssid bssid = new Bssid(b, mParseOffset, 6);
		mParseOffset += 6;
		return bssid;
	}

	private void VerifyHeaderBytes(int numBytes) throws WfException {
		// Each parse checks its width against the decrypted header length first, so a short header
		// raises WfException instead of reading padding or overrunning.
		if (UnreadHeaderBytes() < numBytes)
			throw new WfException(
					"Corrupted quality file: Header size is smaller than expected");
	}

	private int UnreadHeaderBytes() {
		return mHeaderLength - mParseOffset;
	}

	private void ReadOrThrow(WfRandomAccessFile f, byte[] buf, int offset,
			int numBytes, String what) throws IndexOutOfBoundsException,
			IOException, WfException {
		// A short read is treated as an error; there is no retry loop.
		int n = f.Read(buf, offset, numBytes);
		if (n != numBytes) {
			throw new WfException("Could not read " + what + ": Expected "
					+ numBytes + " bytes, but got " + n);
		}

	}

	private void Throw(Throwable cause) throws WfException {
		// Always throws: the new exception carries the path plus the cause's text and keeps the
		// cause attached.
		StringBuilder sb = new StringBuilder(mFullPath);
		sb.append(": ").append(cause.toString());
		WfException e = new WfException(sb.toString());
		e.initCause(cause);
		throw e;
	}

	private int FindBlockIndex(Bssid bssid) {

		int i;
		// Finds the last block whose first BSSID is not greater than the key. Example: index A, M,
		// T with key P tests M at 1, finds P below T at 2, and returns 1.
		int low = 0;
		int high = mBlockIndex.size() - 1;
		int last = high;
		while (low <= high) {

			i = (low + high) / 2;
			Bssid firstInBlock = mBlockIndex.get(i);
			if (bssid.Compare(firstInBlock) < 0) {
				high = i - 1;
				continue;
			}

			// The last block takes every BSSID at or above its first entry.
			if (i >= last) {
				return i;
			}
			Bssid firstInBlock1 = mBlockIndex.get(i + 1);
			if (bssid.Compare(firstInBlock1) < 0) {
				return i;
			}

			low = i + 1;
		}

		// Reached only when the key is below the first block's BSSID or the index is empty.
		return -1;
	}

	// May return null if not found
	private WfQualityCacheRecord FindInBlock(Bssid bssid, int blockIndex)
			throws WfException, IndexOutOfBoundsException, IOException {
		// Decrypting overwrites mPlainBuffer, which SearchInBlock then reads.
		int blocklen = DecryptBlock(blockIndex);
		WfQualityCacheRecord record = SearchInBlock(bssid, blocklen);
		return record;
	}

	private int EncryptedBlockLength(int blockIndex) {
		// Example: block size 4096 with remainder 1000 gives 1000 for the last block and 4096 for
		// all others.
		int result = mEncryptedBlockSize;
		// Is it the last block?
		if (blockIndex == mNumBlocks - 1 && mEncryptedRemainderBlockSize > 0)
			result = mEncryptedRemainderBlockSize;
		return result;
	}

	// Returns length of plaintext result
	private int DecryptBlock(int blockIndex) throws IndexOutOfBoundsException,
			IOException, WfException {
		// Seeks to an absolute position, so blocks can be read in any order.
		int blockOffset = BlockOffset(blockIndex);
		mFile.Seek(blockOffset);

		// Read block IV
		byte[] iv = mIv.GetArray();
		// Overwrites the shared IV left by the previous read.
		ReadOrThrow(mFile, iv, 0, IV_LENGTH, "Block IV");

		// Read encrypted record
		int blockSize = EncryptedBlockLength(blockIndex);
		byte[] cipherTextBytes = mDecryptBuffer.GetArray();
		// The buffer fits because the remainder was checked to be no larger than the block size.
		ReadOrThrow(mFile, cipherTextBytes, 0, blockSize, "Block");

		// Plaintext result calee-allocated buffer
		byte[] plainTextBytes = mPlainBuffer.GetArray();
		int plainTextSize = mPlainBuffer.GetLength();

		// Initialize cipher
		mCipher.Init(TCipherMode.CRM_DECRYPT, mKey, iv, IV_LENGTH);

		// Decrypt the guy
		int plainLen = mCipher.DoFinal(cipherTextBytes, 0, blockSize,
				plainTextBytes, 0, plainTextSize);

		// Plaintext length after padding removal; callers use it instead of the buffer length.
		return plainLen;
	}

	private int BlockOffset(int blockIndex) {
		// Every block before the target has full size plus its IV. Example: body offset 1044 and
		// block size 4096 put block 2 at 1044 + 4112 * 2 = 9268.
		return mBodyOffset + (mEncryptedBlockSize + IV_LENGTH) * blockIndex;
	}

	// May return null if not found
	private WfQualityCacheRecord SearchInBlock(Bssid bssid, int blocksize)
			throws IOException {
		// Example: 1000 plaintext bytes with an 8-byte block header and 32-byte records give 992 /
		// 32 = 31 records.
		int recordsInBlock = (blocksize - mBlockHeaderSize) / mRecordSize;
		int i;
		int low = 0;
		int high = recordsInBlock - 1;
		while (low <= high) {
			i = (low + high) / 2;
			int recordIndex = mBlockHeaderSize + (mRecordSize * i);
			byte[] buffer = mPlainBuffer.GetArray();
			// Compares the key with the first 6 bytes of each record, so records in a block must
			// be sorted by BSSID.
			int comp = bssid.Compare(buffer, recordIndex, 6);

			if (comp == 0) {
				// Found it!
				WfQualityCacheRecord record = WfQualityCacheRecord.Deserialize(
						buffer, recordIndex, mRecordSize);
				return record;
			} else if (comp < 0)
				high = i - 1;
			else
				low = i + 1;
		}
		// The key lies inside this block's range but no record matches it.
		return null; // Not found
	}

	private void AllocateDecryptionBuffer() {
		// Sized after parsing; the plaintext buffer gets the same key-length headroom as the
		// header buffer.
		mDecryptBuffer = WfByteArray.Create(mEncryptedBlockSize);
		mPlainBuffer = WfByteArray.Create(mEncryptedBlockSize
				+ mKey.GetEncodedLength());
	}
}
