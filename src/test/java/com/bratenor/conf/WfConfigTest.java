/*
 * Exercises WfConfig over temporary folders. It covers persistence across a fresh instance on the
 * same folder, typed reads and their errors, value observers, and the one-time initializer.
 * WfConfig.Create hands back one shared instance for a folder, so Restart first moves it to
 * another folder and then back, which forces a new instance that rereads the files.
 */
package com.bratenor.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bratenor.xcpt.WfException;

import java.io.File;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WfConfigTest
{
    @Rule
    public TemporaryFolder mTmp = new TemporaryFolder();

    /** Another process start over the same folder: a new instance that reads the files. */
    private WfConfig Restart(File dir) throws Exception
    {
        // Creating on another folder first replaces the instance, so the next Create cannot return
        // the one already bound to dir.
        WfConfig.Create(mTmp.newFolder().getPath(), null);
        return WfConfig.Create(dir.getPath(), null);
    }

    @Test
    public void valuesAndArraysSurviveANewConfigOverTheSameFolder() throws Exception
    {
        File dir = mTmp.newFolder("wefi");
        WfConfig conf = WfConfig.Create(dir.getPath(), null);
        // A trailing slash still names the same folder, so the same instance comes back, and
        // GetInstance returns it too.
        assertSame(conf, WfConfig.Create(dir.getPath() + "/", null));
        assertSame(conf, WfConfig.GetInstance());

        // 1L << 35 is 34,359,738,368, past the int32 range, so this checks a full 64-bit round
        // trip.
        conf.SetInt64("/wefi/runtime/server_talk", "delay", 1L << 35);
        conf.SetString("/wefi/runtime/server_talk", "server_talk_permitted_cells", "42501;42502");
        // A newline and a backslash must survive being written to the file and read back.
        conf.SetString("/wefi/preferences/notif", "note", "line1\nline2 \\ end");
        conf.SetInt32("/wefi/preferences/notif", "gone", 1);
        // A removed value must not return after the restart.
        conf.Remove("/wefi/preferences/notif", "gone");
        // A value outside the runtime and preferences branches stays in memory only; after the
        // restart the read returns the default.
        conf.SetInt32("/wefi/elsewhere", "memory_only", 5);
        WfConfigArrayItf spots = conf.CreateByAbsolutePath("/wefi/preferences").GetOrCreateArray("spots");
        // Array changes are made between Open and Close. Removing item 0 leaves b and c, in that
        // order.
        spots.Open();
        for (String ssid : new String[] { "a", "b", "c" })
            spots.AddItem().SetString("ssid", ssid);
        spots.RemoveItem(0);
        spots.Close();
        // The runtime file exists right after the writes, with no explicit save call.
        assertTrue(new File(dir, WfConfStr.mRuntimeFile).exists());

        WfConfig again = Restart(dir);
        assertTrue(again != conf);
        assertEquals(1L << 35, again.GetInt64("/wefi/runtime/server_talk", "delay", 0));
        assertEquals("42501;42502", again.GetString("/wefi/runtime/server_talk", "server_talk_permitted_cells", null));
        assertEquals("line1\nline2 \\ end", again.GetString("/wefi/preferences/notif", "note", null));
        assertEquals(-1, again.GetInt32("/wefi/preferences/notif", "gone", -1));
        assertEquals(-1, again.GetInt32("/wefi/elsewhere", "memory_only", -1));
        WfConfigArrayItf spotsAgain = again.CreateByAbsolutePath("/wefi/preferences").GetOrCreateArray("spots");
        assertEquals(2, spotsAgain.Size());
        assertEquals("b", spotsAgain.GetItem(0).GetString("ssid"));
        assertEquals("c", spotsAgain.GetItem(1).GetString("ssid"));
        // RemoveAll on the reread array is itself written out, so the next restart sees zero
        // items.
        spotsAgain.RemoveAll();
        assertEquals(0, Restart(dir).CreateByAbsolutePath("/wefi/preferences").GetOrCreateArray("spots").Size());
    }

    @Test
    public void typedReadsFallBackOrThrowOnText() throws Exception
    {
        WfConfig conf = WfConfig.Create(mTmp.newFolder().getPath(), null);
        conf.SetString("/wefi/runtime/blacklist", "blacklist_limited_duration_secs", "soon");
        // The read with a default falls back to 900 when the stored value is text. The key-level
        // read returns null for a missing name and throws for text.
        assertEquals(900, conf.GetInt32("/wefi/runtime/blacklist", "blacklist_limited_duration_secs", 900));
        WfConfigKeyItf key = conf.CreateByAbsolutePath("/wefi/runtime/blacklist");
        key.Open();
        assertNull(key.GetInt32("missing"));
        try
        {
            key.GetInt32("blacklist_limited_duration_secs");
            fail("text read as a number");
        }
        catch (WfException expected)
        {
        }
        try
        {
            // Absolute paths must start with a slash; anything else throws.
            conf.CreateByAbsolutePath("wefi/relative");
            fail("relative path accepted");
        }
        catch (WfException expected)
        {
        }
        try
        {
            // Asking for index 0 of an empty array throws rather than returning null.
            key.GetOrCreateArray("spots").GetItem(0);
            fail("item of an empty array");
        }
        catch (WfException expected)
        {
        }
        key.Close();
    }

    @Test
    public void observersHearCreationChangeAndRemovalOfTheirValueOnly() throws Exception
    {
        WfConfig conf = WfConfig.Create(mTmp.newFolder().getPath(), null);
        final ArrayList<String> events = new ArrayList<String>();
        // The observer is registered on one full value path; delay_timestamp shares that prefix
        // but is not reported.
        conf.AddObserver("/wefi/runtime/server_talk/delay", new WfConfigObserverItf()
        {
            @Override
            public void WfConfig_OnValueCreated(String fullPath, WfConfigValueItf value)
            {
                events.add("created " + fullPath + " " + value.GetString());
            }

            @Override
            public void WfConfig_OnValueRemoved(String fullPath, WfConfigValueItf oldValue)
            {
                events.add("removed " + oldValue.GetString());
            }

            @Override
            public void WfConfig_OnValueChanged(String fullPath, WfConfigValueItf oldValue, WfConfigValueItf newValue)
            {
                try
                {
                    events.add("changed " + oldValue.GetInt64() + "->" + newValue.GetInt64());
                }
                catch (WfException e)
                {
                    events.add(e.toString());
                }
            }
        });
        conf.SetInt64("/wefi/runtime/server_talk", "delay", 10);
        // Setting the same value again raises no change event.
        conf.SetInt64("/wefi/runtime/server_talk", "delay", 10);
        // A write through a key object notifies too, and GetInt64 reads the int32 value back as
        // 20.
        conf.CreateByAbsolutePath("/wefi/runtime/server_talk").SetInt32("delay", 20);
        conf.SetInt64("/wefi/runtime/server_talk", "delay_timestamp", 99);
        conf.Remove("/wefi/runtime/server_talk", "delay");
        assertEquals("[created /wefi/runtime/server_talk/delay 10, changed 10->20, removed 20]", events.toString());
    }

    @Test
    public void initializerFillsOnlyAConfigWithoutFiles() throws Exception
    {
        // A one-element array lets the anonymous initializer count its calls.
        final int[] calls = { 0 };
        WfConfigInitItf init = new WfConfigInitItf()
        {
            @Override
            public void WfConfigInit_OnNewConfig(WfConfigItf config) throws WfException
            {
                calls[0]++;
                config.SetInt32("/wefi/general", "first", 1);
            }
        };
        File dir = mTmp.newFolder();
        // The folder has no files, so the initializer runs and sets first to 1.
        assertEquals(1, WfConfig.Create(dir.getPath(), init).GetInt32("/wefi/general", "first", 0));
        // Switching to another folder makes the next Create on dir build a new instance.
        WfConfig.Create(mTmp.newFolder().getPath(), null);
        // That instance finds the saved files, so the value comes from them and the initializer is
        // not called a second time.
        assertEquals(1, WfConfig.Create(dir.getPath(), init).GetInt32("/wefi/general", "first", 0));
        assertEquals(1, calls[0]);
    }
}
