/*
 * Accumulates per-network statistics: byte counters and throughput through a ThroughputCalculator,
 * connected time from OnConnected/OnDisconnected pairs, latency samples, connection failures, an
 * exponentially averaged RSSI, and per-app records keyed by app id hash. Instances come from
 * Create, which runs Construct to allocate the throughput calculator, the app map and the reusable
 * lookup key. Serialize writes a binary record whose length SerializationSize measures once, by
 * serializing a throwaway instance, and caches in a static field. CreateWithSameSignature copies
 * the identifier, properties, connection type and RSSI. Clone also copies the counters, the apps
 * and the throughput state.
 */
package com.bratenor.uxt;

import com.bratenor.behave.ThroughputCalculator;
import com.bratenor.file.WfFileFormat;
import com.bratenor.lang.WfByteArray;
import com.bratenor.logger.WfLog;
import com.bratenor.types.hes.TConnType;
import com.bratenor.util.WfHashMapIterator;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/*
 * Represents the status of a network during a given time period.
 * It can change status (connect, disconnect etc.) along the way. 
 * The purpose of the network is to collect network-specific data.
 */
public class WfUxtNetwork extends WfUxtNetId {
	private static final String module = "UXT"; //$NON-NLS-1$

	// Exponential average factor;
	private static final double AVG_FACTOR = 0.9;
	private ThroughputCalculator mThroughput;

	private long mRx;
	private long mTx;
	private byte mAvgRssi;

	private TConnType mConnType;
	private byte mNetProp4;
	private byte mNetProp5;
	private byte mNetProp6;
	private byte mNetProp7;
	private byte mNetProp8;
	/**
	 * Start of the current connection in the caller's time units; zero means not connected, which
	 * is what IsConnected and OnDisconnected test.
	 */
	private long mConnectedTimestamp;
	private long mTotalMilliConnected; // Connected-time in milliseconds.
	/**
	 * Write cursor shared by the SerializeInt* helpers; each helper advances it past the bytes it
	 * wrote.
	 */
	private int mOffset;
	/**
	 * Each app maps to itself, so GetOrCreateApp can look up with a reused probe key and get back
	 * the stored instance; this depends on how WfUxtApp defines equality.
	 */
	private HashMap<WfUxtApp, WfUxtApp> mApps;
	/**
	 * Probe key reused by GetOrCreateApp so that a lookup allocates nothing; GetOrCreateApp never
	 * stores it in mApps.
	 */
	private WfUxtApp mAppKey;
	/**
	 * Cached record length in bytes, shared by all instances; zero means not yet measured.
	 */
	private static int mSerializationSize = 0;
	private long mLatencySum;
	private int mNumLatency;
	private int mConnectFailures;

	public static WfUxtNetwork Create(TConnType connType, byte initialRssi,
			byte netId0, int netId1, int netId2, int netId3, byte netProp4,
			byte netProp5, byte netProp6, byte netProp7, byte netProp8) {
		WfUxtNetwork self = new WfUxtNetwork(connType, initialRssi, netId0,
				netId1, netId2, netId3, netProp4, netProp5, netProp6, netProp7,
				netProp8);
		self.Construct();

		return self;
	}

	public static WfUxtNetwork CreateWithSameSignature(WfUxtNetwork other) {
		if (other == null) {
			return null;
		}

		// The current averaged RSSI becomes the new instance's initial RSSI; counters, apps and
		// throughput start fresh through Create.
		return Create(other.mConnType, other.mAvgRssi, other.mNetId0,
				other.mNetId1, other.mNetId2, other.mNetId3, other.mNetProp4,
				other.mNetProp5, other.mNetProp6, other.mNetProp7,
				other.mNetProp8);
	}

	/*
	 * Clone the other network, including its counters, apps and throughput.
	 */
	public static WfUxtNetwork Clone(WfUxtNetwork other) {
		WfUxtNetwork clone;
		if (other == null) {
			clone = null;
		} else {
			// Clone the Network signature
			clone = CreateWithSameSignature(other);
			// Clone the counters
			clone.mRx = other.mRx;
			clone.mTx = other.mTx;
			clone.mConnectedTimestamp = other.mConnectedTimestamp;
			clone.mTotalMilliConnected = other.mTotalMilliConnected;
			clone.mLatencySum = other.mLatencySum;
			clone.mNumLatency = other.mNumLatency;
			clone.mConnectFailures = other.mConnectFailures;
			// Clone the apps
			CopyApps(other.mApps, clone.mApps);
			// Clone the throughput
			ThroughputCalculator otherThroughput = other.mThroughput;
			ThroughputCalculator cloneThroughput = clone.mThroughput;
			// Copies the state into the calculator that Construct allocated for the clone, so the
			// two networks do not share one calculator.
			cloneThroughput.Copy(otherThroughput);
		}
		return clone;
	}

