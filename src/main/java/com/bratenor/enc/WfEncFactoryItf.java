package com.bratenor.enc;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.xcpt.WfException;

/**
 * Creates ciphers and keys by their standard names (e.g. "AES/CBC/PKCS5Padding", "AES").
 */
public interface WfEncFactoryItf extends WfUnknownItf
{
    WfCipherItf CreateCipher(String transformation) throws WfException;

    /**
     * The key is the len bytes of keyMaterial from offset.
     */
    WfSecretKeySpecItf CreateSecretKeySpec(byte[] keyMaterial, int offset, int len, String algorithm) throws WfException;
}
