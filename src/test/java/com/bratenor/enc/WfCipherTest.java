/*
 * Checks the library's AES cipher wrapper against ciphertext produced directly with the JCE.
 * Encrypt produces the input, and each test creates a key and a cipher through EncFactory. It then
 * initialises the cipher for decryption with a 16-byte IV and calls DoFinal into an output buffer
 * one key length longer than the ciphertext.
 */
package com.bratenor.enc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.bratenor.cross.factories.enc.EncFactory;
import com.bratenor.xcpt.WfException;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/**
 * Decrypts as WfQualityCacheFileReader does: one AES-128/CBC/PKCS5 cipher with the all-zero key,
 * re-initialised with each block's IV, into a buffer of the ciphertext length plus the key length.
 */
public class WfCipherTest
{
    private static final byte[] ZERO_KEY = new byte[16];

    /**
     * Reference encryption with the platform cipher, independent of the wrapper under test.
     */
    private static byte[] Encrypt(byte[] plain, byte[] iv) throws Exception
    {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(ZERO_KEY, "AES"), new IvParameterSpec(iv));
        return c.doFinal(plain);
    }

    @Test
    public void decryptsEachBlockWithItsOwnIv() throws Exception
    {
        WfEncFactoryItf factory = new EncFactory();
        WfSecretKeySpecItf key = factory.CreateSecretKeySpec(ZERO_KEY, 0, 16, "AES");
        WfCipherItf cipher = factory.CreateCipher("AES/CBC/PKCS5Padding");
        assertEquals(16, key.GetEncodedLength());

        // The same cipher object is re-initialised for each block.
        for (int block = 0; block < 2; block++)
        {
            byte[] iv = new byte[16];
            // Every byte of the IV is 1 for block 0 and 2 for block 1, so the two runs differ.
            Arrays.fill(iv, (byte) (block + 1));
            byte[] plain = new byte[32]; // two 16-byte records
            for (int i = 0; i < plain.length; i++)
                plain[i] = (byte) (i * (block + 3));
            byte[] cipherText = Encrypt(plain, iv);
            // 32 bytes fill whole AES blocks exactly, so PKCS5 adds a full 16-byte block: 32 + 16
            // = 48.
            assertEquals(48, cipherText.length);

            // The reader passes a 16-byte IV array and a buffer with room for the padding block.
            byte[] out = new byte[cipherText.length + key.GetEncodedLength()];
            cipher.Init(TCipherMode.CRM_DECRYPT, key, iv, 16);
            int len = cipher.DoFinal(cipherText, 0, cipherText.length, out, 0, out.length);
            // Decryption strips the padding block, leaving the 32 plain bytes.
            assertEquals(32, len);
            assertArrayEquals(plain, Arrays.copyOf(out, len));
        }
    }

    @Test
    public void damagedBlockOrUnknownCipherFailsWithWfException() throws Exception
    {
        WfEncFactoryItf factory = new EncFactory();
        WfSecretKeySpecItf key = factory.CreateSecretKeySpec(ZERO_KEY, 0, 16, "AES");
        WfCipherItf cipher = factory.CreateCipher("AES/CBC/PKCS5Padding");
        byte[] iv = new byte[16];
        // 20 bytes pad to 32 bytes of ciphertext, so the output buffer holds 32 + 16 = 48 bytes.
        byte[] cipherText = Encrypt(new byte[20], iv);
        cipherText[cipherText.length - 1] ^= 0x55; // breaks the padding
        byte[] out = new byte[cipherText.length + 16];
        cipher.Init(TCipherMode.CRM_DECRYPT, key, iv, 16);
        try
        {
            cipher.DoFinal(cipherText, 0, cipherText.length, out, 0, out.length);
            fail("damaged block decrypted");
        }
        catch (WfException expected)
        {
        }
        // An unknown algorithm name must also surface as WfException, since that is the only
        // exception the test catches.
        try
        {
            factory.CreateCipher("NoSuchCipher/CBC/PKCS5Padding");
            fail("unknown cipher created");
        }
        catch (WfException expected)
        {
        }
    }
}
