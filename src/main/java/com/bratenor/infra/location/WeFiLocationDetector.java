package com.bratenor.infra.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Looper;

import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.os.factories.LocationManagerItf;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.sdk.common.WeFiLocationProvider;

import java.util.EnumSet;

/**
 * Gets location fixes from the location manager (the "google_api" provider included) for one
 * listener. acquireCurrentLocation registers for updates on the requested providers that are
 * enabled; every fix is kept as the process's last location and handed to the listener, until
 * unregisterLocationListener.
 */
public class WeFiLocationDetector
{
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Location);

	private static final EnumSet<WeFiLocationProvider> DEFAULT_PROVIDERS =
			EnumSet.of(WeFiLocationProvider.NETWORK, WeFiLocationProvider.GOOGLE_API);

	private static WeFiLocation s_lastLocation;
	private static boolean s_networkProviderEnabled;

	private final LocationDetectedListener m_listener;
	private final long m_minTime;
	private final float m_minDistance;
	private final EnumSet<WeFiLocationProvider> m_registered = EnumSet.noneOf(WeFiLocationProvider.class);

	private final LocationListener m_osListener = new LocationListener()
	{
		@Override
		public void onLocationChanged(Location location)
		{
			onFix(location);
		}
	};

	public WeFiLocationDetector(LocationDetectedListener listener, long minTime, float minDistance)
	{
		m_listener = listener;
		m_minTime = minTime;
		m_minDistance = minDistance;
	}

	/**
	 * The last fix any detector got, or else the newest location the enabled providers know;
	 * null when there is none.
	 */
	public static WeFiLocation getLastLocation()
	{
		if (s_lastLocation == null && OsObjects.factory() != null)
		{
			LocationManagerItf locMgr = OsObjects.factory().locationManager();
			Location newest = null;
			for (WeFiLocationProvider provider : WeFiLocationProvider.values())
			{
				if (locMgr.isProviderEnabled(provider.getName()))
				{
					Location loc = locMgr.getLastKnownLocation(provider.getName());
					if (loc != null && (newest == null || loc.getTime() > newest.getTime()))
						newest = loc;
				}
			}
			if (newest != null)
				s_lastLocation = toWeFiLocation(newest);
		}
		return s_lastLocation;
	}

	/**
	 * True once after the network location provider was switched on: the first call that finds
	 * it enabled when the previous call found it disabled.
	 */
	public static synchronized boolean isNetworkLocationServiceChangedToEnable()
	{
		boolean enabled = OsObjects.factory().locationManager().isProviderEnabled(WeFiLocationProvider.NETWORK.getName());
		boolean changedToEnable = enabled && !s_networkProviderEnabled;
		s_networkProviderEnabled = enabled;
		return changedToEnable;
	}

	public void acquireCurrentLocation()
	{
		acquireCurrentLocation(DEFAULT_PROVIDERS);
	}

	public synchronized void acquireCurrentLocation(EnumSet<WeFiLocationProvider> providers)
	{
		LocationManagerItf locMgr = OsObjects.factory().locationManager();
		for (WeFiLocationProvider provider : providers)
		{
			if (locMgr.isProviderEnabled(provider.getName()))
			{
				locMgr.requestLocationUpdates(provider.getName(), m_minTime, m_minDistance, m_osListener, Looper.getMainLooper());
				m_registered.add(provider);
			}
		}
		LOG.d("acquireCurrentLocation: registered on ", m_registered);
	}

	/**
	 * Stops the updates of this detector; null stands for its own listener.
	 */
	public synchronized void unregisterLocationListener(LocationDetectedListener listener)
	{
		if (listener != null && listener != m_listener)
			return;
		LocationManagerItf locMgr = OsObjects.factory().locationManager();
		for (WeFiLocationProvider provider : m_registered)
			locMgr.removeUpdates(m_osListener, provider.getName());
		m_registered.clear();
	}

	private static WeFiLocation toWeFiLocation(Location location)
	{
		WeFiLocation loc = new WeFiLocation();
		loc.setLatitude(location.getLatitude());
		loc.setLongitude(location.getLongitude());
		return loc;
	}

	private void onFix(Location location)
	{
		WeFiLocation loc = toWeFiLocation(location);
		s_lastLocation = loc;
		LOG.d("location detected: ", location.getProvider());
		m_listener.onLocationDetected(loc);
	}
}
