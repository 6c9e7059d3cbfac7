package com.bratenor.engine;

import com.bratenor.engine.logic.ApListManItf;
import com.bratenor.engine.os.events.OSState;
import com.bratenor.infra.location.WeFiLocationDetector;

/**
 * What the engine's parts share: the current connection mode, the OS state, the access point
 * list, the bridge to the core, the engine state, the UGM manager, the location detector and the
 * engine's timers and traffic readings.
 */
public interface EngineContext
{
	BaseConnectionMode currConnMode();

	/**
	 * Makes nextConnMode the current mode; the mode that was current hears of it.
	 */
	void setNextConnMode(BaseConnectionMode nextConnMode);

	OSState osState();

	ApListManItf apMan();

	CpBridge cpBridge();

	EngineState engineState();

	UgmMngr ugmMngr();

	WeFiLocationDetector locationDetector();

	void setFirstScanArrivedAfterWiFiOn(boolean arrived);

	// A new provisioning file was downloaded to fullPath
	void OnProvisionFileChange(String fullPath);

	void setCommCacheDwnldInPrgrs(boolean inProgress);

	boolean getCommCacheDwnldInPrgrs();

	void setWiFiEnablingTimeNow();

	void setLastConnectedTime(long time);

	void associatingStarted();

	// Time (ms) of the last traffic reading
	long lastMeasurementCall();

	// Reads the traffic of the Wi-Fi and mobile interfaces into the engine state and the core
	void readInterfaceTrafficInfo();

	// Reads the traffic of this application
	void readApplicationsTrafficInfo();
}
