package com.bratenor.engine.statistics;

import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.infra.EnginePrefsItf;
import com.bratenor.sdk.common.WeFiDataConnectionType;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Names the network interface of a connection type: the name kept in the engine preferences, else
 * the first interface up whose name has the type's usual prefix (then kept there).
 */
public class NetworkInterfaceFinder
{
    private static final String[] WIFI_PREFIXES = { "wlan", "tiwlan", "eth" };
    private static final String[] MOBILE_PREFIXES = { "rmnet", "ccmni", "pdp", "ppp" };

    /** @return The interface name, or null when none is known or found. */
    public static String getInterfaceName(WeFiDataConnectionType type)
    {
        EnginePrefsItf prefs = EnginePrefs.getInstance();
        String name = prefs.getNetworkInterfaceName(type);
        if (name != null)
            return name;
        name = find(type == WeFiDataConnectionType.WIFI ? WIFI_PREFIXES : MOBILE_PREFIXES);
        if (name != null)
            prefs.setNetworkInterfaceName(type, name);
        return name;
    }

    private static String find(String[] prefixes)
    {
        try
        {
            for (NetworkInterface iface : Collections.list(NetworkInterface.getNetworkInterfaces()))
            {
                for (String prefix : prefixes)
                {
                    if (iface.getName().startsWith(prefix) && iface.isUp())
                        return iface.getName();
                }
            }
        }
        catch (SocketException | NullPointerException e)
        {
            // no interface list: none found
        }
        return null;
    }
}
