package com.bratenor.types.sys;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.hes.TOsCode;

/**
 * The device and its operating system, as the behaviour records report them.
 */
public interface WfDeviceAndOsItf extends WfUnknownItf {
    String GetHomeCarrier();

    String GetManufacturer();

    String GetModel();

    TOsCode GetOsCode();

    String GetOsVersionString();

    /** The unique id of this device. */
    String GetUeid();
}
