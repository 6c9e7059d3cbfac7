/*
 * Replaces the engine prefs in the global factories pool with a dynamic proxy, then reads
 * interface traffic for Wi-Fi and for mobile. Every call on the proxy goes to one handler. Only
 * getNetworkInterfaceName gets a real answer, and each test checks whether the measurement comes
 * back valid.
 */
package com.bratenor.engine.statistics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bratenor.engine.factory.GlobalFactoriesPool;
import com.bratenor.infra.EnginePrefsItf;
import com.bratenor.sdk.common.TrafficMeasurement;
import com.bratenor.sdk.common.WeFiDataConnectionType;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Traffic counting through the native library wefiJni (java.library.path must hold it):
 * the Wi-Fi interface named in the engine preferences is the host's loopback, the mobile one is missing.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficCounterTest
{
    @Before
    public void SetUp()
    {
        // The proxy returns null for every method except the interface-name lookup, so any method
        // with a primitive return type would throw NullPointerException when Proxy unboxes that
        // null.
        GlobalFactoriesPool.setEnginePrefFactory((EnginePrefsItf) Proxy.newProxyInstance(EnginePrefsItf.class.getClassLoader(),
                new Class<?>[] { EnginePrefsItf.class }, new InvocationHandler()
                {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args)
                    {
                        // The first argument is the connection type asked about: WIFI maps to the
                        // loopback interface, and any other type maps to a name no interface has.
                        if (method.getName().equals("getNetworkInterfaceName"))
                            return args[0] == WeFiDataConnectionType.WIFI ? "lo" : "nosuch0";
                        return null;
                    }
                }));
    }

    @Test
    public void ReadsTheInterfaceCountersThroughTheNativeLibrary()
    {
        TrafficMeasurement m = TrafficCounter.readInterfaceTraffic(WeFiDataConnectionType.WIFI);
        // The measurement's string form is the failure message, so a failing run shows what was
        // read.
        assertTrue(String.valueOf(m), m.isValid());
    }

    @Test
    public void FailedReadFallsBackToTheTableAndStaysInvalid()
    {
        TrafficMeasurement m = TrafficCounter.readInterfaceTraffic(WeFiDataConnectionType.MOBILE);
        // Mobile resolves to "nosuch0", so no counters can be read and the measurement must report
        // itself invalid.
        assertFalse(String.valueOf(m), m.isValid());
    }
}