	/*
	 * Create a WfUxtNetwork instance for test only. Do not use in any other
	 * context.
	 */
	public static WfUxtNetwork CreateForTest(TConnType connType,
			byte initialRssi, byte netId0, int netId1, int netId2, int netId3,
			byte netProp4, byte netProp5, byte netProp6, byte netProp7,
			byte netProp8, long rx, long tx, ThroughputCalculator throughput,
			int TotalSecondsConnected) {
		// Create the instance - only the signature
		WfUxtNetwork self = new WfUxtNetwork(connType, initialRssi, netId0,
				netId1, netId2, netId3, netProp4, netProp5, netProp6, netProp7,
				netProp8);
		// Create an empty apps map
		HashMap<WfUxtApp, WfUxtApp> apps = new HashMap<WfUxtApp, WfUxtApp>();
		// Set the various counters
		self.mThroughput = throughput;
		self.mRx = rx;
		self.mTx = tx;
		// Hack - the structure only contains seconds so debase to seconds and
		// then back...
		self.mTotalMilliConnected = TotalSecondsConnected * 1000L;
		// Use the apps
		self.mApps = apps;

		return self;
	}
	
	private WfUxtNetwork(TConnType connType, byte initialRssi, byte netId0,
			int netId1, int netId2, int netId3, byte netProp4, byte netProp5,
			byte netProp6, byte netProp7, byte netProp8) {
		super(netId0, netId1, netId2, netId3);
		this.mConnType = connType;
		this.mAvgRssi = initialRssi;
		this.mNetProp4 = netProp4;
		this.mNetProp5 = netProp5;
		this.mNetProp6 = netProp6;
		this.mNetProp7 = netProp7;
		this.mNetProp8 = netProp8;
	}

	private void Construct() {
		mThroughput = ThroughputCalculator.Create();
		this.mApps = new HashMap<WfUxtApp, WfUxtApp>();
		this.mAppKey = WfUxtApp.Create(0);
	}

	public TConnType GetConnType() {
		return mConnType;
	}

	public void SetAvgRssi(byte avgRssi) {
		this.mAvgRssi = avgRssi;
	}
	
	public void OnConnected(long timestamp) {
		if (WfLog.mLevel >= 5) {
			WfLog.Noise(module, new StringBuilder("Net connected. start=")  //$NON-NLS-1$
					.append(timestamp).append(",total=").append(mTotalMilliConnected).append(", net=") //$NON-NLS-1$ //$NON-NLS-2$
					.append(toString()));
		}
		mConnectedTimestamp = timestamp;
	}

	public void OnDisconnected(long timestamp) {
		if (WfLog.mLevel >= 5) {
			WfLog.Noise(module, new StringBuilder("Net disconnected. start=")  //$NON-NLS-1$
					.append(mConnectedTimestamp).append(",end=").append(timestamp).append(", net=")  //$NON-NLS-1$ //$NON-NLS-2$
					.append(toString()));
		}
		// Only a recorded positive start adds to the total, so a disconnect without a prior
		// OnConnected, or a second disconnect, changes nothing. For example, start 10000 and end
		// 25500 add 15500 ms, and the start is then reset to 0.
		if (mConnectedTimestamp > 0) {
			mTotalMilliConnected += (timestamp - mConnectedTimestamp);
			mConnectedTimestamp = 0;
		}
		if (WfLog.mLevel >= 5) {
			WfLog.Noise(module, new StringBuilder("total=").append(mTotalMilliConnected)); //$NON-NLS-1$
		}
	}

	public boolean IsConnected() {
		return (mConnectedTimestamp > 0);
	}
	
	public void OnTraffic(long currTime, long currRx, long currTx,
			long prevTime, long prevRx, long prevTx) {
		// The cumulative counters go to the calculator unchanged, while the totals below add only
		// the delta; for example, prevRx 1000 and currRx 1800 add 800 to mRx.
		mThroughput.SetThroughput(currTime, currRx, currTx, prevTime,
				prevRx, prevTx);

		mRx += (currRx - prevRx);
		mTx += (currTx - prevTx);
	}

	public final ThroughputCalculator GetThroughput() {
		return mThroughput;
	}

	public long GetRx() {
		return mRx;
	}

	public long GetTx() {
		return mTx;
	}

	public void SetId(byte netId0, int netId1, int netId2, int netId3) {
		this.mNetId0 = netId0;
		this.mNetId1 = netId1;
		this.mNetId2 = netId2;
		this.mNetId3 = netId3;
	}

	public void OnLatency(long latency) {
		// Accumulate the latency value for later averaging
		mLatencySum += latency;
		++mNumLatency;
	}
	
	public void OnConnectionFailure() {
		++mConnectFailures;
	}
	
