package com.bratenor.conf;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.xcpt.WfException;

/**
 * An ordered list of configuration keys (items), indexed from 0. Removing an item moves the
 * later ones down by one.
 */
public interface WfConfigArrayItf extends WfUnknownItf
{
    void Open() throws WfException;

    void Close();

    boolean IsOpen();

    int Size();

    /**
     * Adds an empty item at the end and returns it.
     */
    WfConfigKeyItf AddItem() throws WfException;

    WfConfigKeyItf GetItem(int index) throws WfException;

    void RemoveItem(int index) throws WfException;

    void RemoveAll() throws WfException;
}
