/*
 * Registers scripted captive-portal login recipes, keyed by Wi-Fi network name, in a single shared
 * instance that Create builds on first use. Construct runs the base setup and then
 * BuildSpecialCases, which calls one Add method per network. Each Add method builds one or more
 * page descriptors through WfHtmlLoginData.CreateItf. The descriptors are made from spec lists
 * (text plus a THtmlTextType that says how the text is used), form-field maps, cookie lists and
 * ordered request lists. AddLoginDataForPages then packs the descriptors into an ordered list and
 * hands it to the base class's AddLoginData under that network name.
 */
package com.bratenor.dtct.html;

import com.bratenor.lang.WfStringAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class WfHtmlLoginDataSupplierDefault extends WfHtmlLoginDataSupplierBase
{
	/**
	 * Set by the first Create call and reused by every later call.
	 */
	private static WfHtmlLoginDataSupplierDefault mSingleton = null;
	/**
	 * Named values for boolean arguments of CreateItf, one pair per flag; in each pair the NOT or
	 * DISABLED name is the true one, so INPUT_EXPECTED and WISPR_NOT_DISABLED both pass false.
	 */
	private static final boolean INPUT_NOT_EXPECTED = true;
	private static final boolean INPUT_EXPECTED = false;
	private static final boolean WISPR_DISABLED = true;
	private static final boolean WISPR_NOT_DISABLED = false;
	/**
	 * Network names used as the lookup keys given to AddLoginDataForPages; each constant is
	 * registered by exactly one Add method below.
	 */
	private static final String NORDSTROM_WIFI_NAME = "Nordstrom_Wi-Fi";
	private static final String DFW_WIFI_NAME = "attwifi";
	private static final String DIGI_WIFI_NAME = "DIGI WIFI Web Login";
	private static final String KOHL_WIFI_NAME = "Kohls Guest WiFi";
	private static final String LOWES_WIFI_NAME = "Lowes-Guest-WiFi";
	private static final String TARGET_WIFI_NAME = "Target Guest Wi-Fi";
	private static final String WESTFIELD_WIFI_NAME = "FREE Westfield WiFi";
	private static final String PEETS_WIFI_NAME = "PEETS";
	private static final String SJC_WIFI_NAME = "sjcfreewifi";
	private static final String MACYS_WIFI_NAME = "Macysfreewifi";
	private static final String SIMON_WIFI_NAME = "SIMON WiFi";
	private static final String CABLEVISION_NAME = "optimumwifi";
	private static final String BRIGHT_HOUSE_NAME = "Bright House Networks";
	private static final String CABLE_WIFI_NAME = "CableWiFi";
	private static final String ORANGE_NAME = "orange";
	private static final String CHANGI_WIFI_NAME = "#WiFi@Changi";
	private static final String VODAFONE_WIFI_NAME = "Vodafone Wi-Fi";
	private static final String WIRELESS_SG_NAME = "Wireless@SG";
	/**
	 * Typed null placeholders, so each CreateItf argument list shows which slot is unused and
	 * still matches the parameter type.
	 */
	private static final WfHtmlLoginNetworkSelelctionLabelIteratorItf nullItf = null;
	private static final HashMap<WfStringAdapter, WfHtmlLoginDataSpecList> nullValuesData = null;
	private static final WfHtmlLoginDataSpecList nullUrlData = null;
	private static final ArrayList<WfHtmlLoginDataSpecList> nullCookiesData = null;
	private static final ArrayList<WfHttpRequestData> nullAjaxData = null;
	private static final WfHtmlLoginDataItf nullLoginData = null;
	/**
	 * Credential-use status for most descriptors; only the two pages built by OrangeDataPage1 and
	 * DigiWifiDataPage1And2 pass CUS_CREDS_STILL_IN_USE instead.
	 */
	private static final THtmlLoginCredsUseStatus defCredsUse = THtmlLoginCredsUseStatus.CUS_NO_CREDS;

	/**
	 * Builds the instance and fills it only when none exists yet; later calls return the same
	 * object without running Construct again.
	 */
	public static WfHtmlLoginDataSupplierDefault Create()
	{
		if(mSingleton == null)
		{
			mSingleton = new WfHtmlLoginDataSupplierDefault();
			// Construct is called after the constructor returns, so the overridden setup runs on a
			// fully built object rather than from inside a constructor.
			mSingleton.Construct();
		}
		return mSingleton;
	}

	/**
	 * Left empty so that all setup goes through Construct, which Create calls.
	 */
	protected WfHtmlLoginDataSupplierDefault()
	{
	}

	@Override
	protected void Construct()
	{
		// The base setup has to run before BuildSpecialCases, so every special case is registered
		// after it.
		super.Construct();
		BuildSpecialCases();
	}

	/**
	 * Gives a spec list that starts with one item; callers extend it with AddItem when a value is
	 * built from several parts.
	 */
	private WfHtmlLoginDataSpecList OneItemList(String text, THtmlTextType type)
	{
		return WfHtmlLoginDataSpecList.CreateOneItemList(text, type);
	}
	
	/**
	 * Returns a new, growable list, so a caller can append more cookies after the first.
	 */
	private ArrayList<WfHtmlLoginDataSpecList> OneCookieArray(WfHtmlLoginDataSpecList cookie)
	{
		ArrayList<WfHtmlLoginDataSpecList> arr = new ArrayList<WfHtmlLoginDataSpecList>();
		arr.add(cookie);
		return arr;
	}

	/**
	 * NordstromAjaxData relies on getting a new list it can append to, just as with the cookie
	 * helper.
	 */
	private ArrayList<WfHttpRequestData> OneAjaxRequestArray(WfHttpRequestData request)
	{
		ArrayList<WfHttpRequestData> arr = new ArrayList<WfHttpRequestData>();
		arr.add(request);
		return arr;
	}

	/**
	 * A single-page recipe: the other five slots are null, so AddLoginDataForPages stores a list
	 * of one descriptor.
	 */
	private void AddCablevisionData()
	{
		// page1: click the link with code "manual_signin"
		WfHtmlLoginDataItf loginDataPage1 =
		WfHtmlLoginData.CreateItf("", "manual_signin", "", "", TLinkLabelType.LLT_TEXT_LABEL, "", "", nullUrlData, INPUT_EXPECTED, nullItf, nullValuesData, nullCookiesData, WISPR_NOT_DISABLED, nullAjaxData, defCredsUse);

		AddLoginDataForPages(CABLEVISION_NAME, 
		loginDataPage1, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	private void AddBrighthouseData()
	{
		// page1: click link with text "Log In", on page2 expect text such as "Pay Per Use"
		WfHtmlLoginDataItf loginDataPage1 =
		WfHtmlLoginData.CreateItf("", "", "", "Log In", TLinkLabelType.LLT_TEXT_LABEL, "Pay Per Use", "", nullUrlData, INPUT_EXPECTED, nullItf, nullValuesData, nullCookiesData, WISPR_NOT_DISABLED, nullAjaxData, defCredsUse);

		AddLoginDataForPages(BRIGHT_HOUSE_NAME, 
		loginDataPage1, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	/**
	 * The iterator is given four pairs of network name and selection label, in the order added,
	 * for a portal whose selection links are images (LLT_IMAGE_LABEL).
	 */
	private void AddCablewifiData()
	{
		WfHtmlLoginNetworkSelelctionLabelIterator iterator = WfHtmlLoginNetworkSelelctionLabelIterator.Create();
		
		iterator.AddNetworkSelectionLabel("optimumwifi", "optimum");
		iterator.AddNetworkSelectionLabel("xfinitywifi", "comcast");
		iterator.AddNetworkSelectionLabel("TWCWiFi", "timewarner");
		iterator.AddNetworkSelectionLabel("bright house networks", "brighthouse");
		
		// Upcast to the iterator interface that CreateItf takes in its tenth slot.
		WfHtmlLoginNetworkSelelctionLabelIteratorItf itf = iterator;
		
		WfHtmlLoginDataItf loginDataPage1 =
		WfHtmlLoginData.CreateItf("", "", "", "", TLinkLabelType.LLT_IMAGE_LABEL, "Welcome!", "", nullUrlData, INPUT_EXPECTED, itf, nullValuesData, nullCookiesData, WISPR_NOT_DISABLED, nullAjaxData, defCredsUse);

		AddLoginDataForPages(CABLE_WIFI_NAME, 
		loginDataPage1, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	/**
	 * Fills three named form fields with fixed literal values; the portal needs no URL spec,
	 * cookies or requests.
	 */
	private void AddSimonData()
	{
		HashMap<WfStringAdapter, WfHtmlLoginDataSpecList> suppliedFieldValues = new HashMap<WfStringAdapter, WfHtmlLoginDataSpecList>();
		suppliedFieldValues.put(WfStringAdapter.Create("firstName"), OneItemList("John", THtmlTextType.HTT_LITERAL));
		suppliedFieldValues.put(WfStringAdapter.Create("lastName"), OneItemList("Doe", THtmlTextType.HTT_LITERAL));
		suppliedFieldValues.put(WfStringAdapter.Create("optOutOffers"), OneItemList("on", THtmlTextType.HTT_LITERAL));
		
		WfHtmlLoginDataItf loginDataPage1 =
		WfHtmlLoginData.CreateItf("", "", "", "", TLinkLabelType.LLT_TEXT_LABEL, "", "", nullUrlData, INPUT_EXPECTED, nullItf, suppliedFieldValues, nullCookiesData, WISPR_NOT_DISABLED, nullAjaxData, defCredsUse);

		AddLoginDataForPages(SIMON_WIFI_NAME, 
		loginDataPage1, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	/**
	 * The only descriptor that sets the seventh CreateItf argument, a fixed query-string-like
	 * literal; all other slots hold empty text or null placeholders.
	 */
	private void AddMacysData()
	{
		WfHtmlLoginDataItf loginDataPage1 =
		WfHtmlLoginData.CreateItf("",
		"", "", "", TLinkLabelType.LLT_TEXT_LABEL, "", "swsessioncookie=&swcaller=http%3A%2F%2Fcdn-test.wifi.ais.co.th%2test.html&swaction=1", nullUrlData, INPUT_EXPECTED, nullItf, nullValuesData, nullCookiesData, WISPR_NOT_DISABLED, nullAjaxData, defCredsUse);
		
		AddLoginDataForPages(MACYS_WIFI_NAME, 
		loginDataPage1, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	/**
	 * Page one is recognised by its marker text, and the redirection URL is a fixed relative path
	 * given as a literal.
	 */
	private void AddSjcData()
	{
		WfHtmlLoginDataItf loginDataPage1 =
		WfHtmlLoginData.CreateItf("Redirecting",
		"", "", "", TLinkLabelType.LLT_TEXT_LABEL, "", "", OneItemList("/user/_allowguest.jsp", THtmlTextType.HTT_LITERAL), WISPR_DISABLED, nullItf, nullValuesData, nullCookiesData, WISPR_NOT_DISABLED, nullAjaxData, defCredsUse);
		
		AddLoginDataForPages(SJC_WIFI_NAME, 
		loginDataPage1, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	/**
	 * Two pages, each found by its own marker text; page two reads its URL from the quoted text
	 * after the marker instead of using a literal.
	 */
	private void AddPeetsData()
	{		
		WfHtmlLoginDataItf loginDataPage1 =
		WfHtmlLoginData.CreateItf("TERMS OF SERVICE",
		"", "", "", TLinkLabelType.LLT_TEXT_LABEL, "", "", OneItemList("success.html", THtmlTextType.HTT_LITERAL), WISPR_DISABLED, nullItf, nullValuesData, nullCookiesData, WISPR_NOT_DISABLED, nullAjaxData, defCredsUse);

		WfHtmlLoginDataItf loginDataPage2 =
		WfHtmlLoginData.CreateItf("logged", "", "", "", TLinkLabelType.LLT_TEXT_LABEL, "", "", OneItemList("= initRequest(", THtmlTextType.HTT_QUOTED_FOLLOWING_HTML_TEXT), WISPR_DISABLED, nullItf, nullValuesData, nullCookiesData, WISPR_NOT_DISABLED, nullAjaxData, defCredsUse);
		
		AddLoginDataForPages(PEETS_WIFI_NAME, 
		loginDataPage1, loginDataPage2, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	/**
	 * Three pages, each with marker text beginning with pageTitle:; pages one and three read the
	 * quoted text after the same marker, and page two uses a different marker.
	 */
	private void AddWestfieldData()
	{
		WfHtmlLoginDataItf loginDataPage1 =
		WfHtmlLoginData.CreateItf("pageTitle:Preroll",
		"", "", "", TLinkLabelType.LLT_TEXT_LABEL, "", "", OneItemList("window.location.href = ", THtmlTextType.HTT_QUOTED_FOLLOWING_HTML_TEXT), WISPR_DISABLED, nullItf, nullValuesData, nullCookiesData, WISPR_NOT_DISABLED, nullAjaxData, defCredsUse);
		
		WfHtmlLoginDataItf loginDataPage2 =
		WfHtmlLoginData.CreateItf("pageTitle:Home Mobile",
		"", "", "", TLinkLabelType.LLT_TEXT_LABEL, "", "", OneItemList("();\" target=\"\" href=", THtmlTextType.HTT_QUOTED_FOLLOWING_HTML_TEXT), WISPR_DISABLED, nullItf, nullValuesData, nullCookiesData, WISPR_NOT_DISABLED, nullAjaxData, defCredsUse);

		WfHtmlLoginDataItf loginDataPage3 =
		WfHtmlLoginData.CreateItf("pageTitle:Click Capture",
		"", "", "", TLinkLabelType.LLT_TEXT_LABEL, "", "", OneItemList("window.location.href = ", THtmlTextType.HTT_QUOTED_FOLLOWING_HTML_TEXT), WISPR_DISABLED, nullItf, nullValuesData, nullCookiesData, WISPR_NOT_DISABLED, nullAjaxData, defCredsUse);
	
		AddLoginDataForPages(WESTFIELD_WIFI_NAME, 
		loginDataPage1, loginDataPage2, loginDataPage3, nullLoginData, nullLoginData, nullLoginData);
	}

	/**
	 * First scripted request: a POST to a fixed relative path with a fixed form-encoded body.
	 */
	private WfHttpRequestData Nordstrom1stAjaxRequest()
	{
		WfHtmlLoginDataSpecList url = OneItemList("/user_action", THtmlTextType.HTT_LITERAL);
		WfHtmlLoginDataSpecList postMessage = OneItemList("name=page_load&page=Welcome+Page", THtmlTextType.HTT_LITERAL);
		WfHttpRequestData request = WfHttpRequestData.Create(THttpRequestMethod.HRM_POST, url, postMessage, nullCookiesData);
		return request;
	}

	private WfHttpRequestData Nordstrom2ndAjaxRequest()
	{
		WfHtmlLoginDataSpecList url = OneItemList("/auth?", THtmlTextType.HTT_LITERAL);
		// The second item is appended after the literal path. It takes the text that follows a
		// question mark, up to the end of the searched string, so the path is made of two parts.
		url.AddItem("?", THtmlTextType.HTT_FOLLOWING_URL_TEXT_TO_END_OF_SEARCHED_STRING);
		// The body is an empty literal here, while the GET in Nordstrom3rdAjaxRequest passes null
		// as its body.
		WfHtmlLoginDataSpecList postMessage = OneItemList("", THtmlTextType.HTT_LITERAL);
		WfHttpRequestData request = WfHttpRequestData.Create(THttpRequestMethod.HRM_POST, url, postMessage, nullCookiesData);
		return request;
	}

	private WfHttpRequestData Nordstrom3rdAjaxRequest()
	{
		// The URL is the quoted, URL-decoded text after this marker, read from the response text,
		// so this request gets its target from earlier traffic and not from a literal.
		WfHtmlLoginDataSpecList url = OneItemList("1:\"auth_url\":", THtmlTextType.HTT_QUOTED_FOLLOWING_AJAX_TEXT_URL_DECODE);
		WfHtmlLoginDataSpecList postMessage = null;
		WfHttpRequestData request = WfHttpRequestData.Create(THttpRequestMethod.HRM_GET, url, postMessage, nullCookiesData);
		return request;
	}

	private WfHttpRequestData Nordstrom4thAjaxRequest()
	{
		WfHtmlLoginDataSpecList url = OneItemList("http://public.wifiops.io/online_check.js", THtmlTextType.HTT_LITERAL);
		WfHtmlLoginDataSpecList postMessage = OneItemList("", THtmlTextType.HTT_LITERAL);
		WfHttpRequestData request = WfHttpRequestData.Create(THttpRequestMethod.HRM_GET, url, postMessage, nullCookiesData);
		return request;
	}

	/**
	 * Returns the four requests in order: the list starts with the first, and the second, third
	 * and fourth are appended after it.
	 */
	private ArrayList<WfHttpRequestData> NordstromAjaxData()
	{
		WfHttpRequestData request1 = Nordstrom1stAjaxRequest();
		WfHttpRequestData request2 = Nordstrom2ndAjaxRequest();
		WfHttpRequestData request3 = Nordstrom3rdAjaxRequest();
		WfHttpRequestData request4 = Nordstrom4thAjaxRequest();
		
		ArrayList<WfHttpRequestData> ajaxRequests = OneAjaxRequestArray(request1);
		
		ajaxRequests.add(request2);
		ajaxRequests.add(request3);
		ajaxRequests.add(request4);
		
		return ajaxRequests;
	}

	private void AddNordstromData()
	{
		// The redirection URL comes from the quoted, URL-decoded text after this marker in the
		// response, using the same text type as the third request's URL.
		WfHtmlLoginDataSpecList redirectionUrl = OneItemList("1:\"redirect\":", THtmlTextType.HTT_QUOTED_FOLLOWING_AJAX_TEXT_URL_DECODE);
		ArrayList<WfHttpRequestData> ajaxData = NordstromAjaxData();
		
		WfHtmlLoginDataItf loginDataPage1 =
		WfHtmlLoginData.CreateItf("Nordstrom is pleased",
		"", "", "", TLinkLabelType.LLT_TEXT_LABEL, "", "", redirectionUrl, INPUT_EXPECTED, nullItf, nullValuesData, nullCookiesData, WISPR_NOT_DISABLED, ajaxData, defCredsUse);

		AddLoginDataForPages(NORDSTROM_WIFI_NAME, 
		loginDataPage1, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}
	
	private void AddDfwData()
	{
		// The redirection spec has two items of the same quoted-text type, each with its own
		// marker.
		WfHtmlLoginDataSpecList redirectionUrl = OneItemList("var fbUrl = 'http://'+window.location.host+", THtmlTextType.HTT_QUOTED_FOLLOWING_HTML_TEXT);
		redirectionUrl.AddItem("var configString = ", THtmlTextType.HTT_QUOTED_FOLLOWING_HTML_TEXT);
		
		WfHtmlLoginDataItf loginDataPage1 =
		WfHtmlLoginData.CreateItf("By clicking on Get Connected I accept",
		"", "", "", TLinkLabelType.LLT_TEXT_LABEL, "", "", redirectionUrl, WISPR_DISABLED, nullItf, nullValuesData, nullCookiesData, WISPR_NOT_DISABLED, nullAjaxData, defCredsUse);

		AddLoginDataForPages(DFW_WIFI_NAME, 
		loginDataPage1, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	private void AddTargetData()
	{
		// The middle two items sit between the start and end markers of a conditional sequence: a
		// URL-decoded value after switch_url=, then a fixed literal URL.
		WfHtmlLoginDataSpecList redirectionUrl = OneItemList("", THtmlTextType.HTT_START_CONDITIONAL_SEQUENCE);
		redirectionUrl.AddItem("switch_url=", THtmlTextType.HTT_FOLLOWING_URL_TEXT_URL_DECODE);
		redirectionUrl.AddItem("http://m.target.com/spot/in-store-wifi/landing", THtmlTextType.HTT_LITERAL);
		redirectionUrl.AddItem("", THtmlTextType.HTT_END_CONDITIONAL_SEQUENCE);
		
		WfHtmlLoginDataItf loginDataPage1 =
		WfHtmlLoginData.CreateItf("By connecting you accept",
		"", "", "", TLinkLabelType.LLT_TEXT_LABEL, "", "", redirectionUrl, WISPR_DISABLED, nullItf, nullValuesData, nullCookiesData, WISPR_NOT_DISABLED, nullAjaxData, defCredsUse);

		AddLoginDataForPages(TARGET_WIFI_NAME, 
		loginDataPage1, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	/**
	 * Shared by two networks. Each call creates new spec lists and a new map, so the two
	 * registrations never share the same objects.
	 */
	private WfHtmlLoginDataItf LowesAndKohlLoginData()
	{
		WfHtmlLoginDataSpecList formInputQv = OneItemList("Qv=", THtmlTextType.HTT_PARAMETER_FOLLOWING_URL_TEXT);
		// The hs_server value uses the question-mark-delimited text type, and the same key feeds
		// both this field and the middle of the form action.
		WfHtmlLoginDataSpecList formInputHsServer = OneItemList("hs_server=", THtmlTextType.HTT_FOLLOWING_URL_TEXT_QUESTION_DELIMITER);
		// The form action is built from three items in order: a literal scheme prefix, the
		// hs_server value, then a literal port and script path.
		WfHtmlLoginDataSpecList formAction = OneItemList("http://", THtmlTextType.HTT_LITERAL);
		formAction.AddItem("hs_server=", THtmlTextType.HTT_FOLLOWING_URL_TEXT_QUESTION_DELIMITER);
		formAction.AddItem(":880/cgi-bin/hslogin.cgi", THtmlTextType.HTT_LITERAL);

		//set values to input elements and form action
		HashMap<WfStringAdapter, WfHtmlLoginDataSpecList> suppliedFieldValues = new HashMap<WfStringAdapter, WfHtmlLoginDataSpecList>();
		// Keys name form inputs by their field name, plus the special key action, which overrides
		// the form's target.
		suppliedFieldValues.put(WfStringAdapter.Create("f_Qv"), formInputQv);
		suppliedFieldValues.put(WfStringAdapter.Create("f_hs_server"), formInputHsServer);
		suppliedFieldValues.put(WfStringAdapter.Create("action"), formAction);
		
		WfHtmlLoginDataItf loginData =
		WfHtmlLoginData.CreateItf("Lowe's Customer Wi-Fi Main Page",
		"", "", "", TLinkLabelType.LLT_TEXT_LABEL, "", "", nullUrlData, INPUT_EXPECTED, nullItf, suppliedFieldValues, nullCookiesData, WISPR_NOT_DISABLED, nullAjaxData, defCredsUse);
		
		return loginData;
	}

	/**
	 * Registers the shared descriptor as the only page for this network.
	 */
	private void AddLowesData()
	{
		WfHtmlLoginDataItf loginDataPage1= LowesAndKohlLoginData();
		AddLoginDataForPages(LOWES_WIFI_NAME, 
		loginDataPage1, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	/**
	 * Same recipe as AddLowesData, under a different network name.
	 */
	private void AddKohlData()
	{
		WfHtmlLoginDataItf loginDataPage1= LowesAndKohlLoginData();
		AddLoginDataForPages(KOHL_WIFI_NAME, 
		loginDataPage1, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	/**
	 * This page sets the credential-use status to CUS_CREDS_STILL_IN_USE, passes WISPR_DISABLED in
	 * the thirteenth slot and gives a redirection spec.
	 */
	private WfHtmlLoginDataItf OrangeDataPage1()
	{
		WfHtmlLoginDataSpecList redirectionUrl = OneItemList("window.location.href=", THtmlTextType.HTT_QUOTED_FOLLOWING_HTML_TEXT);
		// An empty-text item of parameter type is added after the quoted URL read from the page.
		redirectionUrl.AddItem("", THtmlTextType.HTT_PARAMETER_FOLLOWING_URL_TEXT);

		WfHtmlLoginDataItf loginData =
		WfHtmlLoginData.CreateItf("window.location.href=\"http",
		"", "", "", TLinkLabelType.LLT_TEXT_LABEL, "", "", redirectionUrl, INPUT_EXPECTED, nullItf, nullValuesData, nullCookiesData, WISPR_DISABLED, nullAjaxData, THtmlLoginCredsUseStatus.CUS_CREDS_STILL_IN_USE);
		return loginData;
	}

	/**
	 * Page two is recognised by the field's name attribute in the HTML and fills that field with
	 * the literal 0.
	 */
	private WfHtmlLoginDataItf OrangeDataPage2()
	{		
		WfHtmlLoginDataSpecList operatorId = OneItemList("0", THtmlTextType.HTT_LITERAL);
		HashMap<WfStringAdapter, WfHtmlLoginDataSpecList> suppliedFieldValues = new HashMap<WfStringAdapter, WfHtmlLoginDataSpecList>();
		// The map filled here is the one handed to CreateItf below.
		suppliedFieldValues.put(WfStringAdapter.Create("operatorsList"), operatorId);
		
		WfHtmlLoginDataItf loginData =
		WfHtmlLoginData.CreateItf("name=\"operatorsList\"",
		"", "", "", TLinkLabelType.LLT_TEXT_LABEL, "", "", nullUrlData, INPUT_EXPECTED, nullItf, suppliedFieldValues, nullCookiesData, WISPR_DISABLED, nullAjaxData, defCredsUse);
		return loginData;
	}

	/**
	 * Pages are stored in the order passed: OrangeDataPage1 first, OrangeDataPage2 second.
	 */
	private void AddOrangeData()
	{
		WfHtmlLoginDataItf loginDataPage1= OrangeDataPage1();
		WfHtmlLoginDataItf loginDataPage2= OrangeDataPage2();
		
		AddLoginDataForPages(ORANGE_NAME, 
		loginDataPage1, loginDataPage2, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	private void AddChangiData()
	{		
		// The buttonClicked field gets a fixed literal, and the form action is the parameter value
		// found after switch_url= in the URL text.
		WfHtmlLoginDataSpecList formInputButtonClicked = OneItemList("4", THtmlTextType.HTT_LITERAL);
		WfHtmlLoginDataSpecList formAction = OneItemList("switch_url=", THtmlTextType.HTT_PARAMETER_FOLLOWING_URL_TEXT);

		HashMap<WfStringAdapter, WfHtmlLoginDataSpecList> suppliedFieldValues = new HashMap<WfStringAdapter, WfHtmlLoginDataSpecList>();
		suppliedFieldValues.put(WfStringAdapter.Create("buttonClicked"), formInputButtonClicked);
		suppliedFieldValues.put(WfStringAdapter.Create("action"), formAction);

		// The cookie is built from three items in order: a literal name prefix, the value after
		// redirect= in the URL text, and a literal attribute suffix.
		WfHtmlLoginDataSpecList cookie = OneItemList("redirect=", THtmlTextType.HTT_LITERAL);
		cookie.AddItem("redirect=", THtmlTextType.HTT_PARAMETER_FOLLOWING_URL_TEXT);
		cookie.AddItem(";secure", THtmlTextType.HTT_LITERAL);
		
		// A single cookie is wrapped in a list because CreateItf takes a list of cookie specs.
		ArrayList<WfHtmlLoginDataSpecList> cookies = OneCookieArray(cookie);
		
		WfHtmlLoginDataItf loginDataPage1 =
		WfHtmlLoginData.CreateItf("I have read and understood the",
		"", "", "", TLinkLabelType.LLT_TEXT_LABEL, "", "", nullUrlData, INPUT_EXPECTED, nullItf, suppliedFieldValues, cookies, WISPR_NOT_DISABLED, nullAjaxData, defCredsUse);
		
		AddLoginDataForPages(CHANGI_WIFI_NAME, 
		loginDataPage1, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	private void AddVodafoneData()
	{
		// Four form fields get fixed placeholder literals, and the page needs no marker text.
		HashMap<WfStringAdapter, WfHtmlLoginDataSpecList> suppliedFieldValues = new HashMap<WfStringAdapter, WfHtmlLoginDataSpecList>();
		suppliedFieldValues.put(WfStringAdapter.Create("FirstName"), OneItemList("John", THtmlTextType.HTT_LITERAL));
		suppliedFieldValues.put(WfStringAdapter.Create("LastName"), OneItemList("Doe", THtmlTextType.HTT_LITERAL));
		suppliedFieldValues.put(WfStringAdapter.Create("Email"), OneItemList("my_email@some_domain.com", THtmlTextType.HTT_LITERAL));
		suppliedFieldValues.put(WfStringAdapter.Create("MSISDN"), OneItemList("0700123456", THtmlTextType.HTT_LITERAL));//numeric string without spaces
		
		WfHtmlLoginDataItf loginDataPage1 =
		WfHtmlLoginData.CreateItf("",
		"", "", "", TLinkLabelType.LLT_TEXT_LABEL, "", "", nullUrlData, INPUT_EXPECTED, nullItf, suppliedFieldValues, nullCookiesData, WISPR_NOT_DISABLED, nullAjaxData, defCredsUse);
		
		AddLoginDataForPages(VODAFONE_WIFI_NAME, 
		loginDataPage1, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	/**
	 * One descriptor stands for both pages, matched by the same marker text, but AddDigiWifiData
	 * registers it only in the first slot.
	 */
	private WfHtmlLoginDataItf DigiWifiDataPage1And2()
	{
		WfHtmlLoginDataSpecList redirectionUrl = OneItemList("window.location.href=", THtmlTextType.HTT_QUOTED_FOLLOWING_HTML_TEXT);
		// Both WISPR_DISABLED slots are set here, and credential use is CUS_CREDS_STILL_IN_USE.
		WfHtmlLoginDataItf loginData =
		WfHtmlLoginData.CreateItf("//-->",
		"", "", "", TLinkLabelType.LLT_TEXT_LABEL, "", "", redirectionUrl, WISPR_DISABLED, nullItf, nullValuesData, nullCookiesData, WISPR_DISABLED, nullAjaxData, THtmlLoginCredsUseStatus.CUS_CREDS_STILL_IN_USE);
		return loginData;
	}

	private void AddDigiWifiData()
	{
		WfHtmlLoginDataItf loginDataPage1And2= DigiWifiDataPage1And2();
		AddLoginDataForPages(DIGI_WIFI_NAME, 
		loginDataPage1And2, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	private void AddWirelessSgData()
	{
		HashMap<WfStringAdapter, WfHtmlLoginDataSpecList> suppliedFieldValues = new HashMap<WfStringAdapter, WfHtmlLoginDataSpecList>();
		// The action key overrides the form target with a relative literal, and networks takes its
		// value from the username-domain text type with empty text.
		suppliedFieldValues.put(WfStringAdapter.Create("action"), OneItemList("controller.jsp", THtmlTextType.HTT_LITERAL));
		suppliedFieldValues.put(WfStringAdapter.Create("networks"), OneItemList("", THtmlTextType.HTT_USERNAME_DOMAIN));
		WfHtmlLoginDataItf loginDataPage1 =
		WfHtmlLoginData.CreateItf("/m1/css/tmnetstyle.css",
		"", "", "", TLinkLabelType.LLT_TEXT_LABEL, "", "", nullUrlData, INPUT_EXPECTED, nullItf, suppliedFieldValues, nullCookiesData, WISPR_NOT_DISABLED, nullAjaxData, defCredsUse);
		
		// Adds rememberme with the checkbox-ignore type to the same map instance that was passed
		// for page one; that map is then passed again for page two.
		suppliedFieldValues.put(WfStringAdapter.Create("rememberme"), OneItemList("", THtmlTextType.HTT_CHECKBOX_IGNORE));		
		
		WfHtmlLoginDataItf loginDataPage2 =
		WfHtmlLoginData.CreateItf("existing subscriber?",
		"", "", "", TLinkLabelType.LLT_TEXT_LABEL, "", "", nullUrlData, INPUT_EXPECTED, nullItf, suppliedFieldValues, nullCookiesData, WISPR_NOT_DISABLED, nullAjaxData, defCredsUse);
		
		AddLoginDataForPages(WIRELESS_SG_NAME, 
		loginDataPage1, loginDataPage2, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
	}

	/**
	 * Packs up to six page descriptors in order and registers them under the network name.
	 */
	protected void AddLoginDataForPages(String ssid, WfHtmlLoginDataItf page1LoginData, 
										WfHtmlLoginDataItf page2LoginData, 
										WfHtmlLoginDataItf page3LoginData, 
										WfHtmlLoginDataItf page4LoginData, 
										WfHtmlLoginDataItf page5LoginData,
										WfHtmlLoginDataItf page6LoginData)
	{
		ArrayList<WfHtmlLoginDataItf> loginDataArray = new ArrayList<WfHtmlLoginDataItf>();
		
		// pages are added in order, stopping at the first missing one
		if(page1LoginData != null)
		{
			loginDataArray.add(page1LoginData);
			if(page2LoginData != null)
			{
				loginDataArray.add(page2LoginData);
				if(page3LoginData != null)
				{
					loginDataArray.add(page3LoginData);
					if(page4LoginData != null)
					{
						loginDataArray.add(page4LoginData);
						if(page5LoginData != null)
						{
							loginDataArray.add(page5LoginData);
							if(page6LoginData != null)
							{
								loginDataArray.add(page6LoginData);
							}
						}
					}
				}
			}
		}
		// The list is handed on even when it is empty.
		AddLoginData(ssid, loginDataArray);
	}

	/**
	 * Registers all eighteen special-case networks, one Add call each, in this fixed order.
	 */
	@Override
	public void BuildSpecialCases()
	{
		AddCablevisionData();
		AddBrighthouseData();
		AddCablewifiData();
		AddSimonData();

		AddMacysData();
		AddSjcData();
		AddPeetsData();
		AddWestfieldData();
		
		AddNordstromData();
		AddDfwData();
		AddTargetData();
		AddLowesData();
		AddKohlData();
		AddOrangeData();
		AddChangiData();
		AddVodafoneData();
		AddDigiWifiData();
		AddWirelessSgData();
	}
}
