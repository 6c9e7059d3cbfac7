package com.bratenor.sdk.common;

/**
 * Received and transmitted byte counters read at one moment. A counter that was not read stays -1,
 * and the measurement is then not valid.
 */
public class TrafficMeasurement
{
	private long m_rxBytes = -1;
	private long m_txBytes = -1;
	private long m_measureTimeMillis;

	public long getRxBytes() { return m_rxBytes; }
	public void setRxBytes(long rxBytes) { m_rxBytes = rxBytes; }
	public long getTxBytes() { return m_txBytes; }
	public void setTxBytes(long txBytes) { m_txBytes = txBytes; }
	public void setMeasureTimeMillis(long measureTimeMillis) { m_measureTimeMillis = measureTimeMillis; }

	/**
	 * True when both counters hold a read value (0 or more).
	 */
	public boolean isValid()
	{
		return m_rxBytes >= 0 && m_txBytes >= 0;
	}

	@Override
	public String toString()
	{
		return "rx=" + m_rxBytes + ",tx=" + m_txBytes + ",time=" + m_measureTimeMillis;
	}
}
