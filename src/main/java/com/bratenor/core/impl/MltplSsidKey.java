/*
 * Hash key that groups access points sharing an SSID, a beacon type and an encryption-mode group.
 * APs whose exact encryption modes differ but fall in the same group map to one key. The SSID must
 * be non-null, and equals delegates to SameGroup.
 */
package com.bratenor.core.impl;

import com.bratenor.core.type.WfCoreType;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.Ssid;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TEncMode;

/**
 * Key class for usage in multiple SSID ap-match, comprised of ssid, enc-mode-group and beacon type  
 */
public class MltplSsidKey implements WfUnknownItf
{
	/**
	 * Create Key instance
	 */
	public static MltplSsidKey Create(Ssid ssid, TEncMode encMode, TBeaconType type)
	{
		if (ssid == null)
			throw new IllegalArgumentException("ssid must be valid");
		MltplSsidKey self= new MltplSsidKey(ssid, encMode, type);
		return self;
	}

	protected Ssid mSsid;
	protected TEncMode mEncMode;
	protected TBeaconType mType;
	
	private MltplSsidKey(Ssid ssid, TEncMode encMode, TBeaconType type)
	{
		mSsid = ssid; 
		mEncMode = encMode;
		mType = type;
		if (ssid == null)
			throw new IllegalArgumentException("ssid must be valid");
	}
	
	/**
	 * Get key hash-code
	 */
	@Override
	public int hashCode() 
	{
		// Beacon-type ordinal shifted left 8 plus the encryption-mode group; for example ordinal 1
		// and group 2 give 258. Using the group rather than the exact mode keeps equal keys
		// hashing equally.
		int value = mType.ordinal() << 8;
        value += WfCoreType.EncModeGroup(mEncMode);
        final int prime = 31;
        int result = 1;
        result = prime * result;
        result = prime * result + mSsid.hashCode();
        result = prime * result + value;
        return result;
	}

	/**
	 * Are 2 keys equal
	 */
	@Override
	public boolean equals(Object other) 
	{
        if (this == other)
			return true;
		if (other == null)
			return false;
		// Requires the exact same class, so a subclass instance is never equal to a plain key.
		if (getClass() != other.getClass())
			return false;
		MltplSsidKey otherObj = (MltplSsidKey) other;
		return SameGroup(mSsid,mEncMode,mType,otherObj.mSsid,otherObj.mEncMode,otherObj.mType);
	}

	/**
	 * Are 2 ssid-enc-mode-type triplets forming a group
	 */
	public static boolean SameGroup(Ssid ssid1, TEncMode encMode1, TBeaconType type1, Ssid ssid2, TEncMode encMode2, TBeaconType type2)
	{
		// The cheaper type and group checks run before the SSID comparison.
		if (type1 != type2)
			return false;
		int encGroup1 = WfCoreType.EncModeGroup(encMode1);
		int encGroup2 = WfCoreType.EncModeGroup(encMode2);
		if (encGroup1 != encGroup2)
			return false;
		return ssid1.equals(ssid2);
	}
	
}
