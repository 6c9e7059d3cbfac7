package com.bratenor.infra;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base of the app's preference stores: typed reads and writes over the SharedPreferences file
 * that the subclass names in getPrefFileName(). Writes are committed at once, so a value written
 * through one instance is read back by any other instance of the same file.
 */
public abstract class Prefs {

    private SharedPreferences m_prefs;

    protected Prefs(Context ctx) {
        loadPrefs(ctx);
    }

    /** The SharedPreferences file name, without ".xml". */
    protected abstract String getPrefFileName();

    public void loadPrefs(Context ctx) {
        m_prefs = ctx.getSharedPreferences(getPrefFileName(), Context.MODE_PRIVATE);
    }

    protected int getInt(String key, int defValue) {
        return m_prefs.getInt(key, defValue);
    }

    /** The stored value (or defValue), but never more than maxValue. */
    protected int getInt(String key, int defValue, int maxValue) {
        return Math.min(getInt(key, defValue), maxValue);
    }

    protected boolean setInt(String key, int value) {
        return m_prefs.edit().putInt(key, value).commit();
    }

    protected boolean getBoolean(String key, boolean defValue) {
        return m_prefs.getBoolean(key, defValue);
    }

    protected boolean setBoolean(String key, boolean value) {
        return m_prefs.edit().putBoolean(key, value).commit();
    }

    protected String getString(String key, String defValue) {
        return m_prefs.getString(key, defValue);
    }

    protected boolean setString(String key, String value) {
        return m_prefs.edit().putString(key, value).commit();
    }

    protected long getLong(String key, long defValue) {
        return m_prefs.getLong(key, defValue);
    }

    protected boolean setLong(String key, long value) {
        return m_prefs.edit().putLong(key, value).commit();
    }

    /** Removes the key; false when it wasn't stored or the file couldn't be written. */
    protected boolean remove(String key) {
        return m_prefs.contains(key) && m_prefs.edit().remove(key).commit();
    }
}
