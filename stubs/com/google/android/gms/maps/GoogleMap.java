package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Maps map (not served by Maven Central): it keeps its markers, its camera
 * (center and visible region) and its listeners, and draws nothing. As on a real map, the camera
 * listener hears of each move afterwards, from the main thread's queue. Only the members the app
 * calls.
 */
public final class GoogleMap
{
	public static final int MAP_TYPE_NORMAL = 1;

	/**
	 * Told after the camera moved.
	 */
	public interface OnCameraChangeListener
	{
		void onCameraChange(CameraPosition position);
	}

	public interface OnMarkerClickListener
	{
		/**
		 * True when the click is consumed.
		 */
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener
	{
		void onMapClick(LatLng point);
	}

	private final Handler m_mainHandler = new Handler(Looper.getMainLooper());
	private final List<Marker> m_markers = new ArrayList<Marker>();
	private LatLng m_target = new LatLng(0, 0);
	private double m_latitudeSpan = 0;
	private double m_longitudeSpan = 0;
	private boolean m_myLocationEnabled;
	private int m_mapType = MAP_TYPE_NORMAL;
	private OnCameraChangeListener m_cameraChangeListener;
	private OnMarkerClickListener m_markerClickListener;
	private OnMapClickListener m_mapClickListener;

	GoogleMap()
	{
	}

	public void setMyLocationEnabled(boolean enabled)
	{
		m_myLocationEnabled = enabled;
	}

	public void setMapType(int type)
	{
		m_mapType = type;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener)
	{
		m_cameraChangeListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener)
	{
		m_markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener)
	{
		m_mapClickListener = listener;
	}

	public Marker addMarker(MarkerOptions options)
	{
		Marker marker = new Marker(options);
		m_markers.add(marker);
		return marker;
	}

	/**
	 * A copy of the markers on the map (the real map has no such reader; tests read the markers here).
	 */
	public List<Marker> getMarkers()
	{
		return new ArrayList<Marker>(m_markers);
	}

	public void clear()
	{
		m_markers.clear();
	}

	/**
	 * A new center keeps the visible span; a region becomes the visible region.
	 */
	public void moveCamera(CameraUpdate update)
	{
		if (update.m_bounds != null)
		{
			LatLngBounds bounds = update.m_bounds;
			m_latitudeSpan = bounds.northeast.latitude - bounds.southwest.latitude;
			m_longitudeSpan = bounds.northeast.longitude - bounds.southwest.longitude;
			m_target = new LatLng(bounds.southwest.latitude + m_latitudeSpan / 2, bounds.southwest.longitude + m_longitudeSpan / 2);
		}
		else
		{
			m_target = update.m_target;
		}
		notifyCameraChange();
	}

	public Projection getProjection()
	{
		LatLngBounds bounds = new LatLngBounds(
				new LatLng(m_target.latitude - m_latitudeSpan / 2, m_target.longitude - m_longitudeSpan / 2),
				new LatLng(m_target.latitude + m_latitudeSpan / 2, m_target.longitude + m_longitudeSpan / 2));
		return new Projection(new VisibleRegion(bounds));
	}

	/**
	 * Posts the current camera to the camera listener, as a real map does after a move and once
	 * it is first shown.
	 */
	void notifyCameraChange()
	{
		final CameraPosition position = new CameraPosition(m_target);
		m_mainHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (m_cameraChangeListener != null)
				{
					m_cameraChangeListener.onCameraChange(position);
				}
			}
		});
	}
}
