package com.bratenor.infra.log;

/**
 * The part of the app a log line comes from; it names the line's tag.
 */
public enum LogSection {
    Gui,
    POPUP_MAN,
    POPUP_GUI,
    Location,
    INFRA,
    WeFiApplication,
    TRAFFIC_COUNTER,
    NotifMan,
    Engine,
    CONN_SWITCHER,
    /** FlowLogger's lines: start-up, quit and setting milestones. */
    FLOW
}
