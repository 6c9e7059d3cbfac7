/*
 * Wraps javax.crypto so the core sees ciphers and keys only through its own interfaces.
 * CreateSecretKeySpec builds a JavaKey and CreateCipher a JavaCipher, and JavaCipher.Init unwraps
 * the key, so Init must get a key made by this factory. Provider errors become WfException.
 */
package com.bratenor.cross.factories.enc;

import com.bratenor.enc.TCipherMode;
import com.bratenor.enc.WfCipherItf;
import com.bratenor.enc.WfEncFactoryItf;
import com.bratenor.enc.WfSecretKeySpecItf;
import com.bratenor.xcpt.WfException;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The Java cipher factory (javax.crypto), installed by EnginePrefs.
 */
public class EncFactory implements WfEncFactoryItf
{
    @Override
    public WfCipherItf CreateCipher(String transformation) throws WfException
    {
        try
        {
            return new JavaCipher(Cipher.getInstance(transformation));
        }
        catch (GeneralSecurityException e)
        {
            // Reached when the JVM has no provider for the algorithm, mode or padding named in
            // transformation.
            throw new WfException("Cannot create cipher " + transformation + ": " + e.toString());
        }
    }

    @Override
    public WfSecretKeySpecItf CreateSecretKeySpec(byte[] keyMaterial, int offset, int len, String algorithm)
            throws WfException
    {
        try
        {
            return new JavaKey(new SecretKeySpec(keyMaterial, offset, len, algorithm));
        }
        catch (IllegalArgumentException e)
        {
            // SecretKeySpec rejects a null or too short key, or a null algorithm, with
            // IllegalArgumentException.
            throw new WfException("Cannot create key " + algorithm + ": " + e.toString());
        }
    }

    private static class JavaKey implements WfSecretKeySpecItf
    {
        private final SecretKeySpec mKey;

        JavaKey(SecretKeySpec key)
        {
            mKey = key;
        }

        @Override
        public int GetEncodedLength()
        {
            // Equals the len given to CreateSecretKeySpec, for example 16 for a 128-bit key taken
            // from a longer buffer.
            return mKey.getEncoded().length;
        }
    }

    private static class JavaCipher implements WfCipherItf
    {
        private final Cipher mCipher;

        JavaCipher(Cipher cipher)
        {
            mCipher = cipher;
        }

        @Override
        public void Init(TCipherMode mode, WfSecretKeySpecItf key, byte[] iv, int ivLength) throws WfException
        {
            try
            {
                // Only the first ivLength bytes of iv are used.
                mCipher.init(Cipher.DECRYPT_MODE, ((JavaKey) key).mKey, new IvParameterSpec(iv, 0, ivLength));
            }
            catch (GeneralSecurityException e)
            {
                throw new WfException("Cannot initialise cipher: " + e.toString());
            }
        }

        @Override
        public int DoFinal(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset,
                int outputCapacity) throws WfException
        {
            try
            {
                // getOutputSize gives an upper bound that can exceed the bytes actually written,
                // so outputCapacity must hold that bound. Init must have run first, or the cipher
                // throws IllegalStateException, which is not turned into WfException.
                if (mCipher.getOutputSize(inputLength) > outputCapacity)
                    throw new WfException("Output buffer too small: " + outputCapacity);
                // Returns the number of bytes written at outputOffset.
                return mCipher.doFinal(input, inputOffset, inputLength, output, outputOffset);
            }
            catch (GeneralSecurityException e)
            {
                throw new WfException("Cipher failed: " + e.toString());
            }
        }
    }
}
