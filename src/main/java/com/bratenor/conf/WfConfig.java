/*
 * Holds the configuration tree in memory as a sorted map from key path to that key's named text
 * values, and keeps it in step with its files. Create reads every paired file once per folder
 * through Load. Each later change goes through Set, which updates the map, rewrites the whole file
 * that owns the key through Save, and then calls the value's observers outside the lock. Key,
 * Array and Value are views handed to callers: each holds only a path or a text and reads and
 * writes through the outer instance under its lock, so every view of a path sees the same shared
 * map.
 */
package com.bratenor.conf;

import com.bratenor.file.WeFiFileUtils;
import com.bratenor.xcpt.WfException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The core's configuration tree (see WfConfigItf), one per process, kept in a folder. Each
 * subtree that WfConfStr pairs with a file ("/wefi/runtime" with runtime.ini, ...) is stored in that
 * file as plain UTF-8 text, one section per key:
 *
 * <pre>
 * [/wefi/runtime/server_talk]
 * delay=3600
 * server_talk_permitted_cells=42501;42502
 * </pre>
 *
 * A backslash, a line feed and a carriage return in a value are written as "\\", "\n" and "\r".
 * The items of an array are the keys "ARRAY/0", "ARRAY/1", ... under the array's path. Keys
 * outside the paired subtrees are kept in memory only.
 */
public class WfConfig implements WfConfigItf
{
    /**
     * Each row is a file name and the subtree it keeps. FileOf scans the rows in this order and
     * the first matching subtree wins.
     */
    private static final String[][] FILES = {
        { WfConfStr.mPreferencesFile, WfConfStr.mPreferencesPath },
        { WfConfStr.mRuntimeFile, WfConfStr.mRuntimePath },
        { WfConfStr.mWeFiParamsFile, WfConfStr.mWeFiParamsPath },
        { WfConfStr.mInstallParamsFile, WfConfStr.mInstallParamsPath },
        { WfConfStr.mGeneralFile, WfConfStr.mGeneralPath },
        { WfConfStr.mWhiteFile, WfConfStr.mWhitePath },
        { WfConfStr.mPremiumFile, WfConfStr.mPremiumPath },
    };

    /**
     * Guarded by the class lock in Create and GetInstance. Create replaces it when it is called
     * with another folder.
     */
    private static WfConfig mInstance;

    private final String mRootDir;
    /** Key path to its values (name to text). */
    private final TreeMap<String, LinkedHashMap<String, String>> mKeys = new TreeMap<String, LinkedHashMap<String, String>>();
    /** Full value path to its observers. */
    private final HashMap<String, ArrayList<WfConfigObserverItf>> mObservers = new HashMap<String, ArrayList<WfConfigObserverItf>>();

    /**
     * Returns the configuration kept in the folder, reading it from its files the first time. When
     * none of its files exists yet, the initializer (if any) gives it its first values. The result
     * is then what GetInstance returns.
     */
    public static synchronized WfConfig Create(String rootDir, WfConfigInitItf initializer) throws WfException
    {
        String dir = WeFiFileUtils.NormalizeDir(rootDir);
        // The same normalized folder gives back the loaded instance without reading the files
        // again.
        if (mInstance != null && mInstance.mRootDir.equals(dir))
            return mInstance;
        WfConfig self = new WfConfig(dir);
        boolean anyFile = self.Load();
        // Published before the initializer runs so that code it calls can reach the configuration
        // through GetInstance. If Load throws, the previous instance stays.
        mInstance = self;
        if (!anyFile && initializer != null)
            initializer.WfConfigInit_OnNewConfig(self);
        return self;
    }

    /**
     * The configuration last given by Create, or null before it.
     */
    public static synchronized WfConfigItf GetInstance()
    {
        return mInstance;
    }

    private WfConfig(String rootDir)
    {
        mRootDir = rootDir;
    }

    // ---- WfConfigItf

    @Override
    public int GetInt32(String path, String key, int defaultValue)
    {
        // Missing text and text that is not a 32-bit integer both give the default: "42 " gives
        // 42, while "4.2" or "3000000000" give defaultValue.
        Integer value = ParseInt32(Get(path, key));
        return value == null ? defaultValue : value;
    }

    @Override
    public long GetInt64(String path, String key, long defaultValue)
    {
        Long value = ParseInt64(Get(path, key));
        return value == null ? defaultValue : value;
    }

