package com.bratenor.hessian;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.xcpt.WfException;

/**
 * Creates clients of the remote Hessian service.
 */
public interface WfHesFactoryItf extends WfUnknownItf
{
    /**
     * Returns a proxy whose calls go to the Hessian service at the URL; a failed call throws an
     * unchecked exception.
     *
     * @param timeoutMilli limit for connecting and for reading each answer
     */
    <T> T CreateProxy(Class<T> api, String url, int timeoutMilli) throws WfException;
}
