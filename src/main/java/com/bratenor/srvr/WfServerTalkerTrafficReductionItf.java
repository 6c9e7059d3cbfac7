/*
 * The gate WfServerTalker asks before each conversation, together with the setters it feeds: the
 * server's timing, distance and limit settings from the access answer, whether info and cache are
 * ready, and the forced-talk flag with its trigger time.
 */
package com.bratenor.srvr;

import com.bratenor.core.net.trfc.WfServerTalkerLimitsAndCountersItf;

/** Decides when a server conversation may start, from the limits and timings the server and config give. */
public interface WfServerTalkerTrafficReductionItf extends WfServerTalkerLimitsAndCountersItf
{
    /**
     * WfServerTalker starts a conversation only when this returns true, and calls it while holding
     * its own lock.
     */
    boolean CanStartServerTalkerConversation();

    boolean MinTimeSinceLastTalkPassed(long now);

    boolean LargeDistFromLastReportedLocation(double latitude, double longitude);

    void SetTalkAlways(boolean talkAlways);

    void SetInfoAndCacheInitialized(boolean infoAndCacheInitialized);

    boolean IsServerDelayOn();

    void SetIsForceTalk(boolean isForce);

    void SetLastForceTalkTriggerTime(long now);

    void SetMaxTimeSinceLastTalkCellMins(int maxTimeSinceLastTalkCellMins);

    void SetMaxTimeSinceLastTalkWifiMins(int maxTimeSinceLastTalkWifiMins);

    void SetMaxDstSinceLastTalkMeters(int maxDstSinceLastTalkMeters);

    void SetMinTimeSinceLastTalkMins(int minTimeSinceLastTalkMins);
}
