package com.bratenor.behave;

import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.types.hes.TCandidateType;
import com.bratenor.types.hes.TDisconnectReason;
import com.bratenor.types.hes.TInetState;
import com.bratenor.types.hes.TServerTalkStatus;
import com.bratenor.xcpt.WfException;

import java.io.IOException;

import wefi.cl.BaseSession;
import wefi.cl.CnrScan;
import wefi.cl.ConnSession;
import wefi.cl.NetQuality;

/**
 * Numeric fields use -1 for "unknown". The state is written to and read from a binary file, and
 * copied into a ConnSession.
 */
public abstract class ConnMeasurement extends MsrBase {

	// minimum valid rssi (exclusive)
	static final int MIN_VALID_RSSI = -120;
	// maximum valid rssi (exclusive)
	static final int MAX_VALID_RSSI = -10;

	// flag marking this measurement to be ignored
	public boolean ignoreThis;

	public int bw;
	public int startRssi;
	public int minRssi;
	public int curRssi;
	public int latency;
	public int wAvgLatency;
	// maximal throughput
	public long maxRxThrpt;
	public long maxTxThrpt;
	// weighted average throughput
	public long wAvgRxThrpt;
	public long wAvgTxThrpt;
	private long rx;
	private long tx;
	// traffic counted by the engine
	public long wefiEngRx;
	public long wefiEngTx;
	// own traffic of wefi itself
	public long wefiRx;
	public long wefiTx;
	public byte disconnectReason;
	public byte inetState;
	public int connectedGrade;
	// owned network id
	private int opnNetworkId;
	public double mCapex;
	public double mOpex;
	public double capexTrafficCost;
	public double opexTrafficCost;
	// the candidate that was compared and seemed as the best to reach.
	public CnrScan bestCandidateGradeCnr;
	public TCandidateType bestCandidateType = TCandidateType.CND_UNKNOWN;
	// status of wefi's own traffic
	public TSessionTrafficStatus wefiOwnTrafficStatus = TSessionTrafficStatus.STS_NO_TRAFFIC;
	// status of talks with server
	public TServerTalkStatus serverTalkStatus = TServerTalkStatus.STS_NOT_STARTED_YET;
	// set if this is a virtual session
	private boolean mVirtual;
	// latest time the measurement may last
	private long mLatestTime;
	// flag that indicates whether internet was connected
	private boolean mInetConnected;
	// if set indicates that this measurument was found from a previous run of the Wefi client
	private boolean mIsFromPreviousWeFiRun;
	// if set indicates that valid RSSI value was found during the measurement
	private boolean mValidRssiFound;

	protected ConnMeasurement() {
	}

	@Override
	protected void Initialize(final TVirtualSession virtualSession) {
		// initialize base
		super.Initialize(virtualSession);

		// For a virtual session, capex, opex, opnNetworkId and inetState keep their current
		// values. SetRssi also never sets startRssi for a virtual session.
		mVirtual = (virtualSession == TVirtualSession.VS_VIRTUAL_SESSION);

		// initialize obtained fields only if it is a real session
		if (!mVirtual) {
			mCapex = -1;
			mOpex = -1;
			opnNetworkId = -1;
			inetState = (byte) TInetState.INS_UNKNOWN.FromEnumToInt();
		}

		this.bw = -1;
		this.startRssi = -1;
		this.minRssi = -1;
		this.curRssi = -1;
		this.latency = -1;
		this.wAvgLatency = -1;
		this.rx = -1;
		this.tx = -1;
		this.wefiRx = -1;
		this.wefiTx = -1;
		this.wefiEngRx = -1;
		this.wefiEngTx = -1;
		this.disconnectReason = (byte) TDisconnectReason.DSR_UNKNOWN.FromEnumToInt();
		this.connectedGrade = -1;
		this.ignoreThis = false;

		// unknown values
		this.capexTrafficCost = -1;
		this.opexTrafficCost = -1;

		this.maxRxThrpt = -1;
		this.maxTxThrpt = -1;
		this.wAvgRxThrpt = -1;
		this.wAvgTxThrpt = -1;
		this.serverTalkStatus = TServerTalkStatus.STS_NOT_STARTED_YET;
		this.bestCandidateGradeCnr = null;
		this.bestCandidateType = TCandidateType.CND_UNKNOWN;

		// set latest time to be forever
		mLatestTime = Long.MAX_VALUE;
		mInetConnected = false;
		mIsFromPreviousWeFiRun = false;
		mValidRssiFound = false;
	}

