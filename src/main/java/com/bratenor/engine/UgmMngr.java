package com.bratenor.engine;

import com.bratenor.types.core.AccessPointItf;

import java.util.ArrayList;

/**
 * The engine's part of UGM venue tagging: sends a venue update that waits for its access point
 * once that access point is the active one.
 */
public class UgmMngr
{
	/**
	 * Called at every change of the access point list. No venue update waits here until the
	 * engine handles the app's venue update requests.
	 */
	public void sendUgmVenueWebUpdateIfRequired(AccessPointItf activeAp, ConnectionSwitcher cs, ArrayList<AccessPointItf> apList)
	{
	}
}
