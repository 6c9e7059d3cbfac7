package com.bratenor.srvr;

/** The server talk's own view of the reported access points. */
public interface WfServerTalkerReportedApsInternalItf extends WfServerTalkerReportedApsItf
{
    /** Whether the current scan holds an access point no conversation has reported yet. */
    boolean HasUnreportedApsInScan();

    /** A conversation succeeded: the access points of the current scan are reported. */
    void OnApsReported();
}
