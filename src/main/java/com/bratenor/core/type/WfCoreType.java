package com.bratenor.core.type;

import com.bratenor.types.hes.TEncMode;

/**
 * Groupings of core types.
 */
public class WfCoreType
{
	/**
	 * Encryption modes that one network can be saved under share a group: open, WEP, the WPA
	 * personal family (WPA, WPA2), enterprise, and unknown.
	 */
	public static int EncModeGroup(TEncMode encMode)
	{
		if (encMode == null)
			return 4;
		switch (encMode)
		{
			case ENC_NONE:
				return 0;
			case ENC_WEP:
				return 1;
			case ENC_WPA:
			case ENC_WPA2:
				return 2;
			case ENC_WPA2_ENTERPRISE:
				return 3;
			default:
				return 4;
		}
	}
}
