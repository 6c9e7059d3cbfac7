/*
 * Passes "type:value" strings to WfCanonicalName.CreateInterface. For each kind of network it
 * checks the parsed type and value. For malformed input it checks that GetError returns something
 * non-null.
 */
package com.bratenor.net.canon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class WfCanonicalNameTest
{
    @Test
    public void parsesEachKindOfNetwork()
    {
        WfCanonicalNameItf wifi = WfCanonicalName.CreateInterface("WiFi:Airport Free:WiFi");
        assertNull(wifi.GetError());
        assertEquals(TCanonicalType.CANON_WIFI, wifi.GetType());
        // The SSID keeps the colon inside "Airport Free:WiFi", so only the first colon separates
        // the type.
        assertEquals("Airport Free:WiFi", wifi.GetSsid());

        WfCanonicalNameItf gsm = WfCanonicalName.CreateInterface("3gpp:42501");
        assertNull(gsm.GetError());
        assertEquals(TCanonicalType.CANON_3GPP_GSM, gsm.GetType());
        // A 3gpp PLMN of five or six digits parses, as 42501 and 310410 show; four and seven
        // digits are rejected below.
        assertEquals(42501, gsm.GetPlmn());
        assertEquals(310410, WfCanonicalName.CreateInterface("3gpp:310410").GetPlmn());

        WfCanonicalNameItf cdma = WfCanonicalName.CreateInterface("3gpp2:32767");
        assertNull(cdma.GetError());
        assertEquals(TCanonicalType.CANON_3GPP2_CDMA, cdma.GetType());
        // 32767 is accepted for 3gpp2, while 32768 and -1 are rejected below.
        assertEquals(32767, cdma.GetSid());
    }

    @Test
    public void rejectsMalformedNames()
    {
        // Each name must produce an object whose GetError is non-null rather than throw, the null
        // name included.
        String[] bad = { null, "no-type", "wifi:", "wimax:123", "3gpp:4250", "3gpp:4250123", "3gpp:42a01",
                "3gpp2:", "3gpp2:32768", "3gpp2:-1" };
        for (String name : bad)
            assertNotNull(name, WfCanonicalName.CreateInterface(name).GetError());
    }
}
