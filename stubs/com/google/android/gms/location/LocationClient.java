/*
 * Wraps each app listener in a platform listener, kept in a map keyed by the app listener, so a
 * repeated request or a removal finds and unregisters the earlier one; the passive provider is
 * left out of the providers used.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play services' fused location client (not served by Maven Central). It
 * answers from the platform LocationManager: the last location is the newest fix of the enabled
 * providers, and updates come from every enabled provider at the request's interval. connect()
 * reports onConnected on the main looper when Play services are available, else
 * onConnectionFailed. Only the members the app calls.
 */
public class LocationClient implements GooglePlayServicesClient
{
	private final Context m_context;
	private final LocationManager m_locMgr;
	private final ConnectionCallbacks m_callbacks;
	private final OnConnectionFailedListener m_failedListener;
	private final Map<LocationListener, android.location.LocationListener> m_listeners =
			new HashMap<LocationListener, android.location.LocationListener>();
	private boolean m_connected;

	public LocationClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener)
	{
		m_context = context;
		m_locMgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		m_callbacks = callbacks;
		m_failedListener = failedListener;
	}

	public void connect()
	{
		final int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(m_context);
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				if (result == ConnectionResult.SUCCESS)
				{
					m_connected = true;
					m_callbacks.onConnected(null);
				}
				else
				{
					m_failedListener.onConnectionFailed(new ConnectionResult(result));
				}
			}
		});
	}

	public boolean isConnected()
	{
		return m_connected;
	}

	public Location getLastLocation()
	{
		Location newest = null;
		for (String provider : providers())
		{
			Location loc = m_locMgr.getLastKnownLocation(provider);
			if (loc != null && (newest == null || loc.getTime() > newest.getTime()))
				newest = loc;
		}
		return newest;
	}

	public void requestLocationUpdates(LocationRequest request, LocationListener listener)
	{
		Looper looper = Looper.myLooper();
		requestLocationUpdates(request, listener, looper != null ? looper : Looper.getMainLooper());
	}

	public void requestLocationUpdates(LocationRequest request, final LocationListener listener, Looper looper)
	{
		removeLocationUpdates(listener);
		android.location.LocationListener forwarder = new android.location.LocationListener()
		{
			@Override
			public void onLocationChanged(Location location)
			{
				listener.onLocationChanged(location);
			}
		};
		m_listeners.put(listener, forwarder);
		// Only the interval reaches the platform here; the priority and fastest interval are
		// ignored, unlike the fused client, which honours them.
		for (String provider : providers())
			m_locMgr.requestLocationUpdates(provider, request.getInterval(), 0f, forwarder, looper);
	}

	public void requestLocationUpdates(LocationRequest request, PendingIntent callbackIntent)
	{
		for (String provider : providers())
			m_locMgr.requestLocationUpdates(provider, request.getInterval(), 0f, callbackIntent);
	}

	public void removeLocationUpdates(LocationListener listener)
	{
		android.location.LocationListener forwarder = m_listeners.remove(listener);
		if (forwarder != null)
			m_locMgr.removeUpdates(forwarder);
	}

	public void removeLocationUpdates(PendingIntent callbackIntent)
	{
		m_locMgr.removeUpdates(callbackIntent);
	}

	private List<String> providers()
	{
		List<String> providers = m_locMgr.getProviders(true);
		providers.remove(LocationManager.PASSIVE_PROVIDER);
		return providers;
	}
}
