package com.bratenor.srvr;

import java.io.Serializable;
import java.util.ArrayList;

import wefi.cl.MobileNetwork;

/** The server's answer to a packet of WfServerApiItf; fields a packet does not answer stay unset. */
public class WfServerAnswer implements Serializable
{
    private static final long serialVersionUID = 1L;

    /** Access: URLs of the cache files to download (the last path segment is the file name). */
    public ArrayList<String> mCacheFiles;
    /** Access: the talk limits and intervals. */
    public MobileNetwork mMobileNetwork;
    /** Access: the client keeps quiet this long (0 = no delay). */
    public long mDelayMilli;
    /** Access: log level and duration the server asks for (level 0 = none). */
    public int mLogLevel;
    public long mLogDurationMilli;
    /** Access: a version newer than the client's (null URL = none). */
    public String mVersionUrl;
    public long mVersion;
    public int mVersionImportance;
    public String mVersionTitle;
    public String mVersionDescription;
    /** Connect: the client's registration key, whether the connect succeeded and the server's counters. */
    public String mRegisterKey;
    public boolean mConnectSuccess;
    public long mCnr;
    public long mCnu;
}
