package com.bratenor.infra.os.factories;

/**
 * Access to the system's Wi-Fi state and scan events, as OsObjectsItf hands it out. No member is
 * called, so it declares none.
 */
public interface WiFiObserverMethods
{
}
