/*
 * Turns each engine operation into one call to the inherited request method. Each call passes a
 * WeFiRequests code and, when the operation needs data, an argument set built by args from key
 * constants alternating with their values. Operations without data pass null in place of an
 * argument set. Apart from settingChanger, every method is void; outcomes arrive through the
 * observer registered at init, so init must come first. The class keeps only one field of its own,
 * the setting changer, which is built lazily. Unregister also marks the client unregistered in the
 * base class once its request has gone through.
 */
package com.bratenor.sdk.client;

import com.bratenor.sdk.common.IWefiSettingChanger;
import com.bratenor.sdk.common.RemoveProfilesType;
import com.bratenor.sdk.common.UgmDialogType;
import com.bratenor.sdk.common.WeANDSFSearchFilter;
import com.bratenor.sdk.common.WeANDSFUgmCategory;
import com.bratenor.sdk.common.WeANDSFWifiInfoRequest;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiInternalCmds;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSpocButton;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiStatEventsITF;

import java.util.ArrayList;
import java.util.List;

/**
 * The client the GUI uses: one method per engine request. Each throws WeFiNotInitializedException
 * before init or after a failed one, and WeFiInvalidClientException after Unregister; results
 * come back through the observer given to init.
 */
public class WeFiTestLevelClient extends WeFiBaseClient
{
    /**
     * Stays null until the first settingChanger call and is then reused for the life of this
     * client object; it is only read or written under the instance lock taken by settingChanger.
     */
    private IWefiSettingChanger m_settingChanger;

    /**
     * The engine's settings as this client sees them: read from the settings the engine last
     * sent, changed through requests to the engine.
     */
    public synchronized IWefiSettingChanger settingChanger()
    {
        // Because the method is synchronized, two threads calling at once cannot both see null and
        // build two changers; every caller gets the same instance.
        if (m_settingChanger == null)
        {
            // The changer keeps a reference to this client, so a setting it changes is sent as a
            // request by this client, with this client's init state and exceptions.
            m_settingChanger = new ClientSettingChanger(this);
        }
        return m_settingChanger;
    }

    /**
     * Leaves the engine; the client's requests throw WeFiInvalidClientException until the next init.
     */
    public void Unregister() throws WeFiNotInitializedException, WeFiInvalidClientException
    {
        // The request is sent first; if it throws because the client is not initialized or was
        // already rejected, setUnregistered is never reached and the client's state is left as it
        // was.
        request(WeFiRequests.UNREGISTER, null);
        // From here on the base class treats this client as unregistered, so later requests,
        // including a second Unregister, throw WeFiInvalidClientException until init runs again.
        setUnregistered();
    }

    public void QuitWeFi() throws WeFiNotInitializedException, WeFiInvalidClientException
    {
        request(WeFiRequests.QUIT_WEFI, null);
    }

    public void ForceServerTalk() throws WeFiNotInitializedException, WeFiInvalidClientException
    {
        request(WeFiRequests.FORCE_SERVER_TALK, null);
    }

    public void sendInternalCmds(WeFiInternalCmds cmd)
            throws WeFiNotInitializedException, WeFiInvalidClientException
    {
        // The command value travels under KEY_CMD; the engine tells commands apart by the
        // WeFiInternalCmds value, not by a separate request code.
        request(WeFiRequests.INTERNAL_CMD, args(KEY_CMD, cmd));
    }

    public void connect(WeFiAPInfo ap) throws WeFiNotInitializedException, WeFiInvalidClientException
    {
        request(WeFiRequests.CONNECT, args(KEY_AP, ap));
    }

    public void connectWithPassword(WeFiAPInfo ap, String password)
            throws WeFiNotInitializedException, WeFiInvalidClientException
    {
        // AP and password go in the same argument set, as KEY_AP followed by the AP and
        // KEY_PASSWORD followed by the password.
        request(WeFiRequests.CONNECT_WITH_PASSWORD, args(KEY_AP, ap, KEY_PASSWORD, password));
    }

    public void forgetAp(WeFiAPInfo ap) throws WeFiNotInitializedException, WeFiInvalidClientException
    {
        request(WeFiRequests.FORGET_AP, args(KEY_AP, ap));
    }

    public void killWeFiProcess() throws WeFiNotInitializedException, WeFiInvalidClientException
    {
        request(WeFiRequests.KILL_WEFI_PROCESS, null);
    }

    public void notifySpocClicked(WeFiSpocButton button)
            throws WeFiNotInitializedException, WeFiInvalidClientException
    {
        request(WeFiRequests.NOTIFY_SPOC_CLICKED, args(KEY_BUTTON, button));
    }

    public void scanRefresh() throws WeFiNotInitializedException, WeFiInvalidClientException
    {
        request(WeFiRequests.SCAN_REFRESH, null);
    }

    public void removeProfiles(RemoveProfilesType type)
            throws WeFiNotInitializedException, WeFiInvalidClientException
    {
        // KEY_TYPE also carries the dialog type in ugmVenueWebUpdate, so the type of value under
        // this key depends on the request code.
        request(WeFiRequests.REMOVE_PROFILES, args(KEY_TYPE, type));
    }

