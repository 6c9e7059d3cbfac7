package com.bratenor.infra;

import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiOpnInfo;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.types.Ssid;

import java.lang.reflect.Method;
import java.security.MessageDigest;

/**
 * Helpers the engine, the OS wrappers and the notifications share: the device's serial number,
 * hashing, the name the user sees for an access point, and SSIDs from the OS's quoted form.
 */
public class Global {

    /** The device's serial number from the system property "ro.serialno", or null. */
    public static String invokeSerialNum() {
        try {
            Class<?> props = Class.forName("android.os.SystemProperties");
            Method get = props.getMethod("get", String.class);
            return (String) get.invoke(null, "ro.serialno");
        } catch (Exception e) {
            return null;
        }
    }

    /** SHA-256 of the string's UTF-8 bytes, as lower-case hex. */
    public static String sha256(String str) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(str.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** An OPN access point shows its realm's display name; any other shows its SSID. */
    public static String getDisplayNameMain(WeFiAPInfo ap) {
        WeFiOpnInfo opn = ap.getIsOpn() ? ap.getOpnInfo() : null;
        WeFiOpnRealmInfo realm = (opn == null ? null : opn.getRealmInfo());
        String realmName = (realm == null ? null : realm.getRealmDisplayName());
        if (realmName != null && realmName.length() > 0) {
            return realmName;
        }
        return ap.getSSID();
    }

    /** The SSID that WifiConfiguration.SSID names, without its surrounding quotes. */
    public static Ssid fromString(String ssid) {
        return Ssid.FromString(TextUtil.removeDoubleQuotes(ssid));
    }
}
