/*
 * Hashes the text of an SSID or BSSID to a CRC-32 over its UTF-8 bytes. When a list is given, it
 * adds the string with its hash unless that string is already there. The single shared instance
 * holds no state, and the list belongs to the caller.
 */
package com.bratenor.uxt.str;

import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.zip.CRC32;

/** Hashes SSIDs and BSSIDs (CRC-32 of their text) and lists each string hashed once with its hash. */
public class WfUxtStringHasher
{
    private static final WfUxtStringHasher mInstance = new WfUxtStringHasher();

    public static WfUxtStringHasher GetInstance()
    {
        return mInstance;
    }

    private WfUxtStringHasher()
    {
    }

    public int HashSsid(Ssid ssid, ArrayList<WfUxtStringHash> hashes)
    {
        return Hash(ssid.toString(), hashes);
    }

    public int HashBssid(Bssid bssid, ArrayList<WfUxtStringHash> hashes)
    {
        return Hash(bssid.toString(), hashes);
    }

    private static int Hash(String string, ArrayList<WfUxtStringHash> hashes)
    {
        CRC32 crc = new CRC32();
        crc.update(string.getBytes(Charset.forName("UTF-8")));
        // The CRC is an unsigned 32-bit value held in a long; the cast keeps its low 32 bits, so
        // values from 2^31 up come out negative.
        int hash = (int) crc.getValue();
        // With a null list, only the hash is returned.
        if (hashes != null)
        {
            // Duplicates are found by string, through a linear scan of the list.
            for (WfUxtStringHash known : hashes)
            {
                if (known.mString.equals(string))
                    return hash;
            }
            hashes.add(WfUxtStringHash.Create(string, hash));
        }
        return hash;
    }
}
