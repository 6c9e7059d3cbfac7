package com.bratenor.enc;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.xcpt.WfException;

/**
 * A block cipher. Each Init starts a new message; DoFinal then processes the whole message.
 */
public interface WfCipherItf extends WfUnknownItf
{
    /**
     * @param iv the first ivLength bytes are the initialisation vector
     */
    void Init(TCipherMode mode, WfSecretKeySpecItf key, byte[] iv, int ivLength) throws WfException;

    /**
     * Processes inputLength bytes of input from inputOffset into output from outputOffset, where
     * outputCapacity bytes are free, and returns the number of bytes written.
     */
    int DoFinal(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset, int outputCapacity)
            throws WfException;
}
