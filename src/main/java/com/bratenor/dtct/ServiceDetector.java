/*
 * Decides whether the current Wi-Fi connection reaches the internet, is captive or needs a WISPR
 * login. It does this by starting internet testers one after another against verification sites
 * and reporting one result per test to an observer. Connection, credential, mode, screen and
 * external-request callbacks all lead to StartDetectionIfNeeded, which may first wait out a dual
 * Wi-Fi/cell connection and then calls RestartDetection and StartDetection. Testers are started
 * from mSiteList under one shared timer whose purpose is kept in mTimerContext, and they report
 * back through InternetTester_OnResults and the other InternetTester_ callbacks. Changes to the
 * tester list happen inside synchronized (this) blocks. Instances come only from Create, which
 * runs the private constructor and then Construct.
 */
package com.bratenor.dtct;

import com.bratenor.conf.wrap.WfVerificationSite;
import com.bratenor.conf.wrap.WfVerificationSiteItf;
import com.bratenor.core.WfConnectionChangeNotifierItf;
import com.bratenor.core.impl.WfTypeStr;
import com.bratenor.dtct.wispr.TWisprProxyValues;
import com.bratenor.lang.WfByteArray;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.net.util.WfCurrentConnectionsStatusItf;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.time.WfTimerItf;
import com.bratenor.time.WfTimerObserverItf;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.hes.TBatteryChargingState;
import com.bratenor.types.hes.TCaptiveLoginType;
import com.bratenor.types.sys.TCellCardState;
import com.bratenor.types.sys.TDeviceOperationMode;
import com.bratenor.types.sys.TMobileHotspotState;
import com.bratenor.types.sys.TPowerSupply;
import com.bratenor.types.sys.TScreenLock;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.TWiFiCardState;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;

/**
 * Observes its own testers, connection changes, its timer and system state; among the system-state
 * callbacks only the screen-state one does any work.
 */
