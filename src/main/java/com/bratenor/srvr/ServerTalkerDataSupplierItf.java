package com.bratenor.srvr;

import com.bratenor.lang.WfUnknownItf;

/** Supplies the ids a server request carries. */
public interface ServerTalkerDataSupplierItf extends WfUnknownItf
{
    String ServerTalkerDataSupplier_GetDeviceId();

    String ServerTalkerDataSupplier_GetUserId();
}