	/**
	 * mIsFromPreviousWeFiRun and mValidRssiFound are not copied, so the target keeps its own
	 * values.
	 */
	protected void Copy(final ConnMeasurement conMsr) {
		super.Copy(conMsr);
		this.bw = conMsr.bw;
		this.startRssi = conMsr.startRssi;
		this.minRssi = conMsr.minRssi;
		this.curRssi = conMsr.curRssi;
		this.latency = conMsr.latency;
		this.wAvgLatency = conMsr.wAvgLatency;
		this.rx = conMsr.rx;
		this.tx = conMsr.tx;
		this.wefiRx = conMsr.wefiRx;
		this.wefiTx = conMsr.wefiTx;
		this.wefiEngRx = conMsr.wefiEngRx;
		this.wefiEngTx = conMsr.wefiEngTx;
		this.disconnectReason = conMsr.disconnectReason;
		this.inetState = conMsr.inetState;
		this.connectedGrade = conMsr.connectedGrade;
		this.ignoreThis = conMsr.ignoreThis;
		this.mVirtual = conMsr.mVirtual;
		this.mCapex = conMsr.mCapex;
		this.mOpex = conMsr.mOpex;
		this.opnNetworkId = conMsr.opnNetworkId;
		this.capexTrafficCost = conMsr.capexTrafficCost;
		this.opexTrafficCost = conMsr.opexTrafficCost;
		this.maxRxThrpt = conMsr.maxRxThrpt;
		this.maxTxThrpt = conMsr.maxTxThrpt;
		this.wAvgRxThrpt = conMsr.wAvgRxThrpt;
		this.wAvgTxThrpt = conMsr.wAvgTxThrpt;
		this.serverTalkStatus = conMsr.serverTalkStatus;
		this.bestCandidateGradeCnr = conMsr.bestCandidateGradeCnr;
		this.mLatestTime = conMsr.mLatestTime;
		this.mInetConnected = conMsr.mInetConnected;
		this.bestCandidateType = conMsr.bestCandidateType;
	}

	protected void ToHessian(final ConnSession hessianObj) {
		super.ToHessian((BaseSession) hessianObj);
		final NetQuality quality = BehaveUtils.CreateNetQuality(bw, startRssi, minRssi, curRssi, latency, wAvgLatency,
				maxRxThrpt, maxTxThrpt, wAvgRxThrpt, wAvgTxThrpt);
		hessianObj.setRx(rx);
		hessianObj.setTx(tx);
		hessianObj.setWefiRx(wefiRx);
		hessianObj.setWefiTx(wefiTx);
		hessianObj.setWefiEngRx(wefiEngRx);
		hessianObj.setWefiEngTx(wefiEngTx);
		hessianObj.setDisconnectReason(disconnectReason);
		hessianObj.setInetState(inetState);
		hessianObj.setQuality(quality);
		hessianObj.setConnectedGrade(connectedGrade);
		hessianObj.setOpnNetworkId(opnNetworkId);
		hessianObj.setCapexTrafficCost(capexTrafficCost);
		hessianObj.setOpexTrafficCost(opexTrafficCost);
		hessianObj.setServerTalkStatus((byte) this.serverTalkStatus.FromEnumToInt());
		hessianObj.setBestCandidateGradeCnr(this.bestCandidateGradeCnr);
		hessianObj.setBestCandidateType((byte) this.bestCandidateType.FromEnumToInt());
	}

