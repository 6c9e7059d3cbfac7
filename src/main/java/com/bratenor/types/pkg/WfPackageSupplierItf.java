package com.bratenor.types.pkg;

import com.bratenor.lang.WfUnknownItf;

import java.util.ArrayList;

/**
 * Lists the applications installed on the device.
 */
public interface WfPackageSupplierItf extends WfUnknownItf {
    ArrayList<WfPackageItf> GetPackages();

    /** The application in the foreground. */
    WfPackageItf GetCurrentPackage();
}
