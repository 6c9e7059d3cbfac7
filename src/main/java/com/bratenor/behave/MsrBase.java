/*
 * Holds the fields shared by the measurement records and moves them between three forms: another
 * record (Copy), the server's BaseSession record (ToHessian) and the binary behaviour file (ToFile
 * and FromFile). Initialize stamps the creation time, which ToHessian also sends as the connection
 * id. ToFile and FromFile must write and read the same fields in the same order, with a presence
 * flag before each optional object. Any field added to one must therefore be added to the other at
 * the same place.
 */
package com.bratenor.behave;

import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.time.TimeGlobals;

import java.io.IOException;

import wefi.cl.BaseSession;
import wefi.cl.LocationAndAccuracy;
import wefi.cl.OsVersion;
import wefi.cl.WifiData;

/**
 * Base of the behaviour measurements: when one was made, how long it lasted and of which session
 * type, the session a virtual one continues (0 none), the Wi-Fi network it ran on (null for other
 * sessions), where it was measured (null while no location is known), the app and OS versions,
 * the connection mode and user policy, and the battery at its start and end (-1 unknown).
 */
public abstract class MsrBase implements WfUnknownItf
{
    /** Local creation time. */
    protected long crTmLcl;
    protected long duration;
    protected int sessType;
    protected long parentConnId;
    protected WifiData wifiData;
    protected LocationAndAccuracy location;
    protected long wefiVersion;
    protected OsVersion osVersion;
    /**
     * The -1 defaults mark values that were never measured; they stay -1 in the file and in the
     * report unless a subclass sets them.
     */
    protected int connectionMode = -1;
    protected byte userPolicyChoice = -1;
    protected byte batteryPercentBegin = -1;
    protected byte batteryPercentEnd = -1;
    protected byte batteryCharge = -1;

    /**
     * Starts a fresh record from the time factory's local clock with zero duration. virtualSession
     * is not read here, and the other fields keep their defaults until the subclass fills them.
     */
    protected void Initialize(TVirtualSession virtualSession)
    {
        crTmLcl = TimeGlobals.GetFactory().LocalTime();
        duration = 0;
    }

    protected void Copy(MsrBase other)
    {
        crTmLcl = other.crTmLcl;
        duration = other.duration;
        sessType = other.sessType;
        parentConnId = other.parentConnId;
        // The object fields are assigned by reference, not copied, so both records share the same
        // WifiData, location and OsVersion objects.
        wifiData = other.wifiData;
        location = other.location;
        wefiVersion = other.wefiVersion;
        osVersion = other.osVersion;
        connectionMode = other.connectionMode;
        userPolicyChoice = other.userPolicyChoice;
        batteryPercentBegin = other.batteryPercentBegin;
        batteryPercentEnd = other.batteryPercentEnd;
        batteryCharge = other.batteryCharge;
    }

    protected void ToHessian(BaseSession session)
    {
        session.setCrTmLcl(crTmLcl);
        session.setDuration(duration);
        session.setSessType(sessType);
        // The creation time doubles as the connection id, the same value WfBehaviorMgr gives a
        // virtual session as its parentConnId.
        session.setConnectionId(crTmLcl);
        session.setParentConnId(parentConnId);
        session.setWifiData(wifiData);
        session.setLocation(location);
        session.setWefiVersion(wefiVersion);
        session.setOsVersion(osVersion);
        session.setConnectionMode(connectionMode);
        session.setUserPolicyChoice(userPolicyChoice);
        session.setBatteryPercentBegin(batteryPercentBegin);
        session.setBatteryPercentEnd(batteryPercentEnd);
        session.setBatteryCharge(batteryCharge);
    }

    public void ToFile(WfBinFileWriter wr) throws IOException
    {
        wr.WriteInt64(crTmLcl);
        wr.WriteInt64(duration);
        wr.WriteInt32(sessType);
        wr.WriteInt64(parentConnId);
        // Only the SSID and BSSID are written, so a record read back from the file carries nothing
        // else of its Wi-Fi data.
        wr.WriteBoolean(wifiData != null);
        if (wifiData != null)
        {
            wr.WriteString(wifiData.getSsid());
            wr.WriteString(wifiData.getBssid());
        }
        wr.WriteBoolean(location != null);
        if (location != null)
        {
            // Only latitude and longitude are written for the location.
            wr.WriteDouble(location.getLatitude());
            wr.WriteDouble(location.getLongitude());
        }
        wr.WriteInt64(wefiVersion);
        wr.WriteBoolean(osVersion != null);
        if (osVersion != null)
        {
            wr.WriteInt32(osVersion.getOsCode());
            wr.WriteString(osVersion.getVersion());
        }
        wr.WriteInt32(connectionMode);
        // Each byte field is written as one signed byte, so -1 comes back unchanged.
        wr.WriteInt8(userPolicyChoice);
        wr.WriteInt8(batteryPercentBegin);
        wr.WriteInt8(batteryPercentEnd);
        wr.WriteInt8(batteryCharge);
    }

    /** localMinusServer is the local clock's lead over the server's when the file was written. */
    public void FromFile(WfBinFileReader rdr, long localMinusServer) throws IOException
    {
        crTmLcl = rdr.ReadInt64();
        duration = rdr.ReadInt64();
        sessType = rdr.ReadInt32();
        parentConnId = rdr.ReadInt64();
        // Each optional object is reset to null before its flag is read, so a reused record keeps
        // none of its earlier contents when the flag is false.
        wifiData = null;
        if (rdr.ReadBoolean())
        {
            wifiData = new WifiData();
            wifiData.setSsid(rdr.ReadString());
            wifiData.setBssid(rdr.ReadString());
        }
        location = null;
        if (rdr.ReadBoolean())
        {
            location = new LocationAndAccuracy();
            location.setLatitude(rdr.ReadDouble());
            location.setLongitude(rdr.ReadDouble());
        }
        wefiVersion = rdr.ReadInt64();
        osVersion = null;
        if (rdr.ReadBoolean())
        {
            osVersion = new OsVersion();
            osVersion.setOsCode(rdr.ReadInt32());
            osVersion.setVersion(rdr.ReadString());
        }
        connectionMode = rdr.ReadInt32();
        userPolicyChoice = rdr.ReadInt8();
        batteryPercentBegin = rdr.ReadInt8();
        batteryPercentEnd = rdr.ReadInt8();
        batteryCharge = rdr.ReadInt8();
    }
}
