/*
 * Keeps the engine's latest state and relays engine events, which may come on any thread, to the
 * registered screens on the main thread. Each state-bearing event first goes through keepState;
 * then dispatch copies the listener list under its lock and runs the delivery through runOnMain,
 * where deliverSafely isolates each screen's failure. The init flags, the failure fields and the
 * per-screen delivery map are shared between the engine's calls and registerActivity. init and
 * initFailed set them before posting, so a screen that registers later is replayed the right
 * outcome, and a new engine init clears the map so every screen gets that init again.
 */
package com.bratenor.ui.base.event;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.infra.event.WeFiEventsLstnr;
import com.bratenor.infra.event.WeFiEventsLstnrType;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFCacheDownloadResult;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiAppChange;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.sdk.common.WeFiDetailedWiFiConf;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiStatEventsITF;
import com.bratenor.sdk.common.WeFiUpdateImportance;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The GUI's end of the engine events. It keeps the last engine state and hands every event to the
 * registered screens on the main thread. A screen that registers after the engine's init gets
 * init(state) once on registering, and one that registers after a failed init gets initFailed.
 */
public class GuiEventsHandler implements WeFiEventsLstnr
{
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Gui);

	/**
	 * Bound to the main looper, so posted work runs on the UI thread whichever thread the engine
	 * calls from.
	 */
	private final Handler m_mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Every change or copy of this list holds the list's own lock, and deliveries work on copies.
	 */
	private final List<GuiListener> m_listeners = new ArrayList<GuiListener>();
	/**
	 * What each screen already had: TRUE for init(state), FALSE for initFailed, so resuming again
	 * does not repeat it.
	 */
	private final Map<GuiListener, Boolean> m_initDelivered = Collections.synchronizedMap(new WeakHashMap<GuiListener, Boolean>());
	/**
	 * These are volatile because the engine's thread writes them and the main thread reads them in
	 * posted tasks.
	 */
	private volatile WeFiExtendedState m_wefiState;
	private volatile boolean m_initOk = false;
	/**
	 * Non-null only while the last init has failed; init resets it to null.
	 */
	private volatile WeFiEventsInitFailedReason m_failedReason;
	private volatile String m_failedDescription;
	/**
	 * Used only in the init log line.
	 */
	private String m_appVersion;

	/**
	 * One event, handed to each registered screen in turn.
	 */
	private abstract static class GuiEvent
	{
		/**
		 * Called on the main thread, once for each listener.
		 */
		abstract void deliver(GuiListener listener);
	}

	public void setAppParams(Context ctx, String appVersion)
	{
		m_appVersion = appVersion;
	}

	/**
	 * Null until the first state arrives.
	 */
	public WeFiExtendedState getWefiState()
	{
		return m_wefiState;
	}

	/**
	 * Registering twice keeps one entry.
	 */
	public void registerActivity(final GuiListener listener)
	{
		// The same lock guards every change and every copy of the list.
		synchronized (m_listeners)
		{
			if (!m_listeners.contains(listener))
			{
				m_listeners.add(listener);
			}
		}
		// The replay runs on the main thread, so it keeps its place in order with the engine
		// deliveries already posted there.
		runOnMain(new Runnable()
		{
			@Override
			public void run()
			{
				// Replays init when it succeeded and this screen has no TRUE entry;
				// Boolean.TRUE.equals also covers a missing entry. For example, a screen that got
				// init, paused and then resumed finds TRUE and gets nothing more.
				if (m_initOk && m_wefiState != null && !Boolean.TRUE.equals(m_initDelivered.get(listener)))
				{
					m_initDelivered.put(listener, Boolean.TRUE);
					// Reads the kept state at delivery time, which may be newer than the state
					// init carried.
					deliverSafely(listener, new GuiEvent() { void deliver(GuiListener l) { l.init(m_wefiState); } });
				}
				else if (!m_initOk && m_failedReason != null && !m_initDelivered.containsKey(listener))
				{
					// Reached only after a failed init and only when the screen has no entry at
					// all, so a screen that already got init or initFailed is not replayed the
					// failure.
					m_initDelivered.put(listener, Boolean.FALSE);
					deliverSafely(listener, new GuiEvent() { void deliver(GuiListener l) { l.initFailed(m_failedReason, m_failedDescription); } });
				}
			}
		});
	}

	public void unregisterActivity(GuiListener listener)
	{
		synchronized (m_listeners)
		{
			// The screen's map entry stays, so registering again on resume replays nothing it
			// already had.
			m_listeners.remove(listener);
		}
	}

	private void runOnMain(Runnable task)
	{
		// On the main thread the task runs at once, before the caller returns; from any other
		// thread it is queued, and the handler runs posted tasks in order.
		if (Looper.myLooper() == Looper.getMainLooper())
		{
			task.run();
		}
		else
		{
			m_mainHandler.post(task);
		}
	}

	private void deliverSafely(GuiListener listener, GuiEvent event)
	{
		try
		{
			event.deliver(listener);
		}
		catch (Throwable t)
		{
			// One screen's exception is reported, and the loop goes on to the next screen.
			ErrorReportsMngr.errorReport(t, "GuiEventsHandler, listener=", listener);
		}
	}

	/**
	 * Hands the event to a copy of the registered screens, so a screen that registers or leaves
	 * while it runs does not disturb the loop.
	 */
	private void dispatch(final GuiEvent event)
	{
		runOnMain(new Runnable()
		{
			@Override
			public void run()
			{
				List<GuiListener> listeners;
				synchronized (m_listeners)
				{
					// Copied under the lock and looped outside it, so a callback that calls
					// registerActivity does not wait on the lock.
					listeners = new ArrayList<GuiListener>(m_listeners);
				}
				for (GuiListener listener : listeners)
				{
					deliverSafely(listener, event);
				}
			}
		});
	}

	private void keepState(WeFiExtendedState state)
	{
		// A null state leaves the last one in place, so getWefiState never goes back to null once
		// it is set.
		if (state != null)
		{
			m_wefiState = state;
		}
	}

	@Override
	public void init(final WeFiExtendedState currState)
	{
		LOG.d("GuiEventsHandler.init, version=", m_appVersion);
		keepState(currState);
		// Clearing here lets a second engine init reach every screen again, including those that
		// got the first.
		m_initDelivered.clear();
		// The flags are set before posting, so a registerActivity task that runs first already
		// replays this init.
		m_initOk = true;
		m_failedReason = null;
		runOnMain(new Runnable()
		{
			@Override
			public void run()
			{
				List<GuiListener> listeners;
				synchronized (m_listeners)
				{
					listeners = new ArrayList<GuiListener>(m_listeners);
				}
				for (GuiListener listener : listeners)
				{
					// A screen already served by registerActivity's replay of this init is
					// skipped, so no screen gets it twice.
					if (Boolean.TRUE.equals(m_initDelivered.get(listener)))
					{
						continue;
					}
					m_initDelivered.put(listener, Boolean.TRUE);
					// Delivers the event's own state, which may be null, while the replay path
					// uses the kept state.
					deliverSafely(listener, new GuiEvent() { void deliver(GuiListener l) { l.init(currState); } });
				}
			}
		});
	}

	@Override
	public void initFailed(final WeFiEventsInitFailedReason failedReason, final String failedDescription)
	{
		LOG.d("GuiEventsHandler.initFailed, reason=", failedReason);
		// The map is not cleared here, so screens that got init keep TRUE until the next init.
		m_initOk = false;
		m_failedReason = failedReason;
		m_failedDescription = failedDescription;
		dispatch(new GuiEvent() { void deliver(GuiListener l)
		{
			// The screen is marked FALSE before it is called, so its later registering does not
			// replay the failure.
			m_initDelivered.put(l, Boolean.FALSE);
			l.initFailed(failedReason, failedDescription);
		} });
	}

	@Override
	public void onScanReceived(final WeFiExtendedState newState)
	{
		keepState(newState);
		// The state is kept before dispatching, so a screen that reads getWefiState in its
		// callback sees the new one.
		dispatch(new GuiEvent() { void deliver(GuiListener l) { l.scanUpdated(newState); } });
	}

	@Override
	public void onWiFiStateChanged(final WeFiExtendedState newState)
	{
		keepState(newState);
		dispatch(new GuiEvent() { void deliver(GuiListener l) { l.wifiStateChanged(newState); } });
	}

	@Override
	public void onServerStateChanged(final WeFiExtendedState newState)
	{
		keepState(newState);
		dispatch(new GuiEvent() { void deliver(GuiListener l) { l.serverStateChanged(newState); } });
	}

	@Override
	public void onQuit(WeFiExtendedState newState)
	{
		keepState(newState);
		// The state is still kept, though the screens only receive quit().
		dispatch(new GuiEvent() { void deliver(GuiListener l) { l.quit(); } });
	}

	@Override
	public void onConnectionModeChanged(final WeFiExtendedState newState)
	{
		keepState(newState);
		dispatch(new GuiEvent() { void deliver(GuiListener l) { l.connectionModeChanged(newState); } });
	}

	@Override
	public void onRequestError(final WeFiRequests reqType, final WeANDSFResults error)
	{
		// Carries no state, so the kept state is not touched.
		dispatch(new GuiEvent() { void deliver(GuiListener l) { l.onRequestError(reqType, error); } });
	}

	@Override
	public void onSettingsChange(final WeFiExtendedState mState, final SettingsProperties property, final WeFiSettingsData data)
	{
		keepState(mState);
		dispatch(new GuiEvent() { void deliver(GuiListener l) { l.onSettingsChange(mState, property, data); } });
	}

	@Override
	public void onUGMUpdateFinished(final WeFiExtendedState wefiState)
	{
		keepState(wefiState);
		dispatch(new GuiEvent() { void deliver(GuiListener l) { l.onUGMUpdateFinished(wefiState); } });
	}

	@Override
	public void onRealmListUpdate(final List<WeFiOpnRealmInfo> wefiOpnRealmList)
	{
		dispatch(new GuiEvent() { void deliver(GuiListener l) { l.onRealmListUpdate(wefiOpnRealmList); } });
	}

	@Override
	public void onSearchResponse(final List<WeANDSFSearchResponse> networks, boolean isUpdated)
	{
		dispatch(new GuiEvent() { void deliver(GuiListener l) { l.onSearchResponse(networks); } });
	}

	@Override
	public void onGetWeFiTechState(final String weFiTechState)
	{
		dispatch(new GuiEvent() { void deliver(GuiListener l) { l.onGetWeFiTechState(weFiTechState); } });
	}

	@Override
	public void onGetSessions(final String sessions)
	{
		dispatch(new GuiEvent() { void deliver(GuiListener l) { l.onGetSessionsList(sessions); } });
	}

	@Override
	public void onGetFileList(final List<String> fileList)
	{
		dispatch(new GuiEvent() { void deliver(GuiListener l) { l.onGetFileList(fileList); } });
	}

	@Override
	public void onGetProfilesList(final List<WeFiDetailedWiFiConf> profiles)
	{
		dispatch(new GuiEvent() { void deliver(GuiListener l) { l.onGetProfilesList(profiles); } });
	}

	@Override
	public void onPreferncesListUpdate(final List<WeFiSpotPreference> wefiPrefList)
	{
		dispatch(new GuiEvent() { void deliver(GuiListener l) { l.onPreferncesListUpdate(wefiPrefList); } });
	}

	@Override
	public WeFiEventsLstnrType getType()
	{
		return WeFiEventsLstnrType.GUI;
	}

	// The events below have no screen callback; they only bring the kept state up to date.

	@Override
	public void onScreenStateChanged(WeFiExtendedState newState) { keepState(newState); }

	@Override
	public void onServerConnectResult(WeFiExtendedState newState, boolean isSuccess) { keepState(newState); }

	@Override
	public void onCellTypeChanged(WeFiExtendedState newState) { keepState(newState); }

	@Override
	public void onCellDataActivityChanged(WeFiExtendedState newState) { keepState(newState); }

	@Override
	public void onCellDataStateChanged(WeFiExtendedState newState) { keepState(newState); }

	@Override
	public void onCellServiceStateChanged(WeFiExtendedState newState) { keepState(newState); }

	@Override
	public void onNewLocationFoundEvent(WeFiExtendedState state) { keepState(state); }

	@Override
	public void onCellIdChangedEvent(WeFiExtendedState state) { keepState(state); }

	@Override
	public void onCellLacChangedEvent(WeFiExtendedState state) { keepState(state); }

	@Override
	public void onCellSidChangedEvent(WeFiExtendedState state) { keepState(state); }

	@Override
	public void onCellSignalStrengthChanged(WeFiExtendedState state) { keepState(state); }

	@Override
	public void onFirstRunAfterCrash(WeFiExtendedState mState) { keepState(mState); }

	@Override
	public void onMeasurement(WeFiExtendedState mState, WeFiDataConnectionType mMeasuredInterface) { keepState(mState); }

	@Override
	public void onCellPhoneTypeChanged(WeFiExtendedState newState) { keepState(newState); }

	@Override
	public void onAirplaneModeChanged(WeFiExtendedState state) { keepState(state); }

	@Override
	public void onSoftwareUpdateReady(String fullPath, WeFiUpdateImportance importance, long version, String title,
			String description, int sizeInBytes) { }

	@Override
	public void onDataAvailableChanged(WeFiExtendedState state) { keepState(state); }

	@Override
	public void onBatteryStateChanged(WeFiExtendedState state) { keepState(state); }

	@Override
	public void onProfilesChanged(WeFiExtendedState state, WeFiApProfile[] changedProfiles) { keepState(state); }

	@Override
	public void onWiMaxtateChanged(WeFiExtendedState state) { keepState(state); }

	@Override
	public void onStatisticEventSent(WeFiStatEventsITF statEvent, WeFiExtendedState state) { keepState(state); }

	@Override
	public void onCommCacheDowloadStart() { }

	@Override
	public void onCommCacheAllDowloadComplete(WeANDSFCacheDownloadResult res) { }

	@Override
	public void CommCache_OnDowloadComplete(String fileName, String fullPath, String httpResultStr) { }

	@Override
	public void onAppTrafficMeasurement(WeFiExtendedState state) { keepState(state); }

	@Override
	public void onInternetResult(WeFiExtendedState state) { keepState(state); }

	@Override
	public void onOpaNotificationChanged(WeFiExtendedState newState) { keepState(newState); }

	@Override
	public void onAppChangeAction(WeFiAppChange appAction, String appChangeName) { }
}
