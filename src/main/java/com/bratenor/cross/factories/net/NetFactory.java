package com.bratenor.cross.factories.net;

import com.bratenor.net.WfHttpRequesterItf;
import com.bratenor.net.WfNetFactoryItf;

/**
 * The Java network factory (HttpURLConnection), installed by EnginePrefs.
 */
public class NetFactory implements WfNetFactoryItf
{
    @Override
    public WfHttpRequesterItf CreateHttpRequester()
    {
        return new WfHttpRequester();
    }
}
