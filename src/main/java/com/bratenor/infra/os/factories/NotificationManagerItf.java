package com.bratenor.infra.os.factories;

/**
 * Access to the system's notification manager, as OsObjectsItf hands it out. No member is called,
 * so it declares none.
 */
public interface NotificationManagerItf
{
}
