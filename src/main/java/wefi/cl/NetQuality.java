/*
 * Holds a connection's measured quality as plain fields: signal readings, latency figures and
 * throughput figures. There are no checks, so a value such as minRssi is not forced to stay at or
 * below startRssi or curRssi. An unset field reads 0, which looks the same as a measured zero.
 */
package wefi.cl;

import java.io.Serializable;

/**
 * The measured quality of a connection, as a behaviour session records it.
 */
public class NetQuality implements Serializable {

	private static final long serialVersionUID = 1L;
	private int bw;
	/**
	 * Three signal readings of one connection, kept as separate ints and each set independently.
	 */
	private int startRssi;
	private int minRssi;
	private int curRssi;
	private int latency;
	private int wAvgLatency;
	/**
	 * Throughput values are long, while the signal and latency values are int.
	 */
	private long maxRxThrpt;
	private long maxTxThrpt;
	private long wAvgRxThrpt;
	private long wAvgTxThrpt;

	public int getBw() {
		return bw;
	}
	public void setBw(int bw) {
		this.bw = bw;
	}
	public int getStartRssi() {
		return startRssi;
	}
	public void setStartRssi(int startRssi) {
		this.startRssi = startRssi;
	}
	public int getMinRssi() {
		return minRssi;
	}
	public void setMinRssi(int minRssi) {
		this.minRssi = minRssi;
	}
	public int getCurRssi() {
		return curRssi;
	}
	public void setCurRssi(int curRssi) {
		this.curRssi = curRssi;
	}
	public int getLatency() {
		return latency;
	}
	public void setLatency(int latency) {
		this.latency = latency;
	}
	public int getWAvgLatency() {
		return wAvgLatency;
	}
	public void setWAvgLatency(int wAvgLatency) {
		this.wAvgLatency = wAvgLatency;
	}
	public long getMaxRxThrpt() {
		return maxRxThrpt;
	}
	public void setMaxRxThrpt(long maxRxThrpt) {
		this.maxRxThrpt = maxRxThrpt;
	}
	public long getMaxTxThrpt() {
		return maxTxThrpt;
	}
	public void setMaxTxThrpt(long maxTxThrpt) {
		this.maxTxThrpt = maxTxThrpt;
	}
	public long getWAvgRxThrpt() {
		return wAvgRxThrpt;
	}
	public void setWAvgRxThrpt(long wAvgRxThrpt) {
		this.wAvgRxThrpt = wAvgRxThrpt;
	}
	public long getWAvgTxThrpt() {
		return wAvgTxThrpt;
	}
	public void setWAvgTxThrpt(long wAvgTxThrpt) {
		this.wAvgTxThrpt = wAvgTxThrpt;
	}
}