public class ServiceDetector implements
        ServiceDetectorItf,
        WfInternetTesterObserverItf,
        WfConnectionChangeNotifierItf,
        WfTimerObserverItf,
		WfSystemStateMgrObserverItf
{
    private final static String module = "SvcDtct";

    /**
     * Timeouts handed to each tester's Start: 40 s for the WISPR phase and 20 s for the internet
     * check; the 20 s value is also the wait after the last tester starts before a no-response
     * verdict.
     */
    private final static int WISPR_TIMEOUT_MILLI = 40000;
    private final static int INTERNET_TIMEOUT_MILLI = 20000;
    /**
     * Delay before re-testing after any non-internet result, and after screen-on in manual mode
     * with no internet result standing.
     */
    private static final long REPEATING_TEST_DELAY_MILLI = 30000;
    /**
     * Wait applied while Wi-Fi and cellular are both connected before a test may start; see
     * DualConnectionDelay.
     */
    private static final long DUAL_CONNECTION_TEST_DELAY_MILLI = 5000;
    /**
     * Gap between starting consecutive testers; with three sites they start at 0, 1 and 2 s, and
     * the response-timeout check is armed at 3 s and fires at 23 s.
     */
    private static final int INTERVAL_BETWEEN_TESTERS_MILLI = 1000;

    /**
     * Id under which Cancel feeds its own results in; IsTesterIdRelevant always accepts it, and
     * InternetTester_OnResults never drops it for remaining testers.
     */
    private final static int PSEUDO_TESTER_ID = 0;

    /**
     * Next tester id, shared by all instances because it is static; it starts at 1, above
     * PSEUDO_TESTER_ID.
     */
    private static int mTesterId = 1;
    /**
     * Purpose of the single shared timer, which Timer_OnTime dispatches on. SchedNextTest sets it
     * on every schedule and nothing resets it, so it always names the most recently scheduled
     * purpose.
     */
    private static enum TTimerContext {
		TC_NONE,
		TC_ENTIRE_TEST,
		TC_SINGLE_TESTER,
		TC_RESPONSE_TIMEOUT;
    }
    
    /**
     * Tells DualConnectionDelay whether the call came from the timer, which ends a pending
     * dual-connection wait, or from any other event.
     */
    private enum TInvokeReason {
	    TIR_NORMAL,
	    TIR_BY_TIMER;
	}
	
    /**
     * Index of the next site in mSiteList to start a tester on. It equals the number of testers
     * scheduled in the current test, including those whose start failed.
     */
    private int mTestSiteIndex;
    /**
     * True from StartDetection until InternetTester_OnResults reports a result, or until
     * RestartDetection sees a failed start. While it is true, single no-internet results may be
     * dropped and ClearInternetTestersManagementData does nothing.
     */
    private boolean mTestStillInProgress;
    /**
     * Set when a listed tester reports a working connection. It keeps HandleResponseTimeout from
     * reporting no response and is reset only in ClearInternetTestersManagementData.
     */
    private boolean mRespnseReceived;
    private TTimerContext mTimerContext = TTimerContext.TC_NONE;
    /**
     * Number of sites that __FOR_AIS_ADJUST_SITE_LIST builds into the general list, and hence the
     * largest number of testers one test starts.
     */
    private int __FOR_AIS_NUMBER_OF_TESTERS = 3;
    private ServiceDetectorObserverItf mObserver;
    /**
     * Testers of the current test that still count; a callback whose tester id is not listed here
     * is ignored, unless it carries the pseudo id.
     */
    private ArrayList<WfInternetTester> mInternetTesters;
    /**
     * Sites used by the running test, taken from mGeneralSiteList by ChooseSiteListBySsidString.
     */
    private ArrayList<WfVerificationSiteItf> mSiteList;
    /**
     * Null until OnConfigurationChange runs; before that, StartDetection throws for an empty site
     * list and RestartDetection reports no internet.
     */
    private ArrayList<WfVerificationSiteItf> mGeneralSiteList;
    /**
     * Filled by InitAttwifiTestSites with two sites.
     */
    private ArrayList<WfVerificationSiteItf> mAttwifiSiteList;
    private WfServiceDetectionNotifierItf mNotifier;
    private WfCaptiveConnectDataSupplierItf mCaptiveConnectDataSupplier;
    private WfCurrentConnectionsStatusItf mCurrentConnectionsStatus;
    private TimeFactoryItf mTimeFactory;
    private WfTimerItf mTimer;
    private WfSpecialLog mSpecialLog;
    private String mSsidString;
    /**
     * Created anew from the captive data supplier for every tester started.
     */
    private WfLoginData mLoginData;
    /**
     * True while a 5 s wait for a dual Wi-Fi/cell connection is pending; see DualConnectionDelay.
     */
    private boolean mInDualConnectionDelay;
    /**
     * True after the last reported result was internet; false after any other result or when Wi-Fi
     * loses its IP connection. It gates external detection and screen-on retests.
     */
    private boolean mWifiInternetConnection;
    /**
     * Set by OnInternetExternallyDetected; the next InternetTester_OnResults clears it and reports
     * internet whatever the testers found.
     */
    private boolean mInterneExternallyDetected;
    /**
     * True while a test runs, until InternetTester_OnResults handles its result;
     * StartDetectionIfNeeded ignores requests while it is set.
     */
    private boolean mActive;
    private boolean mAutomaticMode;
    private boolean mExtraLogging;
    /**
     * Count of results since the last connection change, credentials change or internet result; it
     * is passed to the observer with each reported result, and an internet result reports 0.
     */
    private int mTestCounterForSameApAndCredentials;
    
    /**
     * Builds an instance from its collaborators, then Construct sets up the tester list, time
     * factory, fixed site list and optional special log. If Construct throws WfException, no
     * instance is returned.
     */
    public static ServiceDetector Create(
            ServiceDetectorObserverItf observer,
            WfServiceDetectionNotifierItf notifier,
            WfCurrentConnectionsStatusItf currentConnectionsStatus,
            WfCaptiveConnectDataSupplierItf captiveConnectDataSupplier,
            String wefiRootDir,
            String serviceDetectionRootDirName)
            throws WfException {
        ServiceDetector self =
                new ServiceDetector(
                        observer,
                        notifier,
                        currentConnectionsStatus,
                        captiveConnectDataSupplier);
        self.Construct(wefiRootDir, serviceDetectionRootDirName);
        return self;
    }
    
    public WfServiceDetectionNotifierItf GetNotifier () {
		return mNotifier;
	}
    
    private ServiceDetector(
            ServiceDetectorObserverItf observer,
            WfServiceDetectionNotifierItf notifier,
            WfCurrentConnectionsStatusItf currentConnectionsStatus,
            WfCaptiveConnectDataSupplierItf captiveConnectDataSupplier) {
        mObserver = observer;
        mNotifier = notifier;
        mCurrentConnectionsStatus = currentConnectionsStatus;
        mCaptiveConnectDataSupplier = captiveConnectDataSupplier;
        // The time factory is fetched in Construct, so no timer can be created before Create
        // finishes.
        mTimeFactory = null;
    }

    private void Construct(String wefiRootDir, String serviceDetectionRootDirName) throws WfException {
    	mInternetTesters = new ArrayList<WfInternetTester>();
        mTimeFactory = TimeGlobals.GetFactory();
        InitAttwifiTestSites();
        // The special log is made only at debug level 4 or above with both directories given. Any
        // failure while creating it is logged, and detection goes on without it.
        if (WfLog.mLevel >= 4 && wefiRootDir != null && serviceDetectionRootDirName != null) {
            try {
                mSpecialLog = WfSpecialLog.Create(wefiRootDir, serviceDetectionRootDirName);
            } catch (Throwable e) {
                if (WfLog.mLevel >= 1) {
                    WfLog.Err(module, "Failed to create service detector special log: " + e.toString());
                }
            }
        } else {
            if (WfLog.mLevel >= 3) {
                WfLog.Info(module, "Service detector special log disabled because not all conditions are met: " +
                        "log level=" + WfLog.mLevel + ", rootDir=" + wefiRootDir + ", logDir=" + serviceDetectionRootDirName);
            }
        }
    }

    /**
     * Builds a two-site list whose entries share one URL and the same 15-byte pattern with length
     * 15, differing only by name.
     */
    private void InitAttwifiTestSites() {
        mAttwifiSiteList = new ArrayList<WfVerificationSiteItf>();
        
        byte[] pattern;
        WfVerificationSite site1;
        WfVerificationSiteItf site1Itf;
        WfVerificationSite site2;
        WfVerificationSiteItf site2Itf;
        WfByteArray makatShemesh4; 
        // Sized for the 15 bytes written below, the same count passed to CreateHome.
        makatShemesh4 = WfByteArray.Create(15);
        pattern = makatShemesh4.GetArray();
        int pos = 0;
        pattern[pos++] = 'm';
        pattern[pos++] = 'a';
        pattern[pos++] = 'k';
        pattern[pos++] = 'a';
        pattern[pos++] = 't';
        pattern[pos++] = ' ';
        pattern[pos++] = 's';
        pattern[pos++] = 'h';
        pattern[pos++] = 'e';
        pattern[pos++] = 'm';
        pattern[pos++] = 'e';
        pattern[pos++] = 's';
        pattern[pos++] = 'h';
        pattern[pos++] = ' ';
        pattern[pos++] = '4';

        site1 = WfVerificationSite.CreateHome("Corvid Download 1", "http://cdn-test.hotspot.example/test.html", pattern, 15);
        site2 = WfVerificationSite.CreateHome("Corvid Download 2", "http://cdn-test.hotspot.example/test.html", pattern, 15);

        site1Itf = site1;
        site2Itf = site2;

        mAttwifiSiteList.add(site1Itf);
        mAttwifiSiteList.add(site2Itf);
    }


    /**
     * Cancels with ISDR_CANCELED, which InternetTester_OnResults reports as WF_SERVICE_CANCELED
     * unless an external internet detection is pending.
     */
    private void Cancel () {
    	Cancel(TInternalServiceDetectorResult.ISDR_CANCELED);
	}

    /**
     * Stops all testers and the timer. Then, only if a test was active, it feeds the given result
     * through InternetTester_OnResults under PSEUDO_TESTER_ID so the observer still receives a
     * result. The notification params carry ISDR_UNDETERMINED whatever result is passed. Example:
     * HandleResponseTimeout passes ISDR_NO_RESPONSE_FROM_ANY_TESTER, which is reported as
     * WF_SERVICE_NO_INTERNET.
     */
    private void Cancel (TInternalServiceDetectorResult internalServiceDetectorResult) {
        boolean callBackNoInternetDetected = false;
        WfOpnConnectNotificationParamsItf opnConnectNotifParams = null;

        CancelAllInternetTesters();

        synchronized (this) {

            // mActive is sampled under the lock; when it was false nothing is reported, so a
            // second cancel after a result stays silent.
            callBackNoInternetDetected = mActive;
            CancelTimer();
           
        }

        if (callBackNoInternetDetected) {
            opnConnectNotifParams = OpnConnectNotificationParamsNullEnv(TInternalServiceDetectorResult.ISDR_UNDETERMINED);

            InternetTester_OnResults(internalServiceDetectorResult,
            		                 PSEUDO_TESTER_ID,
                            		 opnConnectNotifParams,
                            		 false);
        }
    }

    /**
     * Builds notification params for a result with no state environment. It is used when this
     * class makes up a result instead of relaying one from a tester.
     */
    private WfOpnConnectNotificationParamsItf OpnConnectNotificationParamsNullEnv(TInternalServiceDetectorResult resultToReport) {
        WfStateEnv nullStateEnv = null;
        WfOpnConnectNotificationParamsItf opnConnFailNotifParams =
                WfOpnConnectNotificationParams.Create(resultToReport, nullStateEnv);
        return opnConnFailNotifParams;
    }

    /**
     * Passing null to ClearInternetTesters keeps no tester, so every listed tester is removed and
     * then cancelled.
     */
    private void CancelAllInternetTesters () {
    	if (WfLog.mLevel >= 4) {
			WfLog.Debug(module,  "Enter CancelAllInternetTesters: " + LogITsts ());
    	}
    	WfInternetTester excepted = null;
    	ArrayList<WfInternetTester> removedTesters = ClearInternetTesters(excepted);
    	CancelInternetTesters(removedTesters);
    	if (WfLog.mLevel >= 4) {
			WfLog.Debug(module,  "Leave CancelAllInternetTesters: " + LogITsts ());
    	}
    }


    /**
     * Starts the first tester of a new test under the lock. While a test is active it throws as
     * busy, unless an external internet detection is pending; in that case it leaves the state as
     * it is. mActive becomes true only when a tester really started. A start failure with no
     * tester running propagates as WfException to RestartDetection.
     */
    private void StartDetection () throws WfException {
    	// The SSID is read before the lock is taken.
    	String ssidString = GetSsidString();
        if (WfLog.mLevel >= 4) {
            WfLog.Debug(module, "Start service detection, ssid is " + (ssidString == null ? "not available" : ssidString));
        }

        synchronized (this) {
            if (mActive) {
            	if (!InternetExternallyDetectedPending()) {
                    throw new WfException("Service Detector is busy");
                }
            } else {
            	mSsidString = ssidString;
                ChooseSiteListBySsidString();
                if (mSiteList == null || mSiteList.isEmpty()) {
                    throw new WfException("Site list is empty");
                }
                // Runs before mTestStillInProgress is set, because it resets the index, tester
                // list, timer and response flag only while no test is in progress.
                ClearInternetTestersManagementData();
	            mTestStillInProgress = true;
                if (StartSingleTesterWithResponseTimeoutIfNoResponseYet()) {
                	mActive = true;
                }
            }
        }
    }

    /**
     * Selects the general list built by OnConfigurationChange, whatever mSsidString holds.
     */
    private void ChooseSiteListBySsidString () {
    	mSiteList = mGeneralSiteList;
    }

    /**
     * True while mTestSiteIndex has not passed the last site; mSiteList must be non-null here.
     */
    private boolean MoreTestersToBeScheduled () {
		return (mTestSiteIndex < mSiteList.size());
	}


    /**
     * Advances the staggered start in one of three ways. It does nothing when a response came and
     * no test is in progress. Once every site has had a tester, it arms the 20 s response-timeout
     * check. Otherwise it starts a tester on the next site and re-arms the 1 s timer for the
     * following one. It returns true only when a tester started. Both callers hold the lock while
     * calling it.
     */
    private boolean StartSingleTesterWithResponseTimeoutIfNoResponseYet () throws WfException {
    
        boolean started = false;
        if (WfLog.mLevel >= 4) {
    	    WfLog.Debug(module, "Starting internet tester. index=" + mTestSiteIndex + ",sites=" + mSiteList.size());
        }
        if (mRespnseReceived && !mTestStillInProgress) {
    	    if (WfLog.mLevel >= 4) {
    		    WfLog.Debug(module, "Test not started: response already received during running test.");
    	    } 
    	} else if (!MoreTestersToBeScheduled()) {
 	        if (WfLog.mLevel >= 4) {
    	        WfLog.Debug(module, "All testers already started but no response yet. Checking for response timeout");
            }
    		ScheduleResponseTimeoutCheck();
    	} else {
    	    // The index advances before Start, so a site whose tester fails to start is skipped,
    	    // not retried.
    	    WfVerificationSiteItf choosenSite = mSiteList.get(mTestSiteIndex++);
            
            mLoginData = WfLoginData.Create(mCaptiveConnectDataSupplier);

            WfSpecialLog specialLog = null;
            if (mSpecialLog != null) {
                specialLog = mSpecialLog;
            }
            // Each tester gets a fresh id from the static counter and reports back to this object.
            WfInternetTester tester =
                    WfInternetTester.Create(
                            this,
                            mTesterId++,
                            mLoginData,
                            mSsidString,
                            specialLog);

            if (WfLog.mLevel >= 4) {
                WfLog.Debug(module, "Try testing on site:" + choosenSite.GetName() +
                        ",url=" + choosenSite.GetUrl() +
                        ",tester=" + tester.GetId());
            }

            try {
                tester.Start(choosenSite,
                        INTERNET_TIMEOUT_MILLI,
                        WISPR_TIMEOUT_MILLI,
                        mCurrentConnectionsStatus.GetConnMode(),
                        mExtraLogging);
                
                // The tester is listed only after Start returns; until then IsTesterIdRelevant
                // treats its id as unknown.
                mInternetTesters.add(tester);
                started = true;
                // The next tester is scheduled after a successful start; a failed start is handled below.
                ScheduleNextSingleTesterAferResponseTimeout();
            } catch (Exception e) {
                StringBuilder message = 
                        new StringBuilder("Failed to start service detector on site ");
                message.append(choosenSite.GetUrl()).append(": ").append(e.toString());
                message.append("\nStack:\n").append(WfLog.GetStackTraceString(e));
                if (WfLog.mLevel >= 2) {
                    WfLog.Warn(module, message);
                }
                tester.Cancel();
    
                // While another tester is running, a failed start is logged and the next tester is
                // scheduled. With none running, it throws, and RestartDetection reports no-internet.
                if (mInternetTesters.size() == 0) {
                    throw new WfException(message.toString());
                }
                ScheduleNextSingleTesterAferResponseTimeout();
            }
    	}
        
        return started;
    }

    
    public boolean IsActive () { return mActive; }


    /**
     * When no internet result is standing, records that internet was found elsewhere and marks the
     * detector active. Cancel then reports through InternetTester_OnResults, which turns
     * ISDR_CANCELED into ISDR_INTERNET. Example: a test mid-run ends with WF_SERVICE_INTERNET and
     * its testers cancelled. Its special log is discarded, because the result was still
     * ISDR_CANCELED when the log was handled.
     */
    @Override
    public void OnInternetExternallyDetected() {
    	if (WfLog.mLevel >= 4) {
            WfLog.Debug(module, "Got InternetExternallyDetected notification");
    	}

    	synchronized (this) {
    		if (!mWifiInternetConnection) {
    		    mActive = true;
    			mInterneExternallyDetected = true;
    			if (WfLog.mLevel >= 4) {
    		            WfLog.Debug(module, "Set InternetExternallyDetectedPending()=true");
                }
            }
        }
    	// Checked outside the lock; when mWifiInternetConnection was already true, nothing is
    	// cancelled.
    	if (InternetExternallyDetectedPending()) {
    		Cancel ();
		}
    }
    
    /**
     * Pending means an external detection was recorded and the last result was not internet.
     */
    private boolean InternetExternallyDetectedPending () {
    	return !mWifiInternetConnection && mInterneExternallyDetected;
    }


    /**
     * Replaces the general site list with an adjusted new list; a running test keeps the mSiteList
     * it started with.
     */
    @Override
    public void OnConfigurationChange(
            ArrayList<WfVerificationSiteItf> lst) {

        mGeneralSiteList = __FOR_AIS_ADJUST_SITE_LIST(lst);
    }

	/**
	 * Decides whether to hold off detection because Wi-Fi and cellular are both connected. When
	 * not yet waiting and dual, it arms the 5 s entire-test timer and returns true. While waiting,
	 * a timer call ends the wait and returns false even if still dual. Any other call ends the
	 * wait early only once the connection is no longer dual. Example: dual at a connection change,
	 * so it waits; 5 s later Timer_OnTime calls with TIR_BY_TIMER and the test proceeds.
	 */
	private boolean DualConnectionDelay (TInvokeReason reason) throws WfException {

		boolean dualConnected = false;
		synchronized (this) {
			if (mCurrentConnectionsStatus.GetHasWiFiIpConnection() && mCurrentConnectionsStatus.GetIsCellConnected()) {
				dualConnected = true;
			}
			
	        if (WfLog.mLevel >= 4) {
                WfLog.Debug(module, "dual-conn delay: dual=" + dualConnected +
                        ",reason=" + reason + ",in-delay=" + mInDualConnectionDelay);
            }

            if (mInDualConnectionDelay) {
                if (reason == TInvokeReason.TIR_BY_TIMER) {
                    mInDualConnectionDelay = false;
                } else if (!dualConnected) {
                    CancelTimer();
                    mInDualConnectionDelay = false;
                    if (WfLog.mLevel >= 4) {
                        WfLog.Debug(module, "stop dual-conn delay");
                    }
                }
            } else if (dualConnected) {
                ScheduleDualConnectionTest();
                mInDualConnectionDelay = true;
            }
		}

        if (WfLog.mLevel >= 4) {
            WfLog.Debug(module, "dual-conn delay: " + mInDualConnectionDelay);
        }
        return mInDualConnectionDelay;
	}

	/**
	 * Single path for starting a test. Requests are ignored while a test is active, and deferred
	 * while a dual-connection wait applies or its check failed. Otherwise detection restarts only
	 * if Wi-Fi has an IP connection. The pending timer is cancelled before that check, even when
	 * Wi-Fi is down, so a scheduled repeat is dropped in that case.
	 */
	private void StartDetectionIfNeeded (TInvokeReason reason) {
        if (mActive) {
            if (WfLog.mLevel >= 4) {
	            WfLog.Debug(module, "StartDetectionIfNeeded: Test already running. Request ignored.");
            }
        } else {
        	if (DualConnectionRisk(reason)) return;
        	
		    boolean isCurrentlyConnected = mCurrentConnectionsStatus.GetHasWiFiIpConnection();
		    if (WfLog.mLevel >= 4) {
				    WfLog.Debug(module,  "Check if detection needed: " +
	                    "wifi=" + isCurrentlyConnected + ",active=" + mActive);
		    }
	        CancelTimer();
	        if (isCurrentlyConnected) {
				RestartDetection();			
	        }
	    }        
    }

	/**
	 * Returns true when detection must not start now. A failure inside DualConnectionDelay also
	 * returns true, after the observer gets a detection-started call followed by a no-internet
	 * result.
	 */
	private boolean DualConnectionRisk(TInvokeReason reason){
			    	
    	boolean dualConnectionRisk = false;
    	try {
    		if (DualConnectionDelay(reason)) {
    			dualConnectionRisk = true;
    		}
		} catch (Throwable e) {
            if (WfLog.mLevel >= 1) {
                WfLog.Err(module,  "Failed dual-conn-dly: " + e.toString() + "\nStack:\n" + WfLog.GetStackTraceString(e));
            }
            if (mObserver != null) {
                mObserver.ServiceDetector_OnDetectionStarted();
                WfOpnConnectNotificationParamsItf connectNotificationParams = null;
                mObserver.ServiceDetector_OnResult(TServiceDetectorResult.WF_SERVICE_NO_INTERNET, false, 0, connectNotificationParams);
    		}
    		dualConnectionRisk = true;
		}
		return dualConnectionRisk;
	}


    /**
     * Every connection change resets the counter. Losing the Wi-Fi IP connection clears the
     * internet flag and cancels, which reports a cancel result if a test was active. Having a
     * Wi-Fi IP connection asks for a new test.
     */
    @Override
    public void ConnectionChange_OnConnectionChange() {
	    if (WfLog.mLevel >= 4) {
            WfLog.Debug(module, "Got connection changed notification");
	    }
        mTestCounterForSameApAndCredentials = 0;
        if (!mCurrentConnectionsStatus.GetHasWiFiIpConnection()) {
            mWifiInternetConnection = false;
        	Cancel();        	
        } else {
            StartDetectionIfNeeded(TInvokeReason.TIR_NORMAL);
        }
    }
    
    /**
     * Resets the counter and asks for a test; nothing is cancelled, and a running test goes on
     * because StartDetectionIfNeeded ignores requests while active.
     */
    @Override
    public void ConnectionChange_OnCredentialsChanged() {
	    if (WfLog.mLevel >= 4) {
            WfLog.Debug(module, "Got credentials changed notification");
	    }
        mTestCounterForSameApAndCredentials = 0;
        StartDetectionIfNeeded(TInvokeReason.TIR_NORMAL);
    }

    /**
     * Reports no internet to the observer with counter 0 and no params, without touching any
     * detector state.
     */
    private void ReportNoInternet () {
    	if (mObserver != null) {
            WfOpnConnectNotificationParamsItf connectNotificationParams = null;
            mObserver.ServiceDetector_OnResult(TServiceDetectorResult.WF_SERVICE_NO_INTERNET, false, 0, connectNotificationParams);
		 } else if (WfLog.mLevel >= 1) {
		     WfLog.Err(module, "ReportNoInternet: observer list is null");
		 }
	}
	/**
	 * Cancels any earlier run first, so its testers are cancelled and the timer cleared before the
	 * new test's first tester starts. Then it tells the observer a detection started and starts
	 * it.
	 */
	private void RestartDetection() {
		Cancel ();
		try {
    		if (mObserver != null) {
				mObserver.ServiceDetector_OnDetectionStarted();
			}
			StartDetection();
		} catch (Exception e) {
            if (WfLog.mLevel >= 1) {
                WfLog.Err(module,  "Failed to start detection: " + e.toString() + "\nStack:\n" + WfLog.GetStackTraceString(e));
            }
            // OnDetectionStarted may already have been sent, so a failed start still gets a
            // result. A start that failed with no tester running leaves no test in progress.
            if (!mActive) mTestStillInProgress = false;
            ReportNoInternet();
        }
	}

    /**
     * Maps an internal result to the public one. Captive results and failed terms or HTML logins
     * all become captive, and each WISPR result keeps its own value. No-internet, undetermined and
     * any unlisted value become no-internet. WF_SERVICE_NOT_TESTED is never returned, because
     * every branch overwrites it.
     */
    private TServiceDetectorResult ServiceDetectorResultFromInternal(
            TInternalServiceDetectorResult internalResult) {
        TServiceDetectorResult result =
                TServiceDetectorResult.WF_SERVICE_NOT_TESTED;
        switch (internalResult) {
            case ISDR_INTERNET:
                result = TServiceDetectorResult.WF_SERVICE_INTERNET;
                break;
            case ISDR_CAPTIVE:
            case ISDR_ACCEPT_TERMS_FAILED:
            case ISDR_HTML_LOGIN_FAILED:
                result = TServiceDetectorResult.WF_SERVICE_CAPTIVE;
                break;
            case ISDR_WISPR_SERVER_ERROR:
                result = TServiceDetectorResult.WF_SERVICE_WISPR_SERVER_ERROR;
                break;
            case ISDR_WISPR_NEED_CREDENTIALS:
                result = TServiceDetectorResult.WF_SERVICE_WISPR_NEED_CREDENTIALS;
                break;
            case ISDR_WISPR_NEEDS_USER_APPORVAL_FOR_LOGIN:
                result = TServiceDetectorResult.WF_SERVICE_WISPR_NEEDS_USER_APPORVAL_FOR_LOGIN;
                break;
            case ISDR_WISPR_LOGIN_REJECTED:
                result = TServiceDetectorResult.WF_SERVICE_WISPR_LOGIN_REJECTED;
                break;
            case ISDR_CANCELED:
                result = TServiceDetectorResult.WF_SERVICE_CANCELED;
                break;
            case ISDR_NO_INTERNET:
            case ISDR_UNDETERMINED:
                result = TServiceDetectorResult.WF_SERVICE_NO_INTERNET;
                break;
            default:
    		 	if (WfLog.mLevel >= 4) {
    			    WfLog.Debug(module,  "Unrecognized internal result: " + WfTypeStr.TInternalServiceDetectorResult_(internalResult));
    		 	}
            	result = TServiceDetectorResult.WF_SERVICE_NO_INTERNET;
                break;
        }
        return result;
    }
    

    /**
     * Handles every result, whether from a real tester or made up by Cancel. It drops results
     * while idle, from unlisted testers, and no-internet results while other testers or sites
     * remain. A kept result updates the special log, internet flag and counter. For anything but
     * internet it also schedules a 30 s repeat; then it clears mActive and calls the observer
     * outside the lock. Example: testers 1, 2 and 3 all started and each reports no internet; 1
     * and 2 are removed and dropped, and 3, the last, is reported.
     */
    @Override
    public void InternetTester_OnResults (
            TInternalServiceDetectorResult internalServiceDetectorResult,
            int testerId,
            WfOpnConnectNotificationParamsItf opnConnectNotifParams,
            boolean isCaptive)  {

        boolean stillTestersRunning = false;

        TServiceDetectorResult detectionResult =
                TServiceDetectorResult.WF_SERVICE_NOT_TESTED;

        int testCounter = 0;

    	synchronized (this) {
    	    // Ignored when no test is active and no external detection is pending, such as a late
    	    // result after a cancel.
    	    if (!mActive && !InternetExternallyDetectedPending()) {
                return;
            }
    		if (!IsTesterIdRelevant(testerId)) {
    			return;
    		}
    		if (WfLog.mLevel >= 4) {
    		    WfLog.Debug(module, "Result: tstr=" + testerId + ",rslt=" + WfTypeStr.TInternalServiceDetectorResult_(internalServiceDetectorResult));
    		}
            // Folds no-internet, undetermined, no-response and unknown values into
            // ISDR_NO_INTERNET before logging and mapping.
            switch (internalServiceDetectorResult) {
            case ISDR_INTERNET:
            case ISDR_CAPTIVE:
            case ISDR_ACCEPT_TERMS_FAILED:
            case ISDR_HTML_LOGIN_FAILED:
            case ISDR_WISPR_SERVER_ERROR:
            case ISDR_WISPR_NEED_CREDENTIALS:
            case ISDR_WISPR_NEEDS_USER_APPORVAL_FOR_LOGIN:
            case ISDR_WISPR_LOGIN_REJECTED:
            case ISDR_CANCELED:
                break;
            case ISDR_NO_INTERNET:
            case ISDR_UNDETERMINED:
                internalServiceDetectorResult = TInternalServiceDetectorResult.ISDR_NO_INTERNET;
                break;
                
            case ISDR_NO_RESPONSE_FROM_ANY_TESTER:
                internalServiceDetectorResult = TInternalServiceDetectorResult.ISDR_NO_INTERNET;                
                break;
                
            default:
                internalServiceDetectorResult = TInternalServiceDetectorResult.ISDR_NO_INTERNET;
    	        if (WfLog.mLevel >= 4) {
        		    WfLog.Debug(module, "result not handled explicitly - no-internet by default");
        		}
                break;
            }
            
            // A cancelled run's special log is discarded and any other result's is saved; this is
            // judged before the external-detection override below.
            if (mSpecialLog != null) { 
            	if (internalServiceDetectorResult == TInternalServiceDetectorResult.ISDR_CANCELED) {
            		mSpecialLog.DiscardLog();
            	} else {
                    mSpecialLog.SaveLog(internalServiceDetectorResult, isCaptive);
            	}
            }
    
    		// Clears management data only when no test is in progress; during a running test the
    		// list is kept for the tester checks that follow.
    		ClearInternetTestersManagementData();

    		// An external internet detection overrides whatever was found and gets fresh params
    		// built for ISDR_INTERNET.
    		if (mInterneExternallyDetected) {
    			mInterneExternallyDetected = false;
    			if (internalServiceDetectorResult != TInternalServiceDetectorResult.ISDR_INTERNET) {
    				internalServiceDetectorResult = TInternalServiceDetectorResult.ISDR_INTERNET;
    				opnConnectNotifParams = OpnConnectNotificationParamsNullEnv(internalServiceDetectorResult);
    			}
    		}
    		
    		detectionResult = ServiceDetectorResultFromInternal (internalServiceDetectorResult);
    		if (mTestStillInProgress) {
    			if (detectionResult == TServiceDetectorResult.WF_SERVICE_NO_INTERNET) {
    				// Removing the tester makes it irrelevant, so other testers or sites remain
    				// and the result is dropped. If it was the last tester and no sites are left,
    				// it is kept, still relevant, and its no-internet result is reported, as is one made up by Cancel().
    				RemoveTimedOutTesterByIdId(testerId);
    				if (!IsTesterIdRelevant(testerId)) {
    					stillTestersRunning = true;
    				}
    				if ((stillTestersRunning || MoreTestersToBeScheduled()) && testerId != PSEUDO_TESTER_ID) {
	            		if (WfLog.mLevel >= 4) {
	                        WfLog.Debug(module, "No-Internet result ignored because more testers remain. tester=" + testerId + LogITsts());
	            		}
	    				return;
    				}
    	        	if (WfLog.mLevel >= 4) {
                        WfLog.Debug(module, "No-Internet result by last remaining tester - to be reported. tester=" + testerId + LogITsts());
                	}
                } else {
            		// Any result other than no internet ends the test: the remaining testers are
            		// removed and cancelled.
            		CancelAllInternetTesters();
                    if (WfLog.mLevel >= 4) {
                        WfLog.Debug(module, "Received result other than no-internet - to be reported. tester=" + testerId + LogITsts());
                    }
    		    }
    			// Reached only when the result will be reported, so later tester callbacks find no
    			// test in progress.
    			mTestStillInProgress = false;
    		}
    		// Counts this result even when it is a cancel; the internet branch below resets it to
    		// 0. On a fresh connection, a first failure therefore reports 1 and a second reports
    		// 2.
    		mTestCounterForSameApAndCredentials++;

            if (detectionResult != TServiceDetectorResult.WF_SERVICE_INTERNET) {
                mWifiInternetConnection = false;
                try {
                    // Any non-internet result, a cancel included, arms the 30 s entire-test timer
                    // and replaces any pending timer.
                    ScheduleRepeatingTest();
                } catch (WfException e) {
                    if (WfLog.mLevel >= 1) {
                        WfLog.Err(module,  "Failed sched repeat test: " + e.toString() + "\nStack:\n" + WfLog.GetStackTraceString(e));
                    }
                }
    		} else {
            	mWifiInternetConnection = true;
        		mTestCounterForSameApAndCredentials = 0;
            }

    		mActive = false;

            // Copied under the lock, so the observer call below, made after the lock is released,
            // gets the value of this result.
            testCounter = mTestCounterForSameApAndCredentials;
    	}
       
        if (WfLog.mLevel >= 4) {
            WfLog.Debug(module, "Reporting result: " +
                    WfTypeStr.TServiceDetectorResult_(detectionResult) + ",cptv=" + isCaptive + ",counter=" + testCounter);
        }
        mObserver.ServiceDetector_OnResult(detectionResult, isCaptive, testCounter, opnConnectNotifParams);
    }

    /**
     * Resets the per-test bookkeeping: tester list, timer, next site index and response flag. It
     * does nothing while mTestStillInProgress is true, so a full reset needs that flag cleared
     * first.
     */
    private void ClearInternetTestersManagementData() {
    	if (WfLog.mLevel >= 4) {
			WfLog.Debug(module,  "Enter ClearInternetTestersManagementData(): " + LogITsts ());
    	}

    	if (!mTestStillInProgress) {

            mInternetTesters.clear();

            CancelTimer();

	        mTestSiteIndex = 0;
	
	        mRespnseReceived = false;
    	}

    	if (WfLog.mLevel >= 4) {
			WfLog.Debug(module,  "Enter ClearInternetTestersManagementData(): " + LogITsts ());
    	}
    }

	/**
	 * A tester id counts while it is still in mInternetTesters; PSEUDO_TESTER_ID always counts,
	 * which lets Cancel's made-up results through.
	 */
	private boolean IsTesterIdRelevant (int testerId) {
		boolean relevant = true;
		if (testerId != PSEUDO_TESTER_ID) {
    		synchronized (this) {
				WfInternetTester it = GetTesterById(testerId);
				if (it == null) {
					relevant = false;
				}
			}
		}
		return relevant;
	}

	/**
	 * Searches the tester list in order under the lock and returns null for an unknown id.
	 */
	private WfInternetTester GetTesterById (int testerId){ 
	    
    	WfInternetTester it = null;
    	
		synchronized (this) {
			int nTst = mInternetTesters.size();
	
			for (int index = 0; index < nTst; index++) {
				it = mInternetTesters.get(index);
				if (it.GetId() == testerId) {
					break;
				}
				it = null;
			}
		}

		StringBuilder sbId = new StringBuilder("");
    	if (it == null) {
    		sbId.append("null");
    	} else {
    		sbId.append(it.GetId());
    	}
    	if (WfLog.mLevel >= 4) {
        	WfLog.Debug(module,  "GetTesterById(" + testerId + ") returns " + sbId.toString() + LogITsts ());
    	}

		return it;
	}

	/**
	 * Removes every tester except testerToRemainActive. The list then holds only that tester, or
	 * is empty when it is null, and the removed testers are returned for the caller to cancel.
	 * Example: list 1, 2, 3 with 2 kept leaves list 2 and returns 1 and 3.
	 */
	private ArrayList<WfInternetTester> ClearInternetTesters(WfInternetTester testerToRemainActive) {
		ArrayList<WfInternetTester> clonedTestersArray = new ArrayList<WfInternetTester>();
		synchronized (this) {
			WfInternetTester it = null; 
			if (WfLog.mLevel >= 4) {
				WfLog.Debug(module,  "Enter ClearInternetTesters(tstr): " + LogITsts ());
			}
			int nTst = mInternetTesters.size();
	
			for (int index = 0;
				 index < nTst;
				 ++index ) {
				it = mInternetTesters.get(index);
				if (it != testerToRemainActive) {
					clonedTestersArray.add(it);
				}
			}
			mInternetTesters.clear();
			if (testerToRemainActive != null) {
				mInternetTesters.add(testerToRemainActive);
			}
			if (WfLog.mLevel >= 4) {
				WfLog.Debug(module,  "Leave ClearInternetTesters(tstr): " + LogITsts ());
			}
		}
        return clonedTestersArray;
	}

	/**
	 * Cancels each tester in the given list and skips a null list; callers pass lists returned by
	 * ClearInternetTesters, so mInternetTesters is not changed here.
	 */
	private void CancelInternetTesters(ArrayList<WfInternetTester> testersToCancel) {
		if (testersToCancel != null) {
			WfInternetTester it;
			int nTst = testersToCancel.size();
			for (int index = 0;	index < nTst; index++) {
                it = testersToCancel.get(index);
                if (WfLog.mLevel >= 4) {
					WfLog.Debug(module, "Canceling, tester=" + it.GetId());
				}
				it.Cancel();
            }
        }
		if (WfLog.mLevel >= 4) {
			WfLog.Debug(module,  "Exit CancelInternetTesters(lst): " + LogITsts ());
		}
	}
    
    /**
     * Called by a tester that found a working connection. A listed tester gets true and marks a
     * response as received. Once no test is in progress, the other testers are removed under the
     * lock and then cancelled; during a running test they are left alone. An unlisted tester gets
     * false.
     */
    @Override
    public boolean InternetTester_OnConnectionOkCheckIfShouldRemainActive(int testerId) {
        
    	boolean ok = false;
        
        WfInternetTester asAsked = null; 
        ArrayList<WfInternetTester> lstOfOthers = null;   

    	synchronized (this) {
    		asAsked = GetTesterById (testerId);
    		if (asAsked != null) {
                ok = true;
    			mRespnseReceived = true;
    			if (!mTestStillInProgress) {
	    			lstOfOthers = ClearInternetTesters (asAsked);
    			}
    		}
        }
    	if (ok && !mTestStillInProgress) {
			CancelInternetTesters (lstOfOthers);
        }
    	return ok;
    }
    
	/**
	 * A timed-out tester is dropped, unless it is the last one and no sites remain; then it stays
	 * listed to deliver the final result.
	 */
	@Override
	public void InternetTester_OnConnectionTimeout (int testerId) {
		RemoveTimedOutTesterByIdId(testerId);
	}

	/**
	 * Finds testerId and removes it when other testers are listed or sites remain to be started.
	 * The last tester with no sites left is kept and the timer is cancelled, so the
	 * response-timeout check does not fire while it finishes. Unknown ids change nothing.
	 */
	private void RemoveTimedOutTesterByIdId (int testerId){

		synchronized (this) {
			boolean stayActive = true;
			int size = mInternetTesters.size();
			for (int i = 0; i < size; i++) {
	            WfInternetTester tester = mInternetTesters.get(i);
	            if (tester.GetId() == testerId) {
					stayActive = size > 1;
					if (stayActive || MoreTestersToBeScheduled()) {
						mInternetTesters.remove(i);
						if (WfLog.mLevel >= 4) {
							WfLog.Debug(module, "Timed out tester " + testerId + " removed" + LogITsts ());
						}
					} else {
						CancelTimer();
						if (WfLog.mLevel >= 4) {
							WfLog.Debug(module, "Timed out tester " + testerId +
							      " is the last one so it will remain to report the result" + LogITsts ());
	                    }
					}
					break;
				}
			}
		}
	}
	
	/**
	 * Formats tester ids for logs with a leading comma: ids 4 and 5 give " (,4,5)", and an empty
	 * list gives " ()".
	 */
	private String LogITsts () {
		synchronized (this) {
			int testerId;
			int size = mInternetTesters.size(); 
			StringBuilder ts = new StringBuilder(" (");
			for (int index = 0; index < size; index++) {
				WfInternetTester it = mInternetTesters.get(index);
	            testerId = it.GetId();
	            ts.append(",").append(testerId);
	        }
			ts.append(")");
			return ts.toString();
		}
	}	

    /**
     * Forwards captive details only from a listed tester or the pseudo id, so details from removed
     * testers are dropped.
     */
    @Override
    public void InternetTester_MeasuredCaptiveDetails(TCaptiveLoginType captiveLoginType,
                                                      String primaryDomain,
                                                      String userParameterName,
                                                      int testerId) {
            boolean relevant = IsTesterIdRelevant(testerId);
            if (WfLog.mLevel >= 4) {
                WfLog.Debug(module, "MeasuredCaptiveDetails: testerId " + testerId + ",relevant=" + relevant);
            }
            if (relevant) {
        	    mObserver.ServiceDetector_MeasuredCaptiveDetails(captiveLoginType, primaryDomain, userParameterName);
            }
    }
    
    /**
     * Uses the same relevance filter as the captive details callback, for WISPR details.
     */
    @Override
    public void InternetTester_MeasuredWisprDetails(
            String ligin2WefiUrlString,
            String locationName,
            String loginUrl,
            String loginCancelUrl,
            TWisprProxyValues proxyValues,
            String logOffUrl,
            int testerId) {
            boolean relevant;
            relevant = IsTesterIdRelevant(testerId);
            if (WfLog.mLevel >= 4) {
                WfLog.Debug(module, "MeasuredWisprDetails: testerId=" + testerId + ",relevant=" + relevant);
            }
            if (relevant) {
            	mObserver.ServiceDetector_MeasuredWisprDetails (ligin2WefiUrlString, 
			                                                    locationName,
			                                                    loginUrl,
			                                                    loginCancelUrl,
			                                                    proxyValues,
			                                                    logOffUrl);
            }
    }

    /**
     * Stores the mode; in automatic mode a test is requested unless internet was already detected,
     * and switching to manual starts nothing.
     */
    @Override
	public void OnConnectionMode(
			boolean automaticMode,
			boolean internetAlreadyDetected) {
	    if (WfLog.mLevel >= 4) {
		    WfLog.Debug(module, "Got conn mode notif: auto=" + automaticMode + ", inet dtct=" + internetAlreadyDetected);
	    }
		mAutomaticMode = automaticMode;
		if (mAutomaticMode && !internetAlreadyDetected) {
            if (WfLog.mLevel >= 4) {
                WfLog.Debug(module, "auto conn mode: start dtct");
            }
			StartDetectionIfNeeded(TInvokeReason.TIR_NORMAL);
		}
	}

	/**
	 * External requests are ignored without a Wi-Fi IP connection; otherwise they go through
	 * StartDetectionIfNeeded like other triggers.
	 */
	@Override
	public void OnExternalDetectionRequest() {
        if (WfLog.mLevel >= 4) {
            WfLog.Debug(module, "Got external service detection request");
        }
        if (!mCurrentConnectionsStatus.GetHasWiFiIpConnection()) {
            if (WfLog.mLevel >= 2) {
            	WfLog.Warn(module, "OnExternalDetectionRequest when Wi-Fi not connected. Ignoring.");
            }
    		return;
        } else {
            StartDetectionIfNeeded(TInvokeReason.TIR_NORMAL);
        }
	}

    /**
     * Reads mActive under the lock and requests a test only when idle; StartDetectionIfNeeded
     * checks mActive again.
     */
    @Override
    public void OnForceLogin() { 
        boolean active;

        if (WfLog.mLevel >= 4) {
            WfLog.Debug(module, "Got force login notification");
        }

        synchronized (this) {
            active = mActive;
        }

        if (!active) {
            StartDetectionIfNeeded(TInvokeReason.TIR_NORMAL);
        }
    }

    /**
     * Schedules a full test in the entire-test context; when it fires, StartDetectionIfNeeded runs
     * with TIR_BY_TIMER.
     */
    private void ScheduleServiceDetection (long timeoutMilli) throws WfException{
    	SchedNextTest(timeoutMilli, TTimerContext.TC_ENTIRE_TEST);
    }
    
	private void ScheduleDualConnectionTest () throws WfException {
		ScheduleServiceDetection (DUAL_CONNECTION_TEST_DELAY_MILLI);
	}

	private void ScheduleRepeatingTest () throws WfException {
		ScheduleServiceDetection (REPEATING_TEST_DELAY_MILLI);
	}

    private void ScheduleNextSingleTesterAferResponseTimeout() throws WfException {
    	SchedNextTest(INTERVAL_BETWEEN_TESTERS_MILLI, TTimerContext.TC_SINGLE_TESTER);
    }
    
    /**
     * Holds at most one timer: any earlier timer is cancelled before the new one is created and
     * its purpose recorded. The delay is cast to int, which holds every constant passed here.
     */
    private void SchedNextTest(long timeoutMilli, TTimerContext timerContext) throws WfException {
    	CancelTimer();
    	mTimer = mTimeFactory.CreateTimer();
    	mTimerContext = timerContext;
        WfUnknownItf context = null;
        mTimer.Start((int)timeoutMilli, this, context);
	}

    /**
     * Armed after the last tester starts; if no tester reports a working connection within 20 s,
     * the test ends as no response.
     */
    private void ScheduleResponseTimeoutCheck() throws WfException {
    	SchedNextTest(INTERNET_TIMEOUT_MILLI, TTimerContext.TC_RESPONSE_TIMEOUT);
    }
    
    /**
     * Detaches the timer under the lock and cancels it afterwards; with no timer set it does
     * nothing.
     */
    private void CancelTimer() {
    	WfTimerItf timer;
    	synchronized (this) {
    		timer = mTimer;
    		mTimer = null;
    	}
    	if (timer != null) {
    		timer.Cancel();
    	}
    }

    /**
     * Drops the timer reference, then dispatches on the context of the latest schedule, so
     * handlers may schedule again. Any throwable ends an active test with a no-internet result
     * through Cancel.
     */
    @Override
    public void Timer_OnTime (WfUnknownItf context) {
    	try {
		    if (WfLog.mLevel >= 4) {
		        WfLog.Debug(module, "dtct timer fired");
		    }
		    CancelTimer();
	    	switch (mTimerContext) {
	    		case TC_NONE:
			    if (WfLog.mLevel >= 2) {
		                WfLog.Warn(module, "Timer context: none");
	            }
	    			break;
	    		case TC_ENTIRE_TEST:
			    if (WfLog.mLevel >= 4) {
		                WfLog.Debug(module, "Timer context: entire test");
			    }
	    			StartDetectionIfNeeded(TInvokeReason.TIR_BY_TIMER);
	    			break;
	    		case TC_SINGLE_TESTER:
			    if (WfLog.mLevel >= 4) {
				    WfLog.Debug(module, "Timer context: single tester");
			    }
	    			try {
	    			    // Runs under the lock, as StartDetection does around the same call.
	    			    synchronized (this) {
	    			    	StartSingleTesterWithResponseTimeoutIfNoResponseYet();
	    			    }
	    			} catch (WfException e) {
		                if (WfLog.mLevel >= 2) {
				            WfLog.Warn(module,  "Failed to start internet tester after timeout: " + e.getMessage());
		                }
	    			}
	    			break;
	    		case TC_RESPONSE_TIMEOUT:
	    			HandleResponseTimeout();
	    			break;
	    		default:
	    			if (WfLog.mLevel >= 1) {
					    WfLog.Err(module, "Timer context: unspported value");
				    }
	    			break;
	    	}
    	}
    	catch (Throwable e){
    		Cancel(TInternalServiceDetectorResult.ISDR_NO_INTERNET);
    	}
    }

    /**
     * Fires 20 s after the last tester started. If a response was seen by then, a tester is still
     * finishing and nothing happens. Otherwise all testers are cancelled and the test is reported
     * as no internet.
     */
    private void HandleResponseTimeout() {
    	if (mRespnseReceived) {
    		if (WfLog.mLevel >= 4) {
    			WfLog.Debug(module, "ignoring: response timeout fired after response received");
    		}
    		return;
    	}
		if (WfLog.mLevel >= 4) {
			WfLog.Debug(module, "Response timeout. Reporting no-internet");
		}
		Cancel(TInternalServiceDetectorResult.ISDR_NO_RESPONSE_FROM_ANY_TESTER);
    }
    
    /**
     * Returns the SSID from the supplier, or WfStringUtils.NullString() when there is no supplier;
     * StartDetection logs a null value as not available.
     */
    private String GetSsidString () {
    	String s;
    	if (mCaptiveConnectDataSupplier == null) {
            if (WfLog.mLevel >= 1) {
                WfLog.Err(module, "Captive connect data supplier is Null. Cannot determine SSID");
            }
    		s = WfStringUtils.NullString();
    	} else {
    		s = mCaptiveConnectDataSupplier.GetSsidString();
    	}
    	return s;
    }

	/**
	 * Only screen-on matters: in manual mode with no internet result standing, it arms a 30 s
	 * retest that replaces any pending timer.
	 */
	@Override
	public void SystemStateMgr_OnNewScreenState(TScreenState value) {
		switch (value) {
		case SST_SCREEN_OFF:
			break;
		case SST_SCREEN_ON:
			if (!mWifiInternetConnection && !mAutomaticMode) {
			    if (WfLog.mLevel >= 4) {
	                WfLog.Debug(module, "on scrn-on manual: schedule dtct");
			    }
		        try {
	                ScheduleRepeatingTest();
	            } catch (WfException e) {
	                if (WfLog.mLevel >= 1) {
				        WfLog.Err(module,  "Failed sched scrn-on test: " + e.toString() + "\nStack:\n" + WfLog.GetStackTraceString(e));
	                }
				}
			}
			break;
		default:
	        if (WfLog.mLevel >= 2) {
	        	WfLog.Warn(module, "bad scrn state");
	        }
			break;
		}
	}

	/**
	 * Battery, hotspot, power supply, operation mode, card and screen-lock states do not affect
	 * detection.
	 */
	@Override
	public void SystemStateMgr_OnBatteryChargeState(TBatteryChargingState value) {
	}

	@Override
	public void SystemStateMgr_OnMobileHotspotState(TMobileHotspotState value) {
	}

	@Override
	public void SystemStateMgr_OnNewPowerSupply(TPowerSupply value) {
	}

	@Override
	public void SystemStateMgr_OnNewDeviceOperatorMode(TDeviceOperationMode value) {
	}

	@Override
	public void SystemStateMgr_OnNewWiFiCardState(TWiFiCardState state, long rx, long tx) {
	}

	@Override
	public void SystemStateMgr_OnNewCellCardState(TCellCardState state, long rx, long tx) {
	}

	@Override
	public void SystemStateMgr_OnBatteryChargeRate(int percent) {
	}

	@Override
	public void SystemStateMgr_OnNewScreenLock(TScreenLock pwdCreated) {
    }

	/**
	 * The flag is passed to each tester started afterwards, not to testers already running.
	 */
	@Override
	public void OnExtraLogging(boolean exteraLogging) {
		if (WfLog.mLevel >= 4) {
			WfLog.Debug(module, "Extra logging is " + (exteraLogging ? "on" : "off"));
		}
    	mExtraLogging = exteraLogging;
	}

	// Repeats the configured sites cyclically up to the tester count; falls back to hard-coded sites when none are configured
	private ArrayList<WfVerificationSiteItf> __FOR_AIS_ADJUST_SITE_LIST(ArrayList<WfVerificationSiteItf> lst) {
        ArrayList<WfVerificationSiteItf> answer = new ArrayList<WfVerificationSiteItf>();
        WfByteArray makatShemesh4; 
        // The pattern is written on every call but is used only by the hard-coded sites in the
        // empty-list branch.
        makatShemesh4 = WfByteArray.Create(15);
        
        byte[] pattern;
        pattern = makatShemesh4.GetArray();
        int pos = 0;
        pattern[pos++] = 'm';
        pattern[pos++] = 'a';
        pattern[pos++] = 'k';
        pattern[pos++] = 'a';
        pattern[pos++] = 't';
        pattern[pos++] = ' ';
        pattern[pos++] = 's';
        pattern[pos++] = 'h';
        pattern[pos++] = 'e';
        pattern[pos++] = 'm';
        pattern[pos++] = 'e';
        pattern[pos++] = 's';
        pattern[pos++] = 'h'; 
        pattern[pos++] = ' ';
        pattern[pos++] = '4';
        
        // Example: with two configured sites A and B, indexes 0 to 2 give A, B, A; with five sites
        // only the first three are kept.
        if (lst != null && lst.size() != 0) {
            int nLst = lst.size();
            for (int index = 0; index < __FOR_AIS_NUMBER_OF_TESTERS; index++) {
    	          WfVerificationSiteItf site = lst.get(index % nLst);
    	          answer.add(site);
    	          if (answer.size() >= __FOR_AIS_NUMBER_OF_TESTERS) {
    	           	  break;
    	          }
            }
            for (int i = 0; i < answer.size(); i++) {
                if (WfLog.mLevel >= 4) {
                    WfLog.Debug(module, "  -- FOR NORTHTEL: test site " + answer.get(i).GetUrl());
                }
            }
        } else {
            // With no configured sites, three sites sharing one URL and pattern are used, matching
            // the initial value of __FOR_AIS_NUMBER_OF_TESTERS.
            WfVerificationSite site1 = WfVerificationSite.CreateHome("Hard-coded 1", "http://cdn-test.hotspot.example/test.html", pattern, 15);
            WfVerificationSite site2 = WfVerificationSite.CreateHome("Hard-coded 2", "http://cdn-test.hotspot.example/test.html", pattern, 15);
            WfVerificationSite site3 = WfVerificationSite.CreateHome("Hard-coded 3", "http://cdn-test.hotspot.example/test.html", pattern, 15);
            answer.add(site1);
            answer.add(site2);
            answer.add(site3);
        }
        
		return answer;
	}
}