    @Override
    public String GetString(String path, String key, String defaultValue)
    {
        String value = Get(path, key);
        return value == null ? defaultValue : value;
    }

    @Override
    public void SetInt32(String path, String key, int value) throws WfException
    {
        Set(path, key, Integer.toString(value));
    }

    @Override
    public void SetInt64(String path, String key, long value) throws WfException
    {
        Set(path, key, Long.toString(value));
    }

    @Override
    public void SetString(String path, String key, String value) throws WfException
    {
        Set(path, key, value);
    }

    @Override
    public void Remove(String path, String key) throws WfException
    {
        Set(path, key, null);
    }

    @Override
    public synchronized void AddObserver(String fullPath, WfConfigObserverItf observer)
    {
        ArrayList<WfConfigObserverItf> list = mObservers.get(fullPath);
        if (list == null)
        {
            list = new ArrayList<WfConfigObserverItf>();
            mObservers.put(fullPath, list);
        }
        list.add(observer);
    }

    @Override
    public WfConfigKeyItf CreateByAbsolutePath(String path) throws WfException
    {
        if (!path.startsWith("/"))
            throw new WfException("Not an absolute configuration path: " + path);
        // Only creates the key in memory. The key reaches its file when Save next rewrites that
        // file.
        synchronized (this)
        {
            Values(path);
        }
        return new Key(path);
    }

    // ---- values

    private synchronized String Get(String path, String key)
    {
        LinkedHashMap<String, String> values = mKeys.get(path);
        return values == null ? null : values.get(key);
    }

    /**
     * Sets the value (null removes it), saves the subtree's file and tells the value's observers.
     */
    private void Set(String path, String key, String value) throws WfException
    {
        String old;
        IOException saveError = null;
        ArrayList<WfConfigObserverItf> observers;
        synchronized (this)
        {
            LinkedHashMap<String, String> values = Values(path);
            // Map put and remove return the previous text, which decides below whether anything
            // changed and which observer callback applies.
            old = value == null ? values.remove(key) : values.put(key, value);
            // Setting the text the value already has, or removing a missing value, ends here
            // without saving or notifying; Values above may still have left an empty key in
            // memory.
            if (old == null ? value == null : old.equals(value))
                return;
            // The save error is kept rather than thrown, so observers learn of the in-memory
            // change before the caller sees the failure.
            saveError = Save(path);
            observers = mObservers.get(path + "/" + key);
            // Copied under the lock so the callbacks run unlocked over a stable list, and an
            // observer may call back into the configuration or add observers meanwhile.
            observers = observers == null ? null : new ArrayList<WfConfigObserverItf>(observers);
        }
        if (observers != null)
        {
            for (WfConfigObserverItf observer : observers)
            {
                if (old == null)
                    observer.WfConfig_OnValueCreated(path + "/" + key, new Value(value));
                else if (value == null)
                    observer.WfConfig_OnValueRemoved(path + "/" + key, new Value(old));
                else
                    observer.WfConfig_OnValueChanged(path + "/" + key, new Value(old), new Value(value));
            }
        }
        if (saveError != null)
            throw new WfException("Failed to save configuration " + path + ": " + saveError.toString());
    }

    /** The values of the key, which is created when missing. The caller holds the lock. */
    private LinkedHashMap<String, String> Values(String path)
    {
        LinkedHashMap<String, String> values = mKeys.get(path);
        if (values == null)
        {
            values = new LinkedHashMap<String, String>();
            mKeys.put(path, values);
        }
        return values;
    }

