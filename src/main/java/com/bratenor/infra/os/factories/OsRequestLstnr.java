package com.bratenor.infra.os.factories;

/**
 * Listener that a WiFiCommands implementation is given through registerOsRequestLstnr, to hear of
 * requests the OS makes.
 */
public interface OsRequestLstnr
{
}
