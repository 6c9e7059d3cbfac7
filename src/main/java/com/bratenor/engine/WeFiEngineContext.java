package com.bratenor.engine;

import android.content.Context;
import android.os.Build;

import com.bratenor.core.CoreFactory;
import com.bratenor.core.type.TInitMode;
import com.bratenor.engine.logic.ApListMan;
import com.bratenor.engine.logic.ApListManItf;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.os.events.OSEventsReceiver;
import com.bratenor.engine.os.events.OSState;
import com.bratenor.engine.statistics.TrafficCounter;
import com.bratenor.engine.util.CrossConversion;
import com.bratenor.infra.EnginePrefsItf;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.WeFiRunnable;
import com.bratenor.infra.WeFiVersionManager;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.location.LocationDetectedListener;
import com.bratenor.infra.location.WeFiLocationDetector;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.sdk.common.TrafficMeasurement;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.srvr.ServerTalkerDataSupplierImpl;
import com.bratenor.types.TConnMode;
import com.bratenor.types.TConnModeReason;
import com.bratenor.types.TUserPolicy;
import com.bratenor.types.WfVersion;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TOsCode;
import com.bratenor.types.sys.TCellCardState;
import com.bratenor.types.sys.TDeviceOperationMode;
import com.bratenor.types.sys.TScreenLock;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.TWiFiCardState;
import com.bratenor.types.sys.WfDeviceAndOsItf;
import com.bratenor.xcpt.WfException;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * The running engine: start brings up the core with the ConnectionSwitcher as its observers, the
 * first connection mode, the OS receiver and the polling; the context then holds what the engine's
 * parts share, until stop.
 */
