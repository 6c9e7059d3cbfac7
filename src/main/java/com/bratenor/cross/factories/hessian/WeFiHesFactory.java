/*
 * Builds a Hessian client proxy for the api interface at url, using a fresh factory on each call.
 */
package com.bratenor.cross.factories.hessian;

import com.bratenor.hessian.WfHesFactoryItf;
import com.bratenor.xcpt.WfException;
import com.caucho.hessian.client.HessianProxyFactory;

import java.net.MalformedURLException;

/**
 * The Java Hessian factory (com.caucho hessian client), installed by EnginePrefs.
 */
public class WeFiHesFactory implements WfHesFactoryItf
{
    @Override
    public <T> T CreateProxy(Class<T> api, String url, int timeoutMilli) throws WfException
    {
        HessianProxyFactory factory = new HessianProxyFactory();
        // The same limit applies to connecting and to each read.
        factory.setConnectTimeout(timeoutMilli);
        factory.setReadTimeout(timeoutMilli);
        try
        {
            // The api's own class loader is used so that the proxy implements that interface; cast
            // checks the result's type.
            return api.cast(factory.create(api, url, api.getClassLoader()));
        }
        catch (MalformedURLException e)
        {
            throw new WfException("Bad Hessian service URL " + url + ": " + e.toString());
        }
    }
}
