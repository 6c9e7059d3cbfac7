/*
 * Holds a four-part network identifier: a one-byte type code followed by three integers, set
 * either through the protected constructor or from cell data by SetCellData. Create returns an
 * all-zero identifier, which SetCellData can then overwrite. Equality and hashing read all four
 * fields, so two identifiers match only when every part matches, and instances can serve as
 * hash-map keys. toString prints the same four values separated by commas.
 */
package com.bratenor.uxt;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.hes.TCellTech;
import com.bratenor.types.uxt.TUxtConnType;

public class WfUxtNetId implements WfUnknownItf {
	private static final String module = "UXT";

	/**
	 * The four fields are public and mutable, and hashCode reads all of them, so changing any of
	 * them while the instance sits in a hash-based collection leaves it filed under a stale hash.
	 */
	public byte mNetId0;
	public int mNetId1;
	public int mNetId2;
	public int mNetId3;

	public static WfUxtNetId Create() {
		WfUxtNetId self = new WfUxtNetId((byte) 0, 0, 0, 0);

		return self;
	}

	protected WfUxtNetId(byte netId0, int netId1, int netId2, int netId3) {
		super();
		this.mNetId0 = netId0;
		this.mNetId1 = netId1;
		this.mNetId2 = netId2;
		this.mNetId3 = netId3;
	}

	public void SetCellData(WfCellItf cellData) {
		TCellTech cellTech = cellData.GetTech();
		// Each known technology writes its own type code into the first field and three
		// technology-specific values into the others. CTC_UNKNOWN still gets the UCT_UNKNOWN_CELL
		// code, with zeroed values. Any other enum constant logs a warning (at log level 2 or
		// higher) and zeroes all four fields, including the type byte.
		switch (cellTech) {
		case CTC_CDMA:
			mNetId0 = (byte) TUxtConnType.UCT_3GPP2.FromEnumToInt();
			mNetId1 = cellData.GetCdmaSid();
			mNetId2 = cellData.GetCdmaNid();
			mNetId3 = cellData.GetCdmaBsid();
			break;
		case CTC_GSM:
			mNetId0 = (byte) TUxtConnType.UCT_3GPP.FromEnumToInt();
			mNetId1 = cellData.GetGsmPlmn();
			mNetId2 = cellData.GetGsmLac();
			mNetId3 = cellData.GetGsmCid();
			break;
		case CTC_UNKNOWN:
			mNetId0 = (byte) TUxtConnType.UCT_UNKNOWN_CELL.FromEnumToInt();
			mNetId1 = 0;
			mNetId2 = 0;
			mNetId3 = 0;
			break;
		default:
			if (WfLog.mLevel >= 2) {
				WfLog.Warn(module, new StringBuilder("Unknown cell technology: ").append(cellTech));  //$NON-NLS-1$
			}
			mNetId0 = 0;
			mNetId1 = 0;
			mNetId2 = 0;
			mNetId3 = 0;
			break;
		}
	}
	

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Standard 31-multiplier combination; mNetId0 is a signed byte and is sign-extended to int
		// before it is added.
		result = prime * result + mNetId0;
		result = prime * result + mNetId1;
		result = prime * result + mNetId2;
		result = prime * result + mNetId3;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		WfUxtNetId other = (WfUxtNetId) obj;
		if (mNetId0 != other.mNetId0)
			return false;
		if (mNetId1 != other.mNetId1)
			return false;
		if (mNetId2 != other.mNetId2)
			return false;
		if (mNetId3 != other.mNetId3)
			return false;
		return true;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(""); //$NON-NLS-1$
		sb.append(mNetId0);
		sb.append(",").append(mNetId1); //$NON-NLS-1$
		sb.append(",").append(mNetId2); //$NON-NLS-1$
		sb.append(",").append(mNetId3); //$NON-NLS-1$
		return sb.toString();
	}

}
