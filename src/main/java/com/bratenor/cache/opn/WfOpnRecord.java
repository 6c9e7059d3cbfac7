package com.bratenor.cache.opn;

import com.bratenor.cache.util.WfStringMapItf;
import com.bratenor.types.opn.TOpnOperatorType;
import com.bratenor.types.opn.WfOpnWifiItf;
import com.bratenor.xcpt.WfException;

import java.nio.ByteBuffer;

/**
 * An OPN network (a Wi-Fi SSID, a GSM PLMN or a CDMA SID of an operator) as an OPN file holds it:
 * big-endian int32 string index of its canonical name, int32 index of its realm, then a byte with
 * the operator type. It is also the OPN detail of a Wi-Fi that the core hands on.
 */
public class WfOpnRecord implements WfOpnWifiItf
{
    private static final int SERIALIZATION_SIZE = 9;

    private int mIndex;
    private String mCanonicalName;
    private int mRealmIndex;
    private TOpnOperatorType mOperatorType;

    public static int GetSerializationSize()
    {
        return SERIALIZATION_SIZE;
    }

    /**
     * An operator type this version does not know gives WfOpnNotSupported; a bad string index
     * gives WfException.
     */
    public static WfOpnRecord Deserialize(int index, byte[] buf, int off, int len, WfStringMapItf stringMap) throws WfException
    {
        ByteBuffer bb = ByteBuffer.wrap(buf, off, len);
        WfOpnRecord self = new WfOpnRecord();
        self.mIndex = index;
        self.mCanonicalName = stringMap.GetString(bb.getInt());
        self.mRealmIndex = bb.getInt();
        int type = bb.get() & 0xff;
        try
        {
            self.mOperatorType = TOpnOperatorType.FromIntToEnum(type);
        }
        catch (WfException e)
        {
            throw new WfOpnNotSupported("OPN record " + index + " (" + self.mCanonicalName + "): " + e.getMessage());
        }
        return self;
    }

    @Override
    public WfOpnRecord Clone()
    {
        WfOpnRecord cln = new WfOpnRecord();
        cln.mIndex = mIndex;
        cln.mCanonicalName = mCanonicalName;
        cln.mRealmIndex = mRealmIndex;
        cln.mOperatorType = mOperatorType;
        return cln;
    }

    public String GetCanonicalName()
    {
        return mCanonicalName;
    }

    public int GetRealmIndex()
    {
        return mRealmIndex;
    }

    @Override
    public TOpnOperatorType GetOperatorType()
    {
        return mOperatorType;
    }
}
