package com.bratenor.sdk.common;

/**
 * Encryption of a Wi-Fi network.
 */
public enum WeANDSFEncryptionType
{
    NOT_ENCRYPTED,
    WEP,
    WPA,
    WPA2,
    WPA2_ENTERPRISE,
    UNKNOWN
}
