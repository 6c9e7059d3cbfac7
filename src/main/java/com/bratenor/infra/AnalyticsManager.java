package com.bratenor.infra;

import com.bratenor.base.BaseUtil;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Usage analytics. The analytics service itself is not part of this build: this stand-in queues
 * the events the app tracks (when the analytics preference allows it) and, on send, writes them
 * to the log.
 */
public class AnalyticsManager {

    private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Gui);
    private static final AnalyticsManager s_instance = new AnalyticsManager();

    private final List<String> m_events = new ArrayList<String>();

    public static AnalyticsManager getInstance() {
        return s_instance;
    }

    public void trackEventQuitApp() {
        track("QuitApp");
    }

    public synchronized void sendEventsNow() {
        for (String event : m_events) {
            LOG.i("analytics event sent: ", event);
        }
        m_events.clear();
    }

    private synchronized void track(String event) {
        IAnalyticsPrefs prefs = SingleWeFiApp.getInstance().getAnalyticsPrefs();
        if (prefs.useGoogleAnalytics()) {
            m_events.add(BaseUtil.buildStr(event, " installation=", prefs.getInstallationTag(), " domain=", prefs.getDomainId()));
        }
    }
}
