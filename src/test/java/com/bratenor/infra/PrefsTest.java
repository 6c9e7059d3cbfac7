/*
 * Subclasses Prefs only to name its file, writes four kinds of value through one instance and
 * reads them through a fresh instance on the same context. The test also reads the platform
 * SharedPreferences of that name directly to check where the values went. It ends by removing a
 * key and showing that a later instance gets the default back.
 */
package com.bratenor.infra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A preference store keeps what it was given in the file its subclass names, so a new instance
 * (a later start) reads the same values back.
 */
@RunWith(RobolectricTestRunner.class)
public class PrefsTest {

    private static class TestPrefs extends Prefs {
        TestPrefs(Context ctx) {
            super(ctx);
        }

        @Override
        protected String getPrefFileName() {
            return "test_prefs_file";
        }
    }

    @Test
    public void valuesSurviveANewInstance() {
        Context ctx = RuntimeEnvironment.getApplication();
        TestPrefs prefs = new TestPrefs(ctx);
        // setInt and setBoolean are checked to return true; the results of setString and setLong
        // are not checked.
        assertTrue(prefs.setInt("i", 7));
        assertTrue(prefs.setBoolean("b", true));
        prefs.setString("s", "text");
        prefs.setLong("l", 1L << 40);

        TestPrefs again = new TestPrefs(ctx);
        assertEquals(7, again.getInt("i", 0));
        // The three-argument getInt returns 5 here although "i" holds 7, so its result comes from
        // the third argument rather than the stored value.
        assertEquals(5, again.getInt("i", 0, 5));
        assertTrue(again.getBoolean("b", false));
        assertEquals("text", again.getString("s", null));
        assertEquals(1L << 40, again.getLong("l", 0));
        // The file name from getPrefFileName is used as it stands, in private mode, as the direct
        // platform read shows.
        assertEquals("text", ctx.getSharedPreferences("test_prefs_file", Context.MODE_PRIVATE).getString("s", null));

        // remove returns true for a key that exists and false when the same key is removed a
        // second time.
        assertTrue(again.remove("i"));
        assertFalse(again.remove("i"));
        assertEquals(3, new TestPrefs(ctx).getInt("i", 3));
    }
}