	//--------- Serialization --------------------------------------------------
	public int Serialize(byte[] buf, int offset, int size) throws IOException {
		// Measures the static record size first if needed. The check compares that length with
		// size minus offset, the space left after the start position.
		SerializationSize();
		if (size - offset < mSerializationSize) {
			throw new IOException("WfUxtNetwork: Serialization buffer is too small"); //$NON-NLS-1$
		}
		return SerialializeWithoutCheckingSize(buf, offset, size);
	}

	private int SerialializeWithoutCheckingSize(byte[] buf, int offset, int size) {
		mOffset = offset;

		// Throughput figures are narrowed from the calculator's values to 32-bit ints for the
		// record.
		int avgRx = (int) mThroughput.WAvgRxThrpt();
		int avgTx = (int) mThroughput.WAvgTxThrpt();
		int maxRx = (int) mThroughput.MaxRxThrpt();
		int maxTx = (int) mThroughput.MaxTxThrpt();
		// Record order: type byte, three 32-bit id values, five property bytes, 64-bit rx and tx
		// counters, four 32-bit throughput values, RSSI byte, a constant zero byte, 32-bit
		// connected seconds, 32-bit average latency, and then the failure and app counts, each
		// clamped to one byte.
		int numApps = mApps.size();

		// TODO: It is possible to make this serialization more readable using
		// WfFileFormat_XXX methods on this class rather than on the side.

		SerializeInt8(buf, mNetId0);
		SerializeInt32(buf, mNetId1);
		SerializeInt32(buf, mNetId2);
		SerializeInt32(buf, mNetId3);
		SerializeInt8(buf, mNetProp4);
		SerializeInt8(buf, mNetProp5);
		SerializeInt8(buf, mNetProp6);
		SerializeInt8(buf, mNetProp7);
		SerializeInt8(buf, mNetProp8);
		SerializeInt64(buf, mRx);
		SerializeInt64(buf, mTx);
		SerializeInt32(buf, avgRx);
		SerializeInt32(buf, avgTx);
		SerializeInt32(buf, maxRx);
		SerializeInt32(buf, maxTx);
		SerializeInt8(buf, mAvgRssi);
		SerializeInt8(buf, (byte) 0);
		SerializeInt32(buf, TotalConnectedSeconds());
		SerializeInt32(buf, AverageLatency());
		SerializeInt8(buf, PositiveByte(mConnectFailures));
		SerializeInt8(buf, PositiveByte(numApps));

		// Returns the number of bytes written; SerializationSize relies on this count being the
		// same for every instance.
		return mOffset - offset;
	}

	public static int SerializationSize() {
		// Measures the length only once, by serializing a zero-valued throwaway network into a
		// 512-byte scratch array; later calls return the cached value.
		if (mSerializationSize == 0) {
			WfUxtNetwork network = WfUxtNetwork.Create(TConnType.CNT_NONE,
					(byte) 0, (byte) 0, 0, 0, 0, (byte) 0, (byte) 0, (byte) 0,
					(byte) 0, (byte) 0);
			WfByteArray arrObj = WfByteArray.Create(512);
			byte[] arr = arrObj.GetArray();
			int len = arrObj.GetLength();
			mSerializationSize = network.SerialializeWithoutCheckingSize(arr,
					0, len);
		}
		return mSerializationSize;
	}

	public HashMap<WfUxtApp, WfUxtApp> GetApps() {
		return mApps;
	}

	public void OnAppSample(int appIdHash, long currTime, long currRx,
			long currTx, long prevTime, long prevRx, long prevTx) {
		WfUxtApp app = GetOrCreateApp(appIdHash);
		app.OnTraffic(currTime, currRx, currTx, prevTime, prevRx, prevTx);
	}

	public void OnBroughtToForeground(long timestamp, int appIdHash) {
		WfUxtApp app = GetOrCreateApp(appIdHash);
		app.OnBroughtToForeground(timestamp);
	}

	public void OnSentToBackground(long timestamp, int appIdHash) {
		WfUxtApp app = GetOrCreateApp(appIdHash);
		app.OnSentToBackground(timestamp);
	}

	public void OnAppInstalled(int appIdHash) {
		if (WfLog.mLevel >= 4) {
			WfLog.Debug(module, new StringBuilder("UxtNetwork - OnAppInstalled: ").append(appIdHash)); //$NON-NLS-1$
		}

		WfUxtApp app = GetOrCreateApp(appIdHash);
		app.OnInstalled();
	}

	public void OnAppUninstalled(int appIdHash) {
		if (WfLog.mLevel >= 4) {
			WfLog.Debug(module, new StringBuilder("UxtNetwork - OnAppUninstalled: ").append(appIdHash)); //$NON-NLS-1$
		}

		WfUxtApp app = GetOrCreateApp(appIdHash);
		app.OnUninstalled();
	}

