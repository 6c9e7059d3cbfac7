package com.bratenor.infra.ers;

import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * An error report never throws back into the code that files it, whatever it is handed, and it
 * is logged with its details and stack.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorReportsMngrTest {

    @Test
    public void reportsNeverThrowAndAreLogged() {
        Object badDetail = new Object() {
            @Override
            public String toString() {
                throw new IllegalStateException("toString fails");
            }
        };
        ErrorReportsMngr.errorReport(null, (Object[]) null);
        ErrorReportsMngr.errorReport(new Exception("first"), badDetail);
        ErrorReportsMngr.developerForcedError(new Exception("second"), "ap=", null);

        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logged |= item.type == Log.ERROR && item.msg.contains("kind=developer")
                    && item.msg.contains("details=ap=('null')") && item.msg.contains("java.lang.Exception: second");
        }
        assertTrue(logged);
    }
}
