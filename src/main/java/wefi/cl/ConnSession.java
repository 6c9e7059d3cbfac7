/*
 * Records one connection session on top of the BaseSession fields, so it can sit in a
 * ReqBehaviorV10 sessions list. Every field is a plain getter/setter pair with no checks. A field
 * that is never set reads as 0, or as null for the two object fields, so an unset counter looks
 * the same as a measured zero. The setters for quality and bestCandidateGradeCnr keep the
 * reference they are given, so later changes to those objects show through this session.
 */
package wefi.cl;

/**
 * A connection session of the behaviour records: the traffic, quality and outcome of one
 * connection, on top of the BaseSession fields.
 */
public class ConnSession extends BaseSession {

	/**
	 * Fixed at 1, so serialized copies stay readable only while the field layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Three receive/transmit pairs, held as long so that large byte-sized counts don't overflow an
	 * int.
	 */
	private long rx;
	private long tx;
	private long wefiRx;
	private long wefiTx;
	private long wefiEngRx;
	private long wefiEngTx;
	/**
	 * The codes in these byte fields are stored as given; nothing here checks their range or
	 * meaning.
	 */
	private byte disconnectReason;
	private byte inetState;
	private NetQuality quality;
	private int connectedGrade;
	private int opnNetworkId;
	/**
	 * Costs are kept as double, unlike the integer counters.
	 */
	private double capexTrafficCost;
	private double opexTrafficCost;
	private byte serverTalkStatus;
	/**
	 * A scan entry held by reference, paired with the byte code in bestCandidateType.
	 */
	private CnrScan bestCandidateGradeCnr;
	private byte bestCandidateType;

	public long getRx() {
		return rx;
	}
	public void setRx(long rx) {
		this.rx = rx;
	}
	public long getTx() {
		return tx;
	}
	public void setTx(long tx) {
		this.tx = tx;
	}
	public long getWefiRx() {
		return wefiRx;
	}
	public void setWefiRx(long wefiRx) {
		this.wefiRx = wefiRx;
	}
	public long getWefiTx() {
		return wefiTx;
	}
	public void setWefiTx(long wefiTx) {
		this.wefiTx = wefiTx;
	}
	public long getWefiEngRx() {
		return wefiEngRx;
	}
	public void setWefiEngRx(long wefiEngRx) {
		this.wefiEngRx = wefiEngRx;
	}
	public long getWefiEngTx() {
		return wefiEngTx;
	}
	public void setWefiEngTx(long wefiEngTx) {
		this.wefiEngTx = wefiEngTx;
	}
	public byte getDisconnectReason() {
		return disconnectReason;
	}
	public void setDisconnectReason(byte disconnectReason) {
		this.disconnectReason = disconnectReason;
	}
	public byte getInetState() {
		return inetState;
	}
	public void setInetState(byte inetState) {
		this.inetState = inetState;
	}
	public NetQuality getQuality() {
		return quality;
	}
	public void setQuality(NetQuality quality) {
		this.quality = quality;
	}
	public int getConnectedGrade() {
		return connectedGrade;
	}
	public void setConnectedGrade(int connectedGrade) {
		this.connectedGrade = connectedGrade;
	}
	public int getOpnNetworkId() {
		return opnNetworkId;
	}
	public void setOpnNetworkId(int opnNetworkId) {
		this.opnNetworkId = opnNetworkId;
	}
	public double getCapexTrafficCost() {
		return capexTrafficCost;
	}
	public void setCapexTrafficCost(double capexTrafficCost) {
		this.capexTrafficCost = capexTrafficCost;
	}
	public double getOpexTrafficCost() {
		return opexTrafficCost;
	}
	public void setOpexTrafficCost(double opexTrafficCost) {
		this.opexTrafficCost = opexTrafficCost;
	}
	public byte getServerTalkStatus() {
		return serverTalkStatus;
	}
	public void setServerTalkStatus(byte serverTalkStatus) {
		this.serverTalkStatus = serverTalkStatus;
	}
	public CnrScan getBestCandidateGradeCnr() {
		return bestCandidateGradeCnr;
	}
	public void setBestCandidateGradeCnr(CnrScan bestCandidateGradeCnr) {
		this.bestCandidateGradeCnr = bestCandidateGradeCnr;
	}
	public byte getBestCandidateType() {
		return bestCandidateType;
	}
	public void setBestCandidateType(byte bestCandidateType) {
		this.bestCandidateType = bestCandidateType;
	}

}
