/*
 * Sets the shared minimum log level through LoggerWrapper and logs through section loggers at
 * several levels. It then keeps the Robolectric log entries whose tags start with "WeFi_" and
 * compares them, in order, with four expected lines. Each line's tag is "WeFi_" plus the section
 * name, and the logged arguments are joined into one message, so "shown " and 5 become "shown 5".
 * The level is static, so it is saved when the test instance is made and restored after the test.
 */
package com.bratenor.infra.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * One minimum level, as android.util.Log's, gates every section (the engine sets 5, diagnostic
 * mode 3); flow lines always show; ds names its caller; an error carries its stack.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // no app start logging beside the lines under test
public class LoggerWrapperTest {

    /**
     * Read at construction, before the test changes the level, so restoreLevel can put the global
     * value back for later tests.
     */
    private final int m_levelBefore = LoggerWrapper.getMinLogLevel();

    @After
    public void restoreLevel() {
        LoggerWrapper.setMinLogLevel(m_levelBefore);
    }

    @Test
    public void minimumLevelGatesEverySection() {
        LoggerWrapper gui = LoggerWrapper.getLogger(LogSection.Gui);
        LoggerWrapper engine = LoggerWrapper.getLogger(LogSection.Engine);

        // At WARN (5), the Gui debug line and the Engine info line are dropped, while the warning
        // and the flow line at INFO (4) are kept.
        LoggerWrapper.setMinLogLevel(Log.WARN);
        assertFalse(Logger.isLevelAllowed(LogSection.Engine, Log.DEBUG));
        gui.d("hidden debug");
        engine.i("hidden info");
        engine.w("shown ", 5);
        FlowLogger.i("flow ", "shown");

        // Lowering the level to DEBUG (3) lets debug lines through in any section, TRAFFIC_COUNTER
        // included, while verbose (2) is still dropped.
        LoggerWrapper.setMinLogLevel(Log.DEBUG);
        assertEquals(Log.DEBUG, Logger.getMinLogLevel());
        assertTrue(Logger.isLevelAllowed(LogSection.TRAFFIC_COUNTER, Log.DEBUG));
        gui.v("hidden verbose");
        // ds puts the caller's simple class name, a dot, its method name and ": " in front of the
        // message.
        gui.ds("In ");
        engine.e("failed ", new IllegalStateException("boom"));

        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Only the wrapper's own tags are compared, which leaves out anything else logged
            // during the test.
            if (item.tag.startsWith("WeFi_")) {
                lines.add(item.type + " " + item.tag + " " + item.msg);
            }
        }
        assertEquals(4, lines.size());
        assertEquals(Log.WARN + " WeFi_Engine shown 5", lines.get(0));
        assertEquals(Log.INFO + " WeFi_FLOW flow shown", lines.get(1));
        assertEquals(Log.DEBUG + " WeFi_Gui LoggerWrapperTest.minimumLevelGatesEverySection: In ", lines.get(2));
        // The error line holds the message and the exception's toString, then a newline and its
        // stack frames, which include this test class.
        assertTrue(lines.get(3), lines.get(3).startsWith(Log.ERROR + " WeFi_Engine failed java.lang.IllegalStateException: boom\n"));
        assertTrue(lines.get(3).contains("at com.bratenor.infra.log.LoggerWrapperTest"));
    }
}
