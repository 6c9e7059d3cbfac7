package com.bratenor.infra.os.factories;

/**
 * Access to the system's layout inflater, as OsObjectsItf hands it out. No member is called, so it
 * declares none.
 */
public interface LayoutInflaterItf
{
}
