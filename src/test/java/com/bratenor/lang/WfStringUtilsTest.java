package com.bratenor.lang;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The server-talk settings split a list at a literal separator and keep empty parts (the caller
 * drops them); the OPN maps find entries by a string's value.
 */
public class WfStringUtilsTest {

    @Test
    public void splitKeepsEmptyPartsAndAdapterKeysByValue() {
        ArrayList<WfStringAdapter> parts = WfStringUtils.Split("42501;;a.b;", ";");
        assertEquals(4, parts.size());
        assertEquals("42501", parts.get(0).GetValue());
        assertEquals("", parts.get(1).GetValue());
        assertEquals("a.b", parts.get(2).GetValue());
        assertEquals("", parts.get(3).GetValue());

        HashMap<WfStringAdapter, Integer> map = new HashMap<WfStringAdapter, Integer>();
        map.put(WfStringAdapter.Create("ssid"), 1);
        assertEquals(Integer.valueOf(1), map.get(WfStringAdapter.Create(new String("ssid"))));
    }
}
