package com.bratenor.types.pkg;

import com.bratenor.lang.WfUnknownItf;

/**
 * An application installed on the device.
 */
public interface WfPackageItf extends WfUnknownItf {
}
