package com.bratenor.net.canon;

import java.util.Locale;

/**
 * Parses the canonical name that identifies a network in the OPN cache files. A name is a type, a
 * colon and the network's identity; the type is matched without regard to case:
 * <ul>
 * <li>"wifi:SSID" - a Wi-Fi network by its SSID (any non-empty text, kept as written);</li>
 * <li>"3gpp:PLMN" - a GSM/UMTS/LTE operator by its 3-digit MCC followed by its 2- or 3-digit MNC,
 * e.g. "3gpp:42501";</li>
 * <li>"3gpp2:SID" - a CDMA operator by its system id, 0 to 32767.</li>
 * </ul>
 */
public class WfCanonicalName implements WfCanonicalNameItf
{
    private static final int MAX_SID = 32767;

    private String mError;
    private TCanonicalType mType;
    private String mSsid;
    private int mPlmn;
    private int mSid;

    public static WfCanonicalNameItf CreateInterface(String name)
    {
        WfCanonicalName self = new WfCanonicalName();
        self.mError = self.Parse(name);
        return self;
    }

    private WfCanonicalName()
    {
    }

    /**
     * Returns null when the name parsed, else the reason it did not.
     */
    private String Parse(String name)
    {
        if (name == null)
            return "No name";
        int colon = name.indexOf(':');
        if (colon < 0)
            return "No type in \"" + name + "\"";
        String type = name.substring(0, colon).toLowerCase(Locale.US);
        String id = name.substring(colon + 1);
        if (type.equals("wifi"))
        {
            if (id.length() == 0)
                return "Empty SSID";
            mType = TCanonicalType.CANON_WIFI;
            mSsid = id;
        }
        else if (type.equals("3gpp"))
        {
            if ((id.length() != 5 && id.length() != 6) || !IsDigits(id))
                return "PLMN must be 5 or 6 digits: \"" + id + "\"";
            mType = TCanonicalType.CANON_3GPP_GSM;
            mPlmn = Integer.parseInt(id);
        }
        else if (type.equals("3gpp2"))
        {
            if (id.length() == 0 || id.length() > 5 || !IsDigits(id) || Integer.parseInt(id) > MAX_SID)
                return "SID must be a number from 0 to " + MAX_SID + ": \"" + id + "\"";
            mType = TCanonicalType.CANON_3GPP2_CDMA;
            mSid = Integer.parseInt(id);
        }
        else
        {
            return "Unknown type \"" + type + "\"";
        }
        return null;
    }

    private static boolean IsDigits(String s)
    {
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if (c < '0' || c > '9')
                return false;
        }
        return true;
    }

    @Override
    public String GetError()
    {
        return mError;
    }

    @Override
    public TCanonicalType GetType()
    {
        return mType;
    }

    @Override
    public String GetSsid()
    {
        return mSsid;
    }

    @Override
    public int GetPlmn()
    {
        return mPlmn;
    }

    @Override
    public int GetSid()
    {
        return mSid;
    }
}
