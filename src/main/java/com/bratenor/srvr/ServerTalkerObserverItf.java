/*
 * Callbacks that a server talker's observer implements. They report a conversation's progress and
 * final result, and the values the server sends back: log settings, session id, scan intervals,
 * latency host and commercial requests. Further callbacks cover a new version from announcement
 * through download start, size, progress and completion. Only ServerTalker_IsInfoAvailable returns
 * a value; it is a query the talker makes, not a notice.
 */
package com.bratenor.srvr;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.hes.TUpdateImportance;

/** Told of a server conversation's progress, result and the server's answers. */
public interface ServerTalkerObserverItf extends WfUnknownItf
{
    void ServerTalker_OnProgress(TServerTalkerProgress progress);

    void ServerTalker_OnFinalResult(TServerTalkerResult result);

    void ServerTalker_OnConnectResult(boolean isSuccess, long cnr, long cnu);

    void ServerTalker_OnLogConfig(int logLevel, long logDuration);

    void ServerTalker_OnNewSessionId(String sessionId);

    void ServerTalker_OnScanInterval(int interval);

    void ServerTalker_OnBackgroundScanInterval(int interval);

    void ServerTalker_OnCommercialRequest(String request, boolean flag);

    void ServerTalker_OnLatencyHost(String host);

    /**
     * fullPath, version and importance identify the update, and title and description are texts
     * the server supplies with it.
     */
    void ServerTalker_OnNewVersionAvailable(String fullPath, long version, TUpdateImportance importance, String title,
                                            String description, int sizeInBytes);

    void ServerTalker_OnDownloadedVersionNoLongerAvailable();

    void ServerTalker_OnVersionDownloadStart();

    void ServerTalker_OnVersionDownloadSizeFound(int size);

    void ServerTalker_OnVersionDownloadProgress(int progress);

    void ServerTalker_OnVersionDownloadCompleted(boolean success);

    /** Whether the engine's information is ready for a conversation. */
    boolean ServerTalker_IsInfoAvailable();
}
