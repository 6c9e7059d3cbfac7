package com.bratenor.infra.event;

/**
 * Names each kind of WeFiEventsLstnr, so the engine's event listener keeps one of each.
 */
public enum WeFiEventsLstnrType
{
    POPUP_MAN,
    NOTIF_MAN,
    SOUND_MAN,
    FTP_MAN,
    GUI,
    ERROR_REPORTS_MNGR,
    SDK_CLIENTS
}
