/*
 * Connects the GUI process to the background engine. On init it installs the GUI OS factory and
 * starts the engine service if the EULA was already approved. It then builds a GuiEventsHandler,
 * wraps it in a test-level observer, and binds a WeFiTestLevelClient using the engine's service
 * name and the client key. Nearly every command method forwards one request to that client, either
 * through a dedicated client call or as a WeFiInternalCmds code via sendInternalCmds, and catches
 * the client's not-initialized and invalid-client exceptions rather than rethrowing them. The
 * client, observer and handler are instance state set only by init, so commands depend on init
 * having run first. The handler's latest extended state gates the internet test and feeds the
 * captive portal file name.
 */
package com.bratenor.ui.base;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.bratenor.base.BaseUtil;
import com.bratenor.base.WeFiTimeType;
import com.bratenor.infra.IAnalyticsPrefs;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiCmds;
import com.bratenor.infra.WeFiPrefsDefaults;
import com.bratenor.infra.WeFiVersionManager;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.ers.IErrorReportsConfig;
import com.bratenor.infra.location.WeFiLocationDetector;
import com.bratenor.infra.log.FlowLogger;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.sdk.client.IWeFiTestLevelObserver;
import com.bratenor.sdk.client.WeFiInvalidClientException;
import com.bratenor.sdk.client.WeFiNotInitializedException;
import com.bratenor.sdk.client.WeFiTestLevelClient;
import com.bratenor.sdk.client.WeFiTestLevelObserver;
import com.bratenor.sdk.common.IWefiSettingChanger;
import com.bratenor.sdk.common.RemoveProfilesType;
import com.bratenor.sdk.common.UgmDialogType;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchFilter;
import com.bratenor.sdk.common.WeANDSFUgmCategory;
import com.bratenor.sdk.common.WeANDSFWifiInfoRequest;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiInternalCmds;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.sdk.common.WeFiSpocButton;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiStatEventsITF;
import com.bratenor.sdk.common.WeFiWiFiState;
import com.bratenor.ui.base.event.GuiEventsHandler;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Init assigns this object to the base class's m_cmds field, so WeFiCmds calls made through the
 * base app arrive here and are relayed to the test-level client.
 */
public class GuiSingleWefiApp extends SingleWeFiApp implements WeFiCmds 
{
    /**
     * Intent action used by showSpotsList; it is the standard Android action for the system Wi-Fi
     * settings screen, so no in-app activity is opened.
     */
    private final static String SPOT_LIST_ACTIVITY_NAME = "android.settings.WIFI_SETTINGS";