    private static Integer ParseInt32(String text)
    {
        try
        {
            return text == null ? null : Integer.valueOf(text.trim());
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }

    private static Long ParseInt64(String text)
    {
        try
        {
            return text == null ? null : Long.valueOf(text.trim());
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }

    // ---- files

    /**
     * The file that keeps the key, or null when its path is in no paired subtree.
     */
    private static String FileOf(String path)
    {
        for (String[] pair : FILES)
        {
            // The "/" suffix keeps a sibling such as "/wefi/runtimeX" out of the "/wefi/runtime"
            // subtree.
            if (path.equals(pair[1]) || path.startsWith(pair[1] + "/"))
                return pair[0];
        }
        return null;
    }

    /**
     * Rewrites the file that keeps the key; returns the error instead of throwing so that the
     * change still reaches the observers. The caller holds the lock.
     */
    private IOException Save(String path)
    {
        String fileName = FileOf(path);
        // Keys outside every paired subtree live in memory only, so there is nothing to write.
        if (fileName == null)
            return null;
        Writer out = null;
        try
        {
            new File(mRootDir).mkdirs();
            out = new OutputStreamWriter(new FileOutputStream(mRootDir + fileName), "UTF-8");
            // The whole file is rewritten from every key it owns, not only the changed one. A key
            // with no values still gets its header, which lets Load restore empty keys such as new
            // array items.
            for (Map.Entry<String, LinkedHashMap<String, String>> key : mKeys.entrySet())
            {
                if (!fileName.equals(FileOf(key.getKey())))
                    continue;
                out.write("[" + key.getKey() + "]\n");
                for (Map.Entry<String, String> value : key.getValue().entrySet())
                    out.write(value.getKey() + "=" + Escape(value.getValue()) + "\n");
            }
            // Closed here so that a flush error is returned as the save error; out is then cleared
            // so the finally block does not close it a second time.
            out.close();
            out = null;
            return null;
        }
        catch (IOException e)
        {
            return e;
        }
        finally
        {
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (IOException e)
                {
                }
            }
        }
    }

    /**
     * Reads every paired file that exists; returns whether any did.
     */
    private boolean Load() throws WfException
    {
        boolean anyFile = false;
        for (String[] pair : FILES)
        {
            // Files are read in FILES order into one map. A section found in two files merges into
            // one key, and a later file's value replaces an earlier one's.
            File file = new File(mRootDir + pair[0]);
            if (!file.exists())
                continue;
            anyFile = true;
            BufferedReader in = null;
            try
            {
                in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
                LinkedHashMap<String, String> values = null;
                for (String line = in.readLine(); line != null; line = in.readLine())
                {
                    // Lines before the first header, lines without '=' and lines starting with '='
                    // are skipped. The first '=' splits the name from the value, so a value may
                    // itself contain '='.
                    int eq = line.indexOf('=');
                    // A header is a bracketed line with no '='. It selects or creates the key that
                    // the lines after it fill.
                    if (line.startsWith("[") && line.endsWith("]") && eq < 0)
                        values = Values(line.substring(1, line.length() - 1));
                    else if (values != null && eq > 0)
                        values.put(line.substring(0, eq), Unescape(line.substring(eq + 1)));
                }
            }
            catch (IOException e)
            {
                // A read error makes Create fail, so no instance is published for this folder.
                throw new WfException("Failed to read configuration " + file + ": " + e.toString());
            }
            finally
            {
                if (in != null)
                {
                    try
                    {
                        in.close();
                    }
                    catch (IOException e)
                    {
                    }
                }
            }
        }
        return anyFile;
    }

    private static String Escape(String text)
    {
        // Backslashes are doubled first; doing it later would also double the backslashes just
        // added for line breaks. A line feed becomes the two characters backslash and n.
        return text.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r");
    }

    private static String Unescape(String text)
    {
        if (text.indexOf('\\') < 0)
            return text;
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length())
            {
                char next = text.charAt(++i);
                // Reverses Escape. Backslash-n gives a line feed and backslash-r a carriage
                // return; a backslash before any other character gives that character, so a
                // doubled backslash gives one. A lone backslash at the end is kept.
                c = next == 'n' ? '\n' : next == 'r' ? '\r' : next;
            }
            sb.append(c);
        }
        return sb.toString();
    }

    // ---- keys, arrays and values handed out

    private class Key implements WfConfigKeyItf
    {
        /**
         * Holds only the path and reaches the values through the outer map, so two views of the
         * same path see the same values.
         */
        private final String mPath;

        Key(String path)
        {
            mPath = path;
        }

        @Override
        public void Open() throws WfException
        {
            // Open only makes sure the key exists in memory; Close has nothing to release.
            synchronized (WfConfig.this)
            {
                Values(mPath);
            }
        }

        @Override
        public void Close()
        {
        }

        @Override
        public Integer GetInt32(String key) throws WfException
        {
            // Unlike the WfConfigItf getters, text that is not a number throws here instead of
            // giving a default; a missing value gives null.
            return new Value(Get(mPath, key)).GetInt32();
        }

        @Override
        public Long GetInt64(String key) throws WfException
        {
            return new Value(Get(mPath, key)).GetInt64();
        }

        @Override
        public String GetString(String key)
        {
            return Get(mPath, key);
        }

        @Override
        public void SetInt32(String key, int value) throws WfException
        {
            Set(mPath, key, Integer.toString(value));
        }

        @Override
        public void SetInt64(String key, long value) throws WfException
        {
            Set(mPath, key, Long.toString(value));
        }

        @Override
        public void SetString(String key, String value) throws WfException
        {
            Set(mPath, key, value);
        }

        @Override
        public WfConfigArrayItf GetOrCreateArray(String name) throws WfException
        {
            // The array is a subkey of this key, and its items are further subkeys named by index:
            // key path, "/", name, "/0", and so on.
            String path = mPath + "/" + name;
            synchronized (WfConfig.this)
            {
                Values(path);
            }
            return new Array(path);
        }
    }

    private class Array implements WfConfigArrayItf
    {
        private final String mPath;
        /**
         * Only records Open and Close for IsOpen; the other methods work whether or not the array
         * is open.
         */
        private boolean mOpen;

        Array(String path)
        {
            mPath = path;
        }

        @Override
        public void Open() throws WfException
        {
            mOpen = true;
        }

        @Override
        public void Close()
        {
            mOpen = false;
        }

        @Override
        public boolean IsOpen()
        {
            return mOpen;
        }

        @Override
        public int Size()
        {
            synchronized (WfConfig.this)
            {
                int size = 0;
                // Counts items from index 0 up to the first missing one: with items 0, 1 and 3
                // present, the size is 2.
                while (mKeys.containsKey(ItemPath(size)))
                    size++;
                return size;
            }
        }

        @Override
        public WfConfigKeyItf AddItem() throws WfException
        {
            String path;
            IOException saveError;
            synchronized (WfConfig.this)
            {
                // The new item's index is the current size. The item is created empty and saved so
                // that its header keeps it in the file.
                path = ItemPath(Size());
                Values(path);
                saveError = Save(path);
            }
            if (saveError != null)
                throw new WfException("Failed to save configuration " + path + ": " + saveError.toString());
            return new Key(path);
        }

        @Override
        public WfConfigKeyItf GetItem(int index) throws WfException
        {
            CheckIndex(index);
            return new Key(ItemPath(index));
        }

        @Override
        public void RemoveItem(int index) throws WfException
        {
            IOException saveError;
            synchronized (WfConfig.this)
            {
                CheckIndex(index);
                int last = Size() - 1;
                // Moves each later item's values down by one and drops the last path: removing
                // index 0 of 3 copies 1 to 0 and 2 to 1, then removes 2.
                for (int i = index; i < last; i++)
                    mKeys.put(ItemPath(i), mKeys.get(ItemPath(i + 1)));
                mKeys.remove(ItemPath(last));
                saveError = Save(mPath);
            }
            if (saveError != null)
                throw new WfException("Failed to save configuration " + mPath + ": " + saveError.toString());
        }

        @Override
        public void RemoveAll() throws WfException
        {
            IOException saveError;
            synchronized (WfConfig.this)
            {
                // Removes items from the last index down; the array's own key stays.
                for (int i = Size() - 1; i >= 0; i--)
                    mKeys.remove(ItemPath(i));
                saveError = Save(mPath);
            }
            if (saveError != null)
                throw new WfException("Failed to save configuration " + mPath + ": " + saveError.toString());
        }

        private String ItemPath(int index)
        {
            return mPath + "/" + index;
        }

        private void CheckIndex(int index) throws WfException
        {
            int size = Size();
            if (index < 0 || index >= size)
                throw new WfException("Configuration array " + mPath + " has no item " + index + " (size " + size + ")");
        }
    }

    private static class Value implements WfConfigValueItf
    {
        private final String mText;

        Value(String text)
        {
            mText = text;
        }

        @Override
        public String GetString()
        {
            return mText;
        }

        @Override
        public Integer GetInt32() throws WfException
        {
            Integer value = ParseInt32(mText);
            // Null text gives null without throwing; only text that does not parse throws.
            if (mText != null && value == null)
                throw new WfException("Not a 32-bit number: " + mText);
            return value;
        }

        @Override
        public Long GetInt64() throws WfException
        {
            Long value = ParseInt64(mText);
            if (mText != null && value == null)
                throw new WfException("Not a 64-bit number: " + mText);
            return value;
        }
    }
}