	@Override
	public void ToFile(final WfBinFileWriter wr) throws IOException {
		super.ToFile(wr);
		// put connection information
		wr.WriteInt32(this.bw);
		wr.WriteInt32(this.startRssi);
		wr.WriteInt32(this.minRssi);
		wr.WriteInt32(this.curRssi);
		wr.WriteInt32(this.latency);
		wr.WriteInt32(this.wAvgLatency);
		wr.WriteInt64(this.rx);
		wr.WriteInt64(this.tx);
		wr.WriteInt64(this.wefiRx);
		wr.WriteInt64(this.wefiTx);
		wr.WriteInt64(this.wefiEngRx);
		wr.WriteInt64(this.wefiEngTx);
		wr.WriteInt8(this.disconnectReason);
		wr.WriteInt8(this.inetState);
		wr.WriteInt32(this.connectedGrade);
		wr.WriteBoolean(this.ignoreThis);

		wr.WriteBoolean(this.mVirtual);
		wr.WriteDouble(this.mCapex);
		wr.WriteDouble(this.mOpex);
		wr.WriteInt32(this.opnNetworkId);
		wr.WriteDouble(this.capexTrafficCost);
		wr.WriteDouble(this.opexTrafficCost);
		wr.WriteInt64(this.maxRxThrpt);
		wr.WriteInt64(this.maxTxThrpt);
		wr.WriteInt64(this.wAvgRxThrpt);
		wr.WriteInt64(this.wAvgTxThrpt);
		wr.WriteInt8((byte) this.serverTalkStatus.FromEnumToInt());

		BehaveUtils.WriteCnrScan(wr, this.bestCandidateGradeCnr);
		wr.WriteInt8((byte) this.bestCandidateType.FromEnumToInt());
	}

	@Override
	public void FromFile(final WfBinFileReader rdr, final long localMinusServer) throws IOException {
		super.FromFile(rdr, localMinusServer);
		// read connection information
		this.bw = rdr.ReadInt32();
		this.startRssi = rdr.ReadInt32();
		this.minRssi = rdr.ReadInt32();
		this.curRssi = rdr.ReadInt32();
		this.latency = rdr.ReadInt32();
		this.wAvgLatency = rdr.ReadInt32();
		this.rx = rdr.ReadInt64();
		this.tx = rdr.ReadInt64();
		this.wefiRx = rdr.ReadInt64();
		this.wefiTx = rdr.ReadInt64();
		this.wefiEngRx = rdr.ReadInt64();
		this.wefiEngTx = rdr.ReadInt64();
		this.disconnectReason = rdr.ReadInt8();
		this.inetState = rdr.ReadInt8();
		this.connectedGrade = rdr.ReadInt32();
		this.ignoreThis = rdr.ReadBoolean();

		this.mVirtual = rdr.ReadBoolean();
		this.mCapex = rdr.ReadDouble();
		this.mOpex = rdr.ReadDouble();
		this.opnNetworkId = rdr.ReadInt32();
		this.capexTrafficCost = rdr.ReadDouble();
		this.opexTrafficCost = rdr.ReadDouble();
		maxRxThrpt = rdr.ReadInt64();
		maxTxThrpt = rdr.ReadInt64();
		wAvgRxThrpt = rdr.ReadInt64();
		wAvgTxThrpt = rdr.ReadInt64();
		// The enum values are read as raw ints and converted only after all reads. A value with no
		// matching enum is rethrown as an IOException.
		int serverTalkStatusInt = rdr.ReadInt8();

		this.bestCandidateGradeCnr = BehaveUtils.ReadCnrScan(rdr);
		int bestCandidateTypeInt = rdr.ReadInt8();

		try {
			this.serverTalkStatus = TServerTalkStatus.FromIntToEnum(serverTalkStatusInt);
			this.bestCandidateType = TCandidateType.FromIntToEnum(bestCandidateTypeInt);
		} catch (final WfException e) {
			throw new IOException("Bad value in measurement file: " + e.toString());
		}
	}

	/**
	 * set maximum duration for the measurement, counted from its local creation time.
	 * 
	 * @param maxDurationMilli
	 */
	public void SetMaxDurationMilli(final long maxDurationMilli) {
		// crTmLcl = 1000 and maxDurationMilli = 500 give a latest time of 1500, and
		// BeyondLatestTime(1500) is then true.
		mLatestTime = crTmLcl + maxDurationMilli;
	}

