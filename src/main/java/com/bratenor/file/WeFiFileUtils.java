package com.bratenor.file;

/**
 * Path helpers shared by the core's file users.
 */
public class WeFiFileUtils
{
    private static final char SEPARATOR = '/';

    /**
     * Returns the folder path ending with exactly one separator, so that a file name can be
     * appended to it: "/data/cache" and "/data/cache/" both give "/data/cache/".
     */
    public static String NormalizeDir(String dir)
    {
        if (dir.length() > 0 && dir.charAt(dir.length() - 1) == SEPARATOR)
            return dir;
        return dir + SEPARATOR;
    }
}
