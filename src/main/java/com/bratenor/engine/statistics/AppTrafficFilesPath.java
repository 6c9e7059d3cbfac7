package com.bratenor.engine.statistics;

/** The kernel's per-UID TCP byte counters: /proc/uid_stat/UID/tcp_rcv and tcp_snd. */
public class AppTrafficFilesPath extends TrafficFilesPath
{
    public AppTrafficFilesPath(String uid)
    {
        m_conName = "uid" + uid;
        m_rxFilePath = "/proc/uid_stat/" + uid + "/tcp_rcv";
        m_txFilePath = "/proc/uid_stat/" + uid + "/tcp_snd";
    }
}