	public void OnAppUpgraded(int appIdHash) {
		WfUxtApp app = GetOrCreateApp(appIdHash);
		app.OnUpgraded();
	}

	// Called by the unit test as a way to add apps to the network
	public void DebugOnly_AddApplication(WfUxtApp app) {
		mApps.put(app, app);
	}

	//---- Private ------------
	private WfUxtApp GetOrCreateApp(int appIdHash) {
		// Create the key on-the-fly
		mAppKey.SetId(appIdHash);
		// The probe key is set to the id first, so the lookup finds the stored app with that hash.
		// A miss creates and stores a new WfUxtApp, so every per-app event registers the app,
		// OnAppUninstalled included.
		WfUxtApp app = mApps.get(mAppKey);
		if (app == null) {
			// App is new - create it and add to the list
			app = WfUxtApp.Create(appIdHash);
			mApps.put(app, app);
		}
		return app;
	}

	private void SerializeInt64(byte[] buf, long value) {
		mOffset = WfFileFormat.SerializeInt64(value, buf, mOffset);
	}

	private void SerializeInt32(byte[] buf, int value) {
		mOffset = WfFileFormat.SerializeInt32(value, buf, mOffset);
	}

	private void SerializeInt8(byte[] buf, byte value) {
		buf[mOffset++] = value;
	}
	
	private int TotalConnectedSeconds() {
		// Integer division truncates; for example, 15500 ms gives 15 s.
		return (int)(mTotalMilliConnected / 1000);
	}

	// Find a way to turn this into a more generic utility function
	public void UpdateRssi(byte rssi) {
		// The average keeps 90% of the old value: old -60 and sample -70 give 0.9*-60 + 0.1*-70 =
		// -61.0. The double-to-int cast truncates toward zero, so -61.3 would become -61.
		mAvgRssi = (byte) (int)(AVG_FACTOR * mAvgRssi + (1 - AVG_FACTOR) * rssi);
	}
	
	private int AverageLatency() {
		// Returns zero when no samples have arrived, which avoids dividing by zero; otherwise
		// returns the truncated integer mean, e.g. a sum of 250 over 3 samples gives 83.
		return (mNumLatency == 0 ? 0 : (int)(mLatencySum / mNumLatency));
	}
	
	private static void CopyApps(HashMap<WfUxtApp, WfUxtApp> from, HashMap<WfUxtApp, WfUxtApp> to) {
		// Inserts WfUxtApp.Clone of each key rather than the key itself, so the target map holds
		// its own app objects.
		WfHashMapIterator<WfUxtApp, WfUxtApp> iter =
				new WfHashMapIterator<WfUxtApp, WfUxtApp>(from);
		while (iter.hasNext()) {
			Map.Entry<WfUxtApp, WfUxtApp> entry = iter.next();
			WfUxtApp item = entry.getKey();
			item = WfUxtApp.Clone(item);
			to.put(item, item);
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(""); //$NON-NLS-1$
		sb.append("(");  //$NON-NLS-1$
		sb.append(mNetId0);
		sb.append(","); //$NON-NLS-1$
		sb.append(mNetId1);
		sb.append(","); //$NON-NLS-1$
		sb.append(mNetId2);
		sb.append(","); //$NON-NLS-1$
		sb.append(mNetId3);
		sb.append(")-("); //$NON-NLS-1$
		sb.append(mNetProp4);
		sb.append(","); //$NON-NLS-1$
		sb.append(mNetProp5);
		sb.append(","); //$NON-NLS-1$
		sb.append(mNetProp6);
		sb.append(","); //$NON-NLS-1$
		sb.append(mNetProp7);
		sb.append(","); //$NON-NLS-1$
		sb.append(mNetProp8);
		sb.append("), rssi="); //$NON-NLS-1$
		sb.append(mAvgRssi);
		sb.append(",conn="); //$NON-NLS-1$
		sb.append(TotalConnectedSeconds());
		sb.append(",rx="); //$NON-NLS-1$
		sb.append(mRx);
		sb.append(",tx="); //$NON-NLS-1$
		sb.append(mTx);
		sb.append(",latency="); //$NON-NLS-1$
		sb.append(AverageLatency()).append("(").append(mNumLatency).append(")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		sb.append(",fail="); //$NON-NLS-1$
		sb.append(mConnectFailures);
		return sb.toString();
	}

	/**
	 * Clamps a count into 0..127 so it fits a signed byte: negatives become 0, 200 becomes 127,
	 * and 42 stays 42.
	 */
	private static byte PositiveByte(int intVal) {
		byte b = 127;
		if (intVal < 0)
			b = 0;
		else if (intVal <= 127)
			b = (byte) intVal;
		return b;
	}
}
