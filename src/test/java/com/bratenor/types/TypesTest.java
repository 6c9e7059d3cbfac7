package com.bratenor.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bratenor.xcpt.WfException;

import org.junit.Test;

/**
 * The identities the caches and the AP manager key on: BSSIDs parse and print in the OS's form
 * and sort unsigned (the quality cache's binary search relies on it), and an enum read from a
 * file refuses an id it doesn't know.
 */
public class TypesTest {

    @Test
    public void bssidParsesPrintsAndOrdersUnsigned() throws Exception {
        Bssid low = Bssid.FromString("7f:00:00:00:00:ff");
        Bssid high = Bssid.FromString("80:00:00:00:00:01");
        assertEquals("7f:00:00:00:00:ff", low.toString());
        assertEquals(low, Bssid.FromString(low.toString()));
        assertEquals(0x800000000001L, high.ToLong());

        assertTrue(low.Compare(high) < 0);
        assertTrue(high.Compare(low) > 0);
        byte[] record = { 9, (byte) 0x80, 0, 0, 0, 0, 1 };
        assertEquals(0, high.Compare(record, 1, 6));
        assertTrue(low.Compare(record, 1, 6) < 0);

        for (String bad : new String[] { "80:00:00:00:00", "80:00:00:00:00:0g", "800:00:00:00:00:01", null }) {
            try {
                Bssid.FromString(bad);
                fail("accepted " + bad);
            } catch (WfException expected) {
                // refused as it should be
            }
        }
    }

    @Test
    public void userPolicyMapsFileNumbersAndRefusesOthers() throws Exception {
        assertEquals(TUserPolicy.POLICY_1, TUserPolicy.FromIntToEnum(1));
        assertEquals(0, TUserPolicy.POLICY_0.FromEnumToInt());
        try {
            TUserPolicy.FromIntToEnum(2);
            fail("accepted policy 2");
        } catch (WfException expected) {
            // refused as it should be
        }
    }
}