    /**
     * Shared by this class and its subclasses, so their messages fall under the Gui log section.
     */
    protected final static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Gui);
    
    /**
     * Static so it can be registered before the application object runs init. The only place it is
     * invoked is the end of a successful init, so a listener set after init has finished is not
     * called by this class.
     */
    private static IGuiInitListener         s_guiInitListener = null;
   
    /**
     * Wraps m_guiEventsHandler so client callbacks reach the GUI handler; the same observer is
     * passed again when initClient re-binds the client.
     */
    private IWeFiTestLevelObserver          m_testObsrvr;
    /**
     * Created once in init and used by every command method; when init failed before this point it
     * stays null.
     */
    private WeFiTestLevelClient             m_testClnt;
    /**
     * Holds the latest extended state reported through the observer, which doInternetTest and
     * getCaptiveFileName read.
     */
    private GuiEventsHandler                m_guiEventsHandler;
    
    @Override
    protected void init(Context ctx)
    {
    	 // Any Throwable is caught and logged so the application object still comes up; the fields
    	 // assigned after the failing step keep their previous values, which are null on a first
    	 // init.
    	 try
    	 {
	         // Base initialization runs before the GUI OS factory is installed and before any
	         // client setup.
	         super.init(ctx);
	         
	         OsObjects.init(new OsGuiFactory());
	         
	         // The engine service is started here only when the EULA was approved earlier;
	         // otherwise init still continues and binds the client.
	         if (isEulaAlreadyApproved(ctx))
	         {
	             startEngineService(true, ctx);
	         }
	         
	         // The handler must exist before the observer is created because the observer is
	         // constructed around it; it receives the app context and the WeFi version first.
	         m_guiEventsHandler = new GuiEventsHandler();
	         m_guiEventsHandler.setAppParams(ctx, WeFiVersionManager.weFiVer());
	
	         m_testObsrvr = new WeFiTestLevelObserver(m_guiEventsHandler);
	         m_testClnt =  new WeFiTestLevelClient();

	         // The service name must be set before m_testClnt.init so the bind targets it;
	         // subclasses can change it by overriding getServiceName.
	         final String srvName = getServiceName();
	         m_testClnt.setServiceName(srvName);

	         // Applied before init so the flags are already on the client when it binds; with the
	         // default null flags the client's flags are left unchanged.
	         updateTestClientCallbackFlags();
	         
	         // Uses the same key and observer that initClient passes on a later re-bind.
	         m_testClnt.init(ctx, getKey(), m_testObsrvr);
	
	         // Caches the setting changer in the base field once the client has been initialized.
	         m_settingChanger = m_testClnt.settingChanger();
	         
	         // Makes this object the command target held by the base class; this happens after the
	         // client exists, so forwarded commands have a client to reach.
	         m_cmds = this;
	
	         FlowLogger.i("GuiSingleWefiApp init finished. ");
	
	         LoggerWrapper.setMinLogLevel(3);
	
	         // Reached only when every step above finished without throwing, so the listener's
	         // callback means a complete init.
	         if (null != s_guiInitListener)
	         {
	               s_guiInitListener.onGuiInitFinished();
	         }

    	 }catch (Throwable e) {
    		 e.printStackTrace();
    	     FlowLogger.e("GuiSingleWefiApp init failed. ", e);
		}

    }

    /**
     * Default service name read from the engine preference defaults; init hands it to the client's
     * setServiceName.
     */
    protected String getServiceName() {
        return WeFiPrefsDefaults.getInstance().engine_getMIRemoteActionName();
    }
    
    /**
     * A null result leaves the client's callback flags untouched, while any non-null value,
     * including 0, is passed to updateCallbackFlags.
     */
    private void updateTestClientCallbackFlags() {
        Long flags = getExtraCallbackFlags();
        
        if (null == flags) return;
        
        m_testClnt.updateCallbackFlags(flags);
    }

    /**
     * Default implementation returns no extra flags. Override to change this.
     * @return the extra callback flags for the test client, or null for none.
     */
    protected Long getExtraCallbackFlags() {
        return null;
    }

    /**
     * Key given to both m_testClnt.init calls, in init and in initClient; it is protected so
     * subclasses can supply their own.
     */
    protected String getKey()
    {
        return "YOUR_WEFI_CLIENT_KEY";
    }

    public static void setGuiInitListener(IGuiInitListener lstnr)
    {
        s_guiInitListener = lstnr;
    }
    
    /**
     * Casts the base singleton, so the application object must be a GuiSingleWefiApp or a
     * ClassCastException is thrown. Any client state other than OK triggers initClient. That
     * method skips states showing a bind or init already under way, so repeated getInstance calls
     * during binding do not queue extra init requests.
     */
    public static GuiSingleWefiApp getInstance()
    {
        GuiSingleWefiApp retVal = (GuiSingleWefiApp)SingleWeFiApp.getInstance();
        if (!retVal.isInitialized())
        {
            retVal.initClient();
        }
        return retVal;
    }
    
    @Override
    public IAnalyticsPrefs getAnalyticsPrefs()
    {
        // Builds a new GuiAnalyticsPrefs on every call instead of caching one.
        return new GuiAnalyticsPrefs();
    }
    
    public GuiEventsHandler getGuiEventsHandler()
    {
        return m_guiEventsHandler;
    }

    @Override
    public boolean isInitialized()
    {
        // Only the OK state counts as initialized; a bind or init that is still in progress reads
        // as false.
        return WeANDSFResults.OK.equals(m_testClnt.getInitState());
    }

    /**
     * Calls init again, using the application context, only when the client's state is none of the
     * six listed states. For example, BIND_IN_PROGRESS or OK skips the call, while any other
     * result, including a failure state, starts a new init with the same key and observer.
     */
    private void initClient()
    {
        // Declared outside the try so the catch can log the state read before the failure; it
        // stays null if getInitState itself threw.
        WeANDSFResults initRes = null;
        
        try
        {
            initRes = m_testClnt.getInitState();
            //Check if init is already in process
            boolean wasRepeatedInit = WeANDSFResults.OK.equals(initRes) 
                                      || WeANDSFResults.BIND_REQUEST_IN_CLIENT_QUEUE.equals(initRes)
                                      || WeANDSFResults.BIND_IN_PROGRESS.equals(initRes)
                                      || WeANDSFResults.BINDING_SUCCESSFULL.equals(initRes)
                                      || WeANDSFResults.INIT_IN_PROGRESS_ON_CLIENT.equals(initRes)
                                      || WeANDSFResults.INIT_IN_PROGRESS_ON_SERVICE.equals(initRes)                              
                                      ;

           
            if (!wasRepeatedInit)
            {
                m_testClnt.init(App(), getKey(), m_testObsrvr);                    
            }
            
        }
        catch (Throwable e)
        {
            FlowLogger.e("GuiSingleWefiApp initClient failed. initRes=", initRes, ", Error=", e);
        }
    }
    
    /**
     * Like the other forwarders, this method only logs the two client exceptions; the caller gets
     * no sign that unregistering failed.
     */
    public void unregister()
    {
        try
        {
            m_testClnt.Unregister();
        }
        catch (WeFiNotInitializedException e)
        {
            LOG.e("failed to unregister - WeFiNotInitializedException");
        }
        catch (WeFiInvalidClientException e)
        {
            LOG.e("failed to unregister - WeFiInvalidClientException");
        }
    }
    
    @Override
    public void quitWeFi() 
    {
        try
        {
            // Forwards the quit request to the engine through the client; errors are logged, not
            // rethrown.
            m_testClnt.QuitWeFi();
        }
        catch (WeFiNotInitializedException e)
        {
            LOG.e("failed to quitWefi - WeFiNotInitializedException");
        }
        catch (WeFiInvalidClientException e)
        {
            LOG.e("failed to quitWefi - WeFiInvalidClientException");
        }
    }
    
	@Override
	public void ForceServerTalk()
	{
		try {
			m_testClnt.ForceServerTalk();
		} catch (WeFiNotInitializedException e) {
	         LOG.e("failed to ForceServerTalk - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
            LOG.e("failed to ForceServerTalk - WeFiInvalidClientException");
		}
	}

    @Override
    public void ForceWisprLogin()
    {
        try 
        {
            // Uses the generic internal-command channel rather than a dedicated client method, as
            // do the other methods that send a WeFiInternalCmds code.
            m_testClnt.sendInternalCmds(WeFiInternalCmds.FORCE_WISPR_LOGIN);
        } 
        catch (WeFiNotInitializedException e) 
        {
            LOG.e("failed to ForceWisprLogin - WeFiNotInitializedException");
        } 
        catch (WeFiInvalidClientException e) 
        {
            LOG.e("failed to ForceWisprLogin - WeFiInvalidClientException");
        }
    }    
    
	@Override
	public void connect(WeFiAPInfo apInfo, String pswd, boolean isRequestedByUser)
	{		
		// A null password selects a plain connect; any non-null password, even an empty one, goes
		// through connectWithPassword.
		if (pswd == null) {
			try {
				m_testClnt.connect(apInfo);
			} catch (WeFiNotInitializedException e) {
				LOG.e("failed to connect - WeFiNotInitializedException");
			} catch (WeFiInvalidClientException e) {
				LOG.e("failed to connect - WeFiInvalidClientException");
			}
		}
		else {
			try {
				m_testClnt.connectWithPassword(apInfo, pswd);
			} catch (WeFiNotInitializedException e) {
				LOG.e("failed to connect - WeFiNotInitializedException");
			} catch (WeFiInvalidClientException e) {
				LOG.e("failed to connect - WeFiInvalidClientException");
			}		
		}
	}
	
	@Override
	public void forgetAP(WeFiAPInfo apInfo) 
	{
		try {
			m_testClnt.forgetAp(apInfo);
		} catch (WeFiNotInitializedException e) {
			LOG.e("failed to forgetAP - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
			LOG.e("failed to forgetAP - WeFiInvalidClientException");
		}
	}
	
	@Override
	public IWefiSettingChanger getSettingChanger() {
		// Queries the client on every call rather than returning the m_settingChanger cached
		// during init.
		return m_testClnt.settingChanger();
	}
	
	@Override
	public void killWeFiProcess() 
	{
        try {
            m_testClnt.killWeFiProcess();
        } catch (WeFiNotInitializedException e) {
            LOG.e("failed to killWeFiProcess - WeFiNotInitializedException");
        } catch (WeFiInvalidClientException e) {
            LOG.e("failed to killWeFiProcess - WeFiInvalidClientException");
        }
	}

	@Override
	public void notifyNotificationCleared() 
	{
        try 
        {
            m_testClnt.sendInternalCmds(WeFiInternalCmds.NOTIFY_NOTIF_CLEARED);
        } 
        catch (WeFiNotInitializedException e)
        {
            LOG.e("failed to notifyNotificationCleared - WeFiNotInitializedException");
        }
        catch (WeFiInvalidClientException e) 
        {
            LOG.e("failed to notifyNotificationCleared - WeFiInvalidClientException");
        }
	}  

    @Override
    public void notifySpocDisplayed()
    {
        try 
        {
            // Both failures log the same generic message, which does not name this command.
            m_testClnt.sendInternalCmds(WeFiInternalCmds.NOTIFY_SPOC_DISPLAYED);
        } 
        catch (WeFiNotInitializedException e) 
        {
            LOG.e("failed to send internal cmd - WeFiNotInitializedException");
        } 
        catch (WeFiInvalidClientException e) 
        {
            LOG.e("failed to send internal cmd - WeFiInvalidClientException");
        }
    }

    @Override
    public void onOpaNotifRemoved()
    {
    }
    
	/**
	 * Passes the clicked button to the client so the engine can tell which action the user chose.
	 */
	@Override
	public void notifySpocClicked(WeFiSpocButton spocButton) 
	{
        try 
        {
			m_testClnt.notifySpocClicked(spocButton);
		} 
        catch (WeFiNotInitializedException e) 
        {
            LOG.e("failed to notifySpocClicked - WeFiNotInitializedException");
		} 
        catch (WeFiInvalidClientException e) 
        {
            LOG.e("failed to notifySpocClicked - WeFiInvalidClientException");
		}
	}
	
	@Override
	public void refreshScan() 
	{
        try 
        {
			m_testClnt.scanRefresh();
		} 
        catch (WeFiNotInitializedException e) 
        {
            LOG.e("failed to refreshScan - WeFiNotInitializedException");
		} 
        catch (WeFiInvalidClientException e) 
        {
            LOG.e("failed to refreshScan - WeFiInvalidClientException");
		}
	}
	
	@Override
	public void removeProfiles(RemoveProfilesType removeType) 
	{
		try {
			// The removal type is passed through as given; the client decides which profiles it
			// covers.
			m_testClnt.removeProfiles(removeType);
		} catch (WeFiNotInitializedException e) {
            LOG.e("failed to removeProfiles - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
            LOG.e("failed to removeProfiles - WeFiInvalidClientException");
		}
	}
	
	@Override
	public void saveRealmCredentials(String realmId, String userName, String password, boolean autoLogin)
	{
		try {
			// Credentials and the auto-login flag go to the client in one call for the given
			// realm.
			m_testClnt.saveRealmCredentials(realmId, userName, password, autoLogin);
		} catch (WeFiNotInitializedException e) {
            LOG.e("failed to saveRealmCredentials - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
            LOG.e("failed to saveRealmCredentials - WeFiInvalidClientException");
		}
	}
	
	@Override
	public void setAcceptTermsAutoLogin(String realmId, boolean autoLogin) 
	{
		try {
			m_testClnt.setAcceptTermsAutoLogin(realmId, autoLogin);
		} catch (WeFiNotInitializedException e) {
            LOG.e("failed to setAcceptTermsAutoLogin - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
            LOG.e("failed to setAcceptTermsAutoLogin - WeFiInvalidClientException");
		}
	}
	
	@Override
	public void sendLogMail() 
	{
		try {
			m_testClnt.sendLogMail();
		} catch (WeFiNotInitializedException e) {
            LOG.e("failed to sendLogMail - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
            LOG.e("failed to sendLogMail - WeFiInvalidClientException");
		}
	}
	
	@Override
	public void sendStatisticsEvent(WeFiStatEventsITF statEvent) 
	{
		try {
			m_testClnt.SendStatisticsEvent(statEvent);
		} catch (WeFiNotInitializedException e) {
            LOG.e("failed to sendStatisticsEvent - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
            LOG.e("failed to sendStatisticsEvent - WeFiInvalidClientException");
		}
	}
	
	@Override
	protected String getAppTag() 
	{
		return "WeFiUI"; 
	}

    @Override
    public void doInternetTest()
    {
        try
        {
            
            // Starts at UNKNOWN so that a missing handler or a missing state falls through to the
            // skip branch.
            WeFiWiFiState wStt = WeFiWiFiState.UNKNOWN;
            if ((null != m_guiEventsHandler) && (null != m_guiEventsHandler.getWefiState()))
            {
                wStt = m_guiEventsHandler.getWefiState().getWiFiState();
            }
            // The test is sent only when the last known Wi-Fi state is INTERNET or NO_INTERNET; in
            // any other state only a debug line is logged.
            if ((WeFiWiFiState.INTERNET == wStt) || (WeFiWiFiState.NO_INTERNET == wStt))
            {
                m_testClnt.sendInternalCmds(WeFiInternalCmds.DO_INTERNET_TEST);
            }
            else
            {
                LOG.d("doInternetTest: Not performing Internet Test since WiFi State is ", wStt);
            }
        }
        catch (WeFiNotInitializedException e)
        {
            LOG.e("failed to doInternetTest - WeFiNotInitializedException");
        }
        catch (WeFiInvalidClientException e)
        {
            LOG.e("failed to doInternetTest - WeFiInvalidClientException");
        }        
    }

    @Override
    public void setUserPreference(WeFiSpotPreference userPref)
    {
        try
        {
            m_testClnt.setUserPreference(userPref);
        }
        catch (WeFiNotInitializedException e)
        {
            LOG.e("failed to setUserPreference - WeFiNotInitializedException");
        }
        catch (WeFiInvalidClientException e)
        {
            LOG.e("failed to setUserPreference - WeFiInvalidClientException");
        }
    }

    @Override
    public void disconnect()
    {
        // Unlike most forwarders, this one catches any Throwable and logs the full stack trace
        // string, so even unexpected runtime errors from the client are contained.
        try
        {
            m_testClnt.sendInternalCmds(WeFiInternalCmds.DISCONNECT);
        }
        catch (Throwable e)
        {
            LOG.e("failed to disconnect ", Log.getStackTraceString(e));
        }
    }

    @Override
    public void resetClientModeSettings()
    {
        try
        {
            m_testClnt.sendInternalCmds(WeFiInternalCmds.RESET_CLIENT_MODE_SETTINGS);
        }
        catch (WeFiNotInitializedException e)
        {
            LOG.e("failed to resetClientModeSettings - WeFiNotInitializedException");
        }
        catch (WeFiInvalidClientException e)
        {
            LOG.e("failed to resetClientModeSettings - WeFiInvalidClientException");
        }
    }

    @Override
    public void setAutoMode(boolean isAutoMode)
    {
        // true calls turnAutoModeOn and false calls turnAutoModeOff; both failure paths log the
        // same message, so the log does not show which direction failed.
        if (isAutoMode)
        {
            try {
                m_testClnt.turnAutoModeOn();
            } catch (WeFiNotInitializedException e) {
    			LOG.e("failed to setAutoMode - WeFiNotInitializedException");
    		} catch (WeFiInvalidClientException e) {
    			LOG.e("failed to setAutoMode - WeFiInvalidClientException");
    		}
        }
        else
        {
            try {
                m_testClnt.turnAutoModeOff();
            } catch (WeFiNotInitializedException e) {
    			LOG.e("failed to setAutoMode - WeFiNotInitializedException");
    		} catch (WeFiInvalidClientException e) {
    			LOG.e("failed to setAutoMode - WeFiInvalidClientException");
    		}
        }
    }
    
    @Override
	public void setFilterScanList(List<WeFiAPInfo> aps) {
		try {
			// The AP list is handed to the client's filterScanList unchanged.
			m_testClnt.filterScanList(aps);
		} catch (WeFiNotInitializedException e) {
            LOG.e("failed to setFilterScanList - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
            LOG.e("failed to setFilterScanList - WeFiInvalidClientException");
		}		
	}

    @Override
    public void setWiFi(boolean isWifiOn)
    {
        // true maps to turnWiFiOn and false to turnWiFiOff, with identical logging on failure.
        if (isWifiOn)
        {
            try
            {
                m_testClnt.turnWiFiOn();
            }
            catch (WeFiNotInitializedException e)
            {
                LOG.e("failed to setWiFi - WeFiNotInitializedException");
            }
            catch (WeFiInvalidClientException e)
            {
                LOG.e("failed to setWiFi - WeFiInvalidClientException");
            }
        }
        else
        {
            try
            {
                m_testClnt.turnWiFiOff();
            }
            catch (WeFiNotInitializedException e)
            {
                LOG.e("failed to setWiFi - WeFiNotInitializedException");
            }
            catch (WeFiInvalidClientException e)
            {
                LOG.e("failed to setWiFi - WeFiInvalidClientException");
            }
        }
    }

    public void showSpotsList()
    {
        try
        {
            // FLAG_ACTIVITY_NEW_TASK is required because this starts an activity from the
            // application context rather than from an Activity. Any exception, such as no activity
            // handling the action, is swallowed and nothing is reported.
            Intent spotList = new Intent(SPOT_LIST_ACTIVITY_NAME);
            spotList.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(spotList);
        } 
        catch (Exception e)
        {
            /**
             * Do nothing
             */
        }
    }
    @Override
    public void requestRealmsList() {
        try 
        {
            m_testClnt.sendInternalCmds(WeFiInternalCmds.REQUEST_REALM_LIST);
        } 
        catch (WeFiNotInitializedException e) 
        {
            LOG.e("failed to send internal cmd - WeFiNotInitializedException");
        } 
        catch (WeFiInvalidClientException e) 
        {
            LOG.e("failed to send internal cmd - WeFiInvalidClientException");
        }
    }

    @Override
    public void getPreferncesList() {
        try 
        {
            // Sends only the request; this method returns nothing, and any list has to come back
            // through the client callbacks.
            m_testClnt.sendInternalCmds(WeFiInternalCmds.GET_PREFERENCE_LIST);
        } 
        catch (WeFiNotInitializedException e) 
        {
            LOG.e("failed to get Prefernces List - WeFiNotInitializedException");
        } 
        catch (WeFiInvalidClientException e) 
        {
            LOG.e("failed to get Prefernces List - WeFiInvalidClientException");
        }
    }

    @Override
    public void startForegroundService(Notification notification)
    {
        // Always throws UnsupportedOperationException and sends nothing to the client, whereas
        // stopForegroundService below does forward a stop command.
        throw new UnsupportedOperationException("Impossible to call startForegroundService from GuiSingleWefiApp");
    }

    @Override
    public void stopForegroundService()
    {
        try
        {
            m_testClnt.sendInternalCmds(WeFiInternalCmds.STOP_FOREGROUND_SERVICE);
        }
        catch (WeFiNotInitializedException e)
        {
            LOG.e("failed to stop Foreground Service - WeFiNotInitializedException");
        }
        catch (WeFiInvalidClientException e)
        {
            LOG.e("failed to stop Foreground Service - WeFiInvalidClientException");
        }
    }

    @Override
    public void setDefaultNotifSettings()
    {
        try
        {
            m_testClnt.sendInternalCmds(WeFiInternalCmds.SET_DEFAULT_NOTIF_SETTINGS);
        }
        catch (WeFiNotInitializedException e)
        {
            LOG.e("failed to set default notif settings - WeFiNotInitializedException");
        }
        catch (WeFiInvalidClientException e)
        {
            LOG.e("failed to set default notif settings - WeFiInvalidClientException");
        }
    }

    @Override
    public void ugmVenueWebUpdate(WeANDSFWifiInfoRequest apInfo, WeFiApAffinity affinity, 
            WeANDSFUgmCategory ugmCategory, UgmDialogType type) {
		try {
			// All four values are forwarded together in one client call.
			m_testClnt.ugmVenueWebUpdate(apInfo, affinity, ugmCategory, type);
		} catch (WeFiNotInitializedException e) {
            LOG.e("failed to ugmVenueWebUpdate - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
            LOG.e("failed to ugmVenueWebUpdate - WeFiInvalidClientException");
		}
	}

    @Override
    public void requestLocation()
    {
        try
        {
            m_testClnt.sendInternalCmds(WeFiInternalCmds.REQUEST_LOCATION);
        }
        catch (WeFiNotInitializedException e)
        {
			LOG.e("failed to request location - WeFiNotInitializedException");
        }
        catch (WeFiInvalidClientException e)
        {
            LOG.e("failed to request location - WeFiInvalidClientException");
        }
    }

    @Override
    public IErrorReportsConfig getErrorReportsConfig()
    {
        // Builds a new GuiErrReportsConfig on every call.
        return new GuiErrReportsConfig();
    }

	@Override
	public void resetAppSettings(boolean isQuitNeeded, EResetMode resetMode)
	{
		try
		{
			// The reset request reaches the client as resetCache, with isQuitNeeded passed through
			// unchanged.
			m_testClnt.resetCache(isQuitNeeded);
		}
		catch (WeFiNotInitializedException e)
		{
			LOG.e("failed to reset Cache - WeFiNotInitializedException");
		}
		catch (WeFiInvalidClientException e)
		{
			LOG.e("failed to reset Cache - WeFiInvalidClientException");
		}
	}
	
	public void getExtendedState()
	{
		try
		{
			m_testClnt.getWeFiExtendedState();
		}
		catch (WeFiNotInitializedException e)
		{
			LOG.e("failed to get WeFi Extended State - WeFiNotInitializedException");
		}
		catch (WeFiInvalidClientException e)
		{
			LOG.e("failed to get WeFi Extended State - WeFiInvalidClientException");
		}	    
    }
	
	public void searchNetworksInVicinity(WeANDSFSearchFilter searchRequest)
	{
		try
		{
			// The filter is passed as given to the client's vicinity search.
			m_testClnt.searchNetworksInVicinity(searchRequest);
		}
		catch (WeFiNotInitializedException e)
		{
			LOG.e("failed searchNetworksInVicinity - WeFiNotInitializedException");
		}
		catch (WeFiInvalidClientException e)
		{
			LOG.e("failed searchNetworksInVicinity - WeFiInvalidClientException");
		}
	}
    
	/**
	 * Requests the additional non-general WeFi tech state details.
	 */
	public void getWeFiTechState()
	{
		// From this method onward, client failures go to ErrorReportsMngr instead of only being
		// logged, except in getCaptiveFileName, which makes no client call.
		try
		{
			m_testClnt.sendInternalCmds(WeFiInternalCmds.GET_WEFI_TECH_STATE);
		}
		catch (WeFiNotInitializedException e)
		{
			ErrorReportsMngr.errorReport(e); 
		}
		catch (WeFiInvalidClientException e)
		{
			ErrorReportsMngr.errorReport(e); 
		}
	}
	
	public void getSessionsList()
    {
        try
        {
            m_testClnt.sendInternalCmds(WeFiInternalCmds.GET_SESSIONS);
        }
        catch (WeFiNotInitializedException e)
        {
            ErrorReportsMngr.errorReport(e); 
        }
        catch (WeFiInvalidClientException e)
        {
            ErrorReportsMngr.errorReport(e); 
        }
    }	
    
    public void getFileList()
    {
        try
        {
            m_testClnt.sendInternalCmds(WeFiInternalCmds.GET_FILE_LIST);
        }
        catch (WeFiNotInitializedException e)
        {
            ErrorReportsMngr.errorReport(e); 
        }
        catch (WeFiInvalidClientException e)
        {
            ErrorReportsMngr.errorReport(e); 
        }
    }    

    public void openFile(String fileName, boolean isCopyOnly)
    {
        try
        {
            // The file name and the isCopyOnly flag are passed to the client unchanged.
            m_testClnt.openFile(fileName, isCopyOnly);
        }
        catch (WeFiNotInitializedException e)
        {
            ErrorReportsMngr.errorReport(e); 
        }
        catch (WeFiInvalidClientException e)
        {
            ErrorReportsMngr.errorReport(e); 
        }
    }

    public void clearReportedApList()
    {
        try
        {
            m_testClnt.sendInternalCmds(WeFiInternalCmds.CLEAR_REPORTED_AP_LIST);
        }
        catch (WeFiNotInitializedException e)
        {
            ErrorReportsMngr.errorReport(e);
        }
        catch (WeFiInvalidClientException e)
        {
            ErrorReportsMngr.errorReport(e);
        }
    }

    public void sendAllErrors()
    {
        try 
        {
            m_testClnt.sendAllErrors();
        } 
        catch (WeFiNotInitializedException e) 
        {
            ErrorReportsMngr.errorReport(e);
        }
        catch (WeFiInvalidClientException e)
        {
            ErrorReportsMngr.errorReport(e);
        }
    }

    public void setMockCellLocation(WeFiLocation location)
    {
        try
        {
            // Hands the given location to the client as a mock cell location; failures go to the
            // error reports manager.
            m_testClnt.setMockCellLocation(location);
        } 
        catch (WeFiNotInitializedException e) 
        {
            ErrorReportsMngr.errorReport(e);
        }
        catch (WeFiInvalidClientException e)
        {
            ErrorReportsMngr.errorReport(e);
        }
    }

	public void getProfileList() {
        try 
        {
            m_testClnt.sendInternalCmds(WeFiInternalCmds.GET_PROFILE_LIST);
        }
        catch (WeFiNotInitializedException e) 
        {
            ErrorReportsMngr.errorReport(e);
        }
        catch (WeFiInvalidClientException e)
        {
            ErrorReportsMngr.errorReport(e);
        }
	}
    
    public void finishStoppedActivities()
    {
        // Calls the static finisher of each activity base class, covering stopped activities of
        // either type.
        WeFiActivity.finishStoppedActivities();
        WeFiActionBarActivity.finishStoppedActivities();
    }

    /*
     * Creates a captive portal file name containing the SSID, BSSID, device model, date and time
     */
    public String getCaptiveFileName()
    {
        // Dereferences m_guiEventsHandler without a null check, so this method must run only after
        // init has built the handler.
        String   ssid = null;  // when null, the name will rather be based on geo-location
        String   bssid = null;
        WeFiExtendedState state = m_guiEventsHandler.getWefiState();
        if (null != state)
        {
            // Only an active AP supplies SSID and BSSID; with no state or no active AP, both stay
            // null and the location branch is used.
            WeFiAPInfo ap = state.getActiveAP();
            if (null != ap)
            {
                ssid = ap.getSSID();
                bssid = ap.getBSSIDAsString();
            }
        }
        // Model, date and time are appended in both naming branches, in that order, before the
        // .txt extension.
        String model = Build.MODEL;
        String date = WeFiTimeType.DATE_CONNECTED.localTimeStr();
        String time = WeFiTimeType.TIME_CONNECTED.localTimeStr();
        String ummName;
        if (null != ssid)
        {
            // With an active AP the name has the form SSID_BSSID_model_date_time.txt.
            ummName = BaseUtil.buildStr(ssid, "_", bssid, "_", model, "_", date, "_", time, ".txt");
        }
        else
        {
            // NON is kept for both parts when no last location exists, giving a name that starts
            // with NON_NON.
            String lat = "NON";
            String lng = "NON";
            WeFiLocation lctn = WeFiLocationDetector.getLastLocation();
            if (null != lctn)
            {
                // Coordinates are formatted with three decimals. When the locale's decimal
                // separator is a dot, it is replaced by a dash. For example, latitude 32.08512
                // becomes 32-085 and longitude -118.24368 becomes -118-244, giving
                // 32-085_-118-244_model_date_time.txt.
                DecimalFormat digitsFormat = new DecimalFormat ("0.000");
                lat = digitsFormat.format(lctn.getLatitude()).replace(".", "-");
                lng = digitsFormat.format(lctn.getLongitude()).replace(".", "-");
            }
            ummName = BaseUtil.buildStr(lat, "_", lng, "_", model, "_", date, "_", time, ".txt");
        }

        return ummName;
    }
    
}
