package com.bratenor.cache.opn;

import com.bratenor.cache.util.WfStringMapItf;
import com.bratenor.xcpt.WfException;

import java.nio.ByteBuffer;

/**
 * An OPN realm (an operator account) as an OPN file holds it: big-endian int32 string index of the
 * name, int32 string index of the display name, then a flags byte (bit 0: terms must be accepted,
 * bit 1: automatic sign-in allowed). Its index is its position among the file's realms.
 */
public class WfOpnRealmRecord
{
    private static final int SERIALIZATION_SIZE = 9;

    private int mIndex;
    private String mName;
    private String mDisplayName;
    private boolean mAcceptTermsRequired;
    private boolean mAllowAutoSignIn;

    public static int GetSerializationSize()
    {
        return SERIALIZATION_SIZE;
    }

    public static WfOpnRealmRecord Deserialize(int index, byte[] buf, int off, int len, WfStringMapItf stringMap) throws WfException
    {
        ByteBuffer bb = ByteBuffer.wrap(buf, off, len);
        WfOpnRealmRecord self = new WfOpnRealmRecord();
        self.mIndex = index;
        self.mName = stringMap.GetString(bb.getInt());
        self.mDisplayName = stringMap.GetString(bb.getInt());
        int flags = bb.get();
        self.mAcceptTermsRequired = (flags & 1) != 0;
        self.mAllowAutoSignIn = (flags & 2) != 0;
        return self;
    }

    public WfOpnRealmRecord Clone()
    {
        WfOpnRealmRecord cln = new WfOpnRealmRecord();
        cln.mIndex = mIndex;
        cln.mName = mName;
        cln.mDisplayName = mDisplayName;
        cln.mAcceptTermsRequired = mAcceptTermsRequired;
        cln.mAllowAutoSignIn = mAllowAutoSignIn;
        return cln;
    }

    public int GetIndex()
    {
        return mIndex;
    }

    public String GetName()
    {
        return mName;
    }

    public String GetDisplayName()
    {
        return mDisplayName;
    }

    public boolean GetAcceptTermsRequired()
    {
        return mAcceptTermsRequired;
    }

    public boolean GetAllowAutoSignIn()
    {
        return mAllowAutoSignIn;
    }
}
