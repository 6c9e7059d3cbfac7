package com.bratenor.conf;

import com.bratenor.types.hes.TConnFilter;

import java.util.Locale;

/**
 * The text by which enumerations are kept in the configuration.
 */
public class WfConfEnumStr
{
    /**
     * The filter's name without its "CFR_" prefix, in lower case: CFR_WESPOT gives "wespot"
     * (WfConfStr.wespot), CFR_NONE gives "none".
     */
    public static String TConnFilter2String(TConnFilter filter)
    {
        String name = filter.name();
        if (name.startsWith("CFR_"))
            name = name.substring(4);
        return name.toLowerCase(Locale.US);
    }
}
