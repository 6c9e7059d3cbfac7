/*
 * Turns the core's user-preference and service-detection enum values into text for log lines. Each
 * method gives the value's String.valueOf form, so a null value prints as "null".
 */
package com.bratenor.core.impl;

import com.bratenor.dtct.TInternalServiceDetectorResult;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.dtct.TServiceDetectorResult;

/**
 * Names of core enum values for the core's log lines.
 */
public class WfTypeStr
{
	public static String TUserPreference_(TUserPreference value)
	{
		return String.valueOf(value);
	}

	public static String TInternalServiceDetectorResult_(TInternalServiceDetectorResult value)
	{
		return String.valueOf(value);
	}

	public static String TServiceDetectorResult_(TServiceDetectorResult value)
	{
		return String.valueOf(value);
	}
}
