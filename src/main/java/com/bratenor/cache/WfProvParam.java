package com.bratenor.cache;

import com.bratenor.xcpt.WfException;

/**
 * One tag of a provisioning (PROV) file. The file holds one tag a line, as
 * <code>&lt;Tag&gt;value&lt;/Tag&gt;</code>; CheckLine takes the value of a line that holds this
 * tag, and the getters read it.
 */
public class WfProvParam
{
    private final String mTag;
    private String mValue;

    public static WfProvParam Create(String tag)
    {
        return new WfProvParam(tag);
    }

    private WfProvParam(String tag)
    {
        mTag = tag;
    }

    /**
     * Returns false for a line of another tag. A line that opens this tag but does not close it
     * throws.
     */
    public boolean CheckLine(String line) throws WfException
    {
        String open = "<" + mTag + ">";
        String close = "</" + mTag + ">";
        String s = line.trim();
        if (!s.startsWith(open))
            return false;
        if (!s.endsWith(close) || s.length() < open.length() + close.length())
            throw new WfException("Tag " + mTag + " is not closed: " + line);
        mValue = s.substring(open.length(), s.length() - close.length()).trim();
        return true;
    }

    public boolean HasValue()
    {
        return mValue != null;
    }

    public String TagName()
    {
        return mTag;
    }

    public int GetInt32()
    {
        return Integer.parseInt(mValue);
    }

    public int GetInt32(int min, int max)
    {
        return Math.max(min, Math.min(max, GetInt32()));
    }

    public long GetInt64()
    {
        return Long.parseLong(mValue);
    }

    /**
     * "1" or "true" is true, "0" or "false" false; anything else throws NumberFormatException, as
     * the number getters do.
     */
    public boolean GetBoolean()
    {
        if (mValue.equals("1") || mValue.equalsIgnoreCase("true"))
            return true;
        if (mValue.equals("0") || mValue.equalsIgnoreCase("false"))
            return false;
        throw new NumberFormatException(mTag + ": not a boolean: " + mValue);
    }
}
