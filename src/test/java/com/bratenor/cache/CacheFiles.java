package com.bratenor.cache;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds community cache files by the layouts of shared/notes/core.md §5 for the tests.
 */
public class CacheFiles
{
    /** The twelve tags of a PROV file, one a line; a tag given as null is left out. */
    public static String Prov(String connectionMode, String id, String groupId)
    {
        StringBuilder sb = new StringBuilder();
        String[][] tags = { { "Timestamp", "1700000000000" }, { "Id", id }, { "ConnectionMode", connectionMode },
                { "TurnWiFiOn", "1" }, { "ShowOpenNotifications", "0" }, { "ShowCaptiveNotifications", "1" },
                { "ShowOpnNotifications", "1" }, { "ScoreRatioThreshold", "40" }, { "GroupId", groupId },
                { "RxThreshold", "200" }, { "LatencyThreshold", "300" }, { "LatencyThresholdTime", "5000" } };
        for (String[] tag : tags)
            if (tag[1] != null)
                sb.append('<').append(tag[0]).append('>').append(tag[1]).append("</").append(tag[0]).append(">\n");
        return sb.toString();
    }

    /**
     * A QE13 file of one block holding the given 7-byte records (BSSID, quality), sorted by BSSID;
     * numTechs tech defaults of 10+i, maxQw 70, one time slice at 06:30.
     */
    public static byte[] Qe(int numTechs, byte[]... records) throws Exception
    {
        ByteArrayOutputStream block = new ByteArrayOutputStream();
        for (byte[] r : records)
            block.write(r);
        byte[] encBlock = Aes(block.toByteArray());

        ByteArrayOutputStream hb = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(hb);
        h.writeLong(1700000000000L);
        h.writeInt(7); // pid
        h.writeInt(7); // record size
        h.writeInt(6); // index item size
        h.writeInt(1); // blocks
        h.writeInt(encBlock.length);
        h.writeInt(0); // remainder
        h.writeInt(0); // block header size
        h.write(records[0], 0, 6);
        h.writeInt(100);
        h.writeInt(70);
        h.writeInt(60);
        for (int i = 0; i < numTechs; i++)
            h.writeByte(10 + i);
        h.writeByte(3);
        h.writeByte(4);
        h.writeByte(1);
        h.writeByte(6);
        h.writeByte(30);
        for (int i = 0; i < 13; i++)
            h.writeInt(50);
        h.writeFloat(2.5f);
        h.writeFloat(1.5f);
        h.writeInt(-90);
        h.writeInt(-40);
        h.writeInt(-110);
        h.writeInt(-50);
        byte[] encHeader = Aes(hb.toByteArray());

        ByteArrayOutputStream fb = new ByteArrayOutputStream();
        DataOutputStream f = new DataOutputStream(fb);
        f.writeInt(encHeader.length);
        f.write(new byte[16]);
        f.write(encHeader);
        f.write(new byte[16]);
        f.write(encBlock);
        return fb.toByteArray();
    }

    /**
     * An OPN13 file. Strings are referred to by index; realms are {name, display name, flags}
     * (flags bit 0 accept terms, bit 1 auto sign-in), records {canonical name, realm index,
     * operator type}.
     */
    public static byte[] Opn(String[] strings, int[][] credRealms, int[][] records, int[][] acceptRealms) throws IOException
    {
        ByteArrayOutputStream fb = new ByteArrayOutputStream();
        DataOutputStream f = new DataOutputStream(fb);
        f.writeLong(1700000000000L);
        f.writeInt(9);
        Records(f, credRealms);
        f.writeInt(9);
        Records(f, records);
        ByteArrayOutputStream mb = new ByteArrayOutputStream();
        DataOutputStream m = new DataOutputStream(mb);
        for (String s : strings)
            m.writeUTF(s);
        f.writeInt(mb.size());
        f.writeInt(strings.length);
        f.write(mb.toByteArray());
        f.writeInt(13); // version
        Records(f, acceptRealms);
        f.writeLong(0); // CRC
        return fb.toByteArray();
    }

    public static void Write(File file, byte[] content) throws IOException
    {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(content);
        out.close();
    }

    private static void Records(DataOutputStream f, int[][] records) throws IOException
    {
        f.writeInt(records.length);
        for (int[] r : records)
        {
            f.writeInt(r[0]);
            f.writeInt(r[1]);
            f.writeByte(r[2]);
        }
    }

    private static byte[] Aes(byte[] plain) throws Exception
    {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(new byte[16], "AES"), new IvParameterSpec(new byte[16]));
        return c.doFinal(plain);
    }
}
