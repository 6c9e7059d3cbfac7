package com.bratenor.core.impl;

import com.bratenor.types.loc.WfLocationMgrItf;
import com.bratenor.types.loc.WfLocationMgrObserverItf;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The core's location manager: where and when the host last detected the device's location.
 */
public class WfLocationMgr implements WfLocationMgrItf
{
	private final CopyOnWriteArrayList<WfLocationMgrObserverItf> mObservers = new CopyOnWriteArrayList<WfLocationMgrObserverItf>();
	private volatile long mLocationTime = -1;
	private volatile double[] mLocation;

	public void OnLocationDetected(double latitude, double longitude)
	{
		mLocation = new double[] { latitude, longitude };
		mLocationTime = System.currentTimeMillis();
	}

	/**
	 * The last location detected, as latitude and longitude in degrees; null before the first.
	 */
	public double[] GetLocation()
	{
		return mLocation;
	}

	@Override
	public void AddObserver(WfLocationMgrObserverItf observer)
	{
		mObservers.addIfAbsent(observer);
	}

	@Override
	public void RemoveObserver(WfLocationMgrObserverItf observer)
	{
		mObservers.remove(observer);
	}

	/**
	 * True if a location was detected within the last freshMillis.
	 */
	@Override
	public boolean HasFreshLocation(long freshMillis)
	{
		return mLocationTime >= 0 && System.currentTimeMillis() - mLocationTime <= freshMillis;
	}
}
