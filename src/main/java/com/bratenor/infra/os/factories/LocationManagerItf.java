/*
 * Declares the app's location calls with the names, parameters and results of
 * android.location.LocationManager's methods. These cover the provider queries, location update
 * requests, GPS status and NMEA listeners, proximity alerts and test-provider controls. Each add
 * or request call has a remove call that takes back the same listener, intent or provider.
 * OsObjectsItf hands out the implementation through locationManager() and stores it with
 * setLocationManager().
 */
package com.bratenor.infra.os.factories;

import android.app.PendingIntent;
import android.location.Criteria;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;

/**
 * The location calls of the system LocationManager, where a provider name may also name the Play
 * services location client. Removing updates takes the provider, so the call reaches the right one.
 */
public interface LocationManagerItf
{
    boolean addGpsStatusListener(GpsStatus.Listener listener);

    boolean addNmeaListener(GpsStatus.NmeaListener listener);

    /**
     * As in the system call, radius is in meters and expiration in milliseconds, and -1 means the
     * alert never expires.
     */
    void addProximityAlert(double latitude, double longitude, float radius, long expiration, PendingIntent intent);

    /**
     * powerRequirement and accuracy take Criteria's constants, as the system call does.
     */
    void addTestProvider(String name, boolean requiresNetwork, boolean requiresSatellite, boolean requiresCell,
            boolean hasMonetaryCost, boolean supportsAltitude, boolean supportsSpeed, boolean supportsBearing,
            int powerRequirement, int accuracy);

    void clearTestProviderEnabled(String provider);

    void clearTestProviderLocation(String provider);

    void clearTestProviderStatus(String provider);

    List<String> getAllProviders();

    /**
     * With enabledOnly, only enabled providers are considered; the system call returns null when
     * no provider fits.
     */
    String getBestProvider(Criteria criteria, boolean enabledOnly);

    /**
     * The system call fills in the given status and returns it, or creates a new one when null is
     * passed.
     */
    GpsStatus getGpsStatus(GpsStatus status);

    Location getLastKnownLocation(String provider);

    LocationProvider getProvider(String name);

    List<String> getProviders(boolean enabledOnly);

    List<String> getProviders(Criteria criteria, boolean enabledOnly);

    boolean isProviderEnabled(String provider);

    void removeGpsStatusListener(GpsStatus.Listener listener);

    void removeNmeaListener(GpsStatus.NmeaListener listener);

    void removeProximityAlert(PendingIntent intent);

    void removeTestProvider(String provider);

    /**
     * Takes the same intent that was given to the PendingIntent overload of
     * requestLocationUpdates.
     */
    void removeUpdates(PendingIntent intent, String provider);

    void removeUpdates(LocationListener listener, String provider);

    /**
     * minTime is in milliseconds and minDistance in meters; they set the least interval and
     * distance between updates.
     */
    void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener);

    /**
     * The listener's callbacks run on the given looper's thread.
     */
    void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener,
            Looper looper);

    void requestLocationUpdates(String provider, long minTime, float minDistance, PendingIntent intent);

    boolean sendExtraCommand(String provider, String command, Bundle extras);

    void setTestProviderEnabled(String provider, boolean enabled);

    void setTestProviderLocation(String provider, Location loc);

    /**
     * updateTime is in milliseconds, as in the system call.
     */
    void setTestProviderStatus(String provider, int status, Bundle extras, long updateTime);
}
