package com.bratenor.sdk.common;

import com.bratenor.base.BaseLogger;
import com.bratenor.base.LogChannel;

/**
 * Version and package helpers shared by the GUI and the engine.
 */
public class WeFiPackageInfoUtil
{
	private static final LogChannel LOG = BaseLogger.getLogger();

	/**
	 * Compares two dotted version strings part by part as numbers, a missing part counting as 0.
	 * Returns 1 when the first is newer, -1 when it is older and 0 when they are equal; a part that
	 * is not a number gives -1.
	 */
	public static int compareEngineVersions(String first, String second)
	{
		try
		{
			String[] firstParts = first.split("\\.");
			String[] secondParts = second.split("\\.");
			for (int i = 0; i < Math.max(firstParts.length, secondParts.length); i++)
			{
				long a = i < firstParts.length ? Long.parseLong(firstParts[i].trim()) : 0;
				long b = i < secondParts.length ? Long.parseLong(secondParts[i].trim()) : 0;
				if (a != b)
				{
					return a > b ? 1 : -1;
				}
			}
			return 0;
		}
		catch (RuntimeException e)
		{
			LOG.e("compareEngineVersions - can't compare ", first, " with ", second);
			return -1;
		}
	}

	/**
	 * Records an installed, updated or removed application in the log.
	 */
	public static void updatePackageStatus(WeFiAppChange appChange, String appName)
	{
		LOG.d("updatePackageStatus - ", appChange, " ", appName);
	}
}
