package com.bratenor.enc;

import com.bratenor.lang.WfUnknownItf;

/**
 * A secret key for WfCipherItf.
 */
public interface WfSecretKeySpecItf extends WfUnknownItf
{
    /**
     * The key's length in bytes.
     */
    int GetEncodedLength();
}
