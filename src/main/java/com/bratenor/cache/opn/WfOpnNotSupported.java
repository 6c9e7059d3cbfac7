package com.bratenor.cache.opn;

import com.bratenor.xcpt.WfException;

/**
 * An OPN record of a kind this version does not handle; the reader skips it.
 */
public class WfOpnNotSupported extends WfException
{
    private static final long serialVersionUID = 1L;

    public WfOpnNotSupported(String msg)
    {
        super(msg);
    }
}
