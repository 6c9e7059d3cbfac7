/*
 * Serializable record of one session: connection and parent connection ids, Wi-Fi, cell and WiMAX
 * data objects with an array of CnrScan entries, battery bytes, location, two creation-time longs,
 * duration, distance, OS version and group values. It is a plain bean in which every field has a
 * getter and a setter that store and return the value unchanged, with no validation, copying or
 * derived values. Fields never set keep Java defaults: 0 for numbers and null for objects and the
 * array.
 */
package wefi.cl;

import java.io.Serializable;

/**
 * Base Session
 */
public class BaseSession implements Serializable  {
	
	/**
	 * Fixed serialization version; changing it makes instances serialized earlier fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private long parentConnId;
	private WifiData wifiData;
	private CellData cellData;
	/**
	 * The array reference is stored and returned as is, so element changes made through the
	 * caller's array are seen by this session and the other way round.
	 */
	private CnrScan[] cnrList;
	private WimaxData wimaxData;
	private long connectionId;
	private int provId;
	private int connectionMode;
	private int sessType;
	private SessionRect rect;
	/**
	 * The battery fields are bytes, so a value passed in must fit in -128..127; a percentage of
	 * 0..100 fits without loss.
	 */
	private byte batteryPercentBegin;
	private byte batteryPercentEnd;
	private byte batteryCharge;
	private LocationAndAccuracy location;
	private long crTmSrvr;
	private long crTmLcl;
	private long wefiVersion;
	private byte crashState;
	private int distance;
	private long duration;
	private byte userPolicyChoice;
	private OsVersion osVersion;
	/**
	 * group and groups are separate fields, an int and a String, each with its own accessors;
	 * setting one leaves the other untouched.
	 */
	private int group;
	private String groups;
	
	
	public long getDuration() {
		return duration;
	}
	public void setDuration(long duration) {
		this.duration = duration;
	}
	public int getProvId() {
		return provId;
	}
	public void setProvId(int provId) {
		this.provId = provId;
	}
	public long getWefiVersion() {
		return wefiVersion;
	}
	public void setWefiVersion(long wefiVersion) {
		this.wefiVersion = wefiVersion;
	}
	public int getConnectionMode() {
		return connectionMode;
	}
	public void setConnectionMode(int connectionMode) {
		this.connectionMode = connectionMode;
	}
	public int getSessType() {
		return sessType;
	}
	public void setSessType(int sessType) {
		this.sessType = sessType;
	}
	public byte getCrashState() {
		return crashState;
	}
	public void setCrashState(byte crashState) {
		this.crashState = crashState;
	}
	public long getConnectionId() {
		return connectionId;
	}
	public void setConnectionId(long connectionId) {
		this.connectionId = connectionId;
	}
	public long getParentConnId() {
		return parentConnId;
	}
	public void setParentConnId(long parentConnId) {
		this.parentConnId = parentConnId;
	}
	
	public int getGroup() {
		return group;
	}
	public void setGroup(int group) {
		this.group = group;
	}
	public String getGroups() {
		return groups;
	}
	public void setGroups(String groups) {
		this.groups = groups;
	}
	public CellData getCellData() {
		return cellData;
	}
	public void setCellData(CellData cellData) {
		this.cellData = cellData;
	}
	public SessionRect getRect() {
		return rect;
	}
	public void setRect(SessionRect rect) {
		this.rect = rect;
	}
	public long getCrTmSrvr() {
		return crTmSrvr;
	}
	public void setCrTmSrvr(long crTmSrvr) {
		this.crTmSrvr = crTmSrvr;
	}
	public long getCrTmLcl() {
		return crTmLcl;
	}
	public void setCrTmLcl(long crTmLcl) {
		this.crTmLcl = crTmLcl;
	}
	public WifiData getWifiData() {
		return wifiData;
	}
	public void setWifiData(WifiData wifiData) {
		this.wifiData = wifiData;
	}
	public byte getBatteryPercentBegin() {
		return batteryPercentBegin;
	}
	public void setBatteryPercentBegin(byte batteryPercentBegin) {
		this.batteryPercentBegin = batteryPercentBegin;
	}
	public byte getBatteryPercentEnd() {
		return batteryPercentEnd;
	}
	public void setBatteryPercentEnd(byte batteryPercentEnd) {
		this.batteryPercentEnd = batteryPercentEnd;
	}
	public byte getBatteryCharge() {
		return batteryCharge;
	}
	public void setBatteryCharge(byte batteryCharge) {
		this.batteryCharge = batteryCharge;
	}
	public CnrScan[] getCnrList() {
		return cnrList;
	}
	public void setCnrList(CnrScan[] cnrList) {
		this.cnrList = cnrList;
	}
	public WimaxData getWimaxData() {
		return wimaxData;
	}
	public void setWimaxData(WimaxData wimaxData) {
		this.wimaxData = wimaxData;
	}
	public LocationAndAccuracy getLocation() {
		return location;
	}
	public void setLocation(LocationAndAccuracy location) {
		this.location = location;
	}
	public int getDistance() {
		return distance;
	}
	public void setDistance(int distance) {
		this.distance = distance;
	}
	public OsVersion getOsVersion() {
		return osVersion;
	}
	public void setOsVersion(OsVersion osVersion) {
		this.osVersion = osVersion;
	}

	public byte getUserPolicyChoice() {
		return userPolicyChoice;
	}
	/**
	 * The shortened parameter name still writes userPolicyChoice directly.
	 */
	public void setUserPolicyChoice(byte uPChoice) {
		this.userPolicyChoice = uPChoice;
	}
	
}
