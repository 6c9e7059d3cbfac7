/*
 * Adapts the Google Play services location client to the platform
 * android.location.LocationListener interface. The constructor makes this object the client's
 * connection and failure callback, builds a balanced-power request, and connects at once if Play
 * services is available. Each public request or read method acts only while the client is
 * connected; otherwise it starts a connection attempt and does nothing more. Fixes arrive in
 * onLocationChanged and are forwarded to the one stored platform listener, which a new listener
 * request replaces and onDisconnected clears.
 */
package com.bratenor.infra.os.factories;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationRequest;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;

public class WeFiLocationClient implements
														GooglePlayServicesClient.ConnectionCallbacks,
														GooglePlayServicesClient.OnConnectionFailedListener,
														com.google.android.gms.location.LocationListener{
		
	private static final String tag = "GoogleLocationService";
	protected static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Location);
	/**
	 * Created with this object as both callback targets; every public method checks its connection
	 * state before acting.
	 */
	private LocationClient m_locationClient;
	private LocationRequest m_locationReq;
	/**
	 * Only one platform listener is held at a time, so fixes that arrive after onDisconnected are
	 * dropped.
	 */
	private android.location.LocationListener m_locactionListener;
	private Context m_context;
	
	public WeFiLocationClient(Context context){
		m_locationClient = new LocationClient(context, this, this);
		m_context = context;
		setDefaultLocationRequest();
		connectIfPosible();
	}
	
	
	/**
	 * One-shot flag: the first connection failure clears it whatever its code, so
	 * onConnectionFailed retries at most once over the object's life and later failures are only
	 * logged.
	 */
	private boolean m_tryReconnect = true;
	
	private void connectIfPosible(){		
		if(isServiceAvailable()){			
			m_locationClient.connect();	
		}
	}	
	
	private void setDefaultLocationRequest(){
		m_locationReq = LocationRequest.create();
		m_locationReq.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);		
		// LocationRequest takes these values in milliseconds, so the request asks for a 75 ms
		// interval and accepts fixes as often as every 50 ms.
		m_locationReq.setInterval(75);		
		m_locationReq.setFastestInterval(50);
		        
	}
	// This is called when we ask Google play services to connect and something goes wrong
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		int errCode = connectionResult.getErrorCode();
		String errString = GooglePlayServicesUtil.getErrorString(errCode);
		// The retry covers only the internal, network and developer error codes. Any other code on
		// the first failure still clears the flag but is neither retried nor logged.
		if(m_tryReconnect){
			m_tryReconnect = false;
			switch (errCode) {
				case ConnectionResult.INTERNAL_ERROR:
				case ConnectionResult.NETWORK_ERROR:
				case ConnectionResult.DEVELOPER_ERROR:
					LOG.d(tag + ": connction failed, errString= " + 
							errString + " trying to connect one more time.");
					m_locationClient.connect();
					break;
		
				default:
					break;
			}
		}
		else{
			LOG.d(tag + ": connction failed, errString= " + errString);
		}
	}
	
	// this is called after we connect to Google play services
	@Override
	public void onConnected(Bundle bundle) {
		LOG.d(tag + ": connected");		
	}
	
	// this is called after we disconnect from Google play services
	@Override
	public void onDisconnected() {
		m_locactionListener = null;
		LOG.d(tag + ": disconnected");
	}
	
	// Google play services tell us that a new location is available
	@Override
	public void onLocationChanged(Location loc) {
		// The listener is null before any listener request and after a disconnect; PendingIntent
		// requests never set it.
		if(m_locactionListener != null){
			m_locactionListener.onLocationChanged(loc);
		}		
	}
	
	// checks if Google play services is available
	private boolean isServiceAvailable(){
		int resCode;
		resCode =
				GooglePlayServicesUtil.isGooglePlayServicesAvailable(m_context);
		
		if (resCode != ConnectionResult.SUCCESS) {
			String res = GooglePlayServicesUtil.getErrorString(resCode);
			LOG.d(tag + ": not available, errorString= " + res);
			return false;
		}
		return true;
	}
	// true if Google play serices location services is connected  
	public boolean isEnabled(){
		return m_locationClient.isConnected();
	}	
	
	/**
	 * Returns null while not connected and starts a connection, so a caller that polls again after
	 * onConnected can get a fix.
	 */
	public Location getLastLocation() {
		if(m_locationClient.isConnected()){
			return(m_locationClient.getLastLocation());
		}		
		connectIfPosible();
		return(null);
	}

	/**
	 * The listener is stored before registering so the first forwarded fix finds it. When not
	 * connected, the request is not queued: the caller must repeat it once connected.
	 */
	public void requestLocationUpdates(android.location.LocationListener listener, Looper looper) {
		if(m_locationClient.isConnected()){
			m_locactionListener = listener;
			m_locationClient.requestLocationUpdates(m_locationReq, 
					this, looper);
		}		
		else{
			connectIfPosible();
		}
	}

	public void requestLocationUpdates(android.location.LocationListener listener) {
		if(m_locationClient.isConnected()){
			m_locactionListener = listener;
			m_locationClient.requestLocationUpdates(m_locationReq, this);
		}		
		else{
			connectIfPosible();
		}
	}

	/**
	 * The stored listener is left in place; only onDisconnected clears it.
	 */
	public void removeUpdates() {
		if(m_locationClient.isConnected()){
			m_locationClient.removeLocationUpdates(this);
		}		
	}

	public void removeUpdates(PendingIntent pendingIntent) {
		if(m_locationClient.isConnected()){
			m_locationClient.removeLocationUpdates(pendingIntent);
		}		
	}

	/**
	 * The client delivers fixes to the PendingIntent itself, bypassing onLocationChanged and the
	 * stored listener.
	 */
	public void requestLocationUpdates(PendingIntent pendingIntent) {
		if(m_locationClient.isConnected()){
			m_locationClient.requestLocationUpdates(m_locationReq, pendingIntent);
		}	
		else{
			connectIfPosible();
		}
		
	}
	
	
}