	/**
	 * return the latest time of the measurement
	 */
	public long GetLatestTime() {
		return mLatestTime;
	}

	/**
	 * return T if the given time is same or bigger than latest time of the measurement
	 * 
	 * @param timeNow
	 */
	public boolean BeyondLatestTime(final long timeNow) {
		return (timeNow >= mLatestTime);
	}

	/**
	 * SetInetConnected() - set if internet was connected.
	 * 
	 * @param inetConnected
	 */
	public void SetInetConnected(final boolean inetConnected) {
		mInetConnected = inetConnected;
	}

	public boolean InetConnected() {
		return mInetConnected;
	}

	/**
	 * SetOpnParams() - sets capex, opex and the owned network id.
	 * 
	 * @param capex
	 * @param opex
	 * @param opnNetworkId
	 */
	public void SetOpnParams(final double capex, final double opex, final int opnNetworkId) {
		mCapex = capex;
		mOpex = opex;
		this.opnNetworkId = opnNetworkId;
	}

	/**
	 * SetRssi() - Sets the RSSI value, but ignores values >= -10 and <= -120 if a valid one was found already;
	 * sequential valid values cause recalculation of the min value or setting of initial value
	 * 
	 * @param rssi
	 */
	public void SetRssi(int rssi) {
		// Valid readings lie strictly between -120 and -10. Until the first valid reading arrives,
		// invalid values are stored as provisional start, min and cur values. The first valid
		// reading replaces them all, and later invalid readings are ignored. Example: -5, then
		// -70, -80, 0 ends with start -70, min -80, cur -80.
		boolean valid = IsRssiValid(rssi);

		if (valid) {
			if (!mValidRssiFound && !mVirtual) {
				this.startRssi = rssi;
			}
			this.curRssi = rssi;
			SetMinRssi(rssi);
			mValidRssiFound = true;
		} else if (!mValidRssiFound) {
			if (!mVirtual) {
				this.startRssi = rssi;
			}
			// invalid value, but no valid value was found until this point
			// this sets only a provisioned min value. this may be replaced
			// in case of finding a valid value later on.
			minRssi = rssi;
			curRssi = rssi;
		}
	}

	private void SetMinRssi(int rssi) {
		// Any invalid min, including the provisional value or -1, is replaced by the valid reading
		// rather than compared with it.
		if (minRssi == -1 || !IsRssiValid(minRssi)) {
			minRssi = rssi;
		} else {
			if (rssi < minRssi) {
				minRssi = rssi;
			}
		}
	}

	private boolean IsRssiValid(int rssi) {
		return (rssi < MAX_VALID_RSSI && rssi > MIN_VALID_RSSI);
	}

	/**
	 * SetIsFromPreviousWeFiRun() - marks this measurement as found from a previous wefi run.
	 */
	public void SetIsFromPreviousWeFiRun() {
		mIsFromPreviousWeFiRun = true;
	}

	public boolean IsFromPreviousWeFiRun() {
		return mIsFromPreviousWeFiRun;
	}

	/**
	 * UpdateWefiEngTraffic() - adds engine traffic; the first update replaces the unknown (-1) value.
	 * 
	 * @param rx
	 * @param tx
	 */
	public void UpdateWefiEngTraffic(final long rx, final long tx) {

		// -1 means no traffic is known yet. Starting from -1, updates of (100, 50) and then (20,
		// 10) give rx 120 and tx 60.
		if (wefiEngRx == -1) {
			wefiEngRx = rx;
		} else {
			wefiEngRx += rx;
		}
		if (wefiEngTx == -1) {
			wefiEngTx = tx;
		} else {
			wefiEngTx += tx;
		}
	}

	public void SetRx(long rx) {
		this.rx = rx;
	}

	public long GetRx() {
		return rx;
	}

	public void SetTx(long tx) {
		this.tx = tx;
	}

	public long GetTx() {
		return tx;
	}

}