    public void saveRealmCredentials(String realmId, String userName, String password, boolean autoLogin)
            throws WeFiNotInitializedException, WeFiInvalidClientException
    {
        // Four key/value pairs go in one request; the boolean autoLogin is boxed to a Boolean when
        // passed to args.
        request(WeFiRequests.SAVE_REALM_CREDENTIALS,
                args(KEY_REALM, realmId, KEY_USER, userName, KEY_PASSWORD, password, KEY_AUTO_LOGIN,
                        autoLogin));
    }

    public void setAcceptTermsAutoLogin(String realmId, boolean autoLogin)
            throws WeFiNotInitializedException, WeFiInvalidClientException
    {
        request(WeFiRequests.SET_ACCEPT_TERMS_AUTO_LOGIN,
                args(KEY_REALM, realmId, KEY_AUTO_LOGIN, autoLogin));
    }

    public void sendLogMail() throws WeFiNotInitializedException, WeFiInvalidClientException
    {
        // The code sent is SEND_LOG_FILE, not a mail-specific request.
        request(WeFiRequests.SEND_LOG_FILE, null);
    }

    public void SendStatisticsEvent(WeFiStatEventsITF event)
            throws WeFiNotInitializedException, WeFiInvalidClientException
    {
        request(WeFiRequests.STATISTICS_EVENT, args(KEY_EVENT, event));
    }

    public void setUserPreference(WeFiSpotPreference preference)
            throws WeFiNotInitializedException, WeFiInvalidClientException
    {
        request(WeFiRequests.SET_USER_PREFERENCE, args(KEY_PREFERENCE, preference));
    }

    public void turnAutoModeOn() throws WeFiNotInitializedException, WeFiInvalidClientException
    {
        request(WeFiRequests.TURN_AUTO_MODE_ON, null);
    }

    public void turnAutoModeOff() throws WeFiNotInitializedException, WeFiInvalidClientException
    {
        request(WeFiRequests.TURN_AUTO_MODE_OFF, null);
    }

    public void filterScanList(List<WeFiAPInfo> aps)
            throws WeFiNotInitializedException, WeFiInvalidClientException
    {
        // The list is copied into a new ArrayList when the call is made, so later changes to the
        // caller's list do not reach the request; a null list is passed on as null, not as an
        // empty list.
        request(WeFiRequests.FILTER_WEFI_SCAN_LIST,
                args(KEY_LIST, (aps == null) ? null : new ArrayList<WeFiAPInfo>(aps)));
    }

    public void turnWiFiOn() throws WeFiNotInitializedException, WeFiInvalidClientException
    {
        request(WeFiRequests.TURN_WIFI_ON, null);
    }

    public void turnWiFiOff() throws WeFiNotInitializedException, WeFiInvalidClientException
    {
        request(WeFiRequests.TURN_WIFI_OFF, null);
    }

    public void ugmVenueWebUpdate(WeANDSFWifiInfoRequest request, WeFiApAffinity affinity, WeANDSFUgmCategory category,
            UgmDialogType type)
            throws WeFiNotInitializedException, WeFiInvalidClientException
    {
        // The parameter named request does not hide the inherited request method, because Java
        // keeps method names and variable names apart; keys and values alternate as four pairs.
        request(WeFiRequests.UGM_VENUE_WEB_UPDATE,
                args(KEY_REQUEST, request, KEY_AFFINITY, affinity, KEY_CATEGORY, category, KEY_TYPE, type));
    }

    /**
     * Clears the engine's settings back to those of a new install, quitting it when isQuitNeeded.
     */
    public void resetCache(boolean isQuitNeeded)
            throws WeFiNotInitializedException, WeFiInvalidClientException
    {
        // The quit flag rides as an argument of the reset request instead of a separate QUIT_WEFI
        // request.
        request(WeFiRequests.RESET_WEFI_CACHE, args(KEY_QUIT, isQuitNeeded));
    }

    /**
     * The state comes back through onWeFiExtendedStateReceived.
     */
    public void getWeFiExtendedState() throws WeFiNotInitializedException, WeFiInvalidClientException
    {
        request(WeFiRequests.GET_WEFI_EXTENDED_STATE, null);
    }

    public void searchNetworksInVicinity(WeANDSFSearchFilter filter)
            throws WeFiNotInitializedException, WeFiInvalidClientException
    {
        request(WeFiRequests.SEARCH_NETWORKS_IN_VICINITY, args(KEY_FILTER, filter));
    }

    public void openFile(String fileName, boolean isCopyOnly)
            throws WeFiNotInitializedException, WeFiInvalidClientException
    {
        // The file name and the copy-only flag go together under KEY_FILE and KEY_COPY_ONLY.
        request(WeFiRequests.OPEN_FILE, args(KEY_FILE, fileName, KEY_COPY_ONLY, isCopyOnly));
    }

    public void sendAllErrors() throws WeFiNotInitializedException, WeFiInvalidClientException
    {
        request(WeFiRequests.SEND_ALL_ERRORS, null);
    }

    public void setMockCellLocation(WeFiLocation location)
            throws WeFiNotInitializedException, WeFiInvalidClientException
    {
        // The location is passed as given under KEY_LOCATION; a null location is not checked here.
        request(WeFiRequests.SET_MOCK_CELL_LOCATION, args(KEY_LOCATION, location));
    }
}
