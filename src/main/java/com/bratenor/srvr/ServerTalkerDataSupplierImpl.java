package com.bratenor.srvr;

import com.bratenor.infra.os.factories.OsObjects;

/** The engine's server-talk data: the device and user ids the OS factory works out. */
public class ServerTalkerDataSupplierImpl implements ServerTalkerDataSupplierItf
{
    @Override
    public String ServerTalkerDataSupplier_GetDeviceId()
    {
        return OsObjects.factory().deviceId();
    }

    @Override
    public String ServerTalkerDataSupplier_GetUserId()
    {
        return OsObjects.factory().userId();
    }
}
