/*
 * Decides whether a server conversation may start by walking a fixed chain of checks, and the
 * first check that matches decides. The checks are, in order: initialization, a server-imposed
 * delay, permitted cell operators, a force-talk window, a failure back-off, screen state, traffic
 * limits, registration, talk-always, minimum and maximum elapsed time, and unreported access
 * points. Timestamps, delays, the last location and the operator list are loaded from the runtime
 * "server_talk" config section at creation. The same object is registered as a config observer, so
 * later changes in that section overwrite those fields. Thresholds, flags and the limits object
 * come from setters, and the limits object must be set before any decision reaches the
 * traffic-limit check, because it is called there without a null test.
 */
package com.bratenor.srvr;

import com.bratenor.conf.WfConfig;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.conf.WfConfigObserverItf;
import com.bratenor.conf.WfConfigValueItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.WfCellMgrItf;
import com.bratenor.core.net.trfc.TTrafficReductionLimits;
import com.bratenor.core.net.trfc.WfServerTalkerLimitsAndCountersItf;
import com.bratenor.core.net.trfc.WfServerTalkerLimitsItf;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.loc.WfCoordinates;
import com.bratenor.types.loc.WfEarthUtils;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.WfSystemStateMgrItf;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;

public class WfServerTalkerTrafficReduction implements WfServerTalkerTrafficReductionItf,
		WfServerTalkerLimitsAndCountersItf, WfConfigObserverItf
{
	private static final String mModule = "SrvrTrfcRdct";

	/**
	 * Minute thresholds are multiplied by 60 * 1000 wherever they are compared with the
	 * millisecond differences of LocalTime values.
	 */
	private int mMaxTimeSinceLastTalkCellMins;
	private int mMaxTimeSinceLastTalkWifiMins;
	/**
	 * Distance in meters used only by LargeDistFromLastReportedLocation.
	 */
	private int mMaxDstSinceLastTalkMeters;
	private int mMinTimeSinceLastTalkMins;
	/**
	 * Seconds that must pass after the last force-talk trigger before a forced talk is allowed
	 * again; the config default is 240.
	 */
	private int mForceTalkMinTimeSecs;
	/**
	 * A server delay is active while now - start < duration. With both fields at their default of
	 * 0, any non-negative now gives no delay.
	 */
	private long mServerDelayStartTime;
	private long mServerDelayDuration;
	/**
	 * Start of the failure back-off; the back-off length reuses mMinTimeSinceLastTalkMins rather
	 * than a separate setting.
	 */
	private long mFailureDelayStartTime;
	/**
	 * Last talk times per connection type; the maximum-interval check uses only the one matching
	 * the current connection.
	 */
	private long mLastServerTalkerTimeCell;
	private long mLastServerTalkerTimeWifi;
	private long mLastForceTalkTriggerTime;
	/**
	 * Replaced when loaded at creation; later latitude or longitude config changes modify this
	 * object in place.
	 */
	private WfCoordinates mLastServerTalkerLocation;

	private static final String dual_sim_flag = "dual_sim_flag";
	private WfConfigItf mConfig;
	private static final String SIM_KEY = "/wefi/runtime/sim";
	/**
	 * A SIM slot PLMN equal to this value counts as permitted, a PLMN at or above it marks the
	 * device as dual SIM, and permitted entries are offset by it for comparison. It is read from
	 * SIM_KEY and defaults to 1000000.
	 */
	private int mDualSimFlag;

	private boolean mTalkAlways;
	private boolean mInfoAndCacheInitialized;
	private boolean mIsForce;
	/**
	 * Refreshed only by a decision that gets past the server-delay check; read by the
	 * cell-permission check and GetWasConnectedToCell.
	 */
	private boolean mConnectionIsCellular;

	private WfServerTalkerLimitsItf mLimitsItf;
	private WfServerTalkerReportedApsInternalItf mReportedAps;
	private WfSystemStateMgrItf mSystemStateMgrItf;
	private WfCellMgrItf mCellMgrItf;

	/**
	 * Null means no operator restriction. An empty but non-null list also permits everything,
	 * because the matching loop is skipped when size is 0.
	 */
	private ArrayList<Integer> mServerTalkerPermittedPlmns;
	private TimeFactoryItf mTimeFactory;

	/**
	 * The constructor is private, so this is the way to get an instance; exceptions from Construct
	 * propagate to the caller.
	 */
	public static WfServerTalkerTrafficReduction Create(WfServerTalkerReportedApsInternalItf reportedAps,
			WfSystemStateMgrItf systemStateMgrItf, WfCellMgrItf cellMgrItf) throws WfException
	{
		WfServerTalkerTrafficReduction self = new WfServerTalkerTrafficReduction(reportedAps, systemStateMgrItf,
				cellMgrItf);
		self.Construct();
		return self;
	}

	private WfServerTalkerTrafficReduction(WfServerTalkerReportedApsInternalItf reportedAps,
			WfSystemStateMgrItf systemStateMgrItf, WfCellMgrItf cellMgrItf)
	{
		mReportedAps = reportedAps;
		mSystemStateMgrItf = systemStateMgrItf;
		mCellMgrItf = cellMgrItf;
	}

	private void Construct() throws WfException
	{
		// The time factory must be set before LoadConfigValues, which can log, and before any
		// decision, because LocalTime uses it.
		mTimeFactory = TimeGlobals.GetFactory();
		mConfig = WfConfig.GetInstance();

		mDualSimFlag = mConfig.GetInt32(SIM_KEY, dual_sim_flag, 1000000);

		String serverDelayPath = ServerTalkValFullPath("delay");
		String serverDelayTimeStampPath = ServerTalkValFullPath("delay_timestamp");
		String failureDelayTimeStampPath = ServerTalkValFullPath("failure_delay_timestamp");
		String serverTalkerLastWifiTimePath = ServerTalkValFullPath("srvr_wifi_time");
		String serverTalkerLastCellTimePath = ServerTalkValFullPath("srvr_cell_time");
		String serverTalkerLastLatFullPath = ServerTalkValFullPath("srvr_lat");
		String serverTalkerLastLngFullPath = ServerTalkValFullPath("srvr_lng");
		String serverTalkerPermittedCellsPath = ServerTalkValFullPath("server_talk_permitted_cells");
		String serverTalkerForceTalkMinTime = ServerTalkValFullPath("server_talk_force_talk_min_time_secs");
		// Values are loaded before the observers are added. Each path registered here must equal
		// the one rebuilt in HandleConfigValue, or its change notifications are ignored.
		LoadConfigValues();
		mConfig.AddObserver(serverDelayPath, this);
		mConfig.AddObserver(serverDelayTimeStampPath, this);
		mConfig.AddObserver(failureDelayTimeStampPath, this);
		mConfig.AddObserver(serverTalkerLastWifiTimePath, this);
		mConfig.AddObserver(serverTalkerLastCellTimePath, this);
		mConfig.AddObserver(serverTalkerLastLatFullPath, this);
		mConfig.AddObserver(serverTalkerLastLngFullPath, this);
		mConfig.AddObserver(serverTalkerPermittedCellsPath, this);
		mConfig.AddObserver(serverTalkerForceTalkMinTime, this);
	}

	/**
	 * Each nested else is reached only when every earlier check failed, so reordering branches
	 * changes which rule wins. For example, a server delay blocks even a forced talk, while an
	 * unregistered device is allowed to talk despite talk-always being off.
	 */
	@Override
	public boolean CanStartServerTalkerConversation()
	{
		// Conditions are checked in order of priority; the time is taken once
		// so it can be used several times
		long now = LocalTime();

		boolean result;

		if (!mInfoAndCacheInitialized)
			result = ServerTalkDecision(false, "Info is not initialized or cache is not loaded");
		else
		{
			// The time is taken once, so all time checks in one decision use the same now.
			boolean serverDelayIsOn = now - mServerDelayStartTime < mServerDelayDuration;
			if (serverDelayIsOn)
				result = ServerTalkDecision(false, "Delayed by server");
			else
			{
				// The connection type is refreshed before the cell check, because
				// GetIsCurrentCellPermitted and the limit and interval selections below read this
				// field.
				mConnectionIsCellular = mSystemStateMgrItf.GetDeviceActiveConnectionType() == TConnType.CNT_CELL;
				boolean isCurrentCellPermitted = GetIsCurrentCellPermitted();
				if (!isCurrentCellPermitted)
				{
					result = ServerTalkDecision(false, "Current Cell Not Permitted");
				}
				else
				{
					// Force talk bypasses the failure delay, screen state, traffic limit and
					// minimum time checks. With the default of 240 s, it needs now - trigger >
					// 240000 ms.
					boolean isForceTalk = mIsForce && (now - mLastForceTalkTriggerTime > mForceTalkMinTimeSecs * 1000);
					if (isForceTalk)
						result = ServerTalkDecision(true, "Force talk");
					else
					{
						// The back-off reuses the minimum talk interval. For example, with 5
						// minutes it lasts 300000 ms after mFailureDelayStartTime.
						boolean failureDelayIsOn = now - mFailureDelayStartTime < (mMinTimeSinceLastTalkMins * 60 * 1000);
						if (failureDelayIsOn)
							result = ServerTalkDecision(false, "Delayed by failure");
						else
						{
							boolean isScreenOff = mSystemStateMgrItf.GetScreenState() == TScreenState.SST_SCREEN_OFF;
							if (isScreenOff)
								result = ServerTalkDecision(false, "Screen state is off");
							else
							{
								// check only limit that relevant for connection
								TTrafficReductionLimits limitType = mConnectionIsCellular ? TTrafficReductionLimits.TRL_PACKET_LIMIT_CELL
										: TTrafficReductionLimits.TRL_PACKET_LIMIT_WIFI;

								// Only the limit for the current connection type is consulted, so
								// a reached cellular limit does not block talking over Wi-Fi.
								boolean limitReached = mLimitsItf.IsLimitReached(limitType);
								if (limitReached)
									result = ServerTalkDecision(false, "Traffic limit");
								else
								{
									// Registration takes priority over the talk-always flag and
									// over every time-based rule below.
									boolean isRegistered = CoreFactory.IsRegistered();
									if (!isRegistered)
									{
										// if not registered we need to return
										// true to register
										result = ServerTalkDecision(true, "Need to register");
									}

									else if (mTalkAlways)
										result = ServerTalkDecision(true, "Talk always");
									else
									{
										// The minimum interval is measured from the later of the
										// two last talk times, whatever the current connection.
										boolean minTimePassed = MinTimeSinceLastTalkPassed(now);
										if (!minTimePassed)
											result = ServerTalkDecision(false, "Minimum time not passed");
										else
										{
											// The maximum interval uses the time and threshold for
											// the current connection. For example, with 60 minutes
											// for Wi-Fi, a last Wi-Fi talk at t and now at t +
											// 3600001 gives "Long time passed".
											long lastServerTalkerTime = mConnectionIsCellular ? mLastServerTalkerTimeCell
													: mLastServerTalkerTimeWifi;
											int maxTimeSinceLastTalkMins = mConnectionIsCellular ? mMaxTimeSinceLastTalkCellMins
													: mMaxTimeSinceLastTalkWifiMins;
											boolean longTimePassed = now - lastServerTalkerTime > maxTimeSinceLastTalkMins * 60 * 1000;
											if (longTimePassed)
												result = ServerTalkDecision(true, "Long time passed");
											else
											{
												// This is the last reason to talk when no time limit
												// has expired.
												boolean unreportedApsExist = mReportedAps.HasUnreportedApsInScan();
												if (unreportedApsExist)
													result = ServerTalkDecision(true, "Has unreported APs");
												else
													result = ServerTalkDecision(false, "No reason");
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * Returns true unless a permitted list exists, the connection is cellular, cell data is
	 * available and the SIM PLMNs fail the match. The collected string is used only for the debug
	 * log.
	 */
	private boolean GetIsCurrentCellPermitted()
	{
		boolean result = true;
		boolean sim1PlmnPermitted = false;
		boolean sim2PlmnPermitted = false;
		boolean isDualSim = false;
		int currentSim1Plmn = 0;
		int currentSim2Plmn = 0;

		StringBuilder builderPlmns = new StringBuilder("");
		// Without a permitted list, a non-cellular connection or cell data,
		// talking is permitted
		if (mServerTalkerPermittedPlmns != null && mConnectionIsCellular)
		{
			WfCellItf cellItf = mCellMgrItf.GetCellData();
			if (cellItf != null)
			{
				currentSim1Plmn = cellItf.GetGsmPlmn(0);
				currentSim2Plmn = cellItf.GetGsmPlmn(1);
				// Both slots holding exactly the flag value is refused outright.
				if (currentSim1Plmn == mDualSimFlag && currentSim2Plmn == mDualSimFlag)
					result = false;

				else
				{
					// Either slot at or above the flag makes the device dual SIM, which changes
					// both the comparison values and the final rule.
					isDualSim = currentSim1Plmn >= mDualSimFlag || currentSim2Plmn >= mDualSimFlag;
					int size = mServerTalkerPermittedPlmns.size();
					if (size > 0)
					{
						// If either slot reads 0 no matching is done and the result stays true.
						if (currentSim1Plmn != 0 && currentSim2Plmn != 0)
						{
							for (int i = 0; i < size; i++)
							{
								int plmnInt = mServerTalkerPermittedPlmns.get(i);
								// If we have two SIM cards the permited is only
								// if the the same cell operator exists in both
								// SIM cards.Therefore in the check we check
								// against the dual sim flag added cell operator.
								if (isDualSim)
									plmnInt += mDualSimFlag;
								builderPlmns.append(Integer.toString(plmnInt)).append(",");
								// A slot whose value equals the flag counts as permitted on every
								// pass.
								if (currentSim1Plmn == plmnInt || currentSim1Plmn == mDualSimFlag)
									sim1PlmnPermitted = true;
								if (currentSim2Plmn == plmnInt || currentSim2Plmn == mDualSimFlag)
									sim2PlmnPermitted = true;
							}
							// Dual SIM needs both slots permitted; a single SIM needs either slot.
							if (isDualSim && sim1PlmnPermitted && sim2PlmnPermitted)
								result = true;
							else if (!isDualSim && (sim1PlmnPermitted || sim2PlmnPermitted))
								result = true;
							else
								result = false;
						}
					}
				}
			}
		}
		String permittedPlmns = builderPlmns.toString();
		if (WfLog.mLevel >= 4)
		{
			StringBuilder builder = new StringBuilder("GetIsCurrentCellPermitted ");
			builder.append("PermitedPlmn:").append(permittedPlmns).append(",IsCell:").append(mConnectionIsCellular)
					.append(".result:").append(result).append(",SimOper:").append(currentSim1Plmn).append(",")
					.append(currentSim2Plmn);
			WfLog.Debug(mModule, builder);
		}

		return result;
	}

	@Override
	public void SetServerTalkerLimitsItf(WfServerTalkerLimitsItf limitsItf)
	{
		mLimitsItf = limitsItf;
	}

	/**
	 * Logs the decision and reason at debug level and returns the decision unchanged, so every
	 * branch records why it decided.
	 */
	private boolean ServerTalkDecision(boolean decision, String reason)
	{
		StringBuilder builder = new StringBuilder("Server Talk decision: ");
		builder.append(decision).append(" ,reason = ").append(reason);

		if (WfLog.mLevel >= 4)
		{
			WfLog.Debug(mModule, builder);
		}

		return decision;
	}

	private long LocalTime()
	{
		return mTimeFactory.LocalTime();
	}

	/**
	 * Example with 5 minutes: last talk times 1000 (cell) and 2000 (Wi-Fi) give a base of 2000, so
	 * the result is true only once now > 302000.
	 */
	@Override
	public boolean MinTimeSinceLastTalkPassed(long now)
	{
		long lastServerTalkerTime = mLastServerTalkerTimeCell > mLastServerTalkerTimeWifi ? mLastServerTalkerTimeCell
				: mLastServerTalkerTimeWifi;
		return now - lastServerTalkerTime > mMinTimeSinceLastTalkMins * 60 * 1000;
	}

	/**
	 * Returns true when no location is stored, so a missing location never suppresses a talk.
	 */
	@Override
	public boolean LargeDistFromLastReportedLocation(double latitude, double longitude)
	{
		boolean longDistanceTrvld = true;
		if (mLastServerTalkerLocation != null)
		{
			double lastLatitude = mLastServerTalkerLocation.GetLatitude();
			double lastLongitude = mLastServerTalkerLocation.GetLongitude();
			double distance = WfEarthUtils.DistanceInMeters(latitude, longitude, lastLatitude, lastLongitude);
			longDistanceTrvld = distance > mMaxDstSinceLastTalkMeters;
		}
		return longDistanceTrvld;

	}

	/**
	 * Logs only on an actual change; setting the same value again does nothing.
	 */
	@Override
	public void SetTalkAlways(boolean talkAlways)
	{
		if (mTalkAlways != talkAlways)
		{
			if (WfLog.mLevel >= 3)
			{
				WfLog.Info(mModule, new StringBuilder("Talk always changed to: ").append(talkAlways));
			}
			mTalkAlways = talkAlways;
		}
	}

	@Override
	public void SetInfoAndCacheInitialized(boolean infoAndCacheInitialized)
	{
		mInfoAndCacheInitialized = infoAndCacheInitialized;

	}

	/**
	 * Applies the same test as the decision chain, but with a fresh time reading.
	 */
	@Override
	public boolean IsServerDelayOn()
	{
		long now = LocalTime();
		boolean serverDelayIsOn = now - mServerDelayStartTime < mServerDelayDuration;
		return serverDelayIsOn;
	}

	@Override
	public void SetIsForceTalk(boolean isForce)
	{
		mIsForce = isForce;
	}

	/**
	 * The stored time is compared with now in the force-talk check, so forced talks are spaced by
	 * mForceTalkMinTimeSecs.
	 */
	@Override
	public void SetLastForceTalkTriggerTime(long now)
	{
		mLastForceTalkTriggerTime = now;
		LogParamSetting("LastForceTalkTriggerTime", mLastForceTalkTriggerTime);
	}

	@Override
	public void SetMaxTimeSinceLastTalkCellMins(int maxTimeSinceLastTalkCellMins)
	{
		mMaxTimeSinceLastTalkCellMins = maxTimeSinceLastTalkCellMins;
		LogParamSetting("MaxTimeSinceLastTalkCellMins", mMaxTimeSinceLastTalkCellMins);
	}

	@Override
	public void SetMaxTimeSinceLastTalkWifiMins(int maxTimeSinceLastTalkWifiMins)
	{
		mMaxTimeSinceLastTalkWifiMins = maxTimeSinceLastTalkWifiMins;
		LogParamSetting("MaxTimeSinceLastTalkWifiMins", mMaxTimeSinceLastTalkWifiMins);

	}

	@Override
	public void SetMaxDstSinceLastTalkMeters(int maxDstSinceLastTalkMeters)
	{
		mMaxDstSinceLastTalkMeters = maxDstSinceLastTalkMeters;
		LogParamSetting("MaxDstSinceLastTalkMeters", mMaxDstSinceLastTalkMeters);

	}

	@Override
	public void SetMinTimeSinceLastTalkMins(int minTimeSinceLastTalkMins)
	{
		mMinTimeSinceLastTalkMins = minTimeSinceLastTalkMins;
		LogParamSetting("MinTimeSinceLastTalkMins", mMinTimeSinceLastTalkMins);

	}

	/**
	 * Reports the connection type seen by the last decision that passed the server-delay check,
	 * and false before any such decision.
	 */
	@Override
	public boolean GetWasConnectedToCell()
	{
		return mConnectionIsCellular;
	}

	/**
	 * These overloads write the same message format for int, long, double and String values.
	 */
	private void LogParamSetting(String name, int newVal)
	{
		if (WfLog.mLevel >= 4)
		{
			WfLog.Debug(mModule, new StringBuilder("Set srvr traffic param: ").append(name).append(" = ").append(newVal));
		}

	}

	private void LogParamSetting(String name, long newVal)
	{
		if (WfLog.mLevel >= 4)
		{
			WfLog.Debug(mModule, new StringBuilder("Set srvr traffic param: ").append(name).append(" = ").append(newVal));
		}

	}

	private void LogParamSetting(String name, double newVal)
	{
		if (WfLog.mLevel >= 4)
		{
			WfLog.Debug(mModule, new StringBuilder("Set srvr traffic param: ").append(name).append(" = ").append(newVal));
		}

	}

	private void LogParamSetting(String name, String newVal)
	{
		if (WfLog.mLevel >= 4)
		{
			WfLog.Debug(mModule, new StringBuilder("Set srvr traffic param: ").append(name).append(" = ").append(newVal));
		}

	}

	// Private
	private String ServerTalkValFullPath(String serverTalkValName)
	{
		// For example, "delay" becomes "/wefi/runtime/server_talk/delay", which is the form
		// compared against observer paths.
		String serverTalkPath = ServerTalkerConfigPath();
		StringBuilder sb = new StringBuilder(serverTalkPath);
		sb.append("/").append(serverTalkValName);
		String path = sb.toString();
		return path;
	}

	/**
	 * Parses through float, so only about seven significant digits survive before widening to
	 * double. A NumberFormatException on non-numeric text is not caught by LoadConfigValues.
	 */
	private double GetDoubleVal(String strVal)
	{
		float floatVal = Float.parseFloat(strVal);
		return floatVal;
	}

	/**
	 * Runs the steps in sequence. A WfException from any step skips the rest, leaving their fields
	 * at 0, false or null. A skipped step leaves mForceTalkMinTimeSecs at 0, not 240, and leaves
	 * the stored location null.
	 */
	private void LoadConfigValues()
	{
		try
		{
			SetServerDelayFromConf();
			SetSrverDelayTimestampFromConf();
			SetFailureDelayTimestampFromConf();
			SetLastServerTimeCell();
			SetLastServerTimeWifi();
			SetLastServerLocation();
			SetPermitedCells();
			SetForceTalkMinTime();

		} catch (WfException e)
		{
			if (WfLog.mLevel >= 4)
			{
				WfLog.Debug(mModule, "Failed to extract delay values from config file, using 0 as defaults");
			}
		}
	}

	private void SetForceTalkMinTime()
	{
		String serverTalkerPath = ServerTalkerConfigPath();
		// 4 minutes expressed in seconds.
		int force_talk_min_time = 4 * 60;
		mForceTalkMinTimeSecs = mConfig.GetInt32(serverTalkerPath, "server_talk_force_talk_min_time_secs",
				force_talk_min_time);
		LogParamSetting("ForceTalkMinTimeSecs", mForceTalkMinTimeSecs);
	}

	private void SetPermitedCells()
	{
		String serverTalkerPath = ServerTalkerConfigPath();
		// Null and empty text both clear the list, so when the key is absent there is no
		// restriction.
		String nullString = WfStringUtils.NullString();
		String serverTalkerPermitedCells = mConfig.GetString(serverTalkerPath, "server_talk_permitted_cells",
				nullString);
		SetPermitedCells(serverTalkerPermitedCells);
	}

	/**
	 * Null or "" clears the restriction; any other text replaces the whole list.
	 */
	private void SetPermitedCells(String serverTalkerPermittedCells)
	{
		if (serverTalkerPermittedCells != null)
		{
			LogParamSetting("serverTalkerPermittedCells", serverTalkerPermittedCells);
			if (serverTalkerPermittedCells.equals(""))
				mServerTalkerPermittedPlmns = null;
			else
			{
				mServerTalkerPermittedPlmns = GetPlmnsList(serverTalkerPermittedCells);
			}
		}
		else
		{
			mServerTalkerPermittedPlmns = null;
		}
	}

	// This will return the ArrayList of plmns as given in the configuration
	private ArrayList<Integer> GetPlmnsList(String serverTalkerPermitedCells)
	{
		// Entries are separated by ";". Empty entries are skipped and non-integers are logged and
		// dropped, so "310;;abc;410" yields [310, 410]. If every entry is invalid the list is
		// empty, which permits everything.
		ArrayList<Integer> result = new ArrayList<Integer>();
		ArrayList<WfStringAdapter> plmnsStrs = WfStringUtils.Split(serverTalkerPermitedCells, ";");
		int size = plmnsStrs.size();
		for (int i = 0; i < size; i++)
		{
			WfStringAdapter plmnWfStr = plmnsStrs.get(i);
			String plmnStr = plmnWfStr.GetValue();
			if (!plmnStr.equals(""))
			{
				try
				{
					int plmn = Integer.parseInt(plmnStr);
					Integer plmnInt = new Integer(plmn);
					result.add(plmnInt);
				} catch (NumberFormatException e)
				{
					if (WfLog.mLevel >= 1)
					{
						WfLog.Err(mModule, new StringBuilder("Given plmn ").append(plmnStr).append(" is not Integer!!!"));
					}
				}
			}
		}
		return result;
	}

	private void SetLastServerLocation()
	{
		String serverTalkerPath = ServerTalkerConfigPath();
		// The "0" defaults give the point (0, 0), so with no stored location, distances are
		// measured from there.
		String serverTalkerLastLatStr = mConfig.GetString(serverTalkerPath, "srvr_lat", "0");
		double serverTalkerLastLat = GetDoubleVal(serverTalkerLastLatStr);
		String serverTalkerLastLngStr = mConfig.GetString(serverTalkerPath, "srvr_lng", "0");
		double serverTalkerLastLng = GetDoubleVal(serverTalkerLastLngStr);
		mLastServerTalkerLocation = WfCoordinates.Create(serverTalkerLastLat, serverTalkerLastLng);
		LogParamSetting("LastServerTalkerLocation Lng", serverTalkerLastLng);
		LogParamSetting("LastServerTalkerLocation Lat", serverTalkerLastLat);
	}

	private void SetLastServerTimeWifi()
	{
		String serverTalkerPath = ServerTalkerConfigPath();
		// A default of 0 makes the maximum-interval check pass on the first decision for this
		// connection type.
		mLastServerTalkerTimeWifi = mConfig.GetInt64(serverTalkerPath, "srvr_wifi_time", 0L);
		LogParamSetting("LastServerTalkerTimeWifi", mLastServerTalkerTimeWifi);
	}

	private void SetLastServerTimeCell()
	{
		String serverTalkerPath = ServerTalkerConfigPath();
		mLastServerTalkerTimeCell = mConfig.GetInt64(serverTalkerPath, "srvr_cell_time", 0L);
		LogParamSetting("LastServerTalkerTimeCell", mLastServerTalkerTimeCell);
	}

	private void SetServerDelayFromConf() throws WfException
	{
		String serverTalkerPath = ServerTalkerConfigPath();
		mServerDelayDuration = mConfig.GetInt64(serverTalkerPath, "delay", 0L);
		LogParamSetting("ServerDelayDuration", mServerDelayDuration);
	}

	private void SetSrverDelayTimestampFromConf() throws WfException
	{
		String serverTalkerPath = ServerTalkerConfigPath();
		mServerDelayStartTime = mConfig.GetInt64(serverTalkerPath, "delay_timestamp", 0L);
		LogParamSetting("ServerDelayStartTime", mServerDelayStartTime);
	}

	private void SetFailureDelayTimestampFromConf() throws WfException
	{
		String serverTalkerPath = ServerTalkerConfigPath();
		mFailureDelayStartTime = mConfig.GetInt64(serverTalkerPath, "failure_delay_timestamp", 0L);
		LogParamSetting("FailureDelayStartTime", mFailureDelayStartTime);
	}

	private String ServerTalkerConfigPath()
	{
		StringBuilder sb = new StringBuilder("/wefi/runtime");
		sb.append("/").append("server_talk");
		String path = sb.toString();
		return path;
	}

	// Public

	// WfConfigObserverItf
	@Override
	public void WfConfig_OnValueCreated(String fullPath, WfConfigValueItf value)
	{
		// Creation and change notifications share one handler, so a newly created key is applied
		// exactly like an edited one.
		HandleConfigValue(fullPath, value);

	}

	/**
	 * Removal is ignored; the field keeps its last value until the key is created again.
	 */
	@Override
	public void WfConfig_OnValueRemoved(String fullPath, WfConfigValueItf oldValue)
	{

	}

	@Override
	public void WfConfig_OnValueChanged(String fullPath, WfConfigValueItf oldValue, WfConfigValueItf newValue)
	{
		HandleConfigValue(fullPath, newValue);

	}

	/**
	 * Paths are rebuilt on each call and compared one by one, and unmatched paths are ignored. Any
	 * Throwable becomes a crash report tagged with the path instead of propagating to the
	 * notifier.
	 */
	private void HandleConfigValue(String fullPath, WfConfigValueItf value)
	{
		try
		{
			String serverDelayPath = ServerTalkValFullPath("delay");
			String serverDelayTimeStampPath = ServerTalkValFullPath("delay_timestamp");
			String failureDelayTimeStampPath = ServerTalkValFullPath("failure_delay_timestamp");
			String serverTalkerLastWifiTimePath = ServerTalkValFullPath("srvr_wifi_time");
			String serverTalkerLastCellTimePath = ServerTalkValFullPath("srvr_cell_time");
			String serverTalkerLastLatFullPath = ServerTalkValFullPath("srvr_lat");
			String serverTalkerLastLngFullPath = ServerTalkValFullPath("srvr_lng");
			String serverTalkerPermittedCellsPath = ServerTalkValFullPath("server_talk_permitted_cells");
			String serverTalkerForceTalkMinTime = ServerTalkValFullPath("server_talk_force_talk_min_time_secs");

			if (fullPath.equals(serverDelayPath))
			{
				long val = GetLongVal(value);
				mServerDelayDuration = val;
				String valName = "ServerDelayDuration";
				LogParamSetting(valName, val);
			}
			else if (fullPath.equals(serverDelayTimeStampPath))
			{
				long val = GetLongVal(value);
				mServerDelayStartTime = val;
				String valName = "ServerDelayStartTime";
				LogParamSetting(valName, val);
			}
			else if (fullPath.equals(failureDelayTimeStampPath))
			{
				long val = GetLongVal(value);
				mFailureDelayStartTime = val;
				String valName = "FailureDelayStartTime";
				LogParamSetting(valName, val);
			}
			else if (fullPath.equals(serverTalkerLastWifiTimePath))
			{
				long val = GetLongVal(value);
				mLastServerTalkerTimeWifi = val;
				String valName = "LastServerTalkerTimeWifi";
				LogParamSetting(valName, val);
			}
			else if (fullPath.equals(serverTalkerLastCellTimePath))
			{
				long val = GetLongVal(value);
				mLastServerTalkerTimeCell = val;
				String valName = "LastServerTalkerTimeCell";
				LogParamSetting(valName, val);
			}
			else if (fullPath.equals(serverTalkerForceTalkMinTime))
			{
				int val = GetIntegerVal(value);
				mForceTalkMinTimeSecs = val;
				String valName = "ForceTalkMinTimeSecs";
				LogParamSetting(valName, val);
			}
			else if (fullPath.equals(serverTalkerLastLatFullPath))
			{
				double val = GetDoubleVal(value);
				// Updates the existing location object in place, so it must already exist;
				// otherwise the resulting exception ends in the crash report below.
				mLastServerTalkerLocation.SetLatitude(val);
				String valName = "LastServerTalkerLocation Lat";
				LogParamSetting(valName, val);
			}
			else if (fullPath.equals(serverTalkerLastLngFullPath))
			{
				double val = GetDoubleVal(value);
				mLastServerTalkerLocation.SetLongitude(val);
				String valName = "LastServerTalkerLocation Lng";
				LogParamSetting(valName, val);
			}
			else if (fullPath.equals(serverTalkerPermittedCellsPath))
			{
				String val = GetStringVal(value);
				// Uses the same null and empty handling as the load at creation, so clearing the
				// key removes the restriction.
				SetPermitedCells(val);
			}
		} catch (Throwable t)
		{
			StringBuilder sb = new StringBuilder();
			sb.append("fullPath = ").append(fullPath);
			WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Failed to handle configuration value", t,
					sb.toString());
		}
	}

	/**
	 * Goes through float, so precision is the same as GetDoubleVal(String).
	 */
	private double GetDoubleVal(WfConfigValueItf value) throws WfException
	{
		String strVal = value.GetString();
		float floatVal = Float.parseFloat(strVal);
		double val = floatVal;
		return val;
	}

	private long GetLongVal(WfConfigValueItf value) throws WfException
	{
		Long longVal = value.GetInt64();
		long val = longVal;
		return val;
	}

	private int GetIntegerVal(WfConfigValueItf value) throws WfException
	{
		Integer intVal = value.GetInt32();
		int val = intVal;
		return val;
	}

	private String GetStringVal(WfConfigValueItf value) throws WfException
	{
		String val = value.GetString();
		return val;
	}
}
