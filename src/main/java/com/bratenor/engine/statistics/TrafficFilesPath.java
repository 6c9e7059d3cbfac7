package com.bratenor.engine.statistics;

/** The files that count the bytes received and sent by one network interface or one application. */
public abstract class TrafficFilesPath
{
    protected String m_rxFilePath;
    protected String m_txFilePath;
    /** Name of what is counted, for logs. */
    protected String m_conName;
}
