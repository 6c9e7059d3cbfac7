package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Maps' map fragment (not served by Maven Central): an empty view holding a
 * GoogleMap that keeps markers, camera and listeners but draws nothing. Only the members the app
 * calls.
 */
public class SupportMapFragment extends Fragment
{
	private GoogleMap m_map;

	public SupportMapFragment()
	{
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return new FrameLayout(inflater.getContext());
	}

	/**
	 * Once on screen the map reports its camera, as a real map does when it has loaded.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		getMap().notifyCameraChange();
	}

	public final GoogleMap getMap()
	{
		if (m_map == null)
		{
			m_map = new GoogleMap();
		}
		return m_map;
	}
}
