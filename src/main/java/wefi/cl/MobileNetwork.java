/*
 * Serializable set of numeric settings, split by its own comments into a download group and an
 * upload group, plus an RssiLimit for Wi-Fi. The download group covers the background scan, the
 * TPLGY spot count, bandwidth intervals, last-talk time and distance thresholds, and the TPLGY
 * fresh period and interval. The upload group covers packet and cache-file limits per link plus
 * packet timeout and retry. Getters and setters store values as given, with no units or ranges
 * enforced here, and a new instance holds 0 in every number and null in wifiLimit.
 */
package wefi.cl;

import java.io.Serializable;

/**
 *  Mobile Network
 */
public class MobileNetwork  implements Serializable {
	

	/**
	 * Fixed serialization version; changing it makes instances serialized earlier fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	private RssiLimit wifiLimit; 
	
	//Download
    private int bgScan;
    /**
     * Declared short, so the stored count can be at most 32767, and a caller must narrow any int
     * before calling setMaxTplgySpots.
     */
    private short maxTplgySpots; //number of spots to download TPLGY
    private int bwIntervalOnWifi;
 	private int bwIntervalOnAp;
	private int bwIntervalOnCell;
	private int minTmPassSncLstTalk; //minimal time passing from the last talk
	private int maxDstSncLstTalk; //After this distance since last talk the client phones the server
	private int maxTmSncLstTalkWifi; //in case of user currently connected to WIFI
	/**
	 * transTimeout, like pktTimeout and pktRetry below, is a short and so is capped at 32767 by
	 * its type.
	 */
	private short transTimeout;
	private int tplgyFreshPeriod;
	/**
	 * Paired by name with maxTmSncLstTalkWifi, but the two are stored independently and nothing
	 * here relates them.
	 */
	private int maxTmSncLstTalkCell; 
	
	private int tplgyInterval;
    
	//Upload 
    private int packetLimitWiFi;
	private int cacheFilesLimitWiFi;
	private int packetLimitCell;
    private int cacheFilesLimitCell;
    private short pktTimeout;
	 
	private short pktRetry;

	/**
	 * Calls only Object's constructor, leaving every field at its Java default.
	 */
	public MobileNetwork() {
		super();
	}

	public short getPktRetry() {
		return pktRetry;
	}
	public void setPktRetry(short pktRetry) {
		this.pktRetry = pktRetry;
	}
	public short getPktTimeout() {
		return pktTimeout;
	}
	public void setPktTimeout(short pktTimeout) {
		this.pktTimeout = pktTimeout;
	}
	public int getTplgyInterval() {
		return tplgyInterval;
	}
	public void setTplgyInterval(int tplgyInterval) {
		this.tplgyInterval = tplgyInterval;
	}
	public short getTransTimeout() {
		return transTimeout;
	}
	public void setTransTimeout(short transTimeout) {
		this.transTimeout = transTimeout;
	}
	public int getBgScan() {
		return bgScan;
	}
	public void setBgScan(int bgScan) {
		this.bgScan = bgScan;
	}
	public short getMaxTplgySpots() {
		return maxTplgySpots;
	}
	public void setMaxTplgySpots(short maxTplgySpots) {
		this.maxTplgySpots = maxTplgySpots;
	}
	public int getBwIntervalOnWifi() {
		return bwIntervalOnWifi;
	}
	public int getMinTmPassSncLstTalk() {
		return minTmPassSncLstTalk;
	}
	public void setMinTmPassSncLstTalk(int minTmPassSncLstTalk) {
		this.minTmPassSncLstTalk = minTmPassSncLstTalk;
	}
	public int getMaxDstSncLstTalk() {
		return maxDstSncLstTalk;
	}
	public void setMaxDstSncLstTalk(int maxDstSncLstTalk) {
		this.maxDstSncLstTalk = maxDstSncLstTalk;
	}
	public int getTplgyFreshPeriod() {
		return tplgyFreshPeriod;
	}
	public void setTplgyFreshPeriod(int tplgyFreshPeriod) {
		this.tplgyFreshPeriod = tplgyFreshPeriod;
	}
	/**
	 * This setter sits apart from its getter but writes the same bwIntervalOnWifi field.
	 */
	public void setBwIntervalOnWifi(int bwIntervalOnWifi) {
		this.bwIntervalOnWifi = bwIntervalOnWifi;
	}
	public int getBwIntervalOnAp() {
		return bwIntervalOnAp;
	}
	public void setBwIntervalOnAp(int bwIntervalOnAp) {
		this.bwIntervalOnAp = bwIntervalOnAp;
	}
	public int getMaxTmSncLstTalkWifi() {
		return maxTmSncLstTalkWifi;
	}
	public void setMaxTmSncLstTalkWifi(int maxTmSncLstTalkWifi) {
		this.maxTmSncLstTalkWifi = maxTmSncLstTalkWifi;
	}
	public int getCacheFilesLimitWiFi() {
		return cacheFilesLimitWiFi;
	}
	public void setCacheFilesLimitWiFi(int cacheFilesLimitWiFi) {
		this.cacheFilesLimitWiFi = cacheFilesLimitWiFi;
	}
	public int getPacketLimitWiFi() {
		return packetLimitWiFi;
	}
	public void setPacketLimitWiFi(int packetLimitWiFi) {
		this.packetLimitWiFi = packetLimitWiFi;
	}
	public int getBwIntervalOnCell() {
		return bwIntervalOnCell;
	}
	public void setBwIntervalOnCell(int bwIntervalOnCell) {
		this.bwIntervalOnCell = bwIntervalOnCell;
	}
	public int getMaxTmSncLstTalkCell() {
		return maxTmSncLstTalkCell;
	}
	public void setMaxTmSncLstTalkCell(int maxTmSncLstTalkCell) {
		this.maxTmSncLstTalkCell = maxTmSncLstTalkCell;
	}
	public int getCacheFilesLimitCell() {
		return cacheFilesLimitCell;
	}
	public void setCacheFilesLimitCell(int cacheFilesLimitCell) {
		this.cacheFilesLimitCell = cacheFilesLimitCell;
	}
	public int getPacketLimitCell() {
		return packetLimitCell;
	}
	public void setPacketLimitCell(int packetLimitCell) {
		this.packetLimitCell = packetLimitCell;
	}

	public RssiLimit getWifiLimit() {
		return wifiLimit;
	}

	public void setWifiLimit(RssiLimit wifiLimit) {
		this.wifiLimit = wifiLimit;
	}

}
