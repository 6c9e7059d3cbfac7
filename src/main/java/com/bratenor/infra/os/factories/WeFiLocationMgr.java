/*
 * Implements LocationManagerItf over the system LocationManager and adds a provider named
 * "google_api" that is served by WeFiLocationClient. Most methods pass straight through to the
 * system manager. Methods that take a provider name compare it to GOOGLE_API with equalsIgnoreCase
 * and route matches to the client, so a null name throws NullPointerException. Building the object
 * also builds the client, which starts connecting at once, so google_api reports disabled until
 * that connection completes.
 */
package com.bratenor.infra.os.factories;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Criteria;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Looper;

import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;

import java.util.List;

public class WeFiLocationMgr implements LocationManagerItf {
	protected static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Location);
	// Using for providers from Google play services
	private static final String GOOGLE_API = "google_api";
	
	private LocationManager m_locMgr;
	
	private WeFiLocationClient m_locService;
	
	/** Create a LocationManagerItf implementation, will be used to
	 *	wrap the system LocationManager and the Google play services location client.
	 * @param ctx 
	 */
	public WeFiLocationMgr(Context ctx) {
		m_locMgr = (LocationManager)ctx.getSystemService(Context.LOCATION_SERVICE);
		m_locService = new WeFiLocationClient(ctx);
	}	
	
	@Override
	public boolean addGpsStatusListener(GpsStatus.Listener listener) {
		return(m_locMgr.addGpsStatusListener(listener));
	}

	@Override
	public boolean addNmeaListener(GpsStatus.NmeaListener listener) {
		return(m_locMgr.addNmeaListener(listener));
	}

	@Override
	public void addProximityAlert(double latitude, double longitude, float radius,
			long expiration, PendingIntent intent) {
		m_locMgr.addProximityAlert(latitude, longitude, radius, expiration, intent);
	}

	@Override
	public void addTestProvider(String name, boolean requiresNetwork, boolean requiresSatellite,
			boolean requiresCell, boolean hasMonetaryCost, boolean supportsAltitude, boolean supportsSpeed,
			boolean supportsBearing, int powerRequirement, int accuracy) {
		m_locMgr.addTestProvider(name, requiresNetwork, requiresSatellite, requiresCell, hasMonetaryCost, supportsAltitude, supportsSpeed,
				supportsBearing, powerRequirement, accuracy);
		
	}

	@Override
	public void clearTestProviderEnabled(String provider) {
		m_locMgr.clearTestProviderEnabled(provider);
	}

	@Override
	public void clearTestProviderLocation(String provider) {
		m_locMgr.clearTestProviderLocation(provider);
	}

	@Override
	public void clearTestProviderStatus(String provider) {
		m_locMgr.clearTestProviderStatus(provider);
	}

	@Override
	public List<String> getAllProviders() {
		List<String> providers = m_locMgr.getAllProviders();
		// GOOGLE_API is appended whether or not Play services is available or connected.
		providers.add(GOOGLE_API);
		return(providers);
	}

	@Override
	public String getBestProvider(Criteria criteria, boolean enabledOnly) {
		// Criteria-based selection only sees system providers, so google_api is never chosen here.
		return(m_locMgr.getBestProvider(criteria, enabledOnly));
	}

	@Override
	public GpsStatus getGpsStatus(GpsStatus status) {
		return(m_locMgr.getGpsStatus(status));
	}

	@Override
	public Location getLastKnownLocation(String provider) {
		// For google_api this is null until the client has connected, and asking also triggers a
		// connect.
		Location loc = null;
		
		if(provider.equalsIgnoreCase(GOOGLE_API)){
			loc = m_locService.getLastLocation();
		}
		else{
			loc = m_locMgr.getLastKnownLocation(provider);
		}
		return (loc);
	}

	@Override
	public LocationProvider getProvider(String name) {
		if(name.equalsIgnoreCase(GOOGLE_API)) {
			// No system LocationProvider object exists for google_api, so callers get null and
			// must handle it.
			return null;
		}
		return(m_locMgr.getProvider(name));
	}

	@Override
	public List<String> getProviders(boolean enabledOnly) {
		List<String> providers = m_locMgr.getProviders(enabledOnly);
		boolean serviceEnabled = m_locService.isEnabled();
		
		// With enabledOnly, google_api is listed only while the client is connected; otherwise it
		// is always listed. Example: while disconnected, getProviders(true) returns just the
		// system's enabled providers.
		if(enabledOnly){
			if(serviceEnabled){
				providers.add(GOOGLE_API);
			}
		}
		else{
			providers.add(GOOGLE_API);
		}
		return providers;
	}

	@Override
	public List<String> getProviders(Criteria criteria, boolean enabledOnly) {
		// Unlike getProviders(boolean), this list never includes google_api.
		return(m_locMgr.getProviders(criteria, enabledOnly));
	}

	@Override
	public boolean isProviderEnabled(String provider) {
		if(provider.equalsIgnoreCase(GOOGLE_API)){
			// For google_api, enabled means the client is currently connected.
			return m_locService.isEnabled();
		}
		return(m_locMgr.isProviderEnabled(provider));
	}

	@Override
	public void removeGpsStatusListener(GpsStatus.Listener listener) {
		m_locMgr.removeGpsStatusListener(listener);
	}

	@Override
	public void removeNmeaListener(GpsStatus.NmeaListener listener) {
		m_locMgr.removeNmeaListener(listener);
	}

	@Override
	public void removeProximityAlert(PendingIntent intent) {
		m_locMgr.removeProximityAlert(intent);
	}

	@Override
	public void removeTestProvider(String provider) {
		m_locMgr.removeTestProvider(provider);
	}

	@Override
	public void removeUpdates(PendingIntent intent, String provider) {
		if(provider.equalsIgnoreCase(GOOGLE_API)){
			m_locService.removeUpdates(intent);
		}
		else{
			m_locMgr.removeUpdates(intent);
		}
	}

	@Override
	public void removeUpdates(LocationListener listener, String provider) {
		if(provider.equalsIgnoreCase(GOOGLE_API)){
			// The listener argument is ignored for google_api; the client drops its own single
			// registration, which covers whichever listener it was forwarding to.
			m_locService.removeUpdates();
		}
		else{
			m_locMgr.removeUpdates(listener);
		}
	}

	@Override
	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			LocationListener listener) {
		if(provider.equalsIgnoreCase(GOOGLE_API)){
			// minTime and minDistance are ignored for google_api; the client uses its fixed
			// request. If it is not yet connected, the request is dropped after starting a
			// connect, so the caller must request again.
			m_locService.requestLocationUpdates(listener);
		}
		else{
			m_locMgr.requestLocationUpdates(provider, minTime, minDistance, listener);
		}		
	}

	@Override
	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			LocationListener listener, Looper looper) {
		if(provider.equalsIgnoreCase(GOOGLE_API)){
			// Same routing as above; the looper reaches the client, but the timing and distance
			// limits do not.
			m_locService.requestLocationUpdates(listener, looper);
		}
		else{
			m_locMgr.requestLocationUpdates(provider, minTime, minDistance, listener, looper);
		}
	}

	@Override
	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			PendingIntent intent) {
		if(provider.equalsIgnoreCase(GOOGLE_API)){
			// The intent is registered with the client only when connected; otherwise the call
			// just starts a connection.
			m_locService.requestLocationUpdates(intent);
		}
		else{
			m_locMgr.requestLocationUpdates(provider, minTime, minDistance, intent);
		}
	}

	@Override
	public boolean sendExtraCommand(String provider, String command, Bundle extras) {
		return(m_locMgr.sendExtraCommand(provider, command, extras));
	}

	@Override
	public void setTestProviderEnabled(String provider, boolean enabled) {
		m_locMgr.setTestProviderEnabled(provider, enabled);
	}

	@Override
	public void setTestProviderLocation(String provider, Location loc) {
		m_locMgr.setTestProviderLocation(provider, loc);
	}

	@Override
	public void setTestProviderStatus(String provider, int status, Bundle extras,
			long updateTime) {
		m_locMgr.setTestProviderStatus(provider, status, extras, updateTime);
	}

}
