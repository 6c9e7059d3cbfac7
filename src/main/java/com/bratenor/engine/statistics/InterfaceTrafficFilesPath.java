package com.bratenor.engine.statistics;

/** The kernel's byte counters of a network interface: /sys/class/net/IFACE/statistics/{rx,tx}_bytes. */
public class InterfaceTrafficFilesPath extends TrafficFilesPath
{
    public InterfaceTrafficFilesPath(String ifaceName)
    {
        m_conName = ifaceName;
        m_rxFilePath = "/sys/class/net/" + ifaceName + "/statistics/rx_bytes";
        m_txFilePath = "/sys/class/net/" + ifaceName + "/statistics/tx_bytes";
    }
}
