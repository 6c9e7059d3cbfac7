/*
 * Holds string constants in one place: a default server host and path, seven file names each
 * paired with a directory path, and a long set of key names. Most key values equal their field
 * names. Other code can refer to these names instead of repeating the literals. All fields are
 * static and final, so there is no mutable state and no call order to keep.
 */
package com.bratenor.conf;

/**
 * The class has no methods or instance fields. Every member is a public static final String
 * initialised from a literal, so each is a compile-time constant that Java copies into any class
 * referencing it. A changed value reaches those classes only once they are recompiled.
 */
public class WfConfStr
{
    /**
     * Host and path are separate values, so anything building a full address must join them. The
     * path already starts with a slash, so host + path needs no added separator.
     */
    public static final String mDefaultServerHost = "clients.wifi.example";
    public static final String mDefaultServerPath = "/remoting/HessianService";
    /**
     * Each file name is followed by its path constant, and the pair shares a stem (mPreferences,
     * mRuntime and so on). The paths start with a slash and end without one, so appending a file
     * name needs a separator between them.
     */
    public static final String mPreferencesFile = "preferences.ini";
    public static final String mPreferencesPath = "/wefi/preferences";
    public static final String mRuntimeFile = "runtime.ini";
    public static final String mRuntimePath = "/wefi/runtime";
    /**
     * This name ends in .bin, as do the white and premium names below, while the other four file
     * names end in .ini.
     */
    public static final String mWeFiParamsFile = "wefi_params.bin";
    public static final String mWeFiParamsPath = "/wefi/confidential";
    public static final String mInstallParamsFile = "install_params.ini";
    public static final String mInstallParamsPath = "/wefi/install_params";
    public static final String mGeneralFile = "general.ini";
    public static final String mGeneralPath = "/wefi/general";
    public static final String mWhiteFile = "white.bin";
    public static final String mWhitePath = "/wefi/white";
    public static final String mPremiumFile = "premium.bin";
    public static final String mPremiumPath = "/wefi/premium";

    /**
     * From here on each value is usually the field name spelled out, so a key can be found by
     * searching for either. The exceptions are noted where they occur.
     */
    public static final String id = "id";
    public static final String name = "name";
    public static final String enabled = "enabled";
    public static final String forgot_password = "forgot_password";
    public static final String policy = "policy";
    public static final String behavior = "behavior";
    /**
     * The value differs from the field name: mobile holds "mobile_hotspot", so a search for the
     * literal "mobile" will not find this key.
     */
    public static final String mobile = "mobile_hotspot";
    public static final String other = "other";
    public static final String none = "none";
    public static final String open = "open";
    public static final String customization = "customization";
    public static final String findwifi = "findwifi";
    public static final String favorite = "favorite";

    public static final String time  = "time";
    public static final String timestamp = "timestamp";
    public static final String until = "until";
    public static final String latitude = "latitude";
    public static final String longitude = "longitude";
    public static final String accuracy = "accuracy";
    public static final String account_edit = "account_edit";
    public static final String uxt = "uxt";

    public static final String account_create = "account_create";
    public static final String connect = "connect";
    public static final String connect_wifi = "connect_wifi";
    public static final String connect_cell = "connect_cell";
    public static final String group = "group";
    public static final String groups = "groups";
    /**
     * cell_id_min and cell_id_max, like rssi_min and rssi_max below, come in min and max pairs.
     * Only the key names are fixed here, not any order or range between the values they label.
     */
    public static final String cell_id_min = "cell_id_min";
    public static final String cell_id_max = "cell_id_max";
    public static final String recharge = "recharge";
    public static final String balance = "balance";
    /**
     * balance_prefix, balance_suffix and balance_tag, like login_prefix and login_suffix further
     * down, are separate keys sharing a stem, so renaming the stem means changing each value.
     */
    public static final String balance_prefix = "balance_prefix";
    public static final String balance_suffix = "balance_suffix";
    public static final String balance_tag = "balance_tag";
    public static final String login_prefix = "login_prefix";
    public static final String login_suffix = "login_suffix";
    public static final String cell_plmn = "cell_plmn";
    public static final String has_credentials = "has_credentials";
    public static final String non_public = "non_public";
    public static final String deny = "deny";
    public static final String ask = "ask";

    public static final String home = "home";
    public static final String work = "work";
    public static final String wespot = "wespot";
    public static final String wifi = "wifi";
    public static final String cell = "cell";
    public static final String rssi_min = "rssi_min";
    public static final String rssi_max = "rssi_max";
    public static final String max_size_bytes = "max_size_bytes";
    public static final String max_items = "max_items";
    public static final String max_age_hours = "max_age_hours";
    /**
     * The value keeps the capital L of the field name. Because String equality in Java is
     * case-sensitive, "file_age_limit" would not match this key.
     */
    public static final String file_age_Limit = "file_age_Limit";
    public static final String conn_filter = "conn_filter";
    public static final String user_conn_filter = "user_conn_filter";
    public static final String premium = "premium";
    public static final String prohibited_ssids = "prohibited_ssids";
    public static final String floodgate = "floodgate";
    public static final String ap_selection = "ap_selection";
    public static final String max_sess_minutes = "max_sess_minutes";
    public static final String session_grace = "session_grace";
    /**
     * These two keys share the prefix "blacklist_limited_duration_" and differ only in their last
     * word. The _secs ending is part of the key text, not a conversion.
     */
    public static final String blacklist_limited_duration_secs = "blacklist_limited_duration_secs";
    public static final String blacklist_limited_duration_type = "blacklist_limited_duration_type";

