package com.bratenor.base;

import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;

/**
 * Hands the SDK classes their log channel; the SDK client runs in the GUI, so it logs under the
 * GUI's section and minimum level.
 */
public class BaseLogger {

    public static LogChannel getLogger() {
        return LoggerWrapper.getLogger(LogSection.Gui);
    }
}