public class WeFiEngineContext implements EngineContext
{
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Engine);

	private static final long POLL_INTERVAL_MILLIS = 1000;

	/** Location updates of the engine: at most every two minutes, after 100 m. */
	private static final long LOCATION_MIN_TIME_MILLIS = 120000;
	private static final float LOCATION_MIN_DISTANCE_METERS = 100f;

	/** The device and its OS, for the core's behaviour records. */
	private static final WfDeviceAndOsItf DEVICE_AND_OS = new WfDeviceAndOsItf()
	{
		@Override
		public String GetHomeCarrier()
		{
			return OsObjects.factory().telephonyMgr().getSimOperatorName();
		}

		@Override
		public String GetManufacturer()
		{
			return Build.MANUFACTURER;
		}

		@Override
		public String GetModel()
		{
			return Build.MODEL;
		}

		@Override
		public TOsCode GetOsCode()
		{
			return TOsCode.OSC_ANDROID;
		}

		@Override
		public String GetOsVersionString()
		{
			return Build.VERSION.RELEASE;
		}

		@Override
		public String GetUeid()
		{
			return OsObjects.factory().deviceId();
		}
	};

	private final ConnectionSwitcher m_cs;
	private final OSState m_osState = new OSState();
	private final ApListManItf m_apMan;
	private final CpBridge m_cpBridge;
	private final EngineState m_engineState = new EngineState();
	private final UgmMngr m_ugmMngr = new UgmMngr();
	private final WeFiLocationDetector m_locationDetector;
	private volatile BaseConnectionMode m_currConnMode;
	private OSEventsReceiver m_receiver;
	private ScheduledExecutorService m_poller;
	private volatile boolean m_firstScanArrivedAfterWiFiOn;
	private volatile boolean m_commCacheDwnldInPrgrs;
	private volatile long m_wifiEnablingTime;
	private volatile long m_lastConnectedTime;
	private volatile long m_associatingTime;
	private volatile long m_lastMeasurementCall;

	private WeFiEngineContext(ConnectionSwitcher cs)
	{
		m_cs = cs;
		m_apMan = new ApListMan(cs);
		m_cpBridge = new CpBridge(cs);
		m_locationDetector = new WeFiLocationDetector(new LocationDetectedListener()
		{
			@Override
			public void onLocationDetected(final WeFiLocation loc)
			{
				new WeFiRunnable(PoolExecutor.ENGINE_CORE, "onLocationDetected")
				{
					@Override
					public void onRun()
					{
						m_cs.onLocationDetected(loc);
					}
				}.submitOnThreadPool();
			}
		}, LOCATION_MIN_TIME_MILLIS, LOCATION_MIN_DISTANCE_METERS);
	}

	/**
	 * Starts the engine (DESIGN §4): the core, with cs as its AP manager, server talk, cache and
	 * notification observers, the first connection mode (monitor when the client mode says so,
	 * else the automatic one) and cs.init, all on ENGINE_CORE, so that the core's first events
	 * reach an initialised switcher; then the OS receiver and the polling. Call on the main thread.
	 */
	public static WeFiEngineContext start(Context app, ConnectionSwitcher cs, final EngineEventsLstnr evntsLstnr) throws WfException
	{
		final WeFiEngineContext ctx = new WeFiEngineContext(cs);
		OSEventsReceiver.readInitialState(app, ctx.m_osState);
		final Throwable[] failure = new Throwable[1];
		final CountDownLatch started = new CountDownLatch(1);
		new WeFiRunnable(PoolExecutor.ENGINE_CORE, "engineStart")
		{
			@Override
			public void onRun()
			{
				try
				{
					ctx.startCore(evntsLstnr);
				}
				catch (Throwable t)
				{
					failure[0] = t;
				}
				finally
				{
					started.countDown();
				}
			}
		}.submitOnThreadPool();
		try
		{
			started.await();
		}
		catch (InterruptedException e)
		{
			throw new WfException("engine start interrupted");
		}
		if (failure[0] instanceof WfException)
			throw (WfException) failure[0];
		if (failure[0] != null)
			throw new RuntimeException(failure[0]);

		ctx.m_receiver = new OSEventsReceiver(app, ctx.m_osState, cs);
		ctx.m_receiver.start();
		ctx.startPolling();
		LOG.i("engine started in mode ", ctx.m_currConnMode.type());
		return ctx;
	}

	private void startCore(EngineEventsLstnr evntsLstnr) throws WfException
	{
		String rootDir = SingleServiceContext.getInstance().getHomeDir().getPath();
		EnginePrefsItf prefs = EnginePrefs.getInstance();
		boolean monitor = prefs.monitorMode() == ProvisionClientMode.MONITOR_MODE;
		OSState os = m_osState;
		TUserPolicy policy = CrossConversion.toUserPolicy(prefs.getLastClientModeRequestedByApi());

		CoreFactory.CreateWfConfig(rootDir, null);
		CoreFactory.Create(rootDir, version(), DEVICE_AND_OS, null, m_cs, m_cs, new ServerTalkerDataSupplierImpl(), null, null, null,
				rootDir, null, m_cs, null, TInitMode.TIM_NORMAL,
				os.airplaneMode() ? TDeviceOperationMode.DOM_AIRPLANE : TDeviceOperationMode.DOM_NORMAL,
				CrossConversion.fromWeFiPowerSupply(os.batteryInfo().getPlugged()),
				os.screenIsOn() ? TScreenState.SST_SCREEN_ON : TScreenState.SST_SCREEN_OFF, TScreenLock.SCL_NO_LOCK,
				OsObjects.factory().wifiCmds().isOn() ? TWiFiCardState.WCS_ON : TWiFiCardState.WCS_OFF, TCellCardState.CCS_ON,
				monitor ? TConnMode.CNM_MONITOR : TConnMode.CNM_AUTO, TConnModeReason.valueOf(prefs.getConnModeReason().name()),
				CrossConversion.fromWeFiBatteryStatus(os.batteryInfo().getStatus()), os.batteryInfo().getChargePercentage(),
				m_cpBridge, m_cs, policy == null ? TUserPolicy.NO_POLICY : policy);

		m_currConnMode = monitor ? new MonitorConnectionMode(this) : new AutoOnScreenOnConnectionMode(this, true);
		m_cs.init(this, evntsLstnr);
		m_cpBridge.notifyConnMode(!monitor);
	}

	/**
	 * The app's version name "major.minor.build" as the core's version; missing parts are 0.
	 */
	private static WfVersion version()
	{
		int[] parts = new int[3];
		String[] names = WeFiVersionManager.weFiVer().split("\\.");
		for (int i = 0; i < parts.length && i < names.length; i++)
		{
			try
			{
				parts[i] = Integer.parseInt(names[i].trim());
			}
			catch (NumberFormatException e)
			{
				parts[i] = 0;
			}
		}
		return WfVersion.Create(parts[0], parts[1], parts[2]);
	}

	private void startPolling()
	{
		m_poller = Executors.newSingleThreadScheduledExecutor(new ThreadFactory()
		{
			@Override
			public Thread newThread(Runnable r)
			{
				Thread thread = new Thread(r, "ENGINE_POLL");
				thread.setDaemon(true);
				return thread;
			}
		});
		final WeFiRunnable poll = new WeFiRunnable(PoolExecutor.ENGINE_CORE, "doPollingActionsOnEngineCore")
		{
			@Override
			public void onRun()
			{
				m_cs.doPollingActionsOnEngineCore(System.currentTimeMillis());
			}
		};
		m_poller.scheduleWithFixedDelay(new Runnable()
		{
			@Override
			public void run()
			{
				poll.submitOnThreadPool();
			}
		}, POLL_INTERVAL_MILLIS, POLL_INTERVAL_MILLIS, TimeUnit.MILLISECONDS);
	}

	/**
	 * Undoes start: the polling, the OS receiver, the location updates and the core.
	 */
	public void stop()
	{
		m_poller.shutdownNow();
		m_receiver.stop();
		m_locationDetector.unregisterLocationListener(null);
		CoreFactory.Destroy();
	}

	/**
	 * Leaves the active network; its profile is disabled so the device does not join it again by
	 * itself.
	 */
	public void disconnectActiveAp()
	{
		OsObjects.factory().wifiCmds().disableNetworkAndDisconnect();
	}

	/**
	 * Removes the device's profile of the active network.
	 */
	public void forgetActiveAp()
	{
		AccessPointItf ap = m_apMan.activeAp();
		if (ap != null)
			OsObjects.factory().wifiCmds().removeProfile(ap.GetBssid().toString(), ap.GetSsid(), ap.GetEncMode(), false);
	}

	@Override
	public BaseConnectionMode currConnMode()
	{
		return m_currConnMode;
	}

	/**
	 * The core is told whether the new mode is automatic; ConnectionSwitcher tells the old mode
	 * and the listeners.
	 */
	@Override
	public void setNextConnMode(BaseConnectionMode nextConnMode)
	{
		BaseConnectionMode prev = m_currConnMode;
		m_currConnMode = nextConnMode;
		LOG.i("connection mode: ", prev.type(), " -> ", nextConnMode.type());
		m_cpBridge.notifyConnMode(nextConnMode.type() != WeFiConnectionModeType.MONITOR);
		m_cs.onConnectionModeChanged(prev, nextConnMode);
	}

	@Override
	public OSState osState()
	{
		return m_osState;
	}

	@Override
	public ApListManItf apMan()
	{
		return m_apMan;
	}

	@Override
	public CpBridge cpBridge()
	{
		return m_cpBridge;
	}

	@Override
	public EngineState engineState()
	{
		return m_engineState;
	}

	@Override
	public UgmMngr ugmMngr()
	{
		return m_ugmMngr;
	}

	@Override
	public WeFiLocationDetector locationDetector()
	{
		return m_locationDetector;
	}

	@Override
	public void setFirstScanArrivedAfterWiFiOn(boolean arrived)
	{
		m_firstScanArrivedAfterWiFiOn = arrived;
	}

	/**
	 * The core loads the new provisioning file by itself; its values take effect from the config.
	 */
	@Override
	public void OnProvisionFileChange(String fullPath)
	{
		LOG.i("new provisioning file: ", fullPath);
	}

	@Override
	public void setCommCacheDwnldInPrgrs(boolean inProgress)
	{
		m_commCacheDwnldInPrgrs = inProgress;
	}

	@Override
	public boolean getCommCacheDwnldInPrgrs()
	{
		return m_commCacheDwnldInPrgrs;
	}

	@Override
	public void setWiFiEnablingTimeNow()
	{
		m_wifiEnablingTime = System.currentTimeMillis();
	}

	@Override
	public void setLastConnectedTime(long time)
	{
		m_lastConnectedTime = time;
	}

	@Override
	public void associatingStarted()
	{
		m_associatingTime = System.currentTimeMillis();
	}

	@Override
	public long lastMeasurementCall()
	{
		return m_lastMeasurementCall;
	}

	/**
	 * Reads the Wi-Fi and mobile interfaces' counters into the engine state and tells the core the
	 * bytes moved on each since its last reading.
	 */
	@Override
	public void readInterfaceTrafficInfo()
	{
		m_lastMeasurementCall = System.currentTimeMillis();
		for (WeFiDataConnectionType type : WeFiDataConnectionType.values())
		{
			TrafficMeasurement measurement = TrafficCounter.readInterfaceTraffic(type);
			if (measurement == null || !measurement.isValid())
				continue;
			TrafficData data = m_engineState.getTrafficData(type);
			TrafficMeasurement last = data.getLastMeasurement();
			if (last != null)
				CoreFactory.OnWefiCoreTraffic(type == WeFiDataConnectionType.WIFI ? TConnType.CNT_WIFI : TConnType.CNT_CELL,
						measurement.getRxBytes() - last.getRxBytes(), measurement.getTxBytes() - last.getTxBytes());
			data.setLastMeasurement(measurement);
		}
	}

	/**
	 * Logs the traffic of every interface and of this application.
	 */
	@Override
	public void readApplicationsTrafficInfo()
	{
		TrafficCounter.logAllInterfacesTraffic();
	}
}