    public static final String score_ratio = "score_ratio";
    public static final String interval = "interval";
    public static final String support = "support";
    public static final String url = "url";
    public static final String captive = "captive";
    public static final String host = "host";
    public static final String path = "path";
    public static final String port = "port";
    public static final String type = "type";
    public static final String sites = "sites";
    public static final String spots = "spots";
    public static final String providers = "providers";
    public static final String realms = "realms";
    public static final String cnc = "cnc";
    public static final String inet_test = "inet_test";
    public static final String wifi_control = "wifi_control";

    public static final String traffic_reduction = "traffic_reduction";
    public static final String bandwidth = "bandwidth";
    public static final String bandwidth_duration = "bandwidth_duration";
    public static final String bandwidth_skip = "bandwidth_skip";
    public static final String bandwidth_rssi = "bandwidth_rssi";
    public static final String bandwidth_url_cell = "bandwidth_url_cell";
    public static final String bandwidth_url_wifi = "bandwidth_url_wifi";
    public static final String bandwidth_url_static = "bandwidth_url_static";
    public static final String latency_host = "latency_host";

    public static final String reason = "reason";
    public static final String sim = "sim";
    public static final String carrier = "carrier";

    public static final String enc_mode = "enc_mode";
    public static final String enabled_locally = "enabled_locally";
    public static final String last_server = "last_server";
    public static final String default_server = "default_server";
    public static final String server = "server";
    public static final String is_dormant = "is_dormant";
    public static final String dormant = "dormant";
    public static final String last_switch = "last_switch";
    public static final String last_conn_offer = "last_conn_offer";
    public static final String dual_sim_flag = "dual_sim_flag";
    public static final String list = "list";
    public static final String talk_always = "talk_always";
    public static final String talk_on_location_change = "talk_on_location_change";
    public static final String lookup_radius_meters = "lookup_radius_meters";
    public static final String marking_radius_meters = "marking_radius_meters";
    public static final String worse_mark_accuracy_meters = "worse_mark_accuracy_meters";
    public static final String lookup_radius_mode = "lookup_radius_mode";
    public static final String worse_lookup_accuracy_meters = "worse_lookup_accuracy_meters";
    /**
     * clear_meters and clear_minutes, like lookup_radius_meters and marking_radius_meters above,
     * carry a unit in the key text itself. Nothing here converts or checks values in those units.
     */
    public static final String clear_meters = "clear_meters";
    public static final String clear_minutes = "clear_minutes";
    public static final String entropy = "entropy";
    public static final String wifi_ap_list = "wifi_ap_list";
    public static final String cell_ap_list = "cell_ap_list";
    public static final String use_cell = "use_cell";
    public static final String service_detection_extra_logging = "service_detection_extra_logging";

    public static final String bssid = "bssid";
    public static final String ssid = "ssid";
    public static final String server_id = "server_id";
    public static final String server_register_key = "server_register_key";
    public static final String server_mobile_register_key = "server_mobile_register_key";

    public static final String attr = "attr";
    public static final String attr_creation_time = "attr_creation_time";
    public static final String opn = "opn";
    public static final String wrong_creds = "wrong_creds";
    public static final String almost_full_percent = "almost_full_percent";
    public static final String affinity = "affinity";

    public static final String server_talk = "server_talk";
    public static final String body = "body";
    public static final String header_name = "header_name";
    public static final String header_value = "header_value";
    /**
     * The server_talk_ prefix is in the field name but not the value. server_talk_delay holds
     * "delay", and the two timestamp fields hold "delay_timestamp" and "failure_delay_timestamp".
     * A text search for the field name's words will therefore not find the key as written
     * elsewhere.
     */
    public static final String server_talk_delay = "delay";
    public static final String server_talk_delay_timestamp = "delay_timestamp";
    public static final String server_talk_failure_delay_timestamp = "failure_delay_timestamp";
    /**
     * These four values use a shortened srvr_ stem; for example, server_talk_last_lat holds
     * "srvr_lat". Changing the value changes the key text every referencing class uses once
     * recompiled, while renaming the field alone does not.
     */
    public static final String server_talk_last_lat = "srvr_lat";
    public static final String server_talk_last_lng = "srvr_lng";
    public static final String server_talk_last_cell_time = "srvr_cell_time";
    public static final String server_talk_last_wifi_time = "srvr_wifi_time";
    /**
     * Unlike the four fields above, this one keeps its full server_talk_ prefix in the value, so
     * the prefix convention differs between neighbouring keys.
     */
    public static final String server_talk_force_talk_min_time_secs = "server_talk_force_talk_min_time_secs";
    public static final String user_approval_for_accept_terms = "user_approval_for_accept_terms";
    public static final String talk_on_first_location = "talk_on_first_location";
    public static final String server_talk_interval = "server_talk_interval";
    /**
     * day, week and month are bare words placed next to server_talk_interval. Nothing in this
     * class ties them to it beyond position.
     */
    public static final String day = "day";
    public static final String week = "week";
    public static final String month = "month";

    /**
     * This value extends the value of server_talk_interval by a suffix, so a prefix match on
     * "server_talk_interval" would match both keys.
     */
    public static final String server_talk_interval_auto_update = "server_talk_interval_auto_update";
    public static final String server_talk_permitted_cells = "server_talk_permitted_cells";
    public static final String premium_list = "premium_list";
    public static final String premium_deny_period = "premium_deny_period";
    /**
     * support_predefined likewise begins with the value of support, so prefix matching on
     * "support" would also match this key.
     */
    public static final String support_predefined = "support_predefined";

}
